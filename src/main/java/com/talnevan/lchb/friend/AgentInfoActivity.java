/*
 * Shows one agent's profile and seven line charts of that agent's results, each filled from a JSON
 * POST made off the main thread. onCreate reads the views and starts two loads: GetAgentInfo for
 * the profile and GetMapData for the charts. Each worker thread posts its parsed reply to
 * myhandler, which then calls FreshInfo or FreshMapView. The Day and Month tabs and the filter
 * screen change m_nDayType, m_sProductSel and m_nDataType, then reload the charts. The static
 * m_sAgentId and m_sAgentType must be set before the activity is created, since both requests read
 * them.
 */
package com.talnevan.lchb.friend;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AASeriesElement;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAOptionsModel.AAStyle;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.CircleTransform;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgentInfoActivity extends BaseActivity {

    /**
     * Set to the latest created instance in onCreate and never cleared here, so other classes can
     * reach the live screen, for example to call SetFilterData.
     */
    public static AgentInfoActivity agentInfoActivity;
    /**
     * Agent whose data is shown; sent as agentNum in the profile request and as loginAgentNum in
     * the chart request.
     */
    public static String m_sAgentId = "";
    public static String m_sAgentType = "";

    private ImageView mIvPic;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvStep;
    private ImageView mIvCall;
    private TextView mTvAgentCount;
    private TextView mTvTenantCount;
    private TextView mTvPosCount;
    private TextView mTvLastDeal;
    private TextView mTvCurStep;
    private TextView mTvCurDeal;
    private TextView mTvTotalDeal;
    private TextView mTvFilterOn;
    private TextView mTvTitleDay;
    private TextView mTvTitleMonth;

    /**
     * Last profile reply, one string value per key; FreshInfo and the dial button both read from
     * it.
     */
    private Map<String, String> m_mapData;
    /**
     * Chart period sent as dateType: 1 after a tap on the Day tab, 2 after a tap on the Month tab.
     */
    private int m_nDayType = 1;
    /**
     * Product and result-type filters sent with each chart request; they are handed to
     * AgentFilterActivity and come back through SetFilterData.
     */
    private String m_sProductSel = "";
    private int m_nDataType = 1;
    private AAChartView chartViewCount;
    private AAChartView chartViewPosAct;
    private AAChartView chartViewReach;
    private AAChartView chartViewPaper;
    private AAChartView chartViewDeal;
    private AAChartView chartViewAverage;
    private AAChartView chartViewIncome;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Codes 273 and
     * 274 answer the profile request; 277 and 278 answer the chart request.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Empty map, kept for code 278 so that a failed chart reply redraws every chart with
            // no points.
            Map<String, String> mapData = new HashMap<String, String>();
            switch (msg.what) {
                case 273:
                    // Replaces the profile map with the parsed data object of a successful reply.
                    m_mapData = (Map<String, String>) msg.obj;
                    FreshInfo();
                    break;
                case 274:
                    // On a failed profile reply the old data is dropped, so FreshInfo redraws
                    // every field from an empty map. This relies on m_mapData having been set in
                    // onCreate.
                    m_mapData.clear();
                    FreshInfo();
                    break;
                case 277:
                    mapData = (Map<String, String>) msg.obj;
                    FreshMapView(mapData);
                    break;
                case 278:
                    // msg.obj holds the server's msg text here, but it is not shown; the charts
                    // are simply emptied.
                    FreshMapView(mapData);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info);
        agentInfoActivity = this;
        InitToolbar();
        mIvPic = (ImageView) findViewById(R.id.userpic);
        mTvName = (TextView) findViewById(R.id.agentname);
        mTvType = (TextView) findViewById(R.id.texttype);
        mTvStep = (TextView) findViewById(R.id.textstep);
        mIvCall = (ImageView) findViewById(R.id.ivcall);
        // Opens the dialer with the number from agentPhone in the last profile reply; before a
        // reply arrives the map is empty.
        mIvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + PublicFunction.GetMapValue(m_mapData, "agentPhone")));
                startActivity(intent);
            }
        });
        mTvAgentCount = (TextView) findViewById(R.id.agentcount);
        mTvTenantCount = (TextView) findViewById(R.id.tenantcount);
        mTvPosCount = (TextView) findViewById(R.id.poscount);
        mTvLastDeal = (TextView) findViewById(R.id.lastdeal);
        mTvCurStep = (TextView) findViewById(R.id.curstep);
        mTvCurDeal = (TextView) findViewById(R.id.curdeal);
        mTvTotalDeal = (TextView) findViewById(R.id.totaldeal);
        // Created before the first request, so the dial button and a failed reply never see a null
        // map.
        m_mapData = new HashMap<String, String>();
        GetAgentInfo();

        mTvFilterOn = (TextView) findViewById(R.id.tvfilter);
        mTvFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current filters go through static fields on AgentFilterActivity, not Intent
                // extras.
                AgentFilterActivity.m_sProductSel = m_sProductSel;
                AgentFilterActivity.m_nDataType = m_nDataType;
                PublicFunction.StartActivity(AgentInfoActivity.this, AgentFilterActivity.class);
            }
        });
        mTvTitleDay = (TextView) findViewById(R.id.titleday);
        mTvTitleDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to day mode, restyles the two tabs, then reloads the charts with the
                // new dateType.
                m_nDayType = 1;
                FreshDayView();
                GetMapData();
            }
        });
        mTvTitleMonth = (TextView) findViewById(R.id.titlemonth);
        mTvTitleMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nDayType = 2;
                FreshDayView();
                GetMapData();
            }
        });
        chartViewCount = findViewById(R.id.chartview1);
        chartViewPosAct = findViewById(R.id.chartview2);
        chartViewReach = findViewById(R.id.chartview3);
        chartViewPaper = findViewById(R.id.chartview4);
        chartViewDeal = findViewById(R.id.chartview5);
        chartViewAverage = findViewById(R.id.chartview6);
        chartViewIncome = findViewById(R.id.chartview7);
        // First chart load. It uses day mode and empty filters, and it runs alongside the profile
        // load.
        GetMapData();
    }

    /**
     * Keeps the network call off the main thread; the reply comes back through myhandler as 277 or
     * 278.
     */
    private void GetMapData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetMapDataDb();
            }
        };
        thread.start();
    }

    /**
     * Builds the chart request from the current filters and POSTs it to app/result/myResult. A
     * reply whose code is "0" posts the parsed data map; any other code posts the msg text.
     */
    private void GetMapDataDb() {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "android");
        map.put("loginAgentNum", m_sAgentId);
        map.put("dateType", String.valueOf(m_nDayType));
        map.put("productCode", m_sProductSel);
        // resultType goes in as an Integer while dateType goes in as a String, so the two fields
        // are serialized differently in the JSON.
        map.put("resultType", m_nDataType);
        final String mapstring = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result = HttpUtils.Post(mapstring, "app/result/myResult");
                Map<String, String> mapResult = PublicFunction.JsonToMap(result);
                Map<String, String> map = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResult, "data"));
                String sCode = PublicFunction.GetMapValue(mapResult, "code");
                String sMsg = PublicFunction.GetMapValue(mapResult, "msg");
                Message m = new Message();
                if (sCode.equals("0")) {
                    m.what = 277;
                    m.obj = map;
                } else {
                    m.what = 278;
                    m.obj = sMsg;
                }
                myhandler.sendMessage(m);
            }
        };
        try {
            // run() is a plain method call, so the POST runs on the thread that called
            // GetMapDataDb, which is the one started by GetMapData.
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    private void GetAgentInfo() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetAgentInfoDb();
            }
        };
        thread.start();
    }

    /**
     * Same pattern as GetMapDataDb, but it POSTs to app/agentNewManage/agentTeamInfo and answers
     * with 273 or 274.
     */
    private void GetAgentInfoDb() {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "android");
        // The logged-in agent from Global is sent as loginAgentNum, while the agent being viewed
        // goes in agentNum.
        map.put("loginAgentNum", Global.Agent);
        map.put("agentNum", m_sAgentId);
        map.put("agentType", m_sAgentType);
        final String mapstring = PublicFunction.ObjectMapToJson(map);
        Log.d("GetFriendListDb", mapstring);
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result = HttpUtils.Post(mapstring, "app/agentNewManage/agentTeamInfo");
                Map<String, String> mapResult = PublicFunction.JsonToMap(result);
                Map<String, String> map = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResult, "data"));
                String sCode = PublicFunction.GetMapValue(mapResult, "code");
                String sMsg = PublicFunction.GetMapValue(mapResult, "msg");
                Message m = new Message();
                if (sCode.equals("0")) {
                    m.what = 273;
                    m.obj = map;
                } else {
                    m.what = 274;
                    m.obj = sMsg;
                }
                myhandler.sendMessage(m);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Each key of the reply holds a JSON array that is parsed into rows and drawn on one chart.
     * Count charts read integer values (type 1); trade, average and award charts read decimal
     * values (type 2). A missing key gives whatever JsonDataToListMap returns for an empty value.
     */
    private void FreshMapView(Map<String, String> mapData) {
        List<Map<String, String>> mapLineinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "resultPosBaseGetPos"));
        InitChartView(mapLineinfo, chartViewCount, "posDate", "posCount", 1);
        mapLineinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "resultPosActivityPos"));
        InitChartView(mapLineinfo, chartViewPosAct, "posDate", "posCount", 1);
        mapLineinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "resultStandardSumVos"));
        InitChartView(mapLineinfo, chartViewReach, "standardDate", "standardCount", 1);
        mapLineinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "resultTreadSumVos"));
        InitChartView(mapLineinfo, chartViewDeal, "tradeDate", "tradeSum", 2);
        mapLineinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "resultAvgVos"));
        InitChartView(mapLineinfo, chartViewAverage, "tradeDate", "tradeSum", 2);
        mapLineinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "resultAwardSumVos"));
        InitChartView(mapLineinfo, chartViewIncome, "tradeDate", "tradeSum", 2);
        mapLineinfo = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData, "resultStandardPartVos"));
        InitChartView(mapLineinfo, chartViewPaper, "standardDate", "standardCount", 1);
    }

    /**
     * Turns rows into a single-series line chart: sCategory gives the x-axis labels and sData
     * gives the y values. For example, rows {posDate:"a",posCount:"3"} and
     * {posDate:"b",posCount:"5"} with type 1 give categories ["a","b"] and data [3,5].
     */
    private void InitChartView(List<Map<String, String>> mapLineInfo, AAChartView chartView, String sCategory, String sData, int nDataType) {
        String[] listCata = new String[mapLineInfo.size()];
        int i;
        for (i = 0; i < mapLineInfo.size(); i++) {
            Map<String, String> map = mapLineInfo.get(i);
            listCata[i] = PublicFunction.GetMapValue(map, sCategory);
        }
        Object[] listData = new Object[mapLineInfo.size()];
        for (i = 0; i < mapLineInfo.size(); i++) {
            Map<String, String> map = mapLineInfo.get(i);
            // For type 1 the value must parse as a whole number, so text like "2.5" would throw
            // NumberFormatException on the main thread. Type 2 accepts decimals.
            if (nDataType == 1) {
                listData[i] = Integer.valueOf(PublicFunction.GetMapValue0(map, sData));
            } else {
                listData[i] = Double.parseDouble(PublicFunction.GetMapValue000(map, sData));
            }
        }
        // One series with an empty name and no legend, so only the line and its data labels
        // appear.
        AASeriesElement[] aa_seriesElementsArr = {
                new AASeriesElement()
                        .name("")
                        .color("#2880ff")
                        .showInLegend(false)
                        .data(listData)
        };
        AAChartModel chartModel = new AAChartModel()
                .chartType("line")
                .backgroundColor(ContextCompat.getColor(this, R.color.white))
                .categories(listCata)
                .dataLabelsEnabled(true)
                .dataLabelsStyle(AAStyle.style("#333333"))
                .yAxisGridLineWidth(1f)
                .markerSymbol("circle")
                .markerRadius(2f)
                .yAxisVisible(true)
                .stacking("normal")
                .series(aa_seriesElementsArr);
        // The chart is redrawn from scratch on every reply, so old points never mix with new ones.
        chartView.aa_drawChartWithChartModel(chartModel);
    }

    /**
     * Public entry point for new filter values. It stores them and reloads the charts, but it
     * keeps the current day or month mode.
     */
    public void SetFilterData(String sProductSel, int nDataType) {
        m_sProductSel = sProductSel;
        m_nDataType = nDataType;
        GetMapData();
    }

    /**
     * Styles the selected tab with the filled background and white text, and clears the other tab.
     * A value other than 1 or 2 leaves both tabs as they were.
     */
    private void FreshDayView() {
        if (m_nDayType == 1) {
            mTvTitleDay.setBackgroundResource(R.drawable.shapebuttonmain);
            mTvTitleDay.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvTitleMonth.setBackground(null);
            mTvTitleMonth.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else if (m_nDayType == 2) {
            mTvTitleDay.setBackground(null);
            mTvTitleDay.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvTitleMonth.setBackgroundResource(R.drawable.shapebuttonmain);
            mTvTitleMonth.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Copies the profile map into the header views. Each count gets a unit suffix; amounts are
     * read with GetMapValue000 and counts with GetMapValue0.
     */
    private void FreshInfo() {
        String sAvatar = PublicFunction.GetMapValue(m_mapData, "avatar");
        if (!sAvatar.isEmpty()) {
            // The avatar value is a path joined to Global.apiUrlHtml and drawn as a circle; an
            // empty value shows the bundled default picture.
            Picasso.get().load(Global.apiUrlHtml + sAvatar).transform(new CircleTransform()).into(mIvPic);
        } else {
            mIvPic.setImageResource(R.mipmap.studyuserpic);
        }
        // Name and number are joined, for example agentName "Li" and agentNum "88" give "Li(88)".
        String sName = PublicFunction.GetMapValue(m_mapData, "agentName") + "(" + PublicFunction.GetMapValue(m_mapData, "agentNum") + ")";
        mTvName.setText(sName);
        // The type badge is shown only when agentType is exactly "1".
        if (PublicFunction.GetMapValue(m_mapData, "agentType").equals("1")) {
            mTvType.setVisibility(View.VISIBLE);
        } else {
            mTvType.setVisibility(View.GONE);
        }
        String agentAllotStep = PublicFunction.GetMapValue(m_mapData, "agentAllotStep");
        // Codes T1 to T9 get a level label in parentheses, for example "T3" becomes "T3(中级)". Any
        // other code, including an empty one, is shown as it is.
        if (agentAllotStep.equals("T1")) {
            agentAllotStep = "T1(入门)";
        } else if (agentAllotStep.equals("T2")) {
            agentAllotStep = "T2(初级)";
        } else if (agentAllotStep.equals("T3")) {
            agentAllotStep = "T3(中级)";
        } else if (agentAllotStep.equals("T4")) {
            agentAllotStep = "T4(高级)";
        } else if (agentAllotStep.equals("T5")) {
            agentAllotStep = "T5(资深)";
        } else if (agentAllotStep.equals("T6")) {
            agentAllotStep = "T6(主管)";
        } else if (agentAllotStep.equals("T7")) {
            agentAllotStep = "T7(经理)";
        } else if (agentAllotStep.equals("T8")) {
            agentAllotStep = "T8(总监)";
        } else if (agentAllotStep.equals("T9")) {
            agentAllotStep = "T9(总裁)";
        }
        mTvStep.setText(agentAllotStep);
        String sTeamSum = PublicFunction.GetMapValue0(m_mapData, "teamSum");
        mTvAgentCount.setText(sTeamSum + "人");
        String sTenantSum = PublicFunction.GetMapValue0(m_mapData, "tenantSum");
        mTvTenantCount.setText(sTenantSum + "户");
        String sPosSum = PublicFunction.GetMapValue0(m_mapData, "posSum");
        mTvPosCount.setText(sPosSum + "台");
        String sLastDeal = PublicFunction.GetMapValue000(m_mapData, "lastMonthDealSum");
        mTvLastDeal.setText(sLastDeal + "元");
        // Uses the raw step code, not the labelled one, plus the valid days. For example "T3" with
        // 12 days gives "T3(12天)".
        String agentAllotStepValidDays = PublicFunction.GetMapValue(m_mapData, "agentAllotStep") + "("
                + PublicFunction.GetMapValue0(m_mapData, "agentAllotStepValidDays") + "天)";
        mTvCurStep.setText(agentAllotStepValidDays);
        String sCurDealSum = PublicFunction.GetMapValue000(m_mapData, "currentMonthDealSum");
        mTvCurDeal.setText(sCurDealSum + "元");
        String sTotalDealSum = PublicFunction.GetMapValue000(m_mapData, "lastSixMonthDealSum");
        mTvTotalDeal.setText(sTotalDealSum + "元");
    }

    /**
     * Puts the toolbar under a see-through status bar. It pads the top by the status bar height
     * and grows the toolbar's height by the same amount, so the title keeps its full height. For
     * example, with a 56-unit toolbar and a 24-unit status bar, the toolbar becomes 80 units tall
     * and its content starts 24 units down.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Changes the height object that getLayoutParams returned, then sets it again with
        // setLayoutParams so the new height takes effect.
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        // The back text closes only this screen.
        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
