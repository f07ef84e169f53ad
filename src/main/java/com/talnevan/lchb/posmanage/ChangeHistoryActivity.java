/*
 * Shows a paged history of outgoing (type 1) and incoming (type 2) transfer records, with a
 * slide-in filter panel for a date range, a name or invite-code search and, for outgoing records,
 * a product choice. GetData picks the endpoint from nHistoryType and posts the current filters and
 * page on a worker thread. The reply comes back to myhandler on the main thread, which appends
 * rows to mListHistory, rebuilds the list and stores the page count. Tab switches, the confirm
 * button and pull-down refresh all clear the rows and restart at page 1, while load-more only
 * raises the page. A request counter tags each fetch so replies to superseded fetches are dropped,
 * and the date wheels and record-detail sheets are built as bottom dialogs on demand.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as layoutRefresh's pull-down and pull-up listener, so onRefresh and onLoadMore
 * below drive the paging.
 */
public class ChangeHistoryActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener{
    /**
     * Static handle set to the running instance in onCreate and not cleared by any code in this
     * class.
     */
    public static ChangeHistoryActivity changeHistoryActivity=null;
    //画面部件
    private ImageView mIvCancel;
    private TextView mTvOut,mTvIn,mTvReset,mTvEnter,mTvCount;
    private TextView mTvFindTitle,mTvStart,mTvEnd;
    private View mLineOut,mLineIn;
    private EditText editSeri;
    public RelativeLayout layoutFilterOn;
    private RelativeLayout layoutFilter,layoutStart,layoutEnd,layoutNodata;
    private SmartRefreshLayout layoutRefresh;
    private ListView listView;
    private FlexboxLayout layoutProduct;
    private Dialog mDetailDialog,mScrollDialog;

    /**
     * nCurItem and nTop are the first visible row index and its pixel offset from the list top.
     * The scroll listener saves them when scrolling stops, InitList reapplies them after each
     * adapter rebuild, and every restart from page 1 zeroes them.
     */
    private int nCurItem;
    private int nTop;
    /**
     * Any value other than 1 is treated as incoming by GetData; FreshHistoryType restyles the tabs
     * only for 1 and 2.
     */
    private int nHistoryType=0;//1:出库 2:入库
    private int m_nCurPage= 1;//当前页数
    /**
     * Page count from the last successful reply. Confirm, refresh and onCreate set it to 0, so
     * load-more refuses until a reply arrives; a tab switch keeps the old value until the new
     * reply replaces it.
     */
    private int m_nTotalPage = 1;//总页数
    /**
     * Each GetData call increments this counter and sends the new value with its request.
     * myhandler ignores replies carrying an older value in arg1, so a slow reply for a previous
     * filter or tab cannot append rows to the new list.
     */
    private int nRequestId = 0;
    /**
     * Product rows from the product endpoint; each row's "id" becomes a tile key and its
     * "productName" the tile text.
     */
    private List<Map<String,String>> m_ListProduct;
    /**
     * Maps each product id, plus "" for the all-products tile, to its tile so FreshProductView can
     * recolor them.
     */
    private Map<String,TextView> m_MapTvProduct;
    /**
     * Selected product id sent as productCode; "" means no product filter.
     */
    private String m_sProductSel;
    //变量
    private List<Map<String,String>> mListHistory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_history);
        InitToolbar();

        changeHistoryActivity=this;

        mTvOut=findViewById(R.id.textout);
        mTvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to outgoing restyles the tabs, drops the loaded rows and refetches
                // page 1 from the top of the list.
                nHistoryType=1;
                FreshHistoryType();
                mListHistory.clear();
                m_nCurPage= 1;//当前页数
                nCurItem=0;
		        nTop=0;
                GetData();
            }
        });
        mTvIn=findViewById(R.id.textin);
        mTvIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset and refetch as the outgoing tab, but for incoming records.
                nHistoryType=2;
                FreshHistoryType();
                mListHistory.clear();
                m_nCurPage= 1;//当前页数
                nCurItem=0;
		        nTop=0;
                GetData();
            }
        });
        mLineOut=findViewById(R.id.lineout);
        mLineIn=findViewById(R.id.linein);
        mTvCount=findViewById(R.id.textcount);
        mTvFindTitle=findViewById(R.id.tvfindtitle);
        mIvCancel=findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        editSeri=findViewById(R.id.etfind);
        // Clearing the text fires afterTextChanged, which hides this icon again; no new search
        // runs until confirm.
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSeri.setText("");
            }
        });
        editSeri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides, so a field holding only spaces keeps the clear icon
                // hidden.
                String sSeri=s.toString().trim();
                if(sSeri.isEmpty()){
                    mIvCancel.setVisibility(View.GONE);
                }else{
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        layoutFilterOn=findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFilterLayout();
            }
        });
        layoutFilter=findViewById(R.id.layoutfilter);
        // Starts hidden; ChangeFilterLayout toggles it and CloseFilterLayout hides it.
        layoutFilter.setVisibility(View.INVISIBLE);
        mTvCount=findViewById(R.id.textcount);
        layoutRefresh = (SmartRefreshLayout) findViewById(R.id.layoutrefresh);
        layoutRefresh.setDragRate(0.6f);
        layoutRefresh.setPrimaryColorsId(R.color.gray);
        layoutRefresh.setEnableRefresh(true);//是否启用下拉刷新功能
        layoutRefresh.setEnableLoadMore(true);//是否启用上拉加载功能
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
        layoutRefresh.setOnRefreshListener(this);
        layoutRefresh.setOnLoadMoreListener(this);

        nCurItem=0;
        listView=findViewById(R.id.listhistory);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this,R.color.background)));    // 设置颜色
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is SCROLL_STATE_IDLE. Once scrolling stops, the first visible position
                // and its child's top offset are saved, with 0 when the list has no child yet.
                if (scrollState == 0) {
                    nCurItem = listView.getFirstVisiblePosition();
                    View vi = listView.getChildAt(0);
                    nTop = (vi == null) ? 0 : vi.getTop();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        layoutNodata=findViewById(R.id.layoutnodata);

        mListHistory=new ArrayList<>();
        // Outgoing records are the initial tab, matching the first FreshHistoryType and GetData
        // calls at the end of onCreate.
        nHistoryType=1;
        layoutProduct=findViewById(R.id.layoutproduct);
        m_MapTvProduct=new HashMap<>();
        m_ListProduct=new ArrayList<>();
        m_sProductSel="";

        mTvStart=findViewById(R.id.tvstartdate);
        mTvEnd=findViewById(R.id.tvenddate);
        layoutStart=findViewById(R.id.layoutstart);
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the shown yyyy-MM-dd text back into numbers for the wheels.
                // Integer.valueOf drops leading zeros, so a month field "03" gives 3. If parsing
                // fails, year, month and day stay 0 and the dialog opens with those values.
                String sTime=mTvStart.getText().toString().trim();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatter_y = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatter_m = new SimpleDateFormat("MM");
                SimpleDateFormat formatter_d = new SimpleDateFormat("dd");
                int year=0;
                int month=0;
                int day=0;
                try{
                    Date datePick = formatter.parse(sTime);
                    String sYear = formatter_y.format(datePick);
                    String sMonth= formatter_m.format(datePick);
                    String sDay= formatter_d.format(datePick);
                    year=Integer.valueOf(sYear);
                    month=Integer.valueOf(sMonth);
                    day=Integer.valueOf(sDay);
                }catch (Exception ex){

                }
                // Builds a new dialog on every tap, replacing mScrollDialog; its confirm button
                // writes into mTvStart.
                initScrollDialog(year,month,day,mTvStart,"起始时间");
                mScrollDialog.show();
            }
        });
        layoutEnd=findViewById(R.id.layoutend);
        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same parse as the start field, so the wheels open on the current end date.
                String sTime=mTvEnd.getText().toString().trim();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat formatter_y = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatter_m = new SimpleDateFormat("MM");
                SimpleDateFormat formatter_d = new SimpleDateFormat("dd");
                int year=0;
                int month=0;
                int day=0;
                try{
                    Date datePick = formatter.parse(sTime);
                    String sYear = formatter_y.format(datePick);
                    String sMonth= formatter_m.format(datePick);
                    String sDay= formatter_d.format(datePick);
                    year=Integer.valueOf(sYear);
                    month=Integer.valueOf(sMonth);
                    day=Integer.valueOf(sDay);
                }catch (Exception ex){

                }
                // The end-date dialog writes into mTvEnd; GetRecordIn and GetRecordOut read both
                // fields when a fetch runs.
                initScrollDialog(year,month,day,mTvEnd,"结束时间");
                mScrollDialog.show();
            }
        });
        InitDateView();

        mTvReset=findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InitProductView only appends tiles, so the old ones are removed first. Reset
                // then selects all products, restores the default date range and clears the
                // search, but fetches nothing; only confirm starts a new query.
                layoutProduct.removeAllViews();
                m_sProductSel="";
                InitProductView();

                InitDateView();
                editSeri.setText("");
            }
        });
        mTvEnter=findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts a fresh query from page 1 with the filters as they now stand and
                // hides the panel. m_nTotalPage stays 0 until the reply arrives, so a load-more in
                // between only shows the end toast.
                m_nCurPage= 1;//当前页数
                m_nTotalPage=0;
                nCurItem =0;
		        nTop=0;
                mListHistory.clear();
                GetData();
                CloseFilterLayout();
            }
        });

        // The product list and the first record page are fetched on separate threads at the same
        // time; the product tiles appear when message 277 arrives.
        GetProductList();
        FreshHistoryType();
        m_nCurPage= 1;//当前页数
        m_nTotalPage=0;
        GetData();
    }

    /**
     * Fills the date fields with a range from three months before now to now, formatted
     * yyyy-MM-dd. Calendar.add moves the year back when needed, so month 2 becomes month 11 of the
     * previous year. It also clamps the day to the target month, so day 31 of month 5 becomes day
     * 28 or 29 of month 2.
     */
    private void InitDateView(){
        String sStartReal="";
        String sEndReal="";

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        Date dtStart=calendar.getTime();
        calendar = Calendar.getInstance();
        Date dtEnd=calendar.getTime();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter_y = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatter_m = new SimpleDateFormat("MM");
        SimpleDateFormat formatter_d = new SimpleDateFormat("dd");
        try{
            sStartReal=formatter.format(dtStart);
            sEndReal=formatter.format(dtEnd);
        }catch (Exception ex){

        }
        // If formatting throws, the fields are set to empty strings.
        mTvStart.setText(sStartReal);
        mTvEnd.setText(sEndReal);
    }

    /*
    **日期选择器操作 */
    public void initScrollDialog(int nYear,int nMonth,int nDay,TextView tv,String sTitle) {
        // Rebuilds the bottom wheel dialog on each call. The year and month wheels are set
        // directly, the day wheel gets the day list for that month positioned on nDay, and confirm
        // writes the picked date into tv.
        mScrollDialog=new Dialog(this, R.style.dialog_bottom_full);
        // Touching outside or pressing back dismisses the sheet without changing tv.
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View v = View.inflate(this,R.layout.layoutdaypick, null);
        final WheelYearPicker wheelpickerYear=v.findViewById(R.id.wheelpickeryear);
        final WheelMonthPicker wheelpickerMonth=v.findViewById(R.id.wheelpickermonth);
        final WheelPicker wheelpickerDay=v.findViewById(R.id.wheelpickerday);

        wheelpickerYear.setSelectedYear(nYear);
        wheelpickerMonth.setSelectedMonth(nMonth);
        List<String> ListDay=GetDay(nYear,nMonth);
        wheelpickerDay.setData(ListDay);
        // Finds the wheel index whose label equals nDay. Labels run "1" to "n", so day 7 sits at
        // index 6. A day not in the list, such as 0 after a failed parse, leaves index 0, the
        // first day.
        int nDayIndex=0;
        for(int i=0;i<ListDay.size();i++){
            String sDayTemp=ListDay.get(i);
            if(sDayTemp.equals(String.valueOf(nDay))){
                nDayIndex=i;
                break;
            }
        }
        wheelpickerDay.setSelectedItemPosition(nDayIndex);
        wheelpickerYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            // Rebuilds the day list for the newly chosen year and month and keeps the day
            // position, pulling it back to the last day if the new list is shorter. Day 29 of a
            // leap February (position 28) becomes position 27, day 28, when the year moves to a
            // non-leap year.
            public void InitDay() {
                int nYearTmp=wheelpickerYear.getCurrentYear();
                int nMonthTmp=wheelpickerMonth.getCurrentMonth();

                int nDayTmp= wheelpickerDay.getCurrentItemPosition();
                List<String> ListDay=GetDay(nYearTmp,nMonthTmp);
                wheelpickerDay.setData(ListDay);
                if(nDayTmp>(ListDay.size()-1)){
                    wheelpickerDay.setSelectedItemPosition(ListDay.size()-1);
                }else{
                    wheelpickerDay.setSelectedItemPosition(nDayTmp);

                }
            }
        });
        wheelpickerMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            // Same refresh as on the year wheel. Position 30 (day 31) moving to a 30-day month
            // becomes position 29, day 30, and moving to a 28-day February gives position 27.
            public void InitDay() {
                int nYearTmp=wheelpickerYear.getCurrentYear();
                int nMonthTmp=wheelpickerMonth.getCurrentMonth();

                int nDayTmp= wheelpickerDay.getCurrentItemPosition();
                List<String> ListDay=GetDay(nYearTmp,nMonthTmp);
                wheelpickerDay.setData(ListDay);

                if(nDayTmp>(ListDay.size()-1)){
                    wheelpickerDay.setSelectedItemPosition(ListDay.size()-1);
                }else{
                    wheelpickerDay.setSelectedItemPosition(nDayTmp);

                }
            }
        });

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null) {
                    if (mScrollDialog.isShowing()) {
                        mScrollDialog.dismiss();
                    }
                }
            }
        });
        v.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nYearResult=wheelpickerYear.getCurrentYear();
                int nMonthResult=wheelpickerMonth.getCurrentMonth();
                // Position plus one is the day number, which holds because GetDay lists days from
                // 1 with no gaps.
                int nDayResult= wheelpickerDay.getCurrentItemPosition()+1;
                String sDate=String.valueOf(nYearResult);
                // Month and day are padded to two digits, so month 3 and position 6 produce
                // "-03-07". This matches the yyyy-MM-dd form that the click handlers parse back.
                if(nMonthResult<10){
                    sDate=sDate+"-0"+String.valueOf(nMonthResult);
                }else{
                    sDate=sDate+"-"+String.valueOf(nMonthResult);
                }
                if(nDayResult<10){
                    sDate=sDate+"-0"+String.valueOf(nDayResult);
                }else{
                    sDate=sDate+"-"+String.valueOf(nDayResult);
                }
                tv.setText(sDate);
                mScrollDialog.dismiss();
            }
        });

        TextView mTvTitle=v.findViewById(R.id.title);
        // The title reads the chooser prompt followed by sTitle, the start or end label passed in.
        mTvTitle.setText("请选择"+sTitle);

        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the day labels "1" through the month's length as strings. Leap years follow the
     * Gregorian rule: 2000 is leap because it is divisible by 400, while 1900 is not because it is
     * divisible by 100 but not by 400, so February 1900 yields 28 entries. Any month outside 1 to
     * 12, including 0, takes the 30-day branch.
     */
    public List<String> GetDay(int nYear,int nMonth){
        boolean isLeapYear=false;
        if((nYear%4==0&&nYear%100!=0)||nYear%400==0){
            isLeapYear=true;
        }
        int nDay=0;
        if(nMonth==1
                ||nMonth==3
                ||nMonth==5
                ||nMonth==7
                ||nMonth==8
                ||nMonth==10
                ||nMonth==12){
            nDay=31;
        }else if(nMonth==2){
            if(isLeapYear){
                nDay=29;
            }else{
                nDay=28;
            }
        }else{
            nDay=30;
        }
        List<String> List=new ArrayList<>();
        for(int i=0;i<nDay;i++){
            List.add(String.valueOf(i+1));
        }
        return List;
    }

    /*
    **初始化详情dialog */
    public void initDetailDialog(List<Map<String,String>> ListDetail) {
        // Builds a bottom sheet listing each detail entry's "sn" with its "activityName", stores
        // it in mDetailDialog and leaves showing it to the caller; an empty list gives a sheet
        // with only the footer.
        mDetailDialog=new Dialog(this, R.style.dialog_bottom_full);
        mDetailDialog.setCanceledOnTouchOutside(true);
        mDetailDialog.setCancelable(true);
        Window window = mDetailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View v = View.inflate(this,R.layout.layouthistorydetail, null);

        String[] sActName=new String[ListDetail.size()];
        String[] sSeriNum=new String[ListDetail.size()];
        int nCountSel=0;
        // nCountSel always equals i, so both arrays are filled in input order.
        for(int i=0;i<ListDetail.size();i++){
            sActName[nCountSel]=PublicFunction.GetMapValue(ListDetail.get(i),"activityName");
            sSeriNum[nCountSel]=PublicFunction.GetMapValue(ListDetail.get(i),"sn");
            nCountSel++;
        }

        List<Map<String, String>> ListTemp=new ArrayList<>();
        for(int i=0;i<sSeriNum.length;i++){
            Map<String,String> MapItem=new HashMap<>();
            MapItem.put("textSn",sSeriNum[i]);
            MapItem.put("textAct",sActName[i]);
            ListTemp.add(MapItem);
        }

        // Key textSn is bound to R.id.sn and textAct to R.id.act in each row of
        // layouthistorydetaillist.
        SimpleAdapter adapter=new SimpleAdapter(this,ListTemp,R.layout.layouthistorydetaillist,
                new String[]{"textSn","textAct"},new int[]{R.id.sn,R.id.act});

        ListView listView=v.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        View headView = View.inflate(this, R.layout.layout_headerten, null);
        // The inflated view goes after the last row as a footer.
        listView.addFooterView(headView);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailDialog != null) {
                    if (mDetailDialog.isShowing()) {
                        mDetailDialog.dismiss();
                    }
                }
            }
        });

        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /*
    **显示隐藏筛选框 */
    public void ChangeFilterLayout(){
        // Flips the filter panel between visible and invisible; the filters take effect only when
        // confirm is pressed.
        if(layoutFilter.getVisibility()==View.VISIBLE){
            layoutFilter.setVisibility(View.INVISIBLE);
        }else{
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }

    public void CloseFilterLayout(){
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    /*
    **初始化标题 */
    private void InitToolbar(){
        // The status bar height is added both as top padding and to the toolbar height, which
        // keeps the content area at its original height below the padding.
        Toolbar toolbar=findViewById(R.id.layouttoolbar);

        int statusBarHeight = PublicFunction.getStatusBarHeight(ChangeHistoryActivity.this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        PublicFunction.setAndroidNativeLightStatusBar(this,false);

        TextView tvBack=findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back text closes this screen.
                finish();
            }
        });
    }

    /*
    **刷新出入库显示 */
    private void FreshHistoryType(){
        // Highlights the active tab with the main color, 14sp text and a visible underline, and
        // gives the other tab black 12sp text with a hidden line. The outgoing tab shows the
        // product filter and asks for the receiver's name or invite code. The incoming tab hides
        // the product filter and asks for the initiator's. Hiding the filter leaves m_sProductSel
        // unchanged, and GetRecordIn still sends it.
        TextView tvProductTitle=findViewById(R.id.tvproducttitle);
        FlexboxLayout flexboxLayout=findViewById(R.id.layoutproduct);
        if(nHistoryType==1){
            mTvOut.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mLineOut.setVisibility(View.VISIBLE);

            mTvIn.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineIn.setVisibility(View.INVISIBLE);

            tvProductTitle.setVisibility(View.VISIBLE);
            flexboxLayout.setVisibility(View.VISIBLE);

            SpannableString ssSeri=new SpannableString("请输入接收人姓名/邀请码");
            editSeri.setHint(ssSeri);
        }else if(nHistoryType==2){
            mTvOut.setTextColor(ContextCompat.getColor(this,R.color.black));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
            mLineOut.setVisibility(View.INVISIBLE);

            mTvIn.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            mLineIn.setVisibility(View.VISIBLE);

            tvProductTitle.setVisibility(View.GONE);
            flexboxLayout.setVisibility(View.GONE);

            SpannableString ssSeri=new SpannableString("请输入发起人姓名/邀请码");
            editSeri.setHint(ssSeri);
        }
    }

    /*
    **获取数据 */
    private void GetData(){
        // The request id is taken on the calling thread before the worker starts, while the search
        // text and nHistoryType are read on the worker when it runs.
        final int nRequest = ++nRequestId;
        Thread threadInit=new Thread(){
            @Override
            public void run() {
                final String sSeri=editSeri.getText().toString().trim();
                if(nHistoryType==1){
                    GetRecordOut(sSeri, nRequest);
                }else {
                    GetRecordIn(sSeri, nRequest);
                }
            }
        };
        threadInit.start();
    }
    private void GetRecordIn(String sSearch, final int nRequest){
        // Builds the body: flag, a page size of 10, the current page, and a data object holding
        // the agent number, the start and end dates converted by PublicFunction, the search text
        // and the product id. ObjectMapToJson turns it into the posted string.
        Map<String,Object> MapParam = new HashMap<String,Object>();
        MapParam.put("flag", "android");//标志
        MapParam.put("limit", "10");//每页显示几条
        MapParam.put("page", m_nCurPage);//第几页

        Map<String,Object> MapIn = new HashMap<String,Object>();
        MapIn.put("loginAgentNum", Global.Agent);
        MapIn.put("beginDateTime", PublicFunction.ChangeStartDate1019(mTvStart.getText().toString().trim()));//起始时间
        MapIn.put("endDateTime", PublicFunction.ChangeEndDate1019(mTvEnd.getText().toString().trim()));//结束时间
        MapIn.put("agentInfo", sSearch);//搜索内容：姓名/邀请码
        MapIn.put("productCode", m_sProductSel);//产品代码：产品接口返回的id值
        MapParam.put("data", MapIn);//接口数据
        final String sParam= PublicFunction.ObjectMapToJson(MapParam);

        //连接服务器
        Thread threadInit=new Thread(){
            @Override
            public void run() {
                // A reply with code "0" becomes message 273 carrying the whole parsed map, and any
                // other code becomes 274 carrying the server's msg. Both carry the request id in
                // arg1 for the staleness check.
                String sResult= HttpUtils.Post(sParam,"app/agentOrder/transLogIn");
                Map<String,String> MapResult=PublicFunction.JsonToMap(sResult);
                String sCode=PublicFunction.GetMapValue(MapResult,"code");
                String sMsg=PublicFunction.GetMapValue(MapResult,"msg");
                Message msg=new Message();
                msg.arg1=nRequest;
                if(sCode.equals("0")){
                    msg.what=273;
                    msg.obj=MapResult;
                }else{
                    msg.what=274;
                    msg.obj=sMsg;
                }
                // sendMessage hands the result to myhandler, whose code runs on the main thread
                // where views may be changed.
                myhandler.sendMessage(msg);//发送消息
            }
        };
        try {
            // run() executes the body directly on the calling thread, which is the worker started
            // by GetData, so the post stays off the main thread. join() returns at once because
            // this Thread object was never started.
            threadInit.run();//在当前线程中执行
            threadInit.join();
        } catch (Exception e) {
        }
    }
    /**
     * Same request as GetRecordIn, posted to the outgoing endpoint and answered with messages 275
     * and 276.
     */
    private void GetRecordOut(String sSearch, final int nRequest){
        Map<String,Object> MapParam = new HashMap<String,Object>();
        MapParam.put("flag", "android");//标志
        MapParam.put("limit", "10");//每页显示几条
        MapParam.put("page", m_nCurPage);//第几页

        Map<String,Object> MapIn = new HashMap<String,Object>();
        MapIn.put("loginAgentNum", Global.Agent);
        MapIn.put("beginDateTime", PublicFunction.ChangeStartDate1019(mTvStart.getText().toString().trim()));//起始时间
        MapIn.put("endDateTime", PublicFunction.ChangeEndDate1019(mTvEnd.getText().toString().trim()));//结束时间
        MapIn.put("agentInfo", sSearch);//搜索内容：姓名/邀请码
        MapIn.put("productCode", m_sProductSel);//产品代码：产品接口返回的id值
        MapParam.put("data", MapIn);//接口数据
        final String sParam= PublicFunction.ObjectMapToJson(MapParam);

        //连接服务器
        Thread threadInit=new Thread(){
            @Override
            public void run() {
                String sResult= HttpUtils.Post(sParam,"app/agentOrder/transLogOut");
                Map<String,String> MapResult=PublicFunction.JsonToMap(sResult);
                String sCode=PublicFunction.GetMapValue(MapResult,"code");
                String sMsg=PublicFunction.GetMapValue(MapResult,"msg");
                Message msg=new Message();
                msg.arg1=nRequest;
                if(sCode.equals("0")){
                    msg.what=275;
                    msg.obj=MapResult;
                }else{
                    msg.what=276;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);//发送消息
            }
        };
        try {
            // Runs on the caller's thread, as in GetRecordIn.
            threadInit.run();//在当前线程中执行
            threadInit.join();
        } catch (Exception e) {
        }
    }

    /*
    **获取产品列表 */
    private void GetProductList(){
        // Moves the product fetch off the main thread; GetProductListDb runs its body on this
        // worker.
        Thread threadInit=new Thread(){
            @Override
            public void run() {
                GetProductListDb();
            }
        };
        threadInit.start();
    }
    private void GetProductListDb(){
        //连接服务器
        Thread threadInit=new Thread(){
            @Override
            public void run() {
                // Fetches products with a GET. With code "0", the parsed "data" array goes out as
                // message 277. Any other code is sent as 278, which myhandler has no case for, so
                // the product row stays empty until Reset builds it with only the all-products
                // tile.
                String sResult= HttpUtils.Get("app/product","");
                Map<String,String> MapResult=PublicFunction.JsonToMap(sResult);
                List<Map<String,String>> ListResult=PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(MapResult,"data"));

                String sCode=PublicFunction.GetMapValue(MapResult,"code");
                String sMsg=PublicFunction.GetMapValue(MapResult,"msg");
                Message msg=new Message();
                if(sCode.equals("0")){
                    msg.what=277;
                    msg.obj=ListResult;
                }else{
                    msg.what=278;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);//发送消息
            }
        };
        try {
            threadInit.run();//在当前线程中执行
            threadInit.join();
        } catch (Exception e) {
        }
    }

    /*
    **初始化获取的数据 */
    private void InitList(){
        // Shows either the list or the no-data view, then sets a new adapter over a copy of
        // mListHistory. Setting a new adapter moves the list back to the top, so
        // setSelectionFromTop restores the row and offset saved by the scroll listener, keeping
        // the reader's place after a load-more.
        if(mListHistory.size()>0){
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }
        List<Map<String,String>> ListItem=new ArrayList<>();
        for(int i=0;i<mListHistory.size();i++){
            ListItem.add(mListHistory.get(i));
        }
        ChangeHistoryAdapter adapter=new ChangeHistoryAdapter(this,R.layout.layoutchangehistory,ListItem,nHistoryType);
        listView.setAdapter(adapter);
        listView.setSelectionFromTop(nCurItem,nTop);
    }

    /*
    **初始化产品及显示 */
    private void InitProductView(){
        //根据屏幕宽度计算每项宽度
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width;
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Three tiles per row: 60dp is taken off the screen width and the rest split in three. On
        // a 1080-pixel screen at 3 pixels per dp, 60dp is 180 pixels, so each tile is 300 pixels
        // wide, plus a 15dp right and 10dp bottom margin.
        width = (size.x-PublicFunction.dp2px(this,60))/3;

        // The first tile means all products. It is always drawn as selected and keyed by "" in
        // m_MapTvProduct, which matches the empty m_sProductSel that Reset sets before calling
        // this method.
        TextView tv0=new TextView(this);
        tv0.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        tv0.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tv0.setText("全部");
        tv0.setPadding(0,PublicFunction.dp2px(this,14),0,PublicFunction.dp2px(this,14));
        tv0.setBackgroundResource(R.drawable.shapefiltersel);
        tv0.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams0.setMargins(0,0,PublicFunction.dp2px(this,15),PublicFunction.dp2px(this,10));
        tv0.setLayoutParams(layoutParams0);
        layoutProduct.addView(tv0,layoutParams0);
        tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sProductSel="";
                FreshProductView();
            }
        });

        // Only the map is cleared, not the layout, so existing tiles must be removed first, as
        // Reset does. Otherwise a second set of tiles is appended.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("",tv0);

        for(int i=0;i<m_ListProduct.size();i++){
            TextView tv=new TextView(this);
            tv.setTextColor(ContextCompat.getColor(this,R.color.black));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tv.setText(PublicFunction.GetMapValue(m_ListProduct.get(i),"productName"));
            tv.setPadding(0,PublicFunction.dp2px(this,14),0,PublicFunction.dp2px(this,14));
            tv.setBackgroundResource(R.drawable.shapefilterunsel);
            tv.setGravity(Gravity.CENTER);
            // The product's "id" is the value sent as productCode; it is captured per tile for the
            // click handler.
            final String activityId=PublicFunction.GetMapValue(m_ListProduct.get(i),"id");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,PublicFunction.dp2px(this,15),PublicFunction.dp2px(this,10));
            tv.setLayoutParams(layoutParams);
            layoutProduct.addView(tv,layoutParams);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_sProductSel=activityId;
                    FreshProductView();
                }
            });
            // A repeated id replaces the earlier map entry, so only the last tile with that id
            // gets recolored.
            m_MapTvProduct.put(activityId,tv);
        }
    }
    private void FreshProductView(){
        // Recolors every tile. The one whose key equals m_sProductSel gets the selected text color
        // and background, and the rest get the unselected look; no fetch happens until confirm.
        Iterator<Map.Entry<String,TextView>> it =  m_MapTvProduct.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String,TextView> entry =  it.next();
            TextView tvTemp = entry.getValue();
            String sActId =  entry.getKey();
            if(sActId.equals(m_sProductSel)){
                tvTemp.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
                tvTemp.setBackgroundResource(R.drawable.shapefiltersel);
            }else{
                tvTemp.setTextColor(ContextCompat.getColor(this, R.color.black));
                tvTemp.setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }
    }


    /*
    **为处理结果设置的handler */
    public Handler myhandler=new Handler(){  //handleMessage()方法处理接收到的消息
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main thread because the no-argument Handler binds to the looper of the
            // thread that constructs the activity. 273 and 275 are successful incoming and
            // outgoing pages, 274 and 276 their failures, and 277 the product list.
            switch(msg.what){
                case 273:
                    // A reply tagged with an older request id belongs to a superseded query. It is
                    // dropped without touching the list or ending the refresh animation, which the
                    // current request's reply will end.
                    if(msg.arg1!=nRequestId) break;
                    Map<String,String> MapResultIn=(Map<String,String>)msg.obj;
                    // The "page" object holds rows under "list" and counts under "totalCount" and
                    // "totalPage"; rows are appended, so loaded pages accumulate.
                    Map<String,String> MapPageIn=PublicFunction.JsonToMap(PublicFunction.GetMapValue(MapResultIn,"page"));
                    List<Map<String,String>> ListMapSel1= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(MapPageIn,"list"));
                    for(int i=0;i<ListMapSel1.size();i++){
                        mListHistory.add(ListMapSel1.get(i));
                    }
                    InitList();
                    String sTotal1= PublicFunction.GetMapValue0(MapPageIn,"totalCount");
                    mTvCount.setText("总计："+sTotal1+"条");
                    // totalPage caps onLoadMore: with totalPage 3, pages 2 and 3 load, and the
                    // next pull only shows the end toast.
                    m_nTotalPage = Integer.parseInt(PublicFunction.GetMapValue0(MapPageIn,"totalPage"));
                    // Both finish calls run because the message does not record whether a refresh
                    // or a load-more started the fetch.
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                    break;
                case 274:
                    if(msg.arg1!=nRequestId) break;
                    // After a reset the row list is empty, so the no-data view appears. After a
                    // failed load-more, earlier rows stay visible while the count reads 0.
                    InitList();
                    mTvCount.setText("总计："+"0"+"条");
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                    break;
                case 275:
                    if(msg.arg1!=nRequestId) break;
                    // Outgoing counterpart of case 273, parsed the same way.
                    Map<String,String> MapResultOut=(Map<String,String>)msg.obj;
                    Map<String,String> MapPageOut=PublicFunction.JsonToMap(PublicFunction.GetMapValue(MapResultOut,"page"));
                    List<Map<String,String>> ListMapSel2= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(MapPageOut,"list"));
                    for(int i=0;i<ListMapSel2.size();i++){
                        mListHistory.add(ListMapSel2.get(i));
                    }
                    InitList();
                    String sTotal2= PublicFunction.GetMapValue0(MapPageOut,"totalCount");
                    mTvCount.setText("总计："+sTotal2+"条");
                    m_nTotalPage = Integer.parseInt(PublicFunction.GetMapValue0(MapPageOut,"totalPage"));
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                    break;
                case 276:
                    if(msg.arg1!=nRequestId) break;
                    InitList();
                    mTvCount.setText("总计："+"0"+"条");
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                    break;
                case 277:
                    // Replaces the product rows and builds their tiles. There is no request id
                    // check here because only onCreate fetches products.
                    m_ListProduct=(List<Map<String,String>>)msg.obj;
                    InitProductView();
                    break;
            }
        }
    };

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-down restarts from page 1 at the top. It uses the filter fields as they currently
        // read, including changes made in the panel without pressing confirm.
        m_nCurPage= 1;//当前页数
        m_nTotalPage=0;
        nCurItem=0;
		nTop=0;
        mListHistory.clear();
        GetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the next page only while pages remain. m_nCurPage is raised before the fetch,
        // so the worker sends the new page number, and the reply's rows are added after the
        // existing ones.
        if(m_nCurPage < m_nTotalPage){
            m_nCurPage++;
            GetData();
        }else{
            PublicFunction.showToast(this,"已到最底部",true);
            layoutRefresh.finishLoadMore();
        }
    }

    /*
    ****************************************************** 调用 接口******************************************************
    */
    public void InDetail(String sDatas){
        //初始化dialog
        List<String> List=PublicFunction.JsonDataToList(sDatas);

        // Parses sDatas as a JSON array of strings and shows them in a newly built sheet,
        // replacing any earlier mDetailDialog.
        initInDetailDialog(List);
        mDetailDialog.show();
    }

    /*
    **初始化入库详情dialog */
    public void initInDetailDialog(List<String> List) {
        // Serial-number-only sheet: each string becomes one row bound to R.id.sn in
        // layoutchangedetaillist, in input order, with the layout_headerten view as a footer.
        mDetailDialog=new Dialog(this, R.style.dialog_bottom_full);
        mDetailDialog.setCanceledOnTouchOutside(true);
        mDetailDialog.setCancelable(true);
        Window window = mDetailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View v = View.inflate(this,R.layout.layoutchangedetail, null);

        String[] sSeriNum=new String[List.size()];
        int nCountSel=0;
        for(int i=0;i<List.size();i++){
            sSeriNum[nCountSel]=List.get(i);
            nCountSel++;
        }

        List<Map<String, String>> ListTemp=new ArrayList<>();
        for(int i=0;i<sSeriNum.length;i++){
            Map<String,String> MapItem=new HashMap<>();
            MapItem.put("textSn",sSeriNum[i]);
            ListTemp.add(MapItem);
        }

        SimpleAdapter adapter=new SimpleAdapter(this,ListTemp,R.layout.layoutchangedetaillist,
                new String[]{"textSn"},new int[]{R.id.sn});

        ListView listView=v.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        View headView = View.inflate(this, R.layout.layout_headerten, null);
        listView.addFooterView(headView);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the sheet is still showing; outside taps and back also
                // cancel it.
                if (mDetailDialog != null) {
                    if (mDetailDialog.isShowing()) {
                        mDetailDialog.dismiss();
                    }
                }
            }
        });

        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void OutDetail(String sDatas){
        //初始化dialog
        List<Map<String,String>> ListMap=PublicFunction.JsonDataToListMap(sDatas);
        // Parses sDatas as a JSON array of objects, reading each one's "sn" and "activityName",
        // and shows them in a new sheet.
        initOutDetailDialog(ListMap);
        mDetailDialog.show();
    }

    /*
    **初始化出库详情dialog */
    public void initOutDetailDialog(List<Map<String,String>> ListDetail) {
        // Builds the two-column detail sheet, pairing each serial number with its activity name in
        // input order, and stores it in mDetailDialog for OutDetail to show.
        mDetailDialog=new Dialog(this, R.style.dialog_bottom_full);
        mDetailDialog.setCanceledOnTouchOutside(true);
        mDetailDialog.setCancelable(true);
        Window window = mDetailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View v = View.inflate(this,R.layout.layouthistorydetail, null);

        String[] sActName=new String[ListDetail.size()];
        String[] sSeriNum=new String[ListDetail.size()];
        int nCountSel=0;
        for(int i=0;i<ListDetail.size();i++){
            sActName[nCountSel]=PublicFunction.GetMapValue(ListDetail.get(i),"activityName");
            sSeriNum[nCountSel]=PublicFunction.GetMapValue(ListDetail.get(i),"sn");
            nCountSel++;
        }

        List<Map<String, String>> ListTemp=new ArrayList<>();
        for(int i=0;i<sSeriNum.length;i++){
            Map<String,String> MapItem=new HashMap<>();
            MapItem.put("textSn",sSeriNum[i]);
            MapItem.put("textAct",sActName[i]);
            ListTemp.add(MapItem);
        }

        SimpleAdapter adapter=new SimpleAdapter(this,ListTemp,R.layout.layouthistorydetaillist,
                new String[]{"textSn","textAct"},new int[]{R.id.sn,R.id.act});

        ListView listView=v.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        View headView = View.inflate(this, R.layout.layout_headerten, null);
        listView.addFooterView(headView);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guarded dismiss as the other sheets; a later call to OutDetail builds a new
                // dialog rather than reusing this one.
                if (mDetailDialog != null) {
                    if (mDetailDialog.isShowing()) {
                        mDetailDialog.dismiss();
                    }
                }
            }
        });

        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
