/*
 * Shows the user's messages in two tabs, each filled from the same list endpoint with isAdmin "1"
 * for the left tab and "2" for the right. nTab picks the tab, and GetMessage routes to that tab's
 * fetch, which runs the HTTP request on a worker thread and posts the parsed reply to myhandler
 * under a what code. The handler runs on the main thread, stores the rows in the tab's list and
 * calls FreshList to rebuild the adapter and end any refresh animation. The toolbar's read-all
 * control sends a mark-all-read request whose success reloads the current tab; onResume and
 * pull-to-refresh reload it too.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Set to the running instance in onCreate so other classes can reach this screen through a
     * static reference.
     */
    public static MessageActivity messageActivity = null;
    /**
     * 1 selects the left tab and any other value the right; it starts at 1, so the first fetch
     * loads the left list.
     */
    private int nTab = 1;
    private ListView listView = null;
    private SmartRefreshLayout sRefreshView = null;
    /**
     * One map per message row. The handler replaces these references with newly parsed lists on
     * each successful reply rather than adding to them.
     */
    private List<Map<String, String>> mListMessageLeft = null;
    private List<Map<String, String>> mListMessageRight = null;
    private RelativeLayout layoutNoMessage;

    private TextView mTvTabLeft = null;
    private TextView mTvTabRight = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);

        messageActivity = this;

        InitToolbar();

        listView = (ListView) findViewById(R.id.listview);

        // A zero-height divider removes the separator lines between rows.
        listView.setDividerHeight(PublicFunction.dp2px(this, 0.0f));
        sRefreshView = (SmartRefreshLayout) findViewById(R.id.xrefreshview);
        sRefreshView.setPrimaryColorsId(R.color.colorhint);
        sRefreshView.setEnableRefresh(true);
        sRefreshView.setEnableLoadMore(true);
        // Load-more can only fire once the rows overflow the view, so a short list never triggers
        // onLoadMore.
        sRefreshView.setEnableLoadMoreWhenContentNotFull(false);
        sRefreshView.setOnRefreshListener(this);
        sRefreshView.setOnLoadMoreListener(this);

        mListMessageLeft = new ArrayList<>();
        mListMessageRight = new ArrayList<>();

        mTvTabLeft = (TextView) findViewById(R.id.tvtitleleft);
        mTvTabLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting nTab before FreshTabView and GetMessage matters, because both read it to
                // choose the tab.
                nTab = 1;

                FreshTabView();

                GetMessage();
            }
        });

        mTvTabLeft.setTypeface(Typeface.DEFAULT_BOLD);

        mTvTabRight = (TextView) findViewById(R.id.tvtitleright);
        mTvTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nTab = 2;

                FreshTabView();

                GetMessage();
            }
        });

        mTvTabRight.setTypeface(Typeface.DEFAULT_BOLD);

        // This fetch only starts a worker. Its reply reaches FreshList through the main-thread
        // handler, which cannot process it before onCreate returns, so layoutNoMessage below is
        // set before FreshList uses it. onResume also calls GetMessage, so a first start sends two
        // requests.
        GetMessage();

        layoutNoMessage = (RelativeLayout) findViewById(R.id.layoutnomessage);
    }

    /**
     * Fetches only the visible tab; the other tab's list keeps its last contents until that tab is
     * selected.
     */
    private void GetMessage() {
        if (nTab == 1) {
            GetMessageLeft();
        } else {
            GetMessageRight();
        }
    }

    /**
     * The selected tab gets orange text, and each tab has its own background drawable per state,
     * so all four drawables are set on every call.
     */
    private void FreshTabView() {
        if (nTab == 1) {
            mTvTabLeft.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvTabLeft.setBackgroundResource(R.drawable.booktitle1);
            mTvTabRight.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvTabRight.setBackgroundResource(R.drawable.booktitle2);
        } else {
            mTvTabLeft.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvTabLeft.setBackgroundResource(R.drawable.booktitle3);
            mTvTabRight.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvTabRight.setBackgroundResource(R.drawable.booktitle4);
        }
    }

    /**
     * Starts a worker so the blocking request in GetMessageListLeftDb stays off the main thread;
     * the result comes back only as a message to myhandler.
     */
    public void GetMessageLeft() {
        Thread thread = new Thread() {
            public void run() {
                GetMessageListLeftDb();
            }
        };
        thread.start();
    }

    public void GetMessageRight() {
        Thread thread = new Thread() {
            public void run() {
                GetMessageListRightDb();
            }
        };
        thread.start();
    }

    public void UpdateAllMessageStatus() {
        Thread thread = new Thread() {
            public void run() {
                UpdateAllMessageStatusDb();
            }
        };
        thread.start();
    }

    /**
     * Posts the agent number with isAdmin "1". A code of "0" sends what 273 carrying the whole
     * reply map, and any other code sends 274 carrying the server's msg text, which the handler's
     * default branch shows as a toast.
     */
    private void GetMessageListLeftDb() {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("flag", "android");
        mapParams.put("agentNum", Global.Agent);
        mapParams.put("isAdmin", "1");

        final String sJsonParams = PublicFunction.ObjectMapToJson(mapParams);

        Thread thread = new Thread() {
            public void run() {
                String sResult = HttpUtils.Post(sJsonParams, "app/contentMessage/myMessageList");
                Map<String, String> mapData = PublicFunction.JsonToMap(sResult);
                String sCode = PublicFunction.GetMapValue(mapData, "code");
                String sMessage = PublicFunction.GetMapValue(mapData, "msg");

                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = mapData;
                } else {
                    msg.what = 274;
                    msg.obj = sMessage;
                }

                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the body on the calling thread, which is the worker started by
            // GetMessageLeft. The thread object itself is never started, so join() returns at
            // once.
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    private void GetMessageListRightDb() {
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("flag", "android");
        mapParams.put("agentNum", Global.Agent);
        // Only isAdmin differs from the left-tab request, and the reply codes are 275 and 276.
        mapParams.put("isAdmin", "2");

        final String sJsonParams = PublicFunction.ObjectMapToJson(mapParams);

        Thread thread = new Thread() {
            public void run() {
                String sResult = HttpUtils.Post(sJsonParams, "app/contentMessage/myMessageList");
                Map<String, String> mapData = PublicFunction.JsonToMap(sResult);
                String sCode = PublicFunction.GetMapValue(mapData, "code");
                String sMessage = PublicFunction.GetMapValue(mapData, "msg");

                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 275;
                    msg.obj = mapData;
                } else {
                    msg.what = 276;
                    msg.obj = sMessage;
                }

                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    /**
     * Sends a GET to the update-all-status path with the agent number. Both outcomes carry the
     * server's msg: 277 reloads the current tab, and 278 falls through to the handler's default
     * toast.
     */
    private void UpdateAllMessageStatusDb() {
        Map<String, Object> mapParams = new HashMap<>();
        final String sJsonParams = PublicFunction.ObjectMapToJson(mapParams);

        Thread thread = new Thread() {
            public void run() {
                String sResult = HttpUtils.Get("app/contentMessage/updateAllStatus/", Global.Agent);
                Map<String, String> mapData = PublicFunction.JsonToMap(sResult);
                String sCode = PublicFunction.GetMapValue(mapData, "code");
                String sMessage = PublicFunction.GetMapValue(mapData, "msg");

                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 277;
                    msg.obj = sMessage;
                } else {
                    msg.what = 278;
                    msg.obj = sMessage;
                }

                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a new adapter over the current tab's list each time. When the list is empty, the list
     * view is hidden and the no-message layout is shown in its place; otherwise the reverse.
     */
    private void FreshList() {
        if (nTab == 1) {
            MessageListAdapter listAdapter = new MessageListAdapter(MessageActivity.this, R.layout.layoutmessage, mListMessageLeft);
            listView.setAdapter(listAdapter);
            if (mListMessageLeft.isEmpty()) {
                listView.setVisibility(View.INVISIBLE);
                layoutNoMessage.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                layoutNoMessage.setVisibility(View.INVISIBLE);
            }
        } else {
            MessageListAdapter listAdapter2 = new MessageListAdapter(MessageActivity.this, R.layout.layoutmessage, mListMessageRight);
            listView.setAdapter(listAdapter2);
            if (mListMessageRight.isEmpty()) {
                listView.setVisibility(View.INVISIBLE);
                layoutNoMessage.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                layoutNoMessage.setVisibility(View.INVISIBLE);
            }
        }

        // Both animations are ended because the same reply may answer either a pull-to-refresh or
        // a plain reload.
        sRefreshView.finishRefresh();
        sRefreshView.finishLoadMore();

        for (int i = 0; i < mListMessageLeft.size(); i++) {
            Map<String, String> mapData = mListMessageLeft.get(i);
            String sStatus = PublicFunction.GetMapValue(mapData, "status");
            if (sStatus.equals("0")) {

            }
        }

        for (int j = 0; j < mListMessageRight.size(); j++) {
            Map<String, String> mapData = mListMessageRight.get(j);
            String sStatus = PublicFunction.GetMapValue(mapData, "status");
            if (sStatus.equals("0")) {

            }
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE) {
                    View items = listView.getChildAt(0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Sets an adapter over a new empty list. This blanks the view while leaving mListMessageLeft
     * and mListMessageRight as they are.
     */
    private void ClearList() {
        ArrayList<Map<String, String>> listData = new ArrayList<>();
        MessageListAdapter listAdapter = new MessageListAdapter(MessageActivity.this, R.layout.layoutmessage, listData);
        listView.setAdapter(listAdapter);
    }

    /**
     * The request carries no page parameters, so the whole list arrives at once. This only shows a
     * toast and ends the load-more animation.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        PublicFunction.showToast(MessageActivity.this, "已到最底部", true);
        sRefreshView.finishLoadMore();
    }

    /**
     * Both lists are emptied, but only the current tab is refetched. The spinner stops when
     * FreshList or the handler's error branch calls finishRefresh.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mListMessageLeft.clear();
        mListMessageRight.clear();
        GetMessage();
    }

    /**
     * Pushes the toolbar content below the status bar by adding its height as top padding and to
     * the toolbar's height. For example, a 168 px toolbar with a 72 px status bar becomes 240 px
     * tall, with its content starting 72 px down.
     */
    public void InitToolbar() {
        final androidx.appcompat.widget.Toolbar Toolbar = (androidx.appcompat.widget.Toolbar) findViewById(R.id.layouttoolbar);
        /*根据最新的沉侵式状态栏样式调整标题栏*/
        int statusBarHeight = PublicFunction.getStatusBarHeight(MessageActivity.this);
        Toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = Toolbar.getLayoutParams();
        params.height += statusBarHeight;
        Toolbar.setLayoutParams(params);

        setSupportActionBar(Toolbar);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvRead = findViewById(R.id.allread);
        tvRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateAllMessageStatus();
            }
        });
    }

    /**
     * Created on the main thread during activity construction, so handleMessage runs there and may
     * touch views. Codes 273 and 275 store the left or right rows and redraw, and 277 reloads
     * after mark-all-read.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    Map<String, String> mapData273 = (Map<String, String>) msg.obj;
                    List<Map<String, String>> listData273 = null;
                    // The reply's "data" value is parsed into one map per message.
                    listData273 = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData273, "data"));
                    mListMessageLeft = listData273;
                    FreshList();
                    break;
                case 275:
                    Map<String, String> mapData275 = (Map<String, String>) msg.obj;
                    List<Map<String, String>> listData275 = null;
                    listData275 = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData275, "data"));
                    mListMessageRight = listData275;
                    FreshList();
                    break;
                // Reloads whichever tab is showing so row statuses reflect the server after
                // mark-all-read, then closes any loading dialog.
                case 277:
                    String sMessage277 = (String) msg.obj;
                    GetMessage();
                    LoadingUtil.Dialog_close();
                    break;
                // Catches the failure codes 274, 276 and 278, all of which carry the server's msg
                // string. Ending the refresh here keeps a failed pull-to-refresh from spinning.
                default:
                    PublicFunction.showToast(MessageActivity.this, (String) msg.obj, true);
                    sRefreshView.finishRefresh();
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Each return to this screen refetches the visible tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        GetMessage();
    }
}
