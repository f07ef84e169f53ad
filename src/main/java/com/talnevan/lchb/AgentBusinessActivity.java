/*
 * Shows the team's partner service-fee rewards with a record count and a money total. Filters come
 * from static fields that must be set before launch. onCreate calls GetData, which shows a loading
 * dialog and, on a background thread, picks an endpoint from m_nType and m_nDateType.
 * GetReportData posts the JSON request and sends the reply to myhandler. On the main thread, the
 * handler either binds a new AgentBusinessAdapter and fills the count and total, or shows the
 * error with zeroed totals. Every message the handler receives closes the dialog.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentBusinessActivity extends BaseActivity {

    /**
     * GetData sends a request only when this is 1.
     */
    public static int m_nType = 1;
    /**
     * Values 1 and 2 both use the daily endpoint with messages 273/274, and 3 uses the yearly one
     * with 275/276; the value is also passed to the adapter to pick each row's third line.
     */
    public static int m_nDateType = 1;
    public static String m_sActivitySel = "";
    /**
     * Sent as "date"; if it is empty, GetData returns before showing the loading dialog.
     */
    public static String m_sCurDayMonth = "";
    private ListView mListView;
    private TextView mTvTotalCount;
    private TextView mTvTotalMoney;
    /**
     * The handler is created while the activity object is built on the main thread, so
     * handleMessage runs there and may touch views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String mMsg;
            List<Map<String,String >> list;
            Map<String,String > list0;
            switch(msg.what) {
                // The success cases 273 and 275 are handled the same way: the "data" field of the
                // reply map is parsed into rows.
                case 273:
                    list0 = (Map<String, String>) msg.obj;

                    list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(list0,"data"));
                    FreshList(list);

                    PutMaxToCount(list0);
                    // The total is formatted through GetMapValue000, and the text shows "总计：￥"
                    // followed by that value.
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(list0,"countMoney"));

                    LoadingUtil.Dialog_close();
                    break;
                case 275:
                    list0 = (Map<String, String>) msg.obj;

                    list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(list0,"data"));
                    FreshList(list);

                    PutMaxToCount(list0);
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(list0,"countMoney"));

                    LoadingUtil.Dialog_close();
                    break;
                // Covers the failure codes 274 and 276, whose obj is the server's "msg" string
                // rather than a map.
                default:
                    mMsg = (String) msg.obj;
                    PublicFunction.showToast(AgentBusinessActivity.this,mMsg,true);

                    // An empty adapter clears rows left from an earlier successful load.
                    FreshList(new ArrayList<Map<String, String>>());

                    mTvTotalCount.setText("笔数：0笔");
                    mTvTotalMoney.setText("总计：￥0.00");

                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_business);
        InitToolbar();

        mTvTotalCount = (TextView) findViewById(R.id.totalcount);
        mTvTotalMoney = (TextView) findViewById(R.id.totalmoney);

        mListView = (ListView) findViewById(R.id.listview);

        GetData();
    }

    public void GetData() {
        if(m_sCurDayMonth.isEmpty()) return;

        // The dialog opened here is closed only by myhandler.
        LoadingUtil.Loading_show(this);

        Thread thread = new Thread() {
            @Override
            public void run() {
                if(m_nType == 1) {
                    switch (m_nDateType) {
                        case 1:
                            GetReportData("app/operate/team/detail/fwf/day",273, 274);
                            break;
                        case 2:
                            GetReportData("app/operate/team/detail/fwf/day",273, 274);
                            break;
                        case 3:
                            GetReportData("app/operate/team/detail/fwf/year", 275,276);
                            break;
                    }
                }
            }
        };
        thread.start();
    }
    
    /**
     * Sends the current filters to sPath and maps the reply to a message: code "0" sends
     * nMsgWhatSucceed with the whole reply map, and any other code sends nMsgWhatFailed with the
     * reply's msg.
     */
    private void GetReportData(String sPath, int nMsgWhatSucceed, int nMsgWhatFailed) {
        Map<String,Object> mapSign = new HashMap<String,Object>();

        // The request carries the login agent, the date and the activity id read from the static
        // fields when this method runs.
        mapSign.put("flag","android");
        mapSign.put("loginAgent",Global.Agent);
        mapSign.put("date",m_sCurDayMonth);
        mapSign.put("activityId",m_sActivitySel);

        final String sJsonString = PublicFunction.ObjectMapToJson(mapSign);

        Thread thread = new Thread() {
            @Override
            public void run() {
                //http 请求代码在这里

                String sReturn = HttpUtils.Post(sJsonString,sPath);
                Map<String,String> list0 = PublicFunction.JsonToMap(sReturn);
                PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(list0,"data"));
                String sReturnCode = PublicFunction.GetMapValue(list0,"code");
                String sReturnMsg = PublicFunction.GetMapValue(list0,"msg");

                Message msg = new Message();
                if(sReturnCode.equals("0")) {
                    msg.what = nMsgWhatSucceed;
                    // The whole reply map is passed on because the handler also reads countSum,
                    // countNum and countMoney from it.
                    msg.obj = list0;
                } else {
                    msg.what = nMsgWhatFailed;
                    msg.obj = sReturnMsg;
                }

                myhandler.sendMessage(msg);
            }
        };

        try {
            // run() executes the body on the current thread, which is the one started in GetData;
            // join returns at once because this thread object was never started.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }
    
    private void FreshList(List<Map<String,String >> list0) {
        // A new adapter is built on each refresh so that it picks up the current m_nDateType.
        AgentBusinessAdapter adapter = new AgentBusinessAdapter(this, R.layout.layoutagentbusiness, list0, m_nDateType);
        mListView.setAdapter(adapter);
    }

    /**
     * Shows the larger of countSum and countNum; for example, "12" and "9" give "笔数：12笔". Text
     * that is not an integer makes parseInt throw NumberFormatException.
     */
    private void PutMaxToCount(Map<String,String > list0) {
        String sCountSum = PublicFunction.GetMapValue0(list0,"countSum");
        String sCountNum = PublicFunction.GetMapValue0(list0,"countNum");

        if(Integer.parseInt(sCountSum) > Integer.parseInt(sCountNum)) {
            mTvTotalCount.setText("笔数：" + sCountSum + "笔");
        } else {
            mTvTotalCount.setText("笔数：" + sCountNum + "笔");
        }
    }



    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        // 沉浸式状态栏处理 begin
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        //重点
        toolbar.setPadding(0,nStatusHeight, 0, 0);
        //重点
        ViewGroup.LayoutParams params3 = toolbar.getLayoutParams();
        // The toolbar grows by the status-bar height, and the top padding keeps its content below
        // the status bar.
        params3.height = params3.height + nStatusHeight;
        toolbar.setLayoutParams(params3);
        // 沉浸式状态栏处理 end

        setSupportActionBar(toolbar);

        TextView tvBack;
        tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );

        TextView tvTitle;
        tvTitle = (TextView) findViewById(R.id.tvtitle);
        Typeface fontFace = Typeface.DEFAULT_BOLD;
        tvTitle.setTypeface(fontFace);
    }
}
