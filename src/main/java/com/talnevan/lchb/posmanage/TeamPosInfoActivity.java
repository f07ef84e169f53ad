/*
 * Shows a team's device list with four status tabs, a search box and a filter panel (product,
 * level scope, sort order), and lets rows expand to show per-agent detail. Tab taps, the filter's
 * search button and onCreate all go through GetData, which reads the current filter fields on a
 * worker thread and posts a JSON request. Replies reach myhandler on the main thread as numbered
 * messages. These fill m_listData, m_ListProduct or the m_mapDetail cache and rebuild the list
 * through InitList. Expansion state lives in m_listLookAble and is toggled by GetDetail. Filter
 * chip taps only change fields and styling, and take effect on the next GetData.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TeamPosInfoActivity extends BaseActivity {

    /**
     * Assigned in onCreate and overwritten by each new instance, so it points at the most recently
     * created activity; it is public and static so code outside this class can reach it.
     */
    public static TeamPosInfoActivity teamPosInfoActivity;
    private TextView mTvAll; //全部
    private TextView mTvUnact; //未激活
    private TextView mTvReachtest; //试开机
    private TextView mTvReached; //已入账

    private View mLineAll; //全部线条
    private View mLineUnact;//未激活
    private View mLineReachtest;//试开机
    private View mLineReached;//已入账

    private TextView mTvCount; //总计台数
    private ImageView mIvCancel; //X按钮
    private EditText editSeri; //输入SN码

    public RelativeLayout layoutFilterOn; //可见筛选按钮 样式
    private RelativeLayout layoutFilter; //筛选项界面

    private ListView listView; //列表
    private RelativeLayout layoutNodata; //无数据

    /**
     * Selected status tab, 1 to 4. GetData and GetDetail map 2, 3 and 4 to the standardStatus
     * codes "100", "1" and "2", and send an empty status for 1.
     */
    private int m_nDataType; //数据类型
    /**
     * Rows of the current top-level list. Only message 273 fills it, and InitList copies it into a
     * fresh adapter.
     */
    private List<Map<String, String>> m_listData; //列表数据

    //筛选布局
    private FlexboxLayout layoutProduct; //产品类别
    /**
     * Chip views keyed by product id, with "" as the key of the 全部 chip. FreshProductView restyles
     * them by comparing each key with m_sProductSel. If two products share an id, only the last
     * chip stays in the map.
     */
    private Map<String, TextView> m_MapTvProduct; //产品类别映射
    private List<Map<String, String>> m_ListProduct; //产品类别列表
    /**
     * Empty means no product filter, and it matches the key of the 全部 chip.
     */
    private String m_sProductSel; //产品类别选择
    private TextView mTvLevelAll; //下级等级 全部
    private TextView mTvLevelSon; //下级等级 直属
    private boolean m_bLevelAll; //下级等级是否全部
    private TextView mTvOrder1; //排序方式 升序
    private TextView mTvOrder2; //降序
    private boolean m_bOrder; //排序方式 是否升序
    private TextView mTvReset; //重置
    private TextView mTvEnter; //搜索

    /**
     * Detail rows per agent number. Message 277 fills it and GetDetailList reads it; it is cleared
     * whenever a new top-level search starts.
     */
    private Map<String, List<Map<String, String>>> m_mapDetail;
    /**
     * Agent numbers whose rows are currently expanded. GetDetail toggles membership and isLookAble
     * reports it.
     */
    private List<String> m_listLookAble;

    /**
     * First visible list position and its pixel offset. They are saved when scrolling stops and
     * restored after each InitList, so rebuilding the adapter does not send the list back to the
     * top.
     */
    private int nCurItem;
    private int nTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_pos_info);
        InitToolbar();

        teamPosInfoActivity=this;
        m_mapDetail=new HashMap<>();
        m_listLookAble=new ArrayList<>();

        nCurItem=0;
        nTop=0;

        mTvAll=findViewById(R.id.textall);
        mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab sets its type and restyles the tabs. It then drops the rows, the detail
                // cache and the expanded set before refetching, so detail fetched under another
                // status is never shown with the new list.
                m_nDataType=1;
                FreshTypeView();
                m_listData.clear();
                m_mapDetail.clear();
                m_listLookAble.clear();
                GetData();
            }
        });
        mTvUnact=findViewById(R.id.textunact);
        mTvUnact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType=2;
                FreshTypeView();
                m_listData.clear();
                m_mapDetail.clear();
                m_listLookAble.clear();
                GetData();
            }
        });
        mTvReachtest=findViewById(R.id.textreachtest);
        mTvReachtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType=3;
                FreshTypeView();
                m_listData.clear();
                m_mapDetail.clear();
                m_listLookAble.clear();
                GetData();
            }
        });
        mTvReached=findViewById(R.id.textreached);
        mTvReached.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nDataType=4;
                FreshTypeView();
                m_listData.clear();
                m_mapDetail.clear();
                m_listLookAble.clear();
                GetData();
            }
        });

        mLineAll=findViewById(R.id.lineall);
        mLineUnact=findViewById(R.id.lineunact);
        mLineReachtest=findViewById(R.id.linereachtest);
        mLineReached=findViewById(R.id.linereached);

        mTvCount=findViewById(R.id.textcount);
        mIvCancel=findViewById(R.id.findcancel);
        // Hidden at start because the search box begins empty; afterTextChanged keeps it in step
        // with the text.
        mIvCancel.setVisibility(View.GONE);
        editSeri=findViewById(R.id.etfind);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this button again. It does
                // not refetch the list.
                editSeri.setText("");
            }
        });
        editSeri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text made only of whitespace counts as empty, matching the trim GetData applies
                // before sending it. Typing alone never triggers a request.
                if(editable.toString().trim().isEmpty()){
                    mIvCancel.setVisibility(View.GONE);
                }else{
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        layoutFilterOn=findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFilterLayout();
            }
        });
        layoutFilter=findViewById(R.id.layoutfilter);
        // INVISIBLE keeps the panel's space in the layout. ChangeFilterLayout and
        // CloseFilterLayout only switch it to VISIBLE or back to INVISIBLE.
        layoutFilter.setVisibility(View.INVISIBLE);

        listView=findViewById(R.id.listteampos);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.background)));
        layoutNodata=findViewById(R.id.layoutnodata);

        // Created before GetData runs at the end of onCreate; the tab listeners above only touch
        // it on later taps.
        m_listData=new ArrayList<>();
        m_nDataType=1;

        //筛选
        layoutProduct=findViewById(R.id.layoutproduct);
        m_MapTvProduct=new HashMap<>();
        m_ListProduct=new ArrayList<>();
        m_sProductSel="";
        mTvLevelAll=findViewById(R.id.levelall);
        // The level and order chips only change their flag and styling. Nothing is fetched until
        // 搜索 or a tab is tapped.
        mTvLevelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bLevelAll=true;
                FreshLevelView();
            }
        });
        mTvLevelSon=findViewById(R.id.levelson);
        mTvLevelSon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bLevelAll=false;
                FreshLevelView();
            }
        });
        m_bLevelAll=true;
        mTvOrder1=findViewById(R.id.order1);
        mTvOrder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bOrder=true;
                FreshOrderView();
            }
        });
        mTvOrder2=findViewById(R.id.order2);
        mTvOrder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_bOrder=false;
                FreshOrderView();
            }
        });
        m_bOrder=true;
        mTvReset=findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the product chips from the cached m_ListProduct so 全部 is highlighted
                // again, and restores the default level and order. It does not fetch, so the list
                // keeps its old results until the next search.
                layoutProduct.removeAllViews();
                m_sProductSel="";
                InitProductView();
                editSeri.setText("");
                m_bLevelAll=true;
                m_bOrder=true;
                FreshLevelView();
                FreshOrderView();
            }
        });
        mTvEnter=findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // m_listData is not cleared here because GetData clears it itself. The detail
                // cache and the expanded set are dropped because their rows belong to the previous
                // filter.
                m_mapDetail.clear();
                m_listLookAble.clear();
                GetData();
                CloseFilterLayout();
            }
        });

        // These run last so that every field GetData reads on its worker thread (m_bLevelAll,
        // m_bOrder, m_nDataType, m_sProductSel) already holds its default.
        GetProductList();
        FreshTypeView();
        GetData();
    }

    public void FreshLevelView(){
        // Highlights exactly one of the two level chips according to m_bLevelAll. Reset also calls
        // it.
        if(m_bLevelAll){
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelAll.setBackgroundResource(R.drawable.shapefiltersel);
            mTvLevelSon.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelSon.setBackgroundResource(R.drawable.shapefilterunsel);
        }else{
            mTvLevelAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvLevelAll.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvLevelSon.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvLevelSon.setBackgroundResource(R.drawable.shapefiltersel);
        }
    }

    public void FreshOrderView(){
        // Highlights exactly one of the two sort chips: the first when m_bOrder is true, the
        // second otherwise.
        if(m_bOrder){
            mTvOrder1.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvOrder1.setBackgroundResource(R.drawable.shapefiltersel);
            mTvOrder2.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvOrder2.setBackgroundResource(R.drawable.shapefilterunsel);
        }else{
            mTvOrder1.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvOrder1.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvOrder2.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvOrder2.setBackgroundResource(R.drawable.shapefiltersel);
        }
    }

    public void ChangeFilterLayout(){
        // Toggles the panel. Any state other than VISIBLE, including GONE, becomes VISIBLE.
        if(layoutFilter.getVisibility()==View.VISIBLE){
            layoutFilter.setVisibility(View.INVISIBLE);
        }else{
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }

    public void CloseFilterLayout(){
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    public void InitToolbar(){
        // Grows the toolbar by the status bar height and pads its top by the same amount, so the
        // content area keeps its original height below the status bar. Example: a 150px toolbar
        // with a 72px status bar becomes 222px tall with 72px top padding, leaving 150px for the
        // title row.
        Toolbar toolbar=findViewById(R.id.layouttoolbar);
        int nStatusBarHeight=PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,nStatusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams=toolbar.getLayoutParams();
        layoutParams.height+=nStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this,false);

        TextView tvBack;
        tvBack=findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle;
        tvTitle=findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    //刷新类别界面
    private void FreshTypeView(){
        // The selected tab gets the main color, 14sp text and a visible underline; the other three
        // get black 12sp text and a hidden line. A type outside 1 to 4 leaves every tab unchanged.
        if(m_nDataType==1){
            mTvAll.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mLineAll.setVisibility(View.VISIBLE);
            mTvUnact.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvUnact.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineUnact.setVisibility(View.INVISIBLE);
            mTvReachtest.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvReachtest.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineReachtest.setVisibility(View.INVISIBLE);
            mTvReached.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvReached.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineReached.setVisibility(View.INVISIBLE);
        }else if(m_nDataType==2){
            mTvAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineAll.setVisibility(View.INVISIBLE);
            mTvUnact.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvUnact.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mLineUnact.setVisibility(View.VISIBLE);
            mTvReachtest.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvReachtest.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineReachtest.setVisibility(View.INVISIBLE);
            mTvReached.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvReached.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineReached.setVisibility(View.INVISIBLE);
        }else if(m_nDataType==3){
            mTvAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineAll.setVisibility(View.INVISIBLE);
            mTvUnact.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvUnact.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineUnact.setVisibility(View.INVISIBLE);
            mTvReachtest.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvReachtest.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mLineReachtest.setVisibility(View.VISIBLE);
            mTvReached.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvReached.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineReached.setVisibility(View.INVISIBLE);
        }else if(m_nDataType==4){
            mTvAll.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineAll.setVisibility(View.INVISIBLE);
            mTvUnact.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvUnact.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineUnact.setVisibility(View.INVISIBLE);
            mTvReachtest.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvReachtest.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineReachtest.setVisibility(View.INVISIBLE);
            mTvReached.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvReached.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mLineReached.setVisibility(View.VISIBLE);
        }
    }

    //获取团队机具列表数据
    private void GetData(){
        // Cleared on the main thread at once. A successful reply refills it; on failure, message
        // 274 redraws the now empty list with the no-data view.
        m_listData.clear();

        Thread t;
        t=new Thread() {
            @Override
            public void run() {
                // The search text and every filter flag are turned into request strings here. Chip
                // taps only set fields, so this is the point where they are captured.
                String sAgent=editSeri.getText().toString().trim();
                String sAgentType="";
                if(!m_bLevelAll){
                    sAgentType="1";
                }
                String sAscType="1";
                if(!m_bOrder){
                    sAscType="2";
                }
                // Tab 1 leaves standardStatus empty, so no status filter is sent.
                String sStandardStatus="";
                if(m_nDataType==2){
                    sStandardStatus="100"; //未激活
                }else  if(m_nDataType==3){
                    sStandardStatus="1"; //试开机
                }else  if(m_nDataType==4){
                    sStandardStatus="2"; //已入账
                }
                GetDataDb(sAgent,sAgentType,sAscType,sStandardStatus);
            }
        };
        t.start();
    }

    private void GetDataDb(String sAgent,String sAgentType,String sAscType,String sStandardStatus){
        // Paging values sit at the outer level of the request and the filters are nested under
        // "data". Only one page of at most 1000 rows is requested, so rows beyond that are never
        // loaded.
        Map<String,Object> map=new HashMap<>();
        map.put("flag","android");
        map.put("limit","1000");
        map.put("page","1");

        Map<String,Object> mapData=new HashMap<>();
        mapData.put("loginAgentNum", Global.Agent);
        mapData.put("agentInfo",sAgent);
        mapData.put("agentType",sAgentType); //1 直属 "" 全部
        mapData.put("ascType",sAscType); //排序方式：1升序 2降序
        mapData.put("standardStatus",sStandardStatus); // 达标状态
        mapData.put("productCode",m_sProductSel); // 产品码（来自app/product接口）
        map.put("data",mapData);

        final String send = PublicFunction.ObjectMapToJson(map);
        Thread t;
        final String api="app/team/getTeamSnList";
        // The body is run directly through run() below, so the POST and the JSON parsing happen on
        // the calling worker thread. The result reaches the views only through myhandler.
        t= new Thread(){
            @Override
            public void run() {
                String ret;
                ret= HttpUtils.Post(send,api);
                Map<String, String> mapRet;
                mapRet=PublicFunction.JsonToMap(ret);
                String sError;
                sError=PublicFunction.GetMapValue(mapRet,"code");
                String sMsg;
                sMsg=PublicFunction.GetMapValue(mapRet,"msg");
                Message msg;
                msg=new Message();
                // Only a code of "0" counts as success. 273 carries the whole parsed response map;
                // 274 carries only the server message.
                if(sError.equals("0")){
                    msg.what = 273;
                    msg.obj = mapRet;
                }else{
                    msg.what = 274;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        // run() executes the body synchronously on the current thread, so this method returns only
        // after the message has been posted.
        try {
            t.run();
            t.join();
        } catch (Exception ignored) {

        }
    }

    //获取伞下信息
    public void GetDetail(final String sAgentNum){
        // Toggles expansion for sAgentNum. If the agent was expanded, every matching entry is
        // removed and the list is redrawn collapsed; otherwise the agent is marked expanded. A
        // detail request follows in both cases, and its reply redraws the list again through
        // message 277.
        if(m_listLookAble.contains(sAgentNum)){
            Iterator<String> it= m_listLookAble.iterator();
            while(it.hasNext()){
                if (it.next().equals(sAgentNum)) {
                    it.remove();
                }
            }
            InitList();
        }else{
            m_listLookAble.add(sAgentNum);
        }
        Thread t;
        t=new Thread() {
            @Override
            public void run() {
                // Same filter mapping as GetData, so the detail rows follow the filter used for
                // the top-level list.
                String sAgentType="";
                if(!m_bLevelAll){
                    sAgentType="1";
                }
                String sAscType="1";
                if(!m_bOrder){
                    sAscType="2";
                }
                String sStandardStatus="";
                if(m_nDataType==2){
                    sStandardStatus="100"; //未激活
                }else  if(m_nDataType==3){
                    sStandardStatus="1"; //试开机
                }else  if(m_nDataType==4){
                    sStandardStatus="2"; //已入账
                }
                GetDetailDb(sAgentType,sAscType,sStandardStatus,sAgentNum);
            }
        };
        t.start();
    }

    private void GetDetailDb(String sAgentType,String sAscType,String sStandardStatus,String sAgentNum){
        // Unlike GetDataDb, every field sits at the top level of the request, with no "data"
        // wrapper and no paging values.
        Map<String,Object> map=new HashMap<>();
        map.put("flag","android");
        map.put("loginAgentNum", Global.Agent);
        map.put("agentInfo",sAgentNum);
        map.put("agentType",sAgentType); //1 直属 "" 全部
        map.put("ascType",sAscType); //排序方式：1升序 2降序
        map.put("standardStatus",sStandardStatus); // 达标状态
        map.put("productCode",m_sProductSel); // 产品码（来自app/product接口）

        final String send = PublicFunction.ObjectMapToJson(map);
        Thread t;
        final String api="app/team/getTeamSnListDetail";
        t= new Thread(){
            @Override
            public void run() {
                String ret;
                ret= HttpUtils.Post(send,api);
                Map<String, String> mapRet;
                mapRet=PublicFunction.JsonToMap(ret);
                String sError;
                sError=PublicFunction.GetMapValue(mapRet,"code");
                String sMsg;
                sMsg=PublicFunction.GetMapValue(mapRet,"msg");
                Message msg;
                msg=new Message();
                // 277 carries the parsed response map; 278 carries only the message, which the
                // handler ignores.
                if(sError.equals("0")){
                    msg.what = 277;
                    msg.obj = mapRet;
                }else{
                    msg.what = 278;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            t.run();
            t.join();
        } catch (Exception ignored) {

        }
    }

    private void GetProductList(){
        // Starts a worker thread that fetches the product catalog once. The handler builds the
        // filter chips from the reply.
        Thread t;
        t=new Thread() {
            @Override
            public void run() {
                GetProductListDb();
            }
        };
        t.start();
    }

    private void GetProductListDb() {
        Thread t;
        t=new Thread() {
            @Override
            public void run() {
                String ret;
                ret= HttpUtils.Get("app/product","");
                Map<String, String> mapRet;
                mapRet=PublicFunction.JsonToMap(ret);
                // The data array is parsed before the code is checked, but it is only passed on
                // when the code is "0".
                List<Map<String,String>> listData=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapRet, "data"));

                String sError;
                sError=PublicFunction.GetMapValue(mapRet,"code");
                String sMsg;
                sMsg=PublicFunction.GetMapValue(mapRet,"msg");
                Message msg;
                msg=new Message();
                if(sError.equals("0")){
                    msg.what = 275;
                    msg.obj = listData;
                }else{
                    msg.what = 276;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            t.run();
            t.join();
        } catch (Exception ignored) {

        }
    }

    public List<Map<String,String>> GetDetailList(String sAgentNum){
        // Returns the cached detail rows for an agent, or a new empty list when the key is absent,
        // so a missing agent gives an empty list rather than null.
        List<Map<String, String>> listData=new ArrayList<>();
        if(m_mapDetail.containsKey(sAgentNum)){
            listData=m_mapDetail.get(sAgentNum);
        }
        return listData;
    }

    //刷新列表
    private void InitList(){
        // Shows either the list or the no-data view depending on the size of m_listData. It then
        // builds a new adapter over a copy of the rows, so later clears of m_listData do not
        // change the list the adapter holds.
        if(m_listData.size()>0){
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }
        List<Map<String, String>> listMap = new ArrayList<>();
        for (int i=0;i<m_listData.size();i++) {
            listMap.add(m_listData.get(i));
        }
        TeamPosAdapter adapter=new TeamPosAdapter(this,R.layout.layoutteampos,listMap);
        listView.setAdapter(adapter);

        // The listener is replaced on every call. It records the position only when scrolling
        // settles, and setSelectionFromTop below reads those values.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if(i==SCROLL_STATE_IDLE){
                    nCurItem=listView.getFirstVisiblePosition();
                    View v=listView.getChildAt(0);
                    // With no visible child, for example an empty list, the offset is 0.
                    nTop=(v==null)?0:v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Restores the saved position after the new adapter is set. Example: if row 12 was first
        // with its top at −40px, the rebuilt list opens on row 12 shifted up 40px.
        listView.setSelectionFromTop(nCurItem,nTop);
    }

    //筛选产品
    private void InitProductView(){
        // Lays out a leading 全部 chip plus one chip per product, each a third of the screen width
        // less 60dp. Example: on a 1080px-wide screen where dp2px(60) yields 180px, each chip is
        // (1080 − 180) / 3 = 300px wide.
        WindowManager wm=(WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        Point size=new Point();
        wm.getDefaultDisplay().getSize(size);
        int x=size.x;

        int nTel=(x- PublicFunction.dp2px(this,60))/3;//宽度

        TextView textview=new TextView(this);
        textview.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
        textview.setText("全部");
        textview.setPadding(0,PublicFunction.dp2px(this,14),0,PublicFunction.dp2px(this,14));
        textview.setBackgroundResource(R.drawable.shapefiltersel);
        textview.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(nTel, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right and bottom margins of 15dp and 10dp space the chips apart inside layoutProduct.
        layoutParams.setMargins(0,0,PublicFunction.dp2px(this,15),PublicFunction.dp2px(this,10));
        textview.setLayoutParams(layoutParams);
        layoutProduct.addView(textview,layoutParams);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sProductSel="";
                FreshProductView();
            }
        });
        // The map is rebuilt from scratch so it matches the views just added. The caller must
        // empty layoutProduct first, as reset does, or the old chips stay on screen without map
        // entries.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("",textview);

        // Each chip is keyed by the product's "id". Tapping it makes that id m_sProductSel, which
        // the next request sends as productCode.
        for(int i=0;i<m_ListProduct.size();i++){
            textview=new TextView(this);
            textview.setTextColor(ContextCompat.getColor(this,R.color.black));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textview.setText(PublicFunction.GetMapValue(m_ListProduct.get(i),"productName"));
            textview.setPadding(0,PublicFunction.dp2px(this,14),0,PublicFunction.dp2px(this,14));
            textview.setBackgroundResource(R.drawable.shapefilterunsel);
            textview.setGravity(Gravity.CENTER);
            final String sProCode= PublicFunction.GetMapValue(m_ListProduct.get(i),"id");
            layoutParams=new LinearLayout.LayoutParams(nTel, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,PublicFunction.dp2px(this,15),PublicFunction.dp2px(this,10));
            textview.setLayoutParams(layoutParams);
            layoutProduct.addView(textview,layoutParams);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_sProductSel=sProCode;
                    FreshProductView();
                }
            });
            m_MapTvProduct.put(sProCode,textview);
        }
    }

    /**
     * Highlights the chip whose key equals m_sProductSel and resets all the others. If no key
     * matches, every chip ends up unselected.
     */
    private void FreshProductView(){
        for (Map.Entry<String,TextView> entry: m_MapTvProduct.entrySet()) {
            if(entry.getKey().equals(m_sProductSel)){
                entry.getValue().setTextColor(ContextCompat.getColor(this,R.color.maincolor));
                entry.getValue().setBackgroundResource(R.drawable.shapefiltersel);
            }else{
                entry.getValue().setTextColor(ContextCompat.getColor(this,R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }
    }

    /**
     * True while the agent is in the expanded set. It is public so code outside the activity can
     * query it.
     */
    public boolean isLookAble(String sAgentNum){
        boolean bAble=false;
        if(m_listLookAble.contains(sAgentNum)){
            bAble=true;
        }
        return bAble;
    }

    /**
     * Created together with the activity on the main thread, so every message is handled there,
     * where the views can be changed.
     */
    public Handler myhandler=new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            Map<String, String> map;
            Map<String, String> mapData;
            List<Map<String,String>> listData;
            String sCount;
            switch(msg.what){
                case 273: {
                    map = (Map<String, String>) msg.obj;
                    // Rows come from data.list, but the total comes from the top-level "count", so
                    // the label shows the server's total rather than the number of rows received.
                    mapData=PublicFunction.JsonToMap(PublicFunction.GetMapValue(map,"data"));
                    listData=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapData,"list"));
                    sCount=PublicFunction.GetMapValue0(map,"count");
                    mTvCount.setText("总计："+sCount+"台");
                    m_listData.clear();
                    for(int i=0;i<listData.size();i++){
                        m_listData.add(listData.get(i));
                    }
                    InitList();
                }
                break;
                case 274: {
                    // On failure the count shows 0, and the list, already emptied by GetData,
                    // redraws with the no-data view.
                    mTvCount.setText("总计：0台");
                    InitList();
                }
                break;
                case 275:
                    listData=(List<Map<String,String>>)msg.obj;
                    // The catalog replaces the cached product list and the chips are appended to
                    // layoutProduct. On failure (276) no chips are built at all, not even 全部,
                    // until reset builds them from an empty catalog.
                    m_ListProduct=listData;
                    InitProductView();
                    break;
                case 276:
                    break;
                case 277: {
                    Map<String, String> map1;
                    map1 = (Map<String, String>) msg.obj;
                    // Detail rows are read from the top-level "list" and keyed by the first row's
                    // agentNum, not by the number GetDetail was called with. An empty reply is
                    // stored under "", so GetDetailList for that agent still returns an empty
                    // list.
                    listData = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map1, "list"));
                    String sAgent = "";
                    if (!listData.isEmpty()) {
                        sAgent = PublicFunction.GetMapValue(listData.get(0), "agentNum");
                    }
                    m_mapDetail.put(sAgent, listData);
                    InitList();
                }
                    break;
                // A detail failure changes nothing here: the agent stays in the expanded set with
                // no cached rows, and the list is not redrawn.
                case 278:
                    break;
            }
        }
    };
}
