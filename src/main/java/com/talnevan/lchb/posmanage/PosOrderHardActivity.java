/*
 * Lets the user choose POS terminal serial numbers for a hardware order, in one of two modes. In
 * single mode, addSel and delSel toggle serial numbers in the shared static listPosSel. In range
 * mode, the confirm button moves from a start-SN stage to an end-SN stage, and GetSelPosList asks
 * the server for every unit between m_sStartSN and m_sEndSN. Both network calls run on worker
 * threads and report back through myhandler, which redraws the list on the UI thread. Confirming
 * hands listPosSel to PosOrderActivity.posOrderActivity and closes the screen; m_sProductCode and
 * m_sFriendNum are static and are expected to be set before it opens.
 */
package com.talnevan.lchb.posmanage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.OrderNoticeActivity;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 硬件订货确认SN
public class PosOrderHardActivity extends BaseActivity {

    /**
     * Sent as productCode in both server requests, so it narrows both the listed terminals and the
     * range lookup.
     */
    public static String m_sProductCode = "";
    /**
     * Only gates the initial fetch: while empty, GetPosList sends no request and the list stays
     * empty.
     */
    public static String m_sFriendNum = "";

    /**
     * Full terminal list from the last successful getPosListInfo reply; InitList rebuilds the
     * adapter from it.
     */
    private List<Map<String, String>> listPosInfo;

    /**
     * Serial numbers currently chosen, shared across instances because it is static; isSel, addSel
     * and delSel match entries by the row's "sn" value.
     */
    public static List<String> listPosSel = new ArrayList<>();
    private TextView mTvSingle, mTvBetween;//单个/范围
    public static PosOrderHardActivity posOrderHardActivity;//活动的实例
    public static int m_nSelType;//当前选择的置灰类型 1：单选 2：范围选择
    public static int m_nSnType;//当前选择的SN类型 1：开始第一个 2：结束第一个
    public static String m_sStartSN;//开始SN
    public static String m_sEndSN;//结束SN
    private ListView listView;
    private TextView mTvCountSel, mTvCount;
    /**
     * Saved from the idle scroll state so InitList can put the list back where the user left it
     * after rebuilding the adapter.
     */
    private int nCurItem;//滚动到显示列表中的第几个
    private int nTop;//滚动到的高度
    private TextView mTvEnter;//下一步

    /**
     * Created during activity construction on the main thread, so it uses the main looper and its
     * cases may touch views. 273/274 answer GetPosListDb, and 275/276 answer GetSelPosListDb.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 273: {
                    // A successful list reply replaces listPosInfo wholesale; the selection is
                    // left untouched.
                    List<Map<String, String>> listData = (List<Map<String, String>>) msg.obj;
                    listPosInfo = listData;
                    InitList();
                }
                break;
                case 274: {
                    String s = (String) msg.obj;
                    PublicFunction.showToast(PosOrderHardActivity.this, s, true);
                }
                break;
                case 275: {
                    List<Map<String, String>> listData = (List<Map<String, String>>) msg.obj;
                    // A range reply replaces the whole selection, not merges into it. For example,
                    // three returned rows give exactly three selected SNs, and the count shows
                    // "3台".
                    listPosSel.clear();
                    for (int i = 0; i < listData.size(); i++) {
                        listPosSel.add(PublicFunction.GetMapValue(listData.get(i), "sn"));
                    }
                    InitList();
                    FreshSelCount();
                }
                break;
                case 276: {
                    String s = (String) msg.obj;
                    PublicFunction.showToast(PosOrderHardActivity.this, s, true);
                }
                break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order_hard);
        InitToolbar();
        //页面标识
        posOrderHardActivity = this;
        listPosInfo = new ArrayList<>();
        // Copies the current contents into a fresh list, so earlier picks survive but the list
        // object already passed to PosOrderActivity is no longer the one this screen clears or
        // edits.
        listPosSel = new ArrayList<>(listPosSel);
        m_nSelType = 1;
        m_nSnType = 1;
        m_sStartSN = "";
        m_sEndSN = "";
        //初始化内容
        //点击单个置灰
        mTvSingle = findViewById(R.id.tvsingle);
        mTvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving range mode discards the selection and both SN bounds, and returns to the
                // start stage, so range picks never leak into single mode.
                if (m_nSelType == 2) {
                    m_nSelType = 1;
                    FreshSelTypeView();
                    listPosSel.clear();
                    FreshSelCount();
                    InitList();
                    m_sStartSN = "";
                    m_sEndSN = "";
                    m_nSnType = 1;
                    FreshButtonView();
                }
            }
        });
        //点击范围置灰
        mTvBetween = findViewById(R.id.tvbetween);
        mTvBetween.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering range mode clears single-mode picks. The SN bounds and stage are not
                // reset here; they were reset on entry to single mode or in onCreate.
                if (m_nSelType == 1) {
                    m_nSelType = 2;
                    FreshSelTypeView();
                    listPosSel.clear();
                    FreshSelCount();
                    InitList();
                    FreshButtonView();
                }
            }
        });
        //初始化listview
        nCurItem = 0;
        listView = (ListView) findViewById(R.id.listpos);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE. Storing the first visible position and its
                // pixel offset lets setSelectionFromTop restore the exact spot, not just the row.
                if (scrollState == 0) {
                    nCurItem = listView.getFirstVisiblePosition();
                    View itemView = listView.getChildAt(0);
                    nTop = (itemView == null) ? 0 : itemView.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        //下一步
        mTvEnter = findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_nSelType == 1) {
                    // Hands over the list by reference, so PosOrderActivity sees this screen's
                    // list object itself.
                    PosOrderActivity.posOrderActivity.listPosSel = PosOrderHardActivity.listPosSel;
                    finish();
                } else {
                    // First press in range mode with a start SN chosen only advances to the end
                    // stage; nothing is submitted yet.
                    if (m_nSnType == 1 && !m_sStartSN.isEmpty()) {
                        m_nSnType = 2;
                        FreshButtonView();
                    } else if (m_nSnType == 2 && PosOrderActivity.posOrderActivity != null) {
                        // With no end SN, the result is just the start SN, e.g. start "A1" and no
                        // end gives ["A1"], whatever the list held before.
                        if (m_sEndSN.isEmpty()) {//没选则只做第一个
                            listPosSel.clear();
                            listPosSel.add(m_sStartSN);
                        }
                        PosOrderActivity.posOrderActivity.listPosSel = PosOrderHardActivity.listPosSel;
                        finish();
                    }
                }
            }
        });
        mTvCount = findViewById(R.id.tvcount);
        mTvCountSel = findViewById(R.id.tvcountsel);
        FreshSelTypeView();
        FreshButtonView();
        GetPosList();
    }

    /**
     * Recomputes the confirm button from mode, stage and selection. In single mode it is disabled
     * while nothing is picked. In range mode it is disabled only in the start stage before a start
     * SN exists.
     */
    public void FreshButtonView() {
        if (m_nSelType == 1) {
            mTvEnter.setText("确认SN");
            if (listPosSel.isEmpty()) {
                mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
                mTvEnter.setClickable(false);
            } else {
                mTvEnter.setClickable(true);
                mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
            }
        } else {
            if (m_nSnType == 1) {
                if (m_sStartSN.isEmpty()) {
                    mTvEnter.setText("确认开始号段");
                    mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
                    mTvEnter.setClickable(false);
                } else {
                    mTvEnter.setText("确认开始号段");
                    mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
                    mTvEnter.setClickable(true);
                }
            } else {
                // The end stage does not call setClickable, so the button keeps the clickable
                // state set while a start SN existed.
                mTvEnter.setText("确认结束号段");
                mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
            }
        }
    }

    /**
     * Highlights the active mode tab with the white-on-filled style; the other tab gets
     * main-colour text.
     */
    private void FreshSelTypeView() {
        if (m_nSelType == 1) {
            mTvSingle.setBackgroundResource(R.drawable.shapesingle3);
            mTvBetween.setBackgroundResource(R.drawable.shapesingle4);
            mTvSingle.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvBetween.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvSingle.setBackgroundResource(R.drawable.shapesingle1);
            mTvBetween.setBackgroundResource(R.drawable.shapesingle2);
            mTvSingle.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvBetween.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Shows the number of picks with the unit suffix, e.g. five picks give "5台".
     */
    private void FreshSelCount() {
        String strCount = String.valueOf(listPosSel.size()) + "台";
        mTvCountSel.setText(strCount);
    }

    /**
     * Linear scan with equals, so its cost grows with the selection size.
     */
    public boolean isSel(String sn) {
        for (int i = 0; i < listPosSel.size(); i++) {
            if (sn.equals(listPosSel.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores an SN that is already selected, so the list holds no duplicates added through here,
     * and refreshes count and button only on change.
     */
    public void addSel(Map<String, String> mapInfo) {
        if (!isSel(PublicFunction.GetMapValue(mapInfo, "sn"))) {
            listPosSel.add(PublicFunction.GetMapValue(mapInfo, "sn"));
            FreshSelCount();
            FreshButtonView();
        }
    }

    /**
     * List.remove(Object) drops the first entry equal to the row's "sn"; nothing happens if the SN
     * was not selected.
     */
    public void delSel(Map<String, String> mapInfo) {
        if (isSel(PublicFunction.GetMapValue(mapInfo, "sn"))) {
            listPosSel.remove(PublicFunction.GetMapValue(mapInfo, "sn"));
            FreshSelCount();
            FreshButtonView();
        }
    }

    //初始化toolbar
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        // Extends the toolbar under the status bar. For example, a 150 px toolbar with a 72 px
        // status bar gets 72 px top padding and a height of 222 px, so its content keeps its
        // original space.
        int height = PublicFunction.getStatusBarHeight(PosOrderHardActivity.this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + height;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(PosOrderHardActivity.this, false);

        TextView btnleft = findViewById(R.id.tvback);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvtitle = findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvnotice = findViewById(R.id.notice);
        tvnotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(PosOrderHardActivity.this, OrderNoticeActivity.class);
            }
        });
    }

    /**
     * The fetch runs off the UI thread; the result only reaches the screen through myhandler.
     */
    private void GetPosList() {
        new Thread() {
            @Override
            public void run() {
                if (!m_sFriendNum.isEmpty()) {
                    GetPosListDb();
                }
            }
        }.start();
    }

    private void GetPosListDb() {
        // loginAgentNum identifies the current agent, taken from Global.Agent.
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("flag", "android");
        infoMap.put("loginAgentNum", Global.Agent);
        infoMap.put("productCode", m_sProductCode);
        final String json = PublicFunction.ObjectMapToJson(infoMap);

        Thread server_thread = new Thread() {
            @Override
            public void run() {
                String strJson = HttpUtils.Post(json, "app/pos/getPosListInfo");
                //解析返回的json串内容
                Map<String, String> resultMap = PublicFunction.JsonToMap(strJson);
                // Rows come from the reply's "list" field. A code other than "0" sends msg to be
                // shown as a toast instead.
                List<Map<String, String>> listData = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(resultMap, "list"));
                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMsg = PublicFunction.GetMapValue(resultMap, "msg");
                //更新界面
                Message message = new Message();
                if (sCode.equals("0")) {
                    message.what = 273;
                    message.obj = listData;
                } else {
                    message.what = 274;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body directly on the calling worker thread. Because this thread
            // object was never started, join returns at once and any exception is swallowed.
            server_thread.run();
            server_thread.join();// 等待所有任务都执行结束
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new adapter over a copy of listPosInfo on every call, so each redraw must restore
     * the saved scroll position and recount the total.
     */
    public void InitList() {
        List<Map<String, String>> listData = new ArrayList<>();
        for (int i = 0; i < listPosInfo.size(); i++) {
            listData.add(listPosInfo.get(i));
        }
        PosOrderhardAdapter listAdapter = new PosOrderhardAdapter(PosOrderHardActivity.this, R.layout.layoutposorderhard, listData);

        listView.setAdapter(listAdapter);
        //去掉listview的滑动分隔线
        listView.setDividerHeight(0);
        // Uses the item index and pixel offset saved by the scroll listener; both start at 0 on a
        // fresh screen.
        listView.setSelectionFromTop(nCurItem, nTop);

        //更新统计
        String sTotal = "总计：" + listData.size();
        mTvCount.setText(sTotal);
    }

    /**
     * Unlike GetPosList, this does not check m_sFriendNum; it always sends the range request with
     * the current bounds.
     */
    public void GetSelPosList() {
        Log.d("TAG", "GetSelPosList: " + m_sStartSN + "-" + m_sEndSN);
        new Thread() {
            @Override
            public void run() {
                GetSelPosListDb();
            }
        }.start();
    }

    private void GetSelPosListDb() {
        Map<String, Object> infoMap = new HashMap<>();
        infoMap.put("flag", "android");
        // This request names the agent key agentNum, while the list request uses loginAgentNum.
        infoMap.put("agentNum", Global.Agent);
        infoMap.put("startSn", m_sStartSN);
        infoMap.put("endSn", m_sEndSN);
        infoMap.put("productCode", m_sProductCode);
        final String json = PublicFunction.ObjectMapToJson(infoMap);

        Thread server_thread = new Thread() {
            @Override
            public void run() {
                String strJson = HttpUtils.Post(json, "app/machinePosInfo/callbackPosList");
                //解析返回的json串内容
                Map<String, String> resultMap = PublicFunction.JsonToMap(strJson);
                // Range results come from the reply's "data" field, not "list". Case 275 keeps
                // only each row's "sn".
                List<Map<String, String>> listData = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(resultMap, "data"));
                String sCode = PublicFunction.GetMapValue(resultMap, "code");
                String sMsg = PublicFunction.GetMapValue(resultMap, "msg");
                //更新界面
                Message message = new Message();
                if (sCode.equals("0")) {
                    message.what = 275;
                    message.obj = listData;
                } else {
                    message.what = 276;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // Same direct run pattern as GetPosListDb: the body executes synchronously on the
            // worker thread started by GetSelPosList.
            server_thread.run();
            server_thread.join();// 等待所有任务都执行结束
        } catch (Exception e) {
        }
    }
}
