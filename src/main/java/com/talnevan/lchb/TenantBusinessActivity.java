/*
 * Shows the reward detail report for the agent in Global.Agent under three tabs (fwf, standard and
 * deposit endpoints) as a list with count and money totals. The query settings live in static
 * fields. A tab click stores the report type, recolours the tabs through FreshTitle and calls
 * GetData. GetData starts a worker thread that picks an endpoint and a success/failure message
 * pair from the report and date type, and GetReportData posts the JSON query and passes the parsed
 * reply to myhandler. The handler rebuilds the list adapter, writes both totals and calls
 * LoadingUtil.Dialog_close after the Loading_show call in GetData.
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
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenantBusinessActivity extends BaseActivity {
    /**
     * Static, so these query settings outlive one activity instance and are shared by all of them.
     * In this class only m_nReportType is ever assigned, and GetData sends a request only when
     * m_nType is 1.
     */
    public static int m_nType= 1;/*报表类型*/

    public static int m_nReportType= 1;/*报表内容1服务2标准3押金*/
    /**
     * Values 1 and 2 both select the day endpoint and 3 selects the year endpoint; any other value
     * sends no request.
     */
    public static  int m_nDateType= 1;/*时间类型1日2月3年*/
    public static String m_sActivitySel= "";/*活动编号*/
    /**
     * Sent as the request's date field; while it is empty GetData returns before showing the
     * loading dialog, so no request is made.
     */
    public static String m_sCurDayMonth= "";/*查询日期*/


    private TextView mTvTenant;/*商户服务费奖励*/
    private View mLineTenant;
    private TextView mTvActReach;/*活动达标奖励*/
    private View mLineActReach;
    private TextView mTvCash;/*押金奖励*/
    private View mLineCash;
    private TextView mTvTotalCount;/*总计笔数*/
    private TextView mTvTotalMoney;/*总计金额*/

    private ListView mListView;/*显示列表*/



    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread's looper and may touch views with data posted from the worker thread. Each
     * success code carries the whole reply map in obj; each failure code (274, 276, 278, 280, 288,
     * 290) falls to default and carries the reply's msg string.
     */
    public Handler myhandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            List<Map<String, String>> ListDb;
            Map<String, String> mapDb;
            String sMsg;
            switch(msg.what)
            {
                // All six success cases do identical work and differ only in their code, so a
                // change to one belongs in all of them.
                case 273:/*商户服务费日报*/
                    mapDb = (Map<String, String>)msg.obj;
                    // The data entry is itself JSON, parsed into one map per row; the same reply
                    // map also supplies countSum, countNum and countMoney for the totals.
                    ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapDb, "data"));
                    FreshList(ListDb);
                    PutMaxToCount(mapDb);
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(mapDb, "countMoney"));
                    LoadingUtil.Dialog_close();
                    break;
                case 275:/*商户服务费年报*/
                    mapDb = (Map<String, String>)msg.obj;
                    ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapDb, "data"));
                    FreshList(ListDb);
                    PutMaxToCount(mapDb);
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(mapDb, "countMoney"));
                    LoadingUtil.Dialog_close();
                    break;
                case 277:/*达标奖励日报*/
                    mapDb = (Map<String, String>)msg.obj;
                    ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapDb, "data"));
                    FreshList(ListDb);
                    PutMaxToCount(mapDb);
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(mapDb, "countMoney"));
                    LoadingUtil.Dialog_close();
                    break;
                case 279:/*达标奖励年报*/
                    mapDb = (Map<String, String>)msg.obj;
                    ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapDb, "data"));
                    FreshList(ListDb);
                    PutMaxToCount(mapDb);
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(mapDb, "countMoney"));
                    LoadingUtil.Dialog_close();
                    break;
                case 281:/*押金日报*/
                    mapDb = (Map<String, String>)msg.obj;
                    ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapDb, "data"));
                    FreshList(ListDb);
                    PutMaxToCount(mapDb);
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(mapDb, "countMoney"));
                    LoadingUtil.Dialog_close();
                    break;
                case 289:/*押金年报*/
                    mapDb = (Map<String, String>)msg.obj;
                    ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapDb, "data"));
                    FreshList(ListDb);
                    PutMaxToCount(mapDb);
                    mTvTotalMoney.setText("总计：￥" + PublicFunction.GetMapValue000(mapDb, "countMoney"));
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    // A failure empties the list and zeroes both totals, so the previous report is
                    // not left on screen under a newly chosen tab.
                    sMsg = (String)msg.obj;
                    PublicFunction.showToast(TenantBusinessActivity.this, sMsg, true);
                    ListDb = new ArrayList<Map<String, String>>();
                    FreshList(ListDb);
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
        setContentView(R.layout.activity_tenant_business);
        InitToolbar();

        mTvTenant = (TextView) findViewById(R.id.tvtenant);
        mTvTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type must be stored before FreshTitle and GetData, because both read
                // m_nReportType.
                m_nReportType = 1;
                FreshTitle();
                GetData();
            }
        });

        mTvActReach = (TextView) findViewById(R.id.tvactreach);
        mTvActReach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nReportType = 2;
                FreshTitle();
                GetData();
            }
        });

        mTvCash = (TextView) findViewById(R.id.tvcash);
        mTvCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nReportType = 3;
                FreshTitle();
                GetData();
            }
        });

        mLineTenant = (View) findViewById(R.id.linetenant);
        mLineActReach = (View) findViewById(R.id.lineactreach);
        mLineCash = (View) findViewById(R.id.linecash);

        mTvTotalCount = (TextView) findViewById(R.id.totalcount);
        mTvTotalMoney = (TextView) findViewById(R.id.totalmoney);

        mListView=(ListView) findViewById(R.id.listview);

        // Runs after every view is looked up, because FreshTitle and the handler write to them;
        // the starting tab is whatever the static m_nReportType holds, possibly a tab chosen on an
        // earlier visit.
        FreshTitle();
        GetData();

    }



    /*
     * 根据查询条件获取数据
     */
    public void GetData() {
        if(m_sCurDayMonth.isEmpty())
            return;
        // The dialog is closed only in myhandler, after a success or failure message arrives.
        LoadingUtil.Loading_show(TenantBusinessActivity.this);
        // Keeps the blocking post off the main thread; endpoint choice and request both run on
        // this thread.
        new Thread() {
            public void run() {
                String sUrl;
                if(m_nType==1)
                {
                    if(m_nReportType==1)/*商户服务费*/
                    {
                        switch (m_nDateType)
                        {
                            case 1:/*日*/
                            case 2:
                                sUrl = "app/operate/detail/fwf/day";
                                GetReportData(sUrl, 273, 274);
                                break;
                            case 3:/*年*/
                                sUrl = "app/operate/detail/fwf/year";
                                GetReportData(sUrl, 275, 276);
                                break;
                        }
                    }
                    else if(m_nReportType==2)/*激活达标奖励*/
                    {
                        switch (m_nDateType)
                        {
                            case 1:/*日*/
                            case 2:
                                sUrl = "app/operate/detail/standard/day";
                                GetReportData(sUrl, 277, 278);
                                break;
                            case 3:/*年*/
                                sUrl = "app/operate/detail/standard/year";
                                GetReportData(sUrl, 279, 280);
                                break;
                        }
                    }
                    else if(m_nReportType==3)/*押金奖励*/
                    {
                        switch (m_nDateType)
                        {
                            case 1:/*日*/
                            case 2:
                                sUrl = "app/operate/detail/deposit/day";
                                // The deposit day pair is 281/288 rather than consecutive codes;
                                // myhandler handles 288 like every other failure through default.
                                GetReportData(sUrl, 281, 288);
                                break;
                            case 3:/*年*/
                                sUrl = "app/operate/detail/deposit/year";
                                GetReportData(sUrl, 289, 290);
                                break;
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread (GetData's worker) and blocks until the post returns; the result
     * reaches the UI only through myhandler, as kSuccess with the parsed map or kFail with the
     * reply's msg.
     */
    private void GetReportData(String sUrl,final int kSuccess,final int kFail) {

        Map<String, Object> map = new HashMap<String, Object>();//生成json 所用map
        map.put("flag", "android");//应用类型区分
        map.put("loginAgent", Global.Agent);
        // Both query values are read from the statics at the moment of the call.
        map.put("date", m_sCurDayMonth);
        map.put("activityId", m_sActivitySel);
        final String json = PublicFunction.ObjectMapToJson(map);//map 转 json 字符串
        final String tmpUrl = sUrl;

        Thread thread = new Thread() {
            public void run() {
                String result = HttpUtils.Post(json, tmpUrl);
                Map<String, String> map = PublicFunction.JsonToMap(result);
                List<Map<String, String>> ListDb = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "data"));
                String sCode = PublicFunction.GetMapValue(map, "code");
                String sMsg = PublicFunction.GetMapValue(map, "msg");
                Message msg = new Message();
                // Only a code of exactly "0" counts as success; any other value sends kFail.
                if (sCode.equals("0")) {
                    msg.what = kSuccess;
                    msg.obj = map;
                } else {
                    msg.what = kFail;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        // join() on a thread that was never started returns at once, so the only wait is the run()
        // call itself.
        try
        {
            thread.run();//直接调用线程的run()不是多线程，而是阻塞操作。
            thread.join();
        }
        catch (Exception e) {
            //忽略异常
        }
    }


    /*
     * 刷新列表
     * @param list 列表数据
     */
    private void FreshList(List<Map<String, String>> list) {
        // A fresh adapter is built on each refresh because the adapter fixes the report and date
        // type at construction and uses them to lay out every row.
        TenantBusinessAdapter adapter = new TenantBusinessAdapter(this, R.layout.layouttenantbusiness, list, m_nReportType, m_nDateType);
        mListView.setAdapter(adapter);
    }

    /*
     * 将大的那个值放到总计的笔数上
     * @param map 各种统计数
     */
    private void PutMaxToCount(Map<String, String> map) {
        String sCountSum = PublicFunction.GetMapValue0(map, "countSum");
        String sCountNum = PublicFunction.GetMapValue0(map, "countNum");
        // Shows the larger of the two counts: with countSum "5" and countNum "3" the label reads
        // 笔数：5笔, and on a tie countNum is shown. Both values must parse as int.
        if(Integer.parseInt(sCountSum)> Integer.parseInt(sCountNum))
            mTvTotalCount.setText("笔数：" + sCountSum + "笔");
        else
            mTvTotalCount.setText("笔数：" + sCountNum + "笔");
    }

    /*
     * 改变标题颜色及下划线
     */
    private void FreshTitle() {
        // The selected tab turns orange with its underline VISIBLE; the others turn black with
        // underlines INVISIBLE, which keeps their layout space. A report type outside 1–3 leaves
        // the tabs unchanged.
        if(m_nReportType==1)
        {
            mTvTenant.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.orange));
            mLineTenant.setVisibility(View.VISIBLE);

            mTvActReach.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.black));
            mLineActReach.setVisibility(View.INVISIBLE);
            mTvCash.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.black));
            mLineCash.setVisibility(View.INVISIBLE);
        }
        else if(m_nReportType==2)
        {
            mTvTenant.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.black));
            mLineTenant.setVisibility(View.INVISIBLE);

            mTvActReach.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.orange));
            mLineActReach.setVisibility(View.VISIBLE);
            mTvCash.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.black));
            mLineCash.setVisibility(View.INVISIBLE);
        }
        else if(m_nReportType==3)
        {
            mTvTenant.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.black));
            mLineTenant.setVisibility(View.INVISIBLE);

            mTvActReach.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.black));
            mLineActReach.setVisibility(View.INVISIBLE);
            mTvCash.setTextColor(ContextCompat.getColor(TenantBusinessActivity.this, R.color.orange));
            mLineCash.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 初始化标题
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        // The status bar height is added both as top padding and to the toolbar height, so the
        // content area keeps its original height; e.g. height 150 with status height 60 becomes
        // 210 with 60 of top padding.
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvBack=(TextView)findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle=(TextView)findViewById(R.id.tvtitle);
        Typeface fontFace = Typeface.DEFAULT_BOLD;
        tvTitle.setTypeface(fontFace);
    }
}
