/*
 * Lists the partners the current agent can transfer devices to, filtered by the search box. Each
 * search, including the first one in onCreate, starts a thread that posts the query to
 * app/pos/getTransAgentList. The returned list is handed to myhandler on the UI thread, which
 * rebuilds the adapter. The scroll position saved by the scroll listener is restored whenever the
 * list is rebuilt, and an empty result swaps the list for the "nobody" layout.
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

public class PosOrderFriendActivity extends BaseActivity {

    private ListView listView;
    private EditText editFriend;
    private TextView mTvFind;
    private RelativeLayout layoutNobody;
    private ImageView mIvCancel;
    List<Map<String, String>> listFriendInfo;
    public static PosOrderFriendActivity posOrderFriendActivity;

    /**
     * Index of the first visible row and its top offset in pixels, saved when scrolling stops and
     * reapplied by InitList.
     */
    private int nCurItem;
    private int nTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order_friend);

        InitToolbar();

        posOrderFriendActivity = this;

        listFriendInfo = new ArrayList<Map<String, String>>();

        nCurItem = 0;
        listView = findViewById(R.id.listfriend);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch(scrollState) {
                    case SCROLL_STATE_IDLE:
                        //此时滚动条收住了
                        nCurItem = listView.getFirstVisiblePosition();
                        // getChildAt(0) is null when no rows are shown, so the offset falls back
                        // to 0.
                        View itemView = listView.getChildAt(0);
                        nTop = (itemView == null) ? 0 : itemView.getTop();

                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        //正在滚动，此时手指还在屏幕上

                        break;
                    case SCROLL_STATE_FLING:
                        //手指已经离开屏幕

                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        editFriend = findViewById(R.id.etfind);
        editFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only toggles the clear icon; searching waits for the find button.
                if (s == null) return;

                String sProName = editFriend.getText().toString();
                int sProNameCount = sProName.length();

                if (sProNameCount > 0) {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
                else {
                    mIvCancel.setVisibility(View.GONE);
                }

            }
        });

        mIvCancel = findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editFriend.setText("");
            }
        });


        mTvFind = findViewById(R.id.textfind);
        mTvFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queries with the current text, then hides the keyboard.
                GetFriendList();
                PublicFunction.hideIM(PosOrderFriendActivity.this, editFriend);
            }
        });

        layoutNobody = findViewById(R.id.layoutnobody);

        // Loads the list on open using the box's initial text.
        GetFriendList();

    }

    public void InitToolbar()
    {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        TextView mBack = findViewById(R.id.tvback);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title = findViewById(R.id.tvtitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);
    }


    /**
     * Moves GetFriendListDb onto a worker thread, since that method blocks on the network.
     */
    private void GetFriendList() {
        Thread t = new Thread(){
            @Override
            public void run() {
                GetFriendListDb();
            }
        };
        t.start();
    }

    private void GetFriendListDb() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("flag","android");
        data.put("loginAgentNum",Global.Agent);
        // Sends the trimmed search text. An empty box sends an empty string.
        data.put("agentInfo",editFriend.getText().toString().trim());

        final String jsonStr = PublicFunction.ObjectMapToJson(data);

        Thread t = new Thread() {
            @Override
            public void run() {
                String sResult = HttpUtils.Post(jsonStr, "app/pos/getTransAgentList");

                Map<String, String> mapData = new HashMap<String, String>();
                mapData = PublicFunction.JsonToMap(sResult);
                // Parses the "list" field into one map per partner. A "code" of "0" sends it as
                // 0x111; otherwise "msg" goes out as 0x112.
                List<Map<String, String>> listMap = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "list"));
                String code = PublicFunction.GetMapValue(mapData, "code");
                String msg = PublicFunction.GetMapValue(mapData, "msg");

                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 0x111;
                    message.obj = listMap;
                }
                else {
                    message.what = 0x112;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes on the calling thread, the one started by GetFriendList, so the post
            // completes here.
            t.run();
            t.join();
        }
        catch (Exception e) {

        }

    }

    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x111:
                    // Replaces the whole list with the latest result; earlier results are dropped.
                    listFriendInfo = (List<Map<String, String>>)msg.obj;
                    InitList();
                    break;

            }
        }
    };

    /**
     * Copies the rows into a new list and creates a new adapter on every result. It then scrolls
     * back to the saved row and offset, so a repeated search keeps its place.
     */
    public void InitList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listFriendInfo.size(); i ++) {
            list.add(listFriendInfo.get(i));
        }
        PosOrderFriendAdapter adapter = new PosOrderFriendAdapter(this, R.layout.layoutposorderfriend, list, 1);

        listView.setAdapter(adapter);

        listView.setDividerHeight(0);
        listView.setSelectionFromTop(nCurItem, nTop);

        // When there are no rows, the list is hidden (it keeps its space) and the placeholder
        // layout is shown instead.
        if (list.isEmpty()) {
            listView.setVisibility(View.INVISIBLE);
            layoutNobody.setVisibility(View.VISIBLE);
        }
        else {
            listView.setVisibility(View.VISIBLE);
            layoutNobody.setVisibility(View.INVISIBLE);
        }


    }
}
