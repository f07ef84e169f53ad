/*
 * Lets the user pick device serial numbers (SNs) of one product to fulfil a transfer order, then
 * submits them. On create it resets the shared static selection state, loads up to 1000 SNs from
 * getSnList and lists them through ChangeSendAdapter. In single mode SNs are added and removed one
 * at a time through addSel and delSel. In range mode a start SN is confirmed first, then an end
 * SN, and GetSelPosList asks the server for the SNs between them. A confirmation dialog posts the
 * selection to makeOrderSend, and every network reply reaches the UI through myhandler as message
 * codes 273 to 278.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeSendAcvivity extends BaseActivity {

    /**
     * Static, so other classes can read the selection; addSel skips duplicates, and the list is
     * cleared in onCreate and on each mode switch.
     */
    public static List<String> listPosSel = new ArrayList<>();
    /**
     * Set to the newest instance in onCreate, giving other classes a way to call back into this
     * screen.
     */
    public static ChangeSendAcvivity changeSendAcvivity;
    public static int m_nSelType;//1-单选  2-区间
    /**
     * Used only in range mode: 1 means the next confirm fixes the start SN, 2 means it submits
     * with the end SN.
     */
    public static int m_nSnType;//1-开始  2-结束

    public static String m_sStartSN;
    public static String m_sEndSN;

    /**
     * These three are read but never assigned in this file, so they must be set before the
     * activity starts; m_sChangeCount is compared as a string with the selection size.
     */
    public static String m_sChangeOrderId = "";
    public static String m_sChangeCount = "";

    public static String m_sProductCode = "";

    private Dialog mEnterDialog;

    private TextView mTvSingle;
    private TextView mTvBetween;

    private TextView mTvCount;
    private TextView mTvCountSel;
    private TextView mTvCountMust;

    private TextView mTvEnter;

    private ListView listView;
    private List<Map<String, String>> listPosInfo;
    /**
     * The first visible row and its pixel offset, saved when scrolling stops so InitList can
     * restore the position after it replaces the adapter.
     */
    private int nCurItem;
    private int nTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_send_acvivity);
        changeSendAcvivity = this;
        InitToolbar();
        mEnterDialog = null;
        listPosInfo = new ArrayList<>();
        // Static state outlives the previous screen, so it is reset here before any view or the
        // adapter reads it.
        listPosSel.clear();
        m_nSelType = 1;
        m_nSnType = 1;
        m_sStartSN = "";
        m_sEndSN = "";

        mTvSingle = (TextView) findViewById(R.id.tvsingle);
        mTvSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to single mode clears the selection and range and redraws the list so
                // no earlier choice carries over; tapping the mode that is already active does
                // nothing.
                if (m_nSelType == 2) {
                    m_nSelType = 1;
                    FreshSelTypeView();
                    listPosSel.clear();
                    FreshSelCount();
                    InitList();
                    m_sStartSN = "";
                    m_sEndSN = "";
                    FreshButtonView();
                }
            }
        });
        mTvBetween = (TextView) findViewById(R.id.tvbetween);
        mTvBetween.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering range mode always restarts at the start-SN step.
                if (m_nSelType == 1) {
                    m_sStartSN = "";
                    m_sEndSN = "";
                    m_nSelType = 2;
                    m_nSnType = 1;
                    FreshSelTypeView();
                    listPosSel.clear();
                    FreshSelCount();
                    InitList();
                    FreshButtonView();
                }
            }
        });

        nCurItem = 0;
        listView = (ListView) findViewById(R.id.listpos);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The position is sampled only once scrolling settles, e.g. first visible row 12
                // scrolled 30 px up gives nCurItem 12 and nTop -30.
                if (i == SCROLL_STATE_IDLE) {
                    nCurItem = listView.getFirstVisiblePosition();
                    View view = listView.getChildAt(0);
                    nTop = (view == null) ? 0 : view.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        mTvEnter = (TextView) findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In range mode the first tap only moves from the start step to the end step, and
                // only once a start SN exists; a tap in the end step submits.
                if (m_nSelType == 1) {
                    ChangeSendEnter();
                } else {
                    if (m_nSnType == 1 && !m_sStartSN.isEmpty()) {
                        m_nSnType = 2;
                        FreshButtonView();
                    } else if (m_nSnType == 2) {
                        // With no end SN the range collapses to the start SN alone, replacing
                        // whatever was selected.
                        if(m_sEndSN.isEmpty()){
                            listPosSel.clear();
                            listPosSel.add(m_sStartSN);
                        }
                        ChangeSendEnter();
                    }
                }
            }
        });

        mTvCount = (TextView) findViewById(R.id.tvcount);
        mTvCountSel = (TextView) findViewById(R.id.tvcountsel);
        mTvCountMust = (TextView) findViewById(R.id.tvcountmust);
        // The limit text is built once from the static count and is not refreshed later.
        mTvCountMust.setText("最多选择" + m_sChangeCount + "台");

        FreshSelTypeView();
        FreshButtonView();
        GetPosList();
    }

    /**
     * Derives the confirm button's label, background and clickability from the current mode and
     * step, so it has to run after every change to the selection or mode. Submission needs an
     * exact size match, e.g. with m_sChangeCount "3", two or four selected SNs leave the button
     * disabled and three enable it.
     */
    public void FreshButtonView() {
        if (m_nSelType == 1) {
            mTvEnter.setText("确认SN");
            if (listPosSel.isEmpty()) {
                mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
                mTvEnter.setClickable(false);
            } else {
                if (m_sChangeCount.equals(String.valueOf(listPosSel.size()))) {
                    mTvEnter.setClickable(true);
                    mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
                } else {
                    mTvEnter.setClickable(false);
                    mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
                }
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
                // In the end step only the selection size decides, whether or not an end SN has
                // been set.
                mTvEnter.setText("确认结束SN并发货");
                if (m_sChangeCount.equals(String.valueOf(listPosSel.size()))) {
                    mTvEnter.setClickable(true);
                    mTvEnter.setBackgroundResource(R.drawable.shapebuttonable);
                } else {
                    mTvEnter.setClickable(false);
                    mTvEnter.setBackgroundResource(R.drawable.shapebuttonenable);
                }
            }
        }
    }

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

    private void FreshSelCount() {
        String sText = String.valueOf(listPosSel.size()) + "台";
        mTvCountSel.setText(sText);
    }

    /**
     * Linear search by string equality; a null sSN throws when equals is called on it.
     */
    public boolean isSel(String sSN) {
        for (int nIndex = 0; nIndex < listPosSel.size(); nIndex++) {
            if (sSN.equals(listPosSel.get(nIndex)))
                return true;
        }
        return false;
    }

    /**
     * Adds the map's "sn" value only when absent, then refreshes the count label and the button;
     * the list rows are not redrawn here.
     */
    public void addSel(Map<String, String> map) {
        if (!isSel(PublicFunction.GetMapValue(map, "sn"))) {
            listPosSel.add(PublicFunction.GetMapValue(map, "sn"));
            FreshSelCount();
            FreshButtonView();
        }
    }

    public void delSel(Map<String, String> map) {
        if (isSel(PublicFunction.GetMapValue(map, "sn"))) {
            // List.remove(Object) drops the first entry equal to the SN.
            listPosSel.remove(PublicFunction.GetMapValue(map, "sn"));
            FreshSelCount();
            FreshButtonView();
        }
    }

    /**
     * Grows the toolbar by the status bar height and pads its top by the same amount so its
     * content sits below the status bar; the back text closes the screen.
     */
    private void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);
        ((TextView) findViewById(R.id.tvback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void GetPosList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetPosListDb();
            }
        };
        thread.start();
    }

    private void GetPosListDb() {
        // Asks for the first page of up to 1000 SNs for the current agent and product; SNs beyond
        // that page are not loaded.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "android");
        map.put("limit", "1000");
        map.put("page", "1");
        Map<String, Object> mapJosn = new HashMap<String, Object>();
        mapJosn.put("loginAgentNum", Global.Agent);
        mapJosn.put("productCode", m_sProductCode);
        map.put("data", mapJosn);
        String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run() {
                Map<String, String> mapResult = PublicFunction.JsonToMap(HttpUtils.Post(json, "app/agentOrder/getSnList"));
                String RetCode = PublicFunction.GetMapValue(mapResult, "code");
                String RetInfo = PublicFunction.GetMapValue(mapResult, "msg");

                Message message = new Message();
                // Code "0" means success and sends the whole reply map as 273; any other code
                // sends the server message as 274.
                if (RetCode.equals("0")) {
                    message.what = 273;
                    message.obj = mapResult;
                } else {
                    message.what = 274;
                    message.obj = RetInfo;
                }
                myhandler.sendMessage(message);
            }
        };
        // run() executes the body on the worker thread that GetPosList started, and join on a
        // thread that was never started returns at once, so the request completes within that
        // worker.
        try {
            thread.run();
            thread.join();

        } catch (Exception e) {
        }
    }

    /**
     * Replaces the adapter with one over a shallow copy of listPosInfo, then restores the saved
     * scroll offset so the list does not jump to the top; the total counts all loaded SNs, not the
     * selected ones.
     */
    public void InitList() {
        List<Map<String, String>> listShow = new ArrayList<>();
        for (int nIndex = 0; nIndex < listPosInfo.size(); nIndex++) {
            listShow.add(listPosInfo.get(nIndex));
        }
        ChangeSendAdapter gridListAdapter = new ChangeSendAdapter(this, R.layout.layoutposorderhard, listShow);
        listView.setAdapter(gridListAdapter);
        listView.setDividerHeight(0);
        listView.setSelectionFromTop(nCurItem, nTop);
        mTvCount.setText("总计：" + listShow.size());
    }

    public void GetSelPosList() {
        Log.d("TAG", "GetSelPosList: " + m_sStartSN + "-" + m_sEndSN);
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetSelPosListDb();
            }
        };
        thread.start();
    }

    private void GetSelPosListDb() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "android");
        map.put("loginAgentNum", Global.Agent);
        // The reply's "list" holds the SNs between these two, and handler case 275 makes them the
        // new selection.
        map.put("startSn", m_sStartSN);
        map.put("endSn", m_sEndSN);
        map.put("productCode", m_sProductCode);
        String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run() {
                Map<String, String> mapResult = PublicFunction.JsonToMap(HttpUtils.Post(json, "app/agentOrder/getSnSelList"));

                List<Map<String, String>> listSelSN = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult, "list"));

                String RetCode = PublicFunction.GetMapValue(mapResult, "code");
                String RetInfo = PublicFunction.GetMapValue(mapResult, "msg");

                Message message = new Message();
                if (RetCode.equals("0")) {
                    message.what = 275;
                    message.obj = listSelSN;
                } else {
                    message.what = 276;
                    message.obj = RetInfo;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();

        } catch (Exception e) {
        }
    }

    public void ChangeSend() {
        Log.d("TAG", "GetSelPosList: " + m_sStartSN + "-" + m_sEndSN);
        Thread thread = new Thread() {
            @Override
            public void run() {
                ChangeSendDb();
            }
        };
        thread.start();
    }

    private void ChangeSendDb() {
        // Joins the selection with commas, e.g. ["A1","A2","A3"] gives "A1,A2,A3"; an empty
        // selection sends an empty string.
        String sSNList = "";
        for (int nIndex = 0; nIndex < listPosSel.size(); nIndex++) {
            if (nIndex == 0)
                sSNList = listPosSel.get(nIndex);
            else
                sSNList += "," + listPosSel.get(nIndex);
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "android");
        map.put("loginAgentNum", Global.Agent);
        map.put("orderId", m_sChangeOrderId);
        map.put("snList", sSNList);
        String json = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run() {
                Map<String, String> mapResult = PublicFunction.JsonToMap(HttpUtils.Post(json, "app/agentOrder/makeOrderSend"));
                String RetCode = PublicFunction.GetMapValue(mapResult, "code");
                String RetInfo = PublicFunction.GetMapValue(mapResult, "msg");

                Message message = new Message();
                if (RetCode.equals("0")) {
                    message.what = 277;
                    message.obj = mapResult;
                } else {
                    message.what = 278;
                    message.obj = RetInfo;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            thread.run();
            thread.join();

        } catch (Exception e) {
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, this handler uses the
     * main looper, so worker threads hand it their results and every view update runs on the UI
     * thread.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273://数据成功
                {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    // The SN list sits inside the reply's "page" object, and both arrive as JSON
                    // strings that are parsed in turn.
                    Map<String, String> mapPage = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "page"));
                    List<Map<String, String>> listInfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapPage, "list"));
                    listPosInfo = listInfo;
                    InitList();
                }
                break;
                case 274://数据失败
                {
                    String RetInfo = (String) msg.obj;
                    PublicFunction.showToast(ChangeSendAcvivity.this, RetInfo, true);
                }
                break;
                case 275://数据成功
                {
                    List<Map<String, String>> list_SelSN = (List<Map<String, String>>) msg.obj;
                    // The server's range result replaces the whole selection, dropping SNs chosen
                    // before, and the list is redrawn so its rows show the new state.
                    listPosSel.clear();
                    for (int nIndex = 0; nIndex < list_SelSN.size(); nIndex++) {
                        listPosSel.add(PublicFunction.GetMapValue(list_SelSN.get(nIndex), "sn"));
                    }
                    InitList();
                    FreshSelCount();
                    FreshButtonView();
                }
                break;
                case 276://数据失败
                {
                    String RetInfo = (String) msg.obj;
                    PublicFunction.showToast(ChangeSendAcvivity.this, RetInfo, true);
                }
                break;
                case 277://数据成功
                {
                    PublicFunction.showToast(ChangeSendAcvivity.this, "发货成功", true);
                    // A successful send closes the screen.
                    finish();
                }
                break;
                case 278://数据失败
                {
                    String RetInfo = (String) msg.obj;
                    PublicFunction.showToast(ChangeSendAcvivity.this, RetInfo, true);
                }
                break;
            }
        }
    };


    private void ChangeSendEnter() {
        // A new dialog is built on each call; only its confirm button starts ChangeSend,
        // dismissing the dialog before the request goes out.
        mEnterDialog = new Dialog(this, R.style.LoadingDialogStyle);
        View v = View.inflate(this, R.layout.layoutchangesend, null);
        TextView tvEnter = (TextView) v.findViewById(R.id.enter);
        TextView tvCancel = (TextView) v.findViewById(R.id.cancel);
        tvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnterDialog != null) {
                    mEnterDialog.dismiss();
                    ChangeSend();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnterDialog != null)
                    mEnterDialog.dismiss();
            }
        });
        mEnterDialog.setContentView(v);
        mEnterDialog.setCancelable(true);
        mEnterDialog.setCanceledOnTouchOutside(true);
        mEnterDialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mEnterDialog.getWindow().getAttributes();
        // Width is set after show() to 67% of the display, e.g. a 1080 px display gives 723 px
        // after truncation.
        p.width = (int) (d.getWidth() * 0.67);
        mEnterDialog.getWindow().setAttributes(p);
    }

}
