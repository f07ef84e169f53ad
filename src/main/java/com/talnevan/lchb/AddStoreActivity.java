/*
 * Shows a searchable list of partner agents fetched from the server, lets the user flip its order,
 * and moves on to NewStoreActivity with the chosen partner. onCreate wires the views and then
 * calls GetChildList, whose worker thread posts to "app/agent/callBackAgentList" and hands the
 * parsed list to myhandler on the UI thread. The handler stores it in listFriendInfo and calls
 * InitList. InitList runs again whenever the search text or the order toggle changes, building a
 * fresh filtered adapter and restoring the saved scroll position. The chosen partner is held in
 * the static sFriendSel, which this class reads when the enter button is tapped and resets in
 * onDestroy.
 */
package com.talnevan.lchb;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddStoreActivity extends BaseActivity {
    /**
     * Static so the current selection can be read and written without a reference to the activity;
     * an empty string means nothing is chosen, which the enter button tests by length.
     */
    public static String sFriendSel = "";
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static AddStoreActivity addStoreActivity;

    private ListView listView;
    private EditText editFriend;
    private ImageView mIvCancel;
    private TextView mTvEnter;
    private TextView mTvCount;
    private ImageView mIvOrder;
    /**
     * True keeps the server's order and false reverses it; mIvOrder toggles it and swaps its icon
     * to match.
     */
    private boolean m_bOrder;
    /**
     * The full, unfiltered server list. InitList only copies entries out of it into a new list. It
     * starts empty, so an InitList run before the data arrives shows a count of 0.
     */
    List<Map<String, String>> listFriendInfo;
    /**
     * nCurItem and nTop hold the first visible row and its pixel offset. They are captured when
     * scrolling stops, so that replacing the adapter in InitList does not jump the list back to
     * the top.
     */
    private int nCurItem;
    private int nTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_store);
        InitToolbar();
        addStoreActivity = this;

        listFriendInfo = new ArrayList<>();
        nCurItem = 0;
        listView = (ListView) findViewById(R.id.listfriend);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Position is recorded only when the list comes to rest, which avoids work on
                // every scroll frame.
                if (i == SCROLL_STATE_IDLE) {
                    nCurItem = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    // getChildAt(0) is null when the list shows no rows, so the offset falls back
                    // to 0.
                    nTop  = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        editFriend = (EditText) findViewById(R.id.etfind);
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
                // The text is read from editFriend rather than from editable; both hold the same
                // content here.
                String str = editFriend.getText().toString();
                if (str.length() > 0) {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
                else {
                    mIvCancel.setVisibility(View.GONE);
                }
                // mIvCancel is assigned further down in onCreate, before any typing can reach this
                // listener. Every change refilters the whole list.
                InitList();
            }
        });
        mIvCancel = (ImageView) findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this button and shows the
                // unfiltered list again.
                editFriend.setText("");
            }
        });
        mTvEnter = (TextView) findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is handed over through NewStoreActivity's static field before that
                // screen is started, so it is already in place when the screen opens.
                if (sFriendSel.length() > 0) {
                    NewStoreActivity.m_sFriendSel = sFriendSel;
                    PublicFunction.StartActivity(AddStoreActivity.this, NewStoreActivity.class);
                }
                else {
                    // The toast asks the user to choose a partner first.
                    Toast.makeText(AddStoreActivity.this, "请选择伙伴！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mTvCount = (TextView) findViewById(R.id.tvcount);

        m_bOrder = true;
        mIvOrder = (ImageView) findViewById(R.id.plain);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bOrder = !m_bOrder;
                if (m_bOrder) {
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                }
                else {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }
                InitList();
            }
        });
        
        // The load is started last so that listView, editFriend and mTvCount all exist by the time
        // the handler calls InitList.
        GetChildList();
    }

    /**
     * Grows the toolbar by the status bar height. The same amount goes into top padding, so the
     * toolbar's content area keeps its size. For example, a 56 px toolbar with a 24 px status bar
     * becomes 80 px tall with 24 px of top padding. This assumes the layout height is a fixed size
     * and not a wrap or match constant.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int nPara = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nPara, 0, 0);
        ViewGroup.LayoutParams mPar = toolbar.getLayoutParams();
        mPar.height = mPar.height + nPara;
        toolbar.setLayoutParams(mPar);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddStoreActivity.this.finish();
            }
        });
        //找到标题TextView，并设置字型
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * The network work runs on a worker thread so the request never blocks the UI thread.
     */
    private void GetChildList() {
        Thread thread = new Thread() {
            public void run() {
                GetChildAgentDb();
            }
        };
        thread.start();
    }

    /**
     * Runs on the worker thread started by GetChildList. It builds the JSON body from the flag,
     * the logged-in agent and an empty param.
     */
    private void GetChildAgentDb() {
        //构造参数
        Map<String, Object> mapSend = new HashMap<String, Object>();
        mapSend.put("flag", "android");
        mapSend.put("loginAgent", Global.Agent);
        mapSend.put("param", "");
        String psend = PublicFunction.ObjectMapToJson(mapSend);

        Thread thread = new Thread() {
            public void run() {
                String ret = HttpUtils.Post(psend, "app/agent/callBackAgentList");
                Map<String, String> map = PublicFunction.JsonToMap(ret);
                String data = PublicFunction.GetMapValue(map, "data");
                List<Map<String, String>> listData = PublicFunction.JsonDataToListMap(data);
                String code = PublicFunction.GetMapValue(map, "code");
                String msg = PublicFunction.GetMapValue(map, "msg");
                Message msgSend = new Message();
                // A code of "0" sends 273 with the parsed list. Any other code sends 274 with the
                // server's msg text.
                if (code.equals("0")) {
                    msgSend.what = 273;
                    msgSend.obj = listData;
                }
                else {
                    msgSend.what = 274;
                    msgSend.obj = msg;
                }
                myhandler.sendMessage(msgSend);
            }
        };
        try {
            // Because run() is called directly, the request executes synchronously on the current
            // worker thread. join() then returns at once, since this Thread object was never
            // started.
            thread.run();
            thread.join();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Created as a field while the activity is constructed, so it is bound to that thread's looper
     * and can safely touch views. Only 273 is acted on; 274 and any other code fall through with
     * no action.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 273: {
                    List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                    // The new list replaces the old one instead of being merged into it.
                    listFriendInfo = list;
                    InitList();
                }
            }
        }
    };

    /**
     * Keeps entries whose agentName, agentNum or mobile contains the trimmed query as a
     * case-sensitive substring, and keeps every entry when the query is empty. For example, with
     * the query "13", entries A (mobile "138…"), B (agentNum "2013") and C (no match) give A,B in
     * normal order or B,A in reverse.
     */
    public void InitList() {
        String str = editFriend.getText().toString().trim();
        List<Map<String, String>> listShow = new ArrayList<>();
        if (m_bOrder) {
            for (int i = 0; i < listFriendInfo.size(); i++) {
                if (str.isEmpty()) {
                    listShow.add(listFriendInfo.get(i));
                }
                else {
                    String sAgentName = PublicFunction.GetMapValue(listFriendInfo.get(i), "agentName");
                    String sAgentNum = PublicFunction.GetMapValue(listFriendInfo.get(i), "agentNum");
                    String sMobile = PublicFunction.GetMapValue(listFriendInfo.get(i), "mobile");
                    if (sAgentName.contains(str) || sAgentNum.contains(str) || sMobile.contains(str)) {
                        listShow.add(listFriendInfo.get(i));
                    }
                }
            }
        }
        else {
            // Same filter, walking from the last entry to the first to produce the reversed order.
            for (int i = listFriendInfo.size() - 1; i >= 0; i--) {
                if (str.isEmpty()) {
                    listShow.add(listFriendInfo.get(i));
                }
                else {
                    String sAgentName = PublicFunction.GetMapValue(listFriendInfo.get(i), "agentName");
                    String sAgentNum = PublicFunction.GetMapValue(listFriendInfo.get(i), "agentNum");
                    String sMobile = PublicFunction.GetMapValue(listFriendInfo.get(i), "mobile");
                    if (sAgentName.contains(str) || sAgentNum.contains(str) || sMobile.contains(str)) {
                        listShow.add(listFriendInfo.get(i));
                    }
                }
            }
        }
        // A new adapter resets the scroll, which is why the saved position is reapplied on the
        // next line.
        AddStoreAdapter adapter = new AddStoreAdapter(this, R.layout.layoutaddstore, listShow);
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(nCurItem, nTop);
        // Shows the label "Total:" followed by the number of rows after filtering.
        mTvCount.setText("总计：" + listShow.size());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection so the next time this screen opens, no partner is
        // preselected.
        sFriendSel = "";
    }
}
