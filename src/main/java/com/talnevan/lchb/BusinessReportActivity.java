/*
 * Shows report figures as line charts for the logged-in agent: the user picks a month or a year
 * and one of four data categories, and the activity fetches the matching series from the server
 * and plots them. Tab clicks and date changes set m_nType, m_nDataType or the date text, repaint
 * the tab highlights through FreshTitleView, and call GetData. GetData gives each fetch a new
 * request id and runs it on a worker thread, where GetReportData posts the request and sends the
 * reply to myhandler with that id in arg1. The handler discards replies whose id is no longer
 * current, then fills one to four chart cards through InitChartView, which pads each series to
 * every day of the month or every month of the year using GetDay or GetMonth.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The selected period and category live in m_nType and m_nDataType, while mTvDate's text
 * ('yyyy-MM' in month mode, 'yyyy' in year mode) is the only record of the chosen period; GetDay,
 * GetMonth and GetReportData all read it again each time they run.
 */
public class BusinessReportActivity extends BaseActivity {
    /**
     * Each tab is a TextView paired with an underline View; FreshTitleView colours the selected
     * TextView and shows only its line.
     */
    private TextView mTvMonth;
    private View mLineMonth;
    private TextView mTvYear;
    private View mLineYear;
    private TextView mTvDeal;
    private View mLineDeal;
    private TextView mTvAct;
    private View mLineAct;
    private TextView mTvAgent;
    private View mLineAgent;
    private TextView mTvTenant;
    private View mLineTenant;
    private TextView mTvDate;

    /**
     * A new dialog is built on every date click; the fields let the close buttons and
     * onBackPressed dismiss the one currently showing.
     */
    private Dialog mMonthDialog;
    private Dialog mYearDialog;

    private int m_nType; //1=月|2=年
    private int m_nDataType; //1=服务费|2=奖励|3=拓新|4=商户

    /**
     * Four chart cards; the handler shows as many as the chosen category has series (4, 2, 1 or 3)
     * and hides the rest.
     */
    private RelativeLayout layoutReport1,layoutReport2,layoutReport3,layoutReport4;
    private TextView mTvReportTitle1,mTvReportTitle2,mTvReportTitle3,mTvReportTitle4;
    private AAChartView chartView1,chartView2,chartView3,chartView4;

    public static BusinessReportActivity businessReportActivity = null;

    /**
     * Raised by each GetData call; only the reply carrying the current value is drawn.
     */
    private int m_nRequestId;
    /**
     * Carries the request id from GetData's worker thread into GetReportData, which runs on that
     * same thread and copies it into the reply message.
     */
    private final ThreadLocal<Integer> m_tlRequestId = new ThreadLocal<>();

    /**
     * Receives every reply from GetReportData. A success code (273, 275, 277 or 279) selects that
     * category's card layout. Anything else is a failure code (274, 276, 278 or 280) whose obj is
     * the server's msg string.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(android.os.Message msg){
            super.handleMessage(msg);
            // A later GetData call has raised m_nRequestId since this request was sent, so the
            // reply is out of date and is dropped instead of overwriting the charts.
            if(msg.arg1!=m_nRequestId)
                return;
            switch (msg.what)
            {
                case 273:
                {
                    // obj is the decoded top-level reply; its 'data' value is itself JSON and is
                    // decoded again into a map whose values are per-series JSON lists of rows
                    // keyed 'date' and 'money' or 'num'.
                    Map<String,String> map = (Map<String, String>) msg.obj;
                    map = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "data"));
                    List<Map<String,String>> listhb= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "hbfwf"));
                    List<Map<String,String>> listsh= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "shfwf"));
                    List<Map<String,String>> listamt= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "dealmoney"));
                    List<Map<String,String>> listcount= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "dealCount"));

                    // Cards in order: merchant service fee (shfwf), partner service fee (hbfwf),
                    // deal amount, deal count; each series is padded by InitChartView before its
                    // card is shown.
                    InitChartView(listsh,chartView1,"date","money");
                    mTvReportTitle1.setText("商户服务费(元)");
                    layoutReport1.setVisibility(View.VISIBLE);

                    InitChartView(listhb,chartView2,"date","money");
                    mTvReportTitle2.setText("伙伴服务费(元)");
                    layoutReport2.setVisibility(View.VISIBLE);

                    InitChartView(listamt,chartView3,"date","money");
                    mTvReportTitle3.setText("交易金额(元)");
                    layoutReport3.setVisibility(View.VISIBLE);

                    // Count series read the 'num' field instead of 'money'.
                    InitChartView(listcount,chartView4,"date","num");
                    mTvReportTitle4.setText("交易笔数(笔)");
                    layoutReport4.setVisibility(View.VISIBLE);
                }
                break;

                case 275:{
                    Map<String,String> map = (Map<String, String>) msg.obj;
                    map = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "data"));
                    List<Map<String,String>> listamt= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "awardMoney"));
                    List<Map<String,String>> listcount= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "awardCount"));

                    InitChartView(listamt,chartView1,"date","money");
                    mTvReportTitle1.setText("奖励金额(元)");
                    layoutReport1.setVisibility(View.VISIBLE);

                    InitChartView(listcount,chartView2,"date","num");
                    mTvReportTitle2.setText("奖励笔数(笔)");
                    layoutReport2.setVisibility(View.VISIBLE);

                    // Rewards have only two series, so the last two cards are hidden; otherwise
                    // cards left visible by a previous category would keep its charts.
                    layoutReport3.setVisibility(View.GONE);
                    layoutReport4.setVisibility(View.GONE);
                }
                break;

                case 277:{
                    Map<String,String> map = (Map<String, String>) msg.obj;
                    map = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "data"));
                    List<Map<String,String>> listcount= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "count"));

                    InitChartView(listcount,chartView1,"date","num");
                    mTvReportTitle1.setText("拓新数量(个)");
                    layoutReport1.setVisibility(View.VISIBLE);

                    layoutReport2.setVisibility(View.GONE);
                    layoutReport3.setVisibility(View.GONE);
                    layoutReport4.setVisibility(View.GONE);
                }
                break;

                case 279:{
                    Map<String,String> map = (Map<String, String>) msg.obj;
                    map = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "data"));
                    List<Map<String,String>> listcount= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "standardCount"));
                    List<Map<String,String>> listact= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "activiteCount"));
                    List<Map<String,String>> listbind= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "bindCount"));

                    InitChartView(listcount,chartView1,"date","num");
                    mTvReportTitle1.setText("达标数量(个)");
                    layoutReport1.setVisibility(View.VISIBLE);

                    InitChartView(listact,chartView2,"date","num");
                    mTvReportTitle2.setText("激活数量(个)");
                    layoutReport2.setVisibility(View.VISIBLE);

                    InitChartView(listbind,chartView3,"date","num");
                    mTvReportTitle3.setText("绑定数量(个)");
                    layoutReport3.setVisibility(View.VISIBLE);

                    layoutReport4.setVisibility(View.GONE);
                }
                break;

                // Failure codes arrive here with obj set to the server's msg string, which is
                // shown as a toast.
                default:{
                    String sInfo=(String) msg.obj;
                    PublicFunction.showToast(BusinessReportActivity.this, sInfo,true);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_report);

        InitToolbar();

        mTvMonth=(TextView)findViewById(R.id.tvmonth);
        mTvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nType=1;
                FreshTitleView();
                // Switching period resets the date text to the current month or year. That setText
                // fires the TextWatcher, which calls GetData, and the explicit call below then
                // takes a higher id, so only its reply is drawn.
                InitDateView();
                GetData();
            }
        });
        mLineMonth=findViewById(R.id.linemonth);

        mTvYear=(TextView)findViewById(R.id.tvyear);
        mTvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nType=2;
                FreshTitleView();
                InitDateView();
                GetData();
            }
        });
        mLineYear=findViewById(R.id.lineyear);

        mTvDeal=(TextView)findViewById(R.id.tvdeal);
        mTvDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changing category keeps the chosen date and only fetches again.
                m_nDataType=1;
                FreshTitleView();
                GetData();
            }
        });
        mLineDeal=findViewById(R.id.linedeal);

        mTvAct=(TextView)findViewById(R.id.tvact);
        mTvAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType=2;
                FreshTitleView();
                GetData();
            }
        });
        mLineAct=findViewById(R.id.lineact);

        mTvAgent=(TextView)findViewById(R.id.tvagent);
        mTvAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType=3;
                FreshTitleView();
                GetData();
            }
        });
        mLineAgent=findViewById(R.id.lineagent);

        mTvTenant=(TextView)findViewById(R.id.tvtenant);
        mTvTenant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType=4;
                FreshTitleView();
                GetData();
            }
        });
        mLineTenant=findViewById(R.id.linetenant);
        // Starts in month view with the service-fee category.
        m_nType=1;
        m_nDataType=1;
        FreshTitleView();

        mTvDate=(TextView)findViewById(R.id.tvdate);
        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preselects the picker wheels from the current text; in month mode 'yyyy-MM' is
                // split into separate year and month numbers.
                String sDate=mTvDate.getText().toString().trim();
                if(m_nType==1)
                {
                    SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM");
                    SimpleDateFormat s2 = new SimpleDateFormat("yyyy");
                    SimpleDateFormat s3 = new SimpleDateFormat("MM");
                    int nyear=0;
                    int nmonth=0;
                    try {
                        Date date1 = s1.parse(sDate);
                        String year= s2.format(date1);
                        String month= s3.format(date1);
                        nyear=Integer.valueOf(year);
                        nmonth=Integer.valueOf(month);
                    }
                    catch (Exception e){

                    }
                    // If the text did not parse, nyear and nmonth stay 0 and are passed to the
                    // wheels as they are.
                    initMonthDialog(nyear,nmonth);
                    mMonthDialog.show();
                }
                else
                {
                    // Year mode: the text is a bare 'yyyy', parsed only to read back the year
                    // number.
                    SimpleDateFormat s1 = new SimpleDateFormat("yyyy");
                    SimpleDateFormat s2 = new SimpleDateFormat("yyyy");
                    int nyear=0;
                    try {
                        Date date1 = s1.parse(sDate);
                        String year= s2.format(date1);
                        nyear=Integer.valueOf(year);
                    }
                    catch (Exception e){

                    }
                    initYearDialog(nyear);
                    mYearDialog.show();
                }
            }
        });
        mTvDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String sValue= editable.toString();
                // Every change to the date text starts a new fetch, whether it comes from
                // InitDateView or from either picker's enter button.
                GetData();
            }
        });
        // The TextWatcher is already attached, so setting the initial date here starts a fetch.
        // The chart views are looked up only afterwards, and the GetData at the end of onCreate
        // supersedes this one with a higher request id.
        InitDateView();

        layoutReport1=(RelativeLayout)findViewById(R.id.layoutreport1);
        mTvReportTitle1=(TextView)findViewById(R.id.reporttitle1);
        chartView1=(AAChartView)findViewById(R.id.chartview1);

        layoutReport2=(RelativeLayout)findViewById(R.id.layoutreport2);
        mTvReportTitle2=(TextView)findViewById(R.id.reporttitle2);
        chartView2=(AAChartView)findViewById(R.id.chartview2);

        layoutReport3=(RelativeLayout)findViewById(R.id.layoutreport3);
        mTvReportTitle3=(TextView)findViewById(R. id.reporttitle3);
        chartView3=(AAChartView)findViewById(R.id.chartview3);

        layoutReport4=(RelativeLayout)findViewById(R.id.layoutreport4);
        mTvReportTitle4=(TextView)findViewById(R.id.reporttitle4);
        chartView4=(AAChartView)findViewById(R.id.chartview4);

        GetData();
    }

    /**
     * Runs the request off the main thread. The id is raised on the calling thread before the
     * worker starts, so each call gets a distinct id whatever order the workers finish in. m_nType
     * and m_nDataType are read when the worker runs, not when GetData is called.
     */
    public void GetData()
    {
        final int nRequestId = ++m_nRequestId;
        Thread thread =new Thread()
        {
            @Override
            public void run() {
                // Stored for GetReportData, which runs on this same thread and reads the id back
                // when building the reply message.
                m_tlRequestId.set(nRequestId);
                // Each period and category pair maps to one endpoint and a success/failure
                // what-code pair; a category outside 1 to 4 sends no request.
                if(m_nType==1)
                {
                    switch (m_nDataType)
                    {
                        case 1:
                            GetReportData("app/operate/report/people/fwf/month",273,274);
                            break;

                        case 2:
                            GetReportData("app/operate/report/people/award/month",275,276);
                            break;

                        case 3:
                            GetReportData("app/operate/report/people/promote/month",277,278);
                            break;

                        case 4:
                            GetReportData("app/operate/report/people/tentant/month",279,280);
                            break;
                    }
                }
                else
                {
                    switch (m_nDataType)
                    {
                        case 1:
                            GetReportData("app/operate/report/people/fwf/year",273,274);
                            break;

                        case 2:
                            GetReportData("app/operate/report/people/award/year",275,276);
                            break;

                        case 3:
                            GetReportData("app/operate/report/people/promote/year",277,278);
                            break;

                        case 4:
                            GetReportData("app/operate/report/people/tentant/year",279,280);
                            break;
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Builds the JSON body (flag, loginAgent from Global.Agent, and month set to the date text,
     * 'yyyy-MM' or 'yyyy') and posts it to sPath. It then messages myhandler with nsuccess and the
     * whole decoded reply when code is "0", otherwise with nfail and msg.
     */
    private void GetReportData(String sPath,final int nsuccess,final int nfail)
    {
        String sMonth=mTvDate.getText().toString().trim();

        Map<String,Object> map = new HashMap<>();
        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);
        map.put("month", sMonth);
        final String ss = PublicFunction.ObjectMapToJson(map);
        final String sNewPath = sPath;
        Thread thread=new Thread()
        {
            @Override
            public void run() {
                String json = HttpUtils.Post(ss, sNewPath);
                Map<String,String> map1 = PublicFunction.JsonToMap(json);
                List<Map<String,String>> list= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map1, "data"));

                String scode=PublicFunction.GetMapValue(map1, "code");
                String smsg= PublicFunction.GetMapValue(map1, "msg");
                Message message = new Message();
                // Tags the reply so the handler can drop it if a later request has begun.
                message.arg1 = m_tlRequestId.get();
                // Any code other than "0" is treated as a failure and only msg is passed on.
                if(scode.equals("0"))
                {
                    message.what = nsuccess;
                    message.obj = map1;
                }
                else
                {
                    message.what = nfail;
                    message.obj = smsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try
        {
            // run() executes the body on the current thread, so the call is synchronous and
            // m_tlRequestId.get() sees the id GetData set. join() on a thread that was never
            // started returns at once.
            thread.run();
            thread.join();
        }
        catch (Exception e)
        {

        }

    }

    /**
     * Pads the server rows to a fixed axis: every day of the selected month in month mode, every
     * month of the selected year in year mode. For each axis slot it searches the rows for one
     * whose sDate field equals the slot string; a match supplies the sType value, otherwise the
     * point is 0.0. Example: for a 30-day month with rows only for days 05 and 12, the other 28
     * points are 0.0.
     */
    private void InitChartView(List<Map<String,String>> listData,AAChartView chartView,String sDate,String sType)
    {
        String[] sArrayCategrory=null;
        Object[] dataAry=null;
        boolean bFind=false;
        if(m_nType==1)
        {
            List<String> listDate=GetDay();
            sArrayCategrory=new String[listDate.size()];
            dataAry=new Object[listDate.size()];
            for (int i=0;i<listDate.size();i++) {
                bFind = false;
                for (int j = 0; j < listData.size(); j++) {
                    String sd = PublicFunction.GetMapValue(listData.get(j), sDate);
                    // The value is parsed for every row before the date comparison, so a value
                    // Double.parseDouble rejects throws NumberFormatException out of this method
                    // even when that row would not match.
                    double dTotal = Double.parseDouble(PublicFunction.GetMapValue000(listData.get(j), sType));
                    if (listDate.get(i).equals(sd)) {
                        sArrayCategrory[i]=ChangeDay(sd);
                        dataAry[i] = dTotal;
                        bFind = true;
                        break;
                    }
                }
                // When no row matches, the point is plotted as zero instead of being left out, so
                // the x-axis always shows every day or month.
                if(!bFind)
                {
                    sArrayCategrory[i]=ChangeDay(listDate.get(i));
                    dataAry[i] = 0.0;
                }
            }
        }
        else
        {
            // Year mode: slots run from 'yyyy-01' to 'yyyy-12' and labels from '01' to '12'.
            List<String> listDate=GetMonth();
            sArrayCategrory=new String[listDate.size()];
            dataAry=new Object[listDate.size()];
            for (int i=0;i<listDate.size();i++) {
                bFind = false;
                for (int j = 0; j < listData.size(); j++) {
                    String sd = PublicFunction.GetMapValue(listData.get(j), sDate);
                    double dTotal = Double.parseDouble(PublicFunction.GetMapValue000(listData.get(j), sType));
                    if (listDate.get(i).equals(sd)) {
                        sArrayCategrory[i]=ChangeDay(sd);
                        dataAry[i] = dTotal;
                        bFind = true;
                        break;
                    }
                }
                if(!bFind)
                {
                    sArrayCategrory[i]=ChangeDay(listDate.get(i));
                    dataAry[i] = 0.0;
                }
            }
        }

        // A single orange line series with no legend or data labels; the categories and data
        // arrays have the same length, one entry per slot.
        AAChartModel aaChartModel = new AAChartModel()
                .chartType("line")
                .backgroundColor(ContextCompat.getColor(this,R.color.white))
                .categories(sArrayCategrory)
                .dataLabelsEnabled(false)
                .yAxisGridLineWidth(1.f)
                .markerSymbol("circle")
                .markerRadius(2.f)
                .yAxisVisible(true)
                .stacking("normal")
                .series(new AASeriesElement[] {
                        new AASeriesElement()
                                .name("")
                                .color("#f98300")
                                .showInLegend(false)
                                .data(dataAry)
                });
        chartView.aa_drawChartWithChartModel(aaChartModel);
    }

    /**
     * Lists every date of the month in mTvDate as 'yyyy-MM-dd' strings to compare with the rows'
     * date field. A year divisible by 4 is a leap year unless it is divisible by 100 and not by
     * 400, and only then does February get 29 days.
     */
    private List<String> GetDay()
    {
        String sDate=mTvDate.getText().toString().trim();
        SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat s2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat s3 = new SimpleDateFormat("MM");
        int nyear=0;
        int nmonth=0;
        try {
            Date date1 = s1.parse(sDate);
            String year= s2.format(date1);
            String month= s3.format(date1);
            nyear=Integer.valueOf(year);
            nmonth=Integer.valueOf(month);
        }
        catch (Exception e){

        }
        // If parsing failed, nyear and nmonth are 0. Month 0 falls to the 30-day branch and yields
        // '0-00-01' to '0-00-30', which match no server row, so every point is zero.
        int day=0;
        boolean bLeap=false;
        if (nyear % 4 == 0) {  // 判断闰年
            if (nyear % 100 == 0) {
                if (nyear % 400 == 0) {
                    bLeap=true;
                }
            } else {
                bLeap=true;
            }
        }
        if (nmonth == 1 || nmonth == 3 || nmonth == 5 || nmonth == 7 ||nmonth == 8|| nmonth == 10 || nmonth == 12) {
            day=31;
        } else if (nmonth == 2) {  // 判断是2月的平年和闰年问题
            if (bLeap) {
                day = 29;
            }else {
                day = 28;
            }
        }else{
            day = 30;
        }
        String sMonth;
        String sDay;
        List<String> list = new ArrayList<>();
        for (int i=0;i<day;i++) {
            // Month and day are zero-padded to two digits while the year is not: year Y, month 3
            // and day 7 give 'Y-03-07'.
            sMonth=String.valueOf(nmonth);
            if(sMonth.length()<2)
                sMonth="0"+sMonth;
            sDay=String.valueOf(i+1);
            if(sDay.length()<2)
                sDay="0"+sDay;
            list.add(nyear+"-"+sMonth+"-"+sDay);
        }
        return list;
    }

    /**
     * Keeps the last two characters as the axis label: 'yyyy-MM-07' becomes '07' and 'yyyy-11'
     * becomes '11'. Strings of two characters or fewer are returned unchanged.
     */
    private String ChangeDay(String sDay)
    {
        if(sDay.length()>2) {
            sDay=sDay.substring(sDay.length()-2,sDay.length());
        }
        return sDay;
    }

    /**
     * Builds the twelve month keys by appending '-01' to '-12' to the date text as it stands, so
     * it depends on the text being year mode's bare 'yyyy'.
     */
    private List<String> GetMonth()
    {
        String sDate=mTvDate.getText().toString().trim();
        String sMonth;
        List<String> list = new ArrayList<>();
        for (int i=0;i<12;i++) {
            sMonth=String.valueOf(i+1);
            if(sMonth.length()<2)
                sMonth="0"+sMonth;
            list.add(sDate+"-"+sMonth);
        }
        return list;
    }

    /**
     * Grows the toolbar by the status bar height and pads its top by the same amount, so its
     * contents sit below the status bar. For example, a 56 px toolbar with a 24 px status bar
     * becomes 80 px with 24 px of top padding. The back text finishes the activity.
     */
    public void InitToolbar(){
        Toolbar mToolbar = findViewById(R.id.layouttoolbar);
        int height= PublicFunction.getStatusBarHeight(this);
        mToolbar.setPadding(0,height,0,0);
        ViewGroup.LayoutParams lp= mToolbar.getLayoutParams();
        lp.height += height;
        mToolbar.setLayoutParams(lp);
        setSupportActionBar(mToolbar);
        TextView tvback=(TextView)findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvtitle=(TextView)findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD); //设置字体为粗体
    }

    /**
     * Shows the selected period tab and category tab in orange with their underlines. The others
     * turn black with underlines INVISIBLE, so they keep their space and the tabs do not shift.
     * The default branch covers category 4 and any other value.
     */
    public void FreshTitleView()
    {
        if(m_nType==1)
        {
            mTvMonth.setTextColor(ContextCompat.getColor(this,R.color.orange));
            mLineMonth.setVisibility(View.VISIBLE);

            mTvYear.setTextColor(ContextCompat.getColor(this,R.color.black));
            mLineYear.setVisibility(View.INVISIBLE);
        }
        else
        {
            mTvMonth.setTextColor(ContextCompat.getColor(this,R.color.black));
            mLineMonth.setVisibility(View.INVISIBLE);

            mTvYear.setTextColor(ContextCompat.getColor(this,R.color.orange));
            mLineYear.setVisibility(View.VISIBLE);
        }

        switch (m_nDataType)
        {
            case 1:
                mTvDeal.setTextColor(ContextCompat.getColor(this,R.color.orange));
                mLineDeal.setVisibility(View.VISIBLE);

                mTvAct.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineAct.setVisibility(View.INVISIBLE);

                mTvAgent.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineAgent.setVisibility(View.INVISIBLE);

                mTvTenant.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineTenant.setVisibility(View.INVISIBLE);
                break;

            case 2:
                mTvDeal.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineDeal.setVisibility(View.INVISIBLE);

                mTvAct.setTextColor(ContextCompat.getColor(this,R.color.orange));
                mLineAct.setVisibility(View.VISIBLE);

                mTvAgent.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineAgent.setVisibility(View.INVISIBLE);

                mTvTenant.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineTenant.setVisibility(View.INVISIBLE);
                break;

            case 3:
                mTvDeal.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineDeal.setVisibility(View.INVISIBLE);

                mTvAct.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineAct.setVisibility(View.INVISIBLE);

                mTvAgent.setTextColor(ContextCompat.getColor(this,R.color.orange));
                mLineAgent.setVisibility(View.VISIBLE);

                mTvTenant.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineTenant.setVisibility(View.INVISIBLE);
                break;

            default:
                mTvDeal.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineDeal.setVisibility(View.INVISIBLE);

                mTvAct.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineAct.setVisibility(View.INVISIBLE);

                mTvAgent.setTextColor(ContextCompat.getColor(this,R.color.black));
                mLineAgent.setVisibility(View.INVISIBLE);

                mTvTenant.setTextColor(ContextCompat.getColor(this,R.color.orange));
                mLineTenant.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Resets the date text to the current month ('yyyy-MM') or the current year ('yyyy') according
     * to m_nType; the text change fires the TextWatcher, which starts a fetch.
     */
    private void InitDateView()
    {
        if(m_nType==1)
        {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
            try {
                String dateString = formatter.format(currentTime);
                mTvDate.setText(dateString);
            }
            catch (Exception e)
            {

            }
        }
        else
        {
            Date currentTime = Calendar.getInstance().getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
            try {
                String dateString = formatter.format(currentTime);
                mTvDate.setText(dateString);
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Builds a full-width bottom dialog with year and month wheels preselected to nsyear and
     * nsmonth. Enter writes 'yyyy-MM' into mTvDate, which fetches again through the TextWatcher;
     * close only dismisses.
     */
    public void initMonthDialog(int nsyear,int nsmonth)
    {
        mMonthDialog = new Dialog(this,R.style.dialog_bottom_full);
        mMonthDialog.setCanceledOnTouchOutside(true);
        mMonthDialog.setCancelable(true);
        Window window = mMonthDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View mView = View.inflate(this, R.layout.layoutmonthsel,null);
        WheelYearPicker wy = mView.findViewById(R.id.wheelyearpick);
        WheelMonthPicker wm= mView.findViewById(R.id.wheelmonthpick);
        wy.setSelectedYear(nsyear);
        wm.setSelectedMonth(nsmonth);

        mView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mMonthDialog!=null)
                {
                    if(mMonthDialog.isShowing())
                        mMonthDialog.dismiss();
                }
            }
        });

        mView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nY=wy.getCurrentYear();
                int nM=wm.getCurrentMonth();
                String sY=String.valueOf(nY);
                String sM=String.valueOf(nM);
                // Zero-pads the month so the text fits the 'yyyy-MM' pattern GetDay parses: month
                // 3 gives '-03', while month 11 is used as is.
                if(nM<10)
                    sM="0"+String.valueOf(nM);
                mTvDate.setText(sY+"-"+sM);
                mMonthDialog.dismiss();
            }
        });
        window.setContentView(mView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Same bottom dialog with a single year wheel; enter writes the bare year into mTvDate, which
     * starts a fetch through the TextWatcher.
     */
    public void initYearDialog(int nsyear)
    {
        mYearDialog = new Dialog(this,R.style.dialog_bottom_full);
        mYearDialog.setCanceledOnTouchOutside(true);
        mYearDialog.setCancelable(true);
        Window window = mYearDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View mView = View.inflate(this, R.layout.layoutyearsel,null);
        WheelYearPicker wy = mView.findViewById(R.id.wheelyearpick);
        wy.setSelectedYear(nsyear);

        mView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mYearDialog!=null)
                {
                    if(mYearDialog.isShowing())
                        mYearDialog.dismiss();
                }
            }
        });

        mView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nY=wy.getCurrentYear();
                String sY=String.valueOf(nY);
                mTvDate.setText(sY);
                mYearDialog.dismiss();
            }
        });
        window.setContentView(mView);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dismisses whichever picker dialog is showing, then lets the default back handling run.
     */
    @Override
    public void onBackPressed() {
        if(mMonthDialog!=null)
        {
            if(mMonthDialog.isShowing())
                mMonthDialog.dismiss();
        }

        if(mYearDialog!=null)
        {
            if(mYearDialog.isShowing())
                mYearDialog.dismiss();
        }
        super.onBackPressed();
    }
}
