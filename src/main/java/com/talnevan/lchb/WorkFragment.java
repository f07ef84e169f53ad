/*
 * Shows a work dashboard with three blocks: an income summary, business totals and seven line
 * charts, each filled from its own POST endpoint. Each load runs on a new background thread that
 * builds a JSON body from the agent number and the current selectors, posts it, and sends a
 * Message coded 273 to 278 to myhandler, which updates the views. The tab selectors (m_nTitleType,
 * m_nDayType), the product filter (m_sProductSel, m_nDataType) and the income mask flag (m_bShow)
 * are shared between the click handlers and the request builders, which read them only when the
 * request is built. Pull-to-refresh reruns all three loads, but the spinner is stopped only by the
 * income reply or an unknown code.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAOptionsModel.AAStyle;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkFragment extends BaseFragement implements OnRefreshListener {

    /**
     * Assigned in onCreateView, so it refers to the instance whose view was built last; public
     * members such as SetFilterData can be reached through it.
     */
    public static WorkFragment workFragment = null;
    public SmartRefreshLayout layoutRefresh;
    private TextView mTvTotal;
    private TextView mTvToday;
    private TextView mTvTitleAll;
    private TextView mTvTitleMy;
    private TextView mTvTitleTeam;
    private TextView mTvDeal;
    private TextView mTvDealCount;
    private TextView mTvDealAverage;

    private TextView mTvPosCount;
    private TextView mTvPosAct;
    private TextView mTvFilterOn;

    private AAChartView chartViewCount;
    private AAChartView chartViewPosAct;
    private AAChartView chartViewReach;
    private AAChartView chartViewPaper;
    private AAChartView chartViewDeal;
    private AAChartView chartViewAverage;
    private AAChartView chartViewIncome;

    private TextView mTvMonth;
    private TextView mTvTitleDay;
    private TextView mTvTitleMonth;
    private ImageView mIvShow;

    /**
     * 1 highlights the day tab and 2 the month tab in FreshDayView; it is sent as dateType with
     * the chart request.
     */
    private int m_nDayType = 1;
    /**
     * 1, 2 and 3 select the all, my and team tabs in FreshTitleView; it is sent as resultType with
     * the business request.
     */
    private int m_nTitleType = 1;
    /**
     * When false, FreshIncome masks every amount with asterisks; the eye icon flips it.
     */
    private boolean m_bShow = false;
    /**
     * The last income reply, kept so that toggling m_bShow can redraw without a new request;
     * replaced on success and cleared on failure.
     */
    private Map<String,String> m_mapIncome;
    /**
     * Each pair of codes is the success and failure reply of one endpoint; on failure obj carries
     * the server message string, which is ignored here.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message millis){
            super.handleMessage(millis);

            Map<String,String> data;

            switch(millis.what) {
                case 273:      //更新业绩
                    data=(Map<String, String>) millis.obj;
                    // The map is stored before FreshIncome reads it.
                    m_mapIncome=data;
                    FreshIncome();
                    layoutRefresh.finishRefresh();
                    break;
                case 274:      //更新业绩失败
                    // Clearing drops the previous amounts so they are not shown after a failed
                    // reload; this relies on the map having been created in onCreateView before
                    // any load started.
                    m_mapIncome.clear();
                    FreshIncome();
                    layoutRefresh.finishRefresh();
                    break;
                case 275:      //更新数据
                    data=(Map<String, String>) millis.obj;
                    // Business and chart replies leave the refresh spinner running; only the
                    // income reply stops it.
                    FreshBusiness(data);
                    break;
                case 276:      //更新数据失败
                    // A failure goes through the same drawing path with an empty map, so the views
                    // are rewritten rather than left with old data.
                    data=new HashMap<String, String>();
                    FreshBusiness(data);
                    break;
                case 277:      //更新图表
                    data=(Map<String, String>) millis.obj;
                    FreshMapView(data);
                    break;
                case 278:      //更新图表失败
                    data=new HashMap<String, String>();
                    FreshMapView(data);
                    break;
                default:
                    // An unknown code still stops the spinner so it cannot stay visible.
                    layoutRefresh.finishRefresh();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getContext();
        mView = inflater.inflate(getLayoutId(), null);
        // Set before initView and prepareGetData, which run next.
        isViewInitiated = true;
        initView();
        prepareGetData();
        workFragment = this;

        InitToolbar();

        layoutRefresh = (SmartRefreshLayout) mView.findViewById(R.id.layoutrefresh);
        layoutRefresh.setDragRate(0.6f);                //显示下拉高度/手指真实下拉高度=阻尼效果
        layoutRefresh.setPrimaryColorsId(R.color.maincolor);    //刷新区和加载区的主题色
        layoutRefresh.setEnableRefresh(true);           //开启下拉刷新
        layoutRefresh.setEnableLoadMore(false);         //禁止上拉加载
        layoutRefresh.setOnRefreshListener(this);       //刷新监听

        // Each new view starts masked and on the all tab, while m_nDayType and the filter keep
        // their earlier values.
        m_bShow=false;
        m_nTitleType=1;

        mTvTotal=mView.findViewById(R.id.tvtotal);
        mTvToday=mView.findViewById(R.id.totaltoday);
        mTvMonth=mView.findViewById(R.id.totalmonth);
        mIvShow=mView.findViewById(R.id.ivshow);
        // Redraws from the cached m_mapIncome only; no request is sent.
        mIvShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bShow=!m_bShow;
                FreshIncome();
            }
        });

        mTvTitleAll=mView.findViewById(R.id.titleall);
        mTvTitleAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is set before GetBusinessData because the request body reads
                // m_nTitleType when the worker builds it.
                m_nTitleType=1;
                FreshTitleView();
                GetBusinessData();
            }
        });
        mTvTitleMy=mView.findViewById(R.id.titlemy);
        mTvTitleMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nTitleType=2;
                FreshTitleView();
                GetBusinessData();
            }
        });
        mTvTitleTeam=mView.findViewById(R.id.titleteam);
        mTvTitleTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nTitleType=3;
                FreshTitleView();
                GetBusinessData();
            }
        });

        mTvDeal=mView.findViewById(R.id.totaldeal);
        mTvDealCount=mView.findViewById(R.id.totaldealcount);
        mTvDealAverage=mView.findViewById(R.id.totaldealaverage);
        mTvPosCount=mView.findViewById(R.id.totalposcount);
        mTvPosAct=mView.findViewById(R.id.totalposact);
        mTvFilterOn=mView.findViewById(R.id.tvfilter);

        // Passes the current filter to BusinessFilterActivity through its static fields before
        // starting it.
        mTvFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessFilterActivity.m_sProductSel=m_sProductSel;
                BusinessFilterActivity.m_nDataType=m_nDataType;
                PublicFunction.StartActivity(mContext,BusinessFilterActivity.class);
            }
        });

        mTvTitleDay=mView.findViewById(R.id.titleday);
        mTvTitleDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the title tabs, but it reloads only the charts, whose request
                // carries m_nDayType.
                m_nDayType=1;
                FreshDayView();
                GetMapData();
            }
        });

        mTvTitleMonth=mView.findViewById(R.id.titlemonth);
        mTvTitleMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nDayType=2;
                FreshDayView();
                GetMapData();
            }
        });

        chartViewCount=mView.findViewById(R.id.chartview1);
        chartViewPosAct=mView.findViewById(R.id.chartview2);
        chartViewReach=mView.findViewById(R.id.chartview3);
        chartViewPaper=mView.findViewById(R.id.chartview4);
        chartViewDeal=mView.findViewById(R.id.chartview5);
        chartViewAverage=mView.findViewById(R.id.chartview6);
        chartViewIncome=mView.findViewById(R.id.chartview7);
        // Created before the loads below, because the income failure case calls clear() on it.
        m_mapIncome=new HashMap<>();

        // The three loads are independent, so their replies can arrive and be drawn in any order.
        GetIncomeData();
        GetBusinessData();
        GetMapData();

        return mView;
    }

    private void GetIncomeData(){
        // Moves the request off the calling thread; the actual work is in GetIncomeDataDb.
        Thread t=new Thread(){
            @Override
            public void run() {
                super.run();
                GetIncomeDataDb();
            }
        };
        t.start();
    }

    private void GetIncomeDataDb(){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("flag","android");
        map.put("loginAgentNum", Global.Agent);

        final String json=PublicFunction.ObjectMapToJson(map);
        // t.run() executes this body on the current thread, which is the worker started by
        // GetIncomeData, and join returns at once because t itself is never started.
        Thread t=new Thread(){
            public void run(){
                String httpres= HttpUtils.Post(json,"app/result/myBaseResult");
                Map<String,String> mapres = PublicFunction.JsonToMap(httpres);

                String data = PublicFunction.GetMapValue(mapres, "data");
                Map<String,String> mapData = PublicFunction.JsonToMap(data);

                String code=PublicFunction.GetMapValue(mapres,"code");
                String msg=PublicFunction.GetMapValue(mapres,"msg");

                Message msg2=new Message();
                // Code "0" means success and the parsed data map is sent; any other code sends the
                // msg string instead.
                if(code.equals("0")){
                    msg2.what=273;
                    msg2.obj=mapData;
                }
                else {
                    msg2.what=274;
                    msg2.obj=msg;
                }
                myhandler.sendMessage(msg2);
            }
        };
        try {
            t.run();
            t.join();
        }catch (Exception e){}
    }

    private void GetBusinessData(){
        Thread t=new Thread(){
            @Override
            public void run() {
                super.run();
                GetBusinessDataDb();
            }
        };
        t.start();
    }

    private void GetBusinessDataDb(){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("flag","android");
        map.put("loginAgentNum", Global.Agent);
        // Sent as a string, for example "2" for the my tab.
        map.put("resultType", String.valueOf(m_nTitleType));

        final String json=PublicFunction.ObjectMapToJson(map);
        Thread t=new Thread(){
            public void run(){
                String httpres= HttpUtils.Post(json,"app/result/myMonthResult");
                Map<String,String> mapres = PublicFunction.JsonToMap(httpres);

                String data = PublicFunction.GetMapValue(mapres, "data");
                Map<String,String> mapData = PublicFunction.JsonToMap(data);

                String code=PublicFunction.GetMapValue(mapres,"code");
                String msg=PublicFunction.GetMapValue(mapres,"msg");

                Message msg2=new Message();
                if(code.equals("0")){
                    msg2.what=275;
                    msg2.obj=mapData;
                }
                else {
                    msg2.what=276;
                    msg2.obj=msg;
                }
                myhandler.sendMessage(msg2);
            }
        };
        try {
            t.run();
            t.join();
        }catch (Exception e){}
    }

    private void GetMapData(){
        Thread t=new Thread(){
            @Override
            public void run() {
                super.run();
                GetMapDataDb();
            }
        };
        t.start();
    }

    private void GetMapDataDb(){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("flag","android");
        map.put("loginAgentNum", Global.Agent);
        map.put("dateType", String.valueOf(m_nDayType));
        // m_nDataType goes in as an Integer, while dateType above is a string.
        map.put("productCode", m_sProductSel);
        map.put("resultType", m_nDataType);

        final String json=PublicFunction.ObjectMapToJson(map);
        Thread t=new Thread(){
            public void run(){
                String httpres= HttpUtils.Post(json,"app/result/myResult");
                Map<String,String> mapres = PublicFunction.JsonToMap(httpres);

                String data = PublicFunction.GetMapValue(mapres, "data");
                Map<String,String> mapData = PublicFunction.JsonToMap(data);

                String code=PublicFunction.GetMapValue(mapres,"code");
                String msg=PublicFunction.GetMapValue(mapres,"msg");

                Message msg2=new Message();
                if(code.equals("0")){
                    msg2.what=277;
                    msg2.obj=mapData;
                }
                else {
                    msg2.what=278;
                    msg2.obj=msg;
                }
                myhandler.sendMessage(msg2);
            }
        };
        try {
            t.run();
            t.join();
        }catch (Exception e){}
    }

    /**
     * Maps seven keys of the chart reply to their views: mode 1 is for count series (POS count,
     * active POS, reach, paper) and mode 2 for amount series (trade, average, award).
     */
    private void FreshMapView(Map<String,String> _map){
        String data;
        List<Map<String,String>> list;
        data=PublicFunction.GetMapValue(_map,"resultPosBaseGetPos");
        list= PublicFunction.JsonDataToListMap(data);
        InitChartView(list,chartViewCount,"posDate","posCount",1);

        data=PublicFunction.GetMapValue(_map,"resultPosActivityPos");
        list= PublicFunction.JsonDataToListMap(data);
        InitChartView(list,chartViewPosAct,"posDate","posCount",1);

        data=PublicFunction.GetMapValue(_map,"resultStandardSumVos");
        list= PublicFunction.JsonDataToListMap(data);
        InitChartView(list,chartViewReach,"standardDate","standardCount",1);

        data=PublicFunction.GetMapValue(_map,"resultTreadSumVos");
        list= PublicFunction.JsonDataToListMap(data);
        InitChartView(list,chartViewDeal,"tradeDate","tradeSum",2);

        data=PublicFunction.GetMapValue(_map,"resultAvgVos");
        list= PublicFunction.JsonDataToListMap(data);
        InitChartView(list,chartViewAverage,"tradeDate","tradeSum",2);

        data=PublicFunction.GetMapValue(_map,"resultAwardSumVos");
        list= PublicFunction.JsonDataToListMap(data);
        InitChartView(list,chartViewIncome,"tradeDate","tradeSum",2);

        data=PublicFunction.GetMapValue(_map,"resultStandardPartVos");
        list= PublicFunction.JsonDataToListMap(data);
        InitChartView(list,chartViewPaper,"standardDate","standardCount",1);

    }

    /**
     * Builds the x categories from _mapkeydata and the y values from _mapkeynum, one point per
     * list entry. For example, for two entries {posDate:"05", posCount:"3"} and {posDate:"06",
     * posCount:"7"} in mode 1, the categories are ["05","06"] and the values are [3,7].
     */
    private void InitChartView(List<Map<String,String>> _list,AAChartView _view,String _mapkeydata,String _mapkeynum,int _nV){
        String[] data=new String[_list.size()];
        Object[] num;
        int nTemp;
        // Mode 1 parses integers and any other mode parses doubles; a value that cannot be parsed
        // throws NumberFormatException out of this method.
        if(_nV==1){
            num=new Object[_list.size()];
            for(int i=0;i<_list.size();i++){
                data[i]=PublicFunction.GetMapValue(_list.get(i),_mapkeydata);
                nTemp=Integer.valueOf(PublicFunction.GetMapValue0(_list.get(i),_mapkeynum));
                num[i]=nTemp;
            }
        }
        else {
            num=new Object[_list.size()];
            for(int i=0;i<_list.size();i++){
                data[i]=PublicFunction.GetMapValue(_list.get(i),_mapkeydata);
                String dbTemp=PublicFunction.GetMapValue000(_list.get(i),_mapkeynum);
                num[i]=Double.parseDouble(dbTemp);
            }
        }

        // Draws one line series in blue with its legend hidden and value labels shown; with a
        // single series, normal stacking does not change the plotted heights.
        AAChartModel chartModel = new AAChartModel()
                .chartType("line")
                .backgroundColor(ContextCompat.getColor(mContext,R.color.white))
                .categories(data)
                .dataLabelsEnabled(true)
                .dataLabelsStyle(AAStyle.style("#333333"))
                .yAxisGridLineWidth((float)1)
                .markerSymbol("circle")
                .markerRadius((float) 2)
                .yAxisVisible(true)
                .stacking("normal")

                .series(new AASeriesElement[]{
                        new AASeriesElement()
                                .name("")
                                .color("#2880ff")
                                .showInLegend(false)
                                .data(num),
                });
        // Redraws the whole chart, replacing the previous model.
        _view.aa_drawChartWithChartModel(chartModel);
    }

    /**
     * Writes the five business figures; amounts are read with GetMapValue000 and counts with
     * GetMapValue0.
     */
    private void FreshBusiness(Map<String,String> mapbusiness){
        mTvDeal.setText(PublicFunction.GetMapValue000(mapbusiness,"dealSum"));
        mTvDealCount.setText(PublicFunction.GetMapValue0(mapbusiness,"dealCount"));
        mTvDealAverage.setText(PublicFunction.GetMapValue0(mapbusiness,"avgDeal"));

        mTvPosCount.setText(PublicFunction.GetMapValue0(mapbusiness,"allPos"));
        mTvPosAct.setText(PublicFunction.GetMapValue0(mapbusiness,"activityPos"));
    }

    private void FreshDayView(){
        // Only values 1 and 2 change the styling; any other value leaves both tabs as they were.
        if(m_nDayType==1){
            mTvTitleDay.setBackgroundResource(R.drawable.shapebuttonmain);
            mTvTitleDay.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            mTvTitleMonth.setBackground(null); // 设置背景
            mTvTitleMonth.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
        }
        else if(m_nDayType==2){
            mTvTitleDay.setBackground(null); // 设置背景
            mTvTitleDay.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
            mTvTitleMonth.setBackgroundResource(R.drawable.shapebuttonmain);
            mTvTitleMonth.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }
    }

    /**
     * Until SetFilterData is called, the chart request sends an empty product and data type 1.
     */
    private String m_sProductSel="";
    private int m_nDataType=1;

    /**
     * Stores the new filter and reloads only the charts, since only the chart request uses these
     * fields.
     */
    public void SetFilterData(String sProductSel,int nDataType){
        m_sProductSel=sProductSel;
        m_nDataType=nDataType;
        GetMapData();
    }

    private void FreshTitleView(){
        // Exactly one tab gets the filled background and white text, and the other two get no
        // background and the main color.
        if(m_nTitleType==1){
            mTvTitleAll.setBackgroundResource(R.drawable.shapebuttonmain);
            mTvTitleAll.setTextColor(Color.WHITE);
            mTvTitleMy.setBackground(null); // 设置背景
            mTvTitleMy.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
            mTvTitleTeam.setBackground(null); // 设置背景
            mTvTitleTeam.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
        }
        else if(m_nTitleType==2){
            mTvTitleAll.setBackground(null); // 设置背景
            mTvTitleAll.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
            mTvTitleMy.setBackgroundResource(R.drawable.shapebuttonmain);
            mTvTitleMy.setTextColor(Color.WHITE);
            mTvTitleTeam.setBackground(null); // 设置背景
            mTvTitleTeam.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
        }
        else if(m_nTitleType==3){
            mTvTitleAll.setBackground(null); // 设置背景
            mTvTitleAll.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
            mTvTitleMy.setBackground(null); // 设置背景
            mTvTitleMy.setTextColor(ContextCompat.getColor(mContext,R.color.maincolor));
            mTvTitleTeam.setBackgroundResource(R.drawable.shapebuttonmain);
            mTvTitleTeam.setTextColor(Color.WHITE);
        }
    }

    /**
     * Nothing is loaded here; loading is started from onCreateView and onRefresh.
     */
    @Override
    protected void getDataFromServer() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_work;
    }

    @Override
    protected void initView() {
    }

    /**
     * Grows the toolbar by the status bar height and pads its top by the same amount, so its
     * content sits below the status bar. For example, a 48px toolbar with a 24px status bar
     * becomes 72px tall with 24px of top padding.
     */
    private void InitToolbar(){
        RelativeLayout toolbar = (RelativeLayout)mView.findViewById(R.id.layouttoolbar);
        int height= PublicFunction.getStatusBarHeight(mContext);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += height;
        toolbar.setPadding(0, height, 0, 0);
        toolbar.setLayoutParams(params);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
            GetIncomeData();
            GetBusinessData();
            GetMapData();
    }

    private boolean prepareGetData() {
        return prepareGetData(false);
    }

    public void onResume() {
        super.onResume();
    }

    public void FreshIncome(){
        // Amounts come from the cached map, so a toggle after a failed load shows whatever the
        // cleared map yields.
        if(m_bShow){
            mIvShow.setImageResource(R.mipmap.incomeshow);
            mTvTotal.setText(PublicFunction.GetMapValue000(m_mapIncome,"allMoney"));
            mTvToday.setText(PublicFunction.GetMapValue000(m_mapIncome,"dayMoney"));
            mTvMonth.setText(PublicFunction.GetMapValue000(m_mapIncome,"monthMoney"));
        }
        else {
            mIvShow.setImageResource(R.mipmap.incomeshowoff);
            mTvTotal.setText("****");
            mTvToday.setText("****");
            mTvMonth.setText("****");
        }
    }

    /**
     * Proof steps "5" and "4" open the target activity directly. Any other step shows a dialog
     * that asks whether to proceed with real-name verification, and its confirm button opens
     * CardActivity.
     */
    private void CheckProve(final Class<?> activity1) {
        if(Global.sProveStep.equals("5")){
            PublicFunction.StartActivity(getContext(), activity1);
        }
        else if(Global.sProveStep.equals("4")){
            PublicFunction.StartActivity(getContext(), activity1);
        }
        else{
            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage("是否进行实名认证？")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PublicFunction.StartActivity(getContext(), CardActivity.class);
                            dialog.dismiss();
                        }
                    })
                    .show();
            // The dialog can be closed only with its buttons, not by an outside touch or the back
            // key.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);

        }
    }

}
