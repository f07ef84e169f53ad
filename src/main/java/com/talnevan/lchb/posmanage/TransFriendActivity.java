/*
 * Lets the user search agents by a text query and lists the results. onCreate and the find button
 * both call GetFriendList, which starts a worker that posts the agent and the trimmed query,
 * parses the data array and sends it to myhandler. On the main thread, InitList rebuilds the
 * adapter and restores the scroll position saved by the scroll listener. It shows an empty-state
 * layout when nothing came back. Replies with a code other than "0" leave the current list
 * unchanged.
 */
package com.talnevan.lchb.posmanage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransFriendActivity extends BaseActivity {

    private EditText editFriend;
    private ImageView mIvCancel;
    private RelativeLayout layoutNobody;
    private ListView listView;
    /**
     * Last successful result, replaced as a whole by each code "0" reply.
     */
    List<Map<String, String>> listFriendInfo;
    /**
     * Set to the most recently created instance in onCreate, so other classes can reach it
     * statically.
     */
    public static TransFriendActivity transFriendActivity;
    /**
     * Scroll position saved when scrolling stops: the index of the first visible row and its top
     * offset in pixels, reapplied by InitList after the adapter is replaced.
     */
    private int nCurItem,nTop;
    private TextView mTvFind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_friend);
        InitToolbar();

        transFriendActivity = this;

        listFriendInfo = new ArrayList<>();
        nCurItem = 0;
        listView = findViewById(R.id.listfriend);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Only an idle list is sampled, so the saved position is where the user stopped.
                // The offset is zero or negative when the first row is partly scrolled off; an
                // empty list has no child 0, which gives 0.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    nCurItem = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    nTop = (v == null) ? 0 : v.getTop();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        editFriend = findViewById(R.id.etfind);
        editFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }

                String strFriend = editFriend.getText().toString();
                if (strFriend.length() > 0) {
                    mIvCancel.setVisibility(View.VISIBLE);
                } else {
                    mIvCancel.setVisibility(View.GONE);
                }
            }
        });

        mIvCancel = findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; the list keeps the last results until find is
                // tapped again.
                editFriend.setText("");
            }
        });

        mTvFind = findViewById(R.id.textfind);
        mTvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A query is sent only on tap, not on each keystroke; the keyboard is hidden right
                // after the worker starts.
                GetFriendList();
                PublicFunction.hideIM(TransFriendActivity.this,editFriend);
            }
        });
        layoutNobody = findViewById(R.id.layoutnobody);

        // The first load sends whatever the field holds at creation.
        GetFriendList();
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nStatusBarHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        PublicFunction.setAndroidNativeLightStatusBar(this,false);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void GetFriendList() {
        Thread test = new Thread() {
            public void run() {
                GetFriendListDb();

            }
        };
        // 启动线程
        test.start();
    }

    private void GetFriendListDb() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "android");
        map.put("loginAgent",Global.Agent);
        // The query is read when the worker runs, with leading and trailing spaces trimmed.
        map.put("param",editFriend.getText().toString().trim());
        final String json = PublicFunction.ObjectMapToJson(map);
        Thread testAddMachine = new Thread() {
            public void run() {
                String jsonResponse = HttpUtils.Post(json,"app/agent/callBackAgentList");
                Map<String, String> retMap = PublicFunction
                        .JsonToMap(jsonResponse);
                // The data field is parsed before code is checked, but only a code "0" reply
                // passes the list on.
                String retDate = PublicFunction.GetMapValue(retMap,"data");
                List<Map<String, String>> retList = PublicFunction
                        .JsonDataToListMap(retDate);
                String code = PublicFunction.GetMapValue(retMap, "code");
                String info = PublicFunction.GetMapValue(retMap, "msg");
                Message message = new Message();
                if(code.equals("0")) {
                    message.what = 0x111;
                    message.obj = retList;
                }
                else {
                    message.what = 0x112;
                    message.obj = info;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes the request body on the calling thread, the worker from
            // GetFriendList, so the HTTP call stays off the main thread.
            testAddMachine.run();
            testAddMachine.join();
        } catch (Exception e) {

        }
    }

    /**
     * Bound to the main looper because it is created during the activity's construction on the
     * main thread, so InitList may touch views. Error replies (0x112) fall to default and are
     * ignored.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x111:
                    listFriendInfo = (List<Map<String, String>>) msg.obj;
                    InitList();
                    break;
                default:
                    break;
            }
        }
    };

    public void InitList() {
        // Copies the results into a new list so the adapter does not share listFriendInfo, which
        // the next reply replaces.
        List<Map<String, String>> listInfo = new ArrayList<>();
        for(int i = 0; i < listFriendInfo.size(); i++) {
            listInfo.add(listFriendInfo.get(i));
        }
        TransFriendAdapter listAdapter = new TransFriendAdapter(TransFriendActivity.this, R.layout.layoutposorderfriend, listInfo,1);
        listView.setAdapter(listAdapter);
        listView.setDividerHeight(0);
        // Setting a new adapter resets the scroll, so the saved position is reapplied: with
        // nCurItem 5 and nTop -30, row 5 is placed 30 px above the list's top edge, as it was
        // before the reload.
        listView.setSelectionFromTop(nCurItem, nTop);

        // An empty result hides the list and shows the no-result layout; INVISIBLE keeps the
        // list's space in the layout.
        if(listInfo.isEmpty()) {
            listView.setVisibility(View.INVISIBLE);
            layoutNobody.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            layoutNobody.setVisibility(View.INVISIBLE);
        }
    }
}
