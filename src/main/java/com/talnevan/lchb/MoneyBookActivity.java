/*
 * Shows a paged list of wallet account records with income and expense totals, fetched from the
 * "app/wallet/accInfo" endpoint and filtered by income types, expense types and a date range. The
 * filter panel edits "Temp" copies of the filter state, and only the Enter button copies them into
 * the applied fields that the request reads. GetMoneyBook runs the request off the UI thread and
 * posts the result to myhandler, which appends the page to mListBook and rebuilds the list.
 * Pull-to-refresh restarts at page 1, and load-more asks for the next page until m_nTotalPage is
 * reached.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the SmartRefreshLayout as both the refresh and load-more listener, so
 * onRefresh and onLoadMore below drive all paging after the first load in onCreate.
 */
public class MoneyBookActivity extends BaseActivity  implements OnRefreshListener, OnLoadMoreListener {

    private ListView listView;
    private TextView mTvTotalIn;
    private TextView mTvTotalOut;
    public RelativeLayout layoutFilterOn;
    private RelativeLayout layoutFilter;
    private RelativeLayout layoutNodata;
    private SmartRefreshLayout layoutRefresh;

    /**
     * The 1-based page to request next, and the page count reported by the server. onLoadMore
     * compares them. m_nTotalPage is set to 0 before each fresh load, so load-more does nothing
     * until a response has set the real count.
     */
    private int m_nCurPage = 1;
    private int m_nTotalPage = 1;
    /**
     * The first visible row and its pixel offset, saved when scrolling stops. InitList uses them
     * to put the list back where it was after it swaps in a new adapter.
     */
    private int nCurItem;
    private int nTop;

    private Dialog mScrollDialog;

    /**
     * All rows loaded so far, across pages. Each success response appends to it, and it is cleared
     * only when paging restarts from page 1.
     */
    private List<Map<String,String>> mListBook;

    /**
     * The applied income-type selection that GetInType sends. m_arrInTemp is the one the filter
     * buttons edit. Both hold UI indices 0 to 9, where 0 means "all".
     */
    private ArrayList<Integer> m_arrIn;
    private ArrayList<Integer> m_arrInTemp;

    private TextView mTvInTitle;
    private TextView mTvInAll;
    private TextView mTvInShfwf;
    private TextView mTvInShzdjy;
    private TextView mTvInHbfwf;
    private TextView mTvInJydb;
    private TextView mTvInZdxs;
    private TextView mTvInYyzs;
    private TextView mTvInCyjh;
    private TextView mTvInGljt;
    private TextView mTvInOther;

    /**
     * The expense-type counterparts of m_arrIn and m_arrInTemp, with UI indices 0 to 3 where 0
     * means "all".
     */
    private ArrayList<Integer> m_arrOut;
    private ArrayList<Integer> m_arrOutTemp;

    private TextView mTvOutTitle;
    private TextView mTvOutAll;
    private TextView mTvOutFwf;
    private TextView mTvOutApp;
    private TextView mTvOutOther;

    private RelativeLayout layoutStart;
    private RelativeLayout layoutEnd;
    private TextView mTvStart;
    private TextView mTvEnd;

    /**
     * Applied "yyyy-MM-dd" date bounds sent with the request. An empty string means no bound was
     * chosen.
     */
    private String m_sStart;
    private String m_sEnd;

    /**
     * Dates picked in the dialog but not yet applied. They must never be null, because
     * FreshDateView and the date click handlers call isEmpty on them.
     */
    private String m_sStartTemp;
    private String m_sEndTemp;

    private TextView mTvReset;
    private TextView mTvEnter;

    /**
     * Created as a field while the activity is built, so it is bound to the main looper, and
     * handleMessage runs on the UI thread even though the worker thread in GetMoneyBookDb sends
     * the messages. That is why it can touch views here.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // request succeeded
                case 273: {
                    Map<String,String> mapResult=(Map<String,String>)msg.obj;

                    // "countData" holds the running totals, and "iPage" holds the page's "list" of
                    // rows plus "totalPage". Both arrive as nested JSON strings, so each is
                    // converted to a map again.
                    Map<String,String> mapTotal= PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResult,"countData"));

                    Map<String,String> mapPage= PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResult,"iPage"));
                    List<Map<String,String>> arrOrderList=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapPage,"list"));

                    // Appends rather than replaces, so load-more pages stack under the earlier
                    // ones. Refresh and Enter clear mListBook before they fetch, so no rows are
                    // duplicated there.
                    for (int k=0;k<arrOrderList.size();k++){
                        mListBook.add(arrOrderList.get(k));
                    }

                    // Rebuilds the adapter from the whole list and restores the saved scroll
                    // position, so the user stays on the row they were reading when page 2 and
                    // later pages arrive.
                    InitList();

                    String strIn=PublicFunction.GetMapValue000(mapTotal,"sumMoneyIn");
                    strIn="￥"+strIn;
                    String strOut=PublicFunction.GetMapValue000(mapTotal,"sumMoneyOut");
                    strOut="￥"+strOut;
                    mTvTotalIn.setText(strIn);
                    mTvTotalOut.setText(strOut);

                    // Sets the limit that onLoadMore checks. For example, totalPage "3" allows
                    // pages 2 and 3 to be requested.
                    m_nTotalPage=Integer.parseInt(PublicFunction.GetMapValue0(mapPage,"totalPage"));

                    // Both finish calls are made whichever gesture started the request, so the
                    // refresh header and the load-more footer always stop their animations.
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                }
                break;
                // request failed
                case 274: {
                    // On failure InitList still runs. After a refresh or Enter has cleared
                    // mListBook, this shows the no-data layout, while the totals reset to zero.
                    InitList();
                    mTvTotalIn.setText("￥0.00");
                    mTvTotalOut.setText("￥0.00");

                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moneybook);

        InitToolbar();

        mTvTotalIn=findViewById(R.id.totalin);
        mTvTotalOut=findViewById(R.id.totalout);

        layoutFilterOn=findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFilterLayout();
            }
        });
        layoutFilter=findViewById(R.id.layoutfilter);
        layoutFilter.setVisibility(View.INVISIBLE);

        layoutRefresh=findViewById(R.id.layoutrefresh);
        layoutRefresh.setDragRate(0.6f);
        layoutRefresh.setPrimaryColorsId(R.color.gray);
        layoutRefresh.setEnableRefresh(true);
        layoutRefresh.setEnableLoadMore(true);
        layoutRefresh.setOnRefreshListener(this);
        layoutRefresh.setOnLoadMoreListener(this);

        nCurItem=0;
        //找到ListView
        listView= findViewById(R.id.listhistory);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.background)));
        // Records the position only when scrolling goes idle, so the value InitList restores is
        // the last place the user stopped, not an in-between frame.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    nCurItem = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    nTop = (v == null) ? 0 : v.getTop();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        layoutNodata=findViewById(R.id.layoutnodata);

        mListBook=new ArrayList<>();

        // Both selections start as [0], which FreshTypeView shows as "all" highlighted and
        // GetInType and GetOutType send as an empty type string.
        m_arrIn=new ArrayList<>();
        m_arrInTemp=new ArrayList<>();
        m_arrIn.add(0);
        m_arrInTemp.add(0);

        m_arrOut=new ArrayList<>();
        m_arrOutTemp=new ArrayList<>();
        m_arrOut.add(0);
        m_arrOutTemp.add(0);

        // These must run before FreshDateView and FreshTypeView, because those methods write to
        // the TextViews that are looked up here.
        InitTypeView();
        InitDateView();

        // The date strings must be set to "" before FreshDateView runs, since it calls isEmpty on
        // the temp values.
        m_sStart="";
        m_sEnd="";
        m_sStartTemp="";
        m_sEndTemp="";
        FreshDateView();

        mTvReset=findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the pending filter, back to "all" with no dates. The applied filter
                // and the list stay as they are until Enter is pressed.
                m_arrInTemp.clear();
                m_arrInTemp.add(0);
                m_arrOutTemp.clear();
                m_arrOutTemp.add(0);
                m_sStartTemp="";
                m_sEndTemp="";
                FreshDateView();
                FreshTypeView();
            }
        });
        mTvEnter=findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the pending selections into new lists, so later taps on the filter
                // buttons do not change the filter of the request now in flight. The paging and
                // scroll state are then reset so the new result starts at the top.
                m_arrIn=new ArrayList<>(m_arrInTemp);
                m_arrOut=new ArrayList<>(m_arrOutTemp);
                m_sStart=m_sStartTemp;
                m_sEnd=m_sEndTemp;
                m_nCurPage=1;
                m_nTotalPage=0;
                nCurItem=0;
                nTop=0;
                mListBook.clear();
                GetMoneyBook();
                CloseFilterLayout();
            }
        });

        mTvInTitle=findViewById(R.id.tvintitle);
        mTvOutTitle=findViewById(R.id.tvouttitle);

        FreshTypeView();

        // The first load starts at page 1, with the total unknown until the response arrives.
        m_nCurPage=1;
        m_nTotalPage=0;
        GetMoneyBook();
    }

    private void InitDateView(){
        mTvStart=findViewById(R.id.tvstartdate);
        mTvEnd=findViewById(R.id.tvenddate);

        layoutStart=findViewById(R.id.layoutstart);
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no date picked yet, today's date is formatted and then parsed straight
                // back, so both cases go down the same split-into-numbers path.
                String strDate=m_sStartTemp;
                if (m_sStartTemp.isEmpty()){
                    Date date=Calendar.getInstance().getTime();
                    SimpleDateFormat sdf_type_default=new SimpleDateFormat("yyyy-MM-dd");
                    strDate=sdf_type_default.format(date);
                }

                SimpleDateFormat sdf_type01=new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf_type02=new SimpleDateFormat("yyyy");
                SimpleDateFormat sdf_type03=new SimpleDateFormat("MM");
                SimpleDateFormat sdf_type04=new SimpleDateFormat("dd");
                int nYear=0;
                int nMonth=0;
                int nDay=0;
                // If parsing fails, the exception is swallowed and year, month and day stay 0. The
                // dialog then opens with the day wheel on its first item.
                try {
                    Date date=sdf_type01.parse(strDate);
                    String sYear=sdf_type02.format(date);
                    String sMonth=sdf_type03.format(date);
                    String sDay=sdf_type04.format(date);

                    nYear=Integer.valueOf(sYear);
                    nMonth=Integer.valueOf(sMonth);
                    nDay=Integer.valueOf(sDay);
                }catch (Exception e){
                }

                // Type 1 tells the dialog's Enter button to write m_sStartTemp, and any other type
                // writes m_sEndTemp. The dialog is rebuilt on every tap.
                initScrollDialog(nYear,nMonth,nDay,1,"开始时间");

                mScrollDialog.show();
            }
        });

        layoutEnd=findViewById(R.id.layoutend);
        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strDate=m_sEndTemp;
                if (m_sEndTemp.isEmpty()){
                    Date date=Calendar.getInstance().getTime();
                    SimpleDateFormat sdf_type_default=new SimpleDateFormat("yyyy-MM-dd");
                    strDate=sdf_type_default.format(date);
                }

                SimpleDateFormat sdf_type01=new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf_type02=new SimpleDateFormat("yyyy");
                SimpleDateFormat sdf_type03=new SimpleDateFormat("MM");
                SimpleDateFormat sdf_type04=new SimpleDateFormat("dd");
                int nYear=0;
                int nMonth=0;
                int nDay=0;
                try {
                    Date date=sdf_type01.parse(strDate);
                    String sYear=sdf_type02.format(date);
                    String sMonth=sdf_type03.format(date);
                    String sDay=sdf_type04.format(date);

                    nYear=Integer.valueOf(sYear);
                    nMonth=Integer.valueOf(sMonth);
                    nDay=Integer.valueOf(sDay);
                }catch (Exception e){
                }

                initScrollDialog(nYear,nMonth,nDay,2,"结束时间");

                mScrollDialog.show();
            }
        });
    }

    private void InitTypeView(){
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Each type button takes half of the screen width less 30dp, which lays the buttons out as
        // two equal columns. For example, a 1080 px screen at a 3x density gives (1080 - 90) / 2 =
        // 495 px.
        float width=(point.x-PublicFunction.dp2px(this,30))/2;

        mTvInAll=this.findViewById(R.id.inall);
        mTvInAll.getLayoutParams().width=(int)width;
        mTvInAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(0);
                FreshTypeView();
            }
        });

        mTvInShfwf=this.findViewById(R.id.inshfwf);
        mTvInShfwf.getLayoutParams().width=(int)width;
        mTvInShfwf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(1);
                FreshTypeView();
            }
        });

        mTvInShzdjy=this.findViewById(R.id.inshzdjy);
        mTvInShzdjy.getLayoutParams().width=(int)width;
        mTvInShzdjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(2);
                FreshTypeView();
            }
        });

        mTvInHbfwf=this.findViewById(R.id.inhbfwf);
        mTvInHbfwf.getLayoutParams().width=(int)width;
        mTvInHbfwf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(3);
                FreshTypeView();
            }
        });

        mTvInJydb=this.findViewById(R.id.injydb);
        mTvInJydb.getLayoutParams().width=(int)width;
        mTvInJydb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(4);
                FreshTypeView();
            }
        });

        mTvInZdxs=this.findViewById(R.id.inzdxs);
        mTvInZdxs.getLayoutParams().width=(int)width;
        mTvInZdxs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(5);
                FreshTypeView();
            }
        });

        mTvInYyzs=this.findViewById(R.id.inyyzx);
        mTvInYyzs.getLayoutParams().width=(int)width;
        mTvInYyzs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(6);
                FreshTypeView();
            }
        });

        mTvInCyjh=this.findViewById(R.id.incyjh);
        mTvInCyjh.getLayoutParams().width=(int)width;
        mTvInCyjh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(7);
                FreshTypeView();
            }
        });

        mTvInGljt=this.findViewById(R.id.ingljt);
        mTvInGljt.getLayoutParams().width=(int)width;
        mTvInGljt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(8);
                FreshTypeView();
            }
        });

        mTvInOther=this.findViewById(R.id.inother);
        mTvInOther.getLayoutParams().width=(int)width;
        mTvInOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddInType(9);
                FreshTypeView();
            }
        });

        mTvOutAll=this.findViewById(R.id.outall);
        mTvOutAll.getLayoutParams().width=(int)width;
        mTvOutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOutType(0);
                FreshTypeView();
            }
        });

        mTvOutFwf=this.findViewById(R.id.outfwf);
        mTvOutFwf.getLayoutParams().width=(int)width;
        mTvOutFwf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOutType(1);
                FreshTypeView();
            }
        });

        mTvOutApp=this.findViewById(R.id.outapp);
        mTvOutApp.getLayoutParams().width=(int)width;
        mTvOutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOutType(2);
                FreshTypeView();
            }
        });

        mTvOutOther=this.findViewById(R.id.outother);
        mTvOutOther.getLayoutParams().width=(int)width;
        mTvOutOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOutType(3);
                FreshTypeView();
            }
        });
    }

    /**
     * Toggles one income type in the pending selection, keeping "all" (0) apart from the specific
     * types. Tapping 0 switches between [0] and nothing selected. Tapping another type first drops
     * 0, then adds or removes that type. For example, [0] then a tap on 3 gives [3], a tap on 5
     * gives [3, 5], and a second tap on 3 gives [5].
     */
    private void AddInType(Integer nIndex){
        if (nIndex==0){
            if (m_arrInTemp.contains(0)) {
                m_arrInTemp.clear();
            } else {
                m_arrInTemp.clear();
                m_arrInTemp.add(0);
            }
        }else{
            if (m_arrInTemp.contains(0)) {
                m_arrInTemp.clear();
            }

            if (m_arrInTemp.contains(nIndex)) {
                // nIndex is an Integer, so this calls List.remove(Object) and removes the value
                // rather than the element at that position. Taking an int here would remove by
                // index instead.
                m_arrInTemp.remove(nIndex);
            } else {
                m_arrInTemp.add(nIndex);
            }
        }
    }

    /**
     * Same toggling rules as AddInType, applied to the pending expense selection.
     */
    private void AddOutType(Integer nIndex){
        if (nIndex==0){
            if (m_arrOutTemp.contains(0)) {
                m_arrOutTemp.clear();
            } else {
                m_arrOutTemp.clear();
                m_arrOutTemp.add(0);
            }
        }else{
            if (m_arrOutTemp.contains(0)) {
                m_arrOutTemp.clear();
            }

            if (m_arrOutTemp.contains(nIndex)) {
                m_arrOutTemp.remove(nIndex);
            } else {
                m_arrOutTemp.add(nIndex);
            }
        }
    }

    /**
     * Repaints the buttons from the pending selections. A button's position in these local lists
     * must match the index its click handler passes to AddInType or AddOutType, because the
     * position k is what gets looked up.
     */
    private void FreshTypeView(){

        List<TextView> arrayIn=new ArrayList<TextView>();
        arrayIn.add(mTvInAll);
        arrayIn.add(mTvInShfwf);
        arrayIn.add(mTvInShzdjy);
        arrayIn.add(mTvInHbfwf);
        arrayIn.add(mTvInJydb);
        arrayIn.add(mTvInZdxs);
        arrayIn.add(mTvInYyzs);
        arrayIn.add(mTvInCyjh);
        arrayIn.add(mTvInGljt);
        arrayIn.add(mTvInOther);

        for (int k=0;k<arrayIn.size();k++){
            TextView mTvIn= (TextView)arrayIn.get(k);
            if (m_arrInTemp.contains(k)){
                mTvIn.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
                mTvIn.setBackgroundResource(R.drawable.shapefiltersel);
            }else{
                mTvIn.setTextColor(ContextCompat.getColor(this, R.color.black));
                mTvIn.setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }

        List<TextView> arrayOut=new ArrayList<TextView>();
        arrayOut.add(mTvOutAll);
        arrayOut.add(mTvOutFwf);
        arrayOut.add(mTvOutApp);
        arrayOut.add(mTvOutOther);

        for (int k=0;k<arrayOut.size();k++){
            TextView mTvOut= (TextView)arrayOut.get(k);
            if (m_arrOutTemp.contains(k)){
                mTvOut.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
                mTvOut.setBackgroundResource(R.drawable.shapefiltersel);
            }else{
                mTvOut.setTextColor(ContextCompat.getColor(this, R.color.black));
                mTvOut.setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }
    }

    /**
     * Shows the pending dates, or a prompt when none is set. It reads the Temp fields, so the
     * panel shows unapplied choices.
     */
    private void FreshDateView(){
        if (m_sStartTemp.isEmpty()){
            mTvStart.setText("选择开始时间");
        }else{
            mTvStart.setText(m_sStartTemp);
        }

        if (m_sEndTemp.isEmpty()){
            mTvEnd.setText("选择结束时间");
        }else{
            mTvEnd.setText(m_sEndTemp);
        }
    }

    /**
     * Builds a bottom-sheet dialog with year, month and day wheels set to the given date. Its
     * Enter button writes the choice back as "yyyy-MM-dd" into the pending start or end date,
     * depending on nType.
     */
    public void initScrollDialog(int nYear,int nMonth,int nDay,int nType,String strTitle){
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true); // Set cancelable outside
        mScrollDialog.setCancelable(true); // Set cancelable
        Window window = mScrollDialog.getWindow();
        // Set where the dialog will pop up from the bottom
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation); // Add animation
        View v = View.inflate(this, R.layout.layoutdaypick, null);
        WheelYearPicker pickerY=v.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker pickerM=v.findViewById(R.id.wheelpickermonth);
        WheelPicker pickerD=v.findViewById(R.id.wheelpickerday);
        pickerY.setSelectedYear(nYear);
        pickerM.setSelectedMonth(nMonth);

        // The day wheel holds the strings "1" to n for the given month, so a day's position is
        // always the day minus one.
        List<String> aryDay=GetDay(nYear,nMonth);
        pickerD.setData(aryDay);

        // Looks up the day by its text. If no entry matches, for example day 0 after a failed
        // parse, the selection stays at index 0, which is day 1.
        int nDayIndex=0;
        for (int k=0;k<aryDay.size();k++){
            String strTemp=aryDay.get(k);
            if (strTemp.equals(String.valueOf(nDay))){
                nDayIndex=k;
                break;
            }
        }
        pickerD.setSelectedItemPosition(nDayIndex);

        pickerY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            // Refills the day wheel for the newly chosen month and clamps the old position to the
            // new length. For example, March 31 is position 30, and switching to April, which has
            // 30 days, moves it to position 29, April 30.
            public void InitDay(){
                int y=pickerY.getCurrentYear();
                int m=pickerM.getCurrentMonth();
                int currentpos=pickerD.getCurrentItemPosition();

                List<String> arynew=GetDay(y,m);
                pickerD.setData(arynew);

                if (currentpos>arynew.size()-1){
                    pickerD.setSelectedItemPosition(arynew.size()-1);
                }else{
                    pickerD.setSelectedItemPosition(currentpos);
                }
            }
        });

        pickerM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            // Identical to the year wheel's handler, so the day list also follows month changes.
            public void InitDay(){
                int y=pickerY.getCurrentYear();
                int m=pickerM.getCurrentMonth();
                int currentpos=pickerD.getCurrentItemPosition();

                List<String> arynew=GetDay(y,m);
                pickerD.setData(arynew);

                if (currentpos>arynew.size()-1){
                    pickerD.setSelectedItemPosition(arynew.size()-1);
                }else{
                    pickerD.setSelectedItemPosition(currentpos);
                }
            }
        });

        (v.findViewById(R.id.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });

        (v.findViewById(R.id.enter)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int y=pickerY.getCurrentYear();
                int m=pickerM.getCurrentMonth();
                // Converts the 0-based wheel position back into a day number, since GetDay lists
                // days starting at 1.
                int d=pickerD.getCurrentItemPosition()+1;

                String strY=String.valueOf(y);
                String strM=String.valueOf(m);
                // Pads the month and day to two digits, so year 2024, month 3, day 5 becomes
                // "2024-03-05", the same form that the date click handlers parse.
                if (m<10){
                    strM="0"+String.valueOf(m);
                }
                String strD=String.valueOf(d);
                if (d<10){
                    strD="0"+String.valueOf(d);
                }

                if (nType==1){
                    m_sStartTemp=strY+"-"+strM+"-"+strD;
                    FreshDateView();
                }else{
                    m_sEndTemp=strY+"-"+strM+"-"+strD;
                    FreshDateView();
                }

                mScrollDialog.dismiss();
            }
        });

        ((TextView)v.findViewById(R.id.title)).setText("请选择"+strTitle);

        window.setContentView(v);
        // Set up view width
        ViewGroup.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        window.setLayout(lp.width, lp.height);
    }

    /**
     * Returns the day numbers "1" to n for a month, as strings. Any month outside 1 to 12 falls
     * into the default case and gets 30 days.
     */
    public List<String> GetDay(int nYear,int nMonth){
        int nDayOfMonth =0;
        //是否为闰年
        boolean bool = ((nYear % 4 == 0 && nYear % 100 != 0) || nYear % 400 == 0) ? true : false;
        switch (nMonth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12: {
                nDayOfMonth = 31;
            }break;

            case 2: {
                if (bool) {
                    nDayOfMonth = 29;
                } else {
                    nDayOfMonth = 28;
                }
            }break;

            case 4:
            case 6:
            case 9:
            case 11:
            default: {
                nDayOfMonth = 30;
            }break;
        }

        List<String> aryDay=new ArrayList<>();
        for (int k=0;k<nDayOfMonth;k++){
            aryDay.add(String.valueOf(k+1));
        }
        return aryDay;
    }

    /**
     * Shows or hides the filter panel. INVISIBLE is used instead of GONE, so the panel keeps its
     * place in the layout while hidden.
     */
    public void ChangeFilterLayout(){
        if (layoutFilter.getVisibility() == View.VISIBLE) {
            layoutFilter.setVisibility(View.INVISIBLE);
        } else {
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }

    public void CloseFilterLayout(){
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * Extends the toolbar under the status bar and wires its back text to close the activity.
     */
    public void InitToolbar(){
        Toolbar layoutToolbar=findViewById(R.id.layouttoolbar);

        int statusBarHeight= PublicFunction.getStatusBarHeight(this);
        // Adds the status bar height both as top padding and to the toolbar's height, so the
        // toolbar's contents keep their full height below the status bar.
        layoutToolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params= layoutToolbar.getLayoutParams();
        params.height+=statusBarHeight;
        layoutToolbar.setLayoutParams(params);

        setSupportActionBar(layoutToolbar);

        PublicFunction.setAndroidNativeLightStatusBar(this,false);

        TextView mTvBack=findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Starts a worker thread for the request, so the network call never runs on the UI thread. The
     * results come back through myhandler.
     */
    private void GetMoneyBook(){
        new Thread(){
            @Override
            public void run() {
                GetMoneyBookDb();
            }
        }.start();
    }

    /**
     * Builds the JSON request body from the current page and the applied filters, then posts it
     * and sends message 273 or 274 to myhandler. It reads the fields at the moment it is called,
     * which is why callers set m_nCurPage and the applied filters before calling GetMoneyBook.
     */
    private void GetMoneyBookDb(){
        Map<String, Object> mapBody=new HashMap<>();
        mapBody.put("flag","android");
        // Asks for 10 rows per page. The server's "totalPage" is counted in pages of this size.
        mapBody.put("limit","10");
        mapBody.put("page",m_nCurPage);

        Map<String, Object> mapSub=new HashMap<>();
        mapSub.put("loginAgentNum",Global.Agent);
        // The applied dates are sent as they are, and an empty string stands for a missing bound.
        mapSub.put("startDate",this.m_sStart);
        mapSub.put("endDate",this.m_sEnd);
        mapSub.put("inType",GetInType());
        mapSub.put("outType",GetOutType());

        mapBody.put("data",mapSub);

        String strContent=PublicFunction.ObjectMapToJson(mapBody);

        Thread thread = new Thread() {
            @Override
            public void run() {
                // The call blocks until the server answers. The response is read as a map whose
                // "code" of "0" means success.
                String result = HttpUtils.Post(strContent, "app/wallet/accInfo");
                Map<String,String> mapResult= PublicFunction.JsonToMap(result);
                String strCode= PublicFunction.GetMapValue(mapResult,"code");
                String strMsg= PublicFunction.GetMapValue(mapResult,"msg");

                Message message=new Message();
                // On success the whole response map goes to the handler, which parses "countData"
                // and "iPage" from it.
                if (strCode.equals("0")){
                    message.what=273;
                    message.obj=mapResult;
                }else{
                    message.what=274;
                    message.obj=strMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // Calling run() directly executes the request on the current thread, which is the
            // worker started by GetMoneyBook, so the request runs synchronously there.
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Maps the applied UI indices to the server's income type codes and joins them with commas.
     * For example, [1, 4] gives "2,3", and [0] ("all") gives "".
     */
    private String GetInType() {
        ArrayList<Integer> arrServerType = new ArrayList<>();
        for (int k = 0; k < m_arrIn.size(); k++) {
            if (m_arrIn.get(k) == 0) {
                arrServerType.add(0);
            } else if (m_arrIn.get(k) == 1) {
                arrServerType.add(2);
            } else if (m_arrIn.get(k) == 2) {
                arrServerType.add(10);
            } else if (m_arrIn.get(k) == 3) {
                arrServerType.add(11);
            } else if (m_arrIn.get(k) == 4) {
                arrServerType.add(3);
            } else if (m_arrIn.get(k) == 5) {
                arrServerType.add(5);
            } else if (m_arrIn.get(k) == 6) {
                arrServerType.add(21);
            } else if (m_arrIn.get(k) == 7) {
                arrServerType.add(20);
            } else if (m_arrIn.get(k) == 8) {
                arrServerType.add(22);
            } else if (m_arrIn.get(k) == 9) {
                arrServerType.add(23);
            }
        }

        // An empty selection (all buttons off) sends "-1" instead of an empty string, so it stays
        // distinct from "all".
        if (arrServerType.isEmpty()==true){
            arrServerType.add(-1);
        }

        String strType="";
        for (int k=0;k<arrServerType.size();k++){
            int nType= arrServerType.get(k);
            String sType=String.valueOf(nType);
            // Code 0 is turned into an empty entry, so selecting "all" sends no type restriction.
            if (sType.equals("0")) {
                sType = "";
            }
            if (k==0){
                strType=sType;
            }else{
                strType=strType+","+sType;
            }
        }
        return strType;
    }

    /**
     * Expense version of GetInType: indices 1, 2 and 3 map to 100, 200 and 300, [0] gives "" and
     * an empty selection gives "-1". For example, [1, 3] gives "100,300".
     */
    private String GetOutType() {
        ArrayList<Integer> arrServerType = new ArrayList<>();
        for (int k = 0; k < m_arrOut.size(); k++) {
            if (m_arrOut.get(k) == 0) {
                arrServerType.add(0);
            } else if (m_arrOut.get(k) == 1) {
                arrServerType.add(100);
            } else if (m_arrOut.get(k) == 2) {
                arrServerType.add(200);
            } else if (m_arrOut.get(k) == 3) {
                arrServerType.add(300);
            }
        }

        if (arrServerType.isEmpty()==true){
            arrServerType.add(-1);
        }

        String strType="";
        for (int k=0;k<arrServerType.size();k++){
            int nType= arrServerType.get(k);
            String sType=String.valueOf(nType);
            if (sType.equals("0")) {
                sType = "";
            }
            if (k==0){
                strType=sType;
            }else{
                strType=strType+","+sType;
            }
        }
        return strType;
    }

    /**
     * Switches between the list and the no-data layout, then binds a fresh adapter over every row
     * loaded so far. The refresh layout is hidden along with the list when there are no rows.
     */
    private void InitList(){
        if (mListBook.size()>0){
            layoutRefresh.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);

        }else{
            layoutRefresh.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }

        // The adapter gets its own copy of the rows, so later appends to mListBook do not reach it
        // until the next InitList call.
        List<Map<String, String>> data = new ArrayList<>();
        for (int k=0;k<mListBook.size();k++){
            data.add(mListBook.get(k));
        }

        MoneyBookAdapter listAdapter = new MoneyBookAdapter(this, R.layout.layoutmoneybook, data);
        listView.setAdapter(listAdapter);
        // A new adapter resets the scroll position, so the saved row and offset are applied again
        // here. Refresh and Enter set them to 0 first, so a new result starts at the top.
        listView.setSelectionFromTop(nCurItem,nTop);
    }

    /**
     * Restarts from page 1 and clears the rows before fetching. The old rows stay on screen until
     * the handler rebuilds the list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        m_nCurPage=1;
        m_nTotalPage=0;
        nCurItem=0;
        nTop=0;
        mListBook.clear();
        GetMoneyBook();
    }

    /**
     * Loads the next page only while pages remain. For example, with page 2 of 3 loaded it
     * requests page 3. At the last page it shows a toast and stops the footer itself, because no
     * response will arrive to do it.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (m_nCurPage<m_nTotalPage){
            m_nCurPage+=1;
            GetMoneyBook();
        }else{
            PublicFunction.showToast(this,"已到最底部",true);
            layoutRefresh.finishLoadMore();
        }
    }
}
