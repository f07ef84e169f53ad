/*
 * Lets the user choose a date range and shows the wallet entries of the "other" income kind inside
 * it, with a total line and an order toggle. Two date fields start three months apart, ending
 * today, and each opens a bottom wheel dialog that writes back a yyyy-MM-dd value. Each later
 * change to either field triggers GetData, which posts the range from a worker thread and hands
 * the reply to myhandler on the main thread. The handler fills listIncome, and InitList then
 * builds the adapter in forward or reversed order according to m_bOrder.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InComeOtherActivity extends BaseActivity {

    private TextView mTvDateStart;
    private TextView mTvDateEnd;

    private Dialog mScrollDialog;

    private TextView mTvTotalCount;

    private ImageView mIvOrder;

    /**
     * Static, so it is shared by every instance and keeps its value between launches; GetData only
     * sends a request when it equals OTHER, and InitList passes it to the adapter.
     */
    public static InComeType incomeType = InComeType.FWF;

    /**
     * True shows rows in the order the server returned them, false shows them reversed; it starts
     * true in onCreate.
     */
    private boolean m_bOrder;

    /**
     * Holds the rows of the last successful reply in server order; GetData clears it before each
     * request and InitList reads it without changing it.
     */
    List<Map<String,String>> listIncome;
    private ListView listView;

    /**
     * Runs on the thread that created the activity, so the worker thread in GetOtherDetail posts
     * its result here instead of touching views itself.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what) {
                // Success: msg.obj is the whole parsed reply map, whose "data" entry holds the
                // rows and whose "num" and "countMoney" entries feed the total line.
                case 273: //成功
                {
                    Map<String, String> mapData = (Map<String, String>) msg.obj;
                    String strData = PublicFunction.GetMapValue(mapData, "data");
                    List<Map<String,String>> listdetail = PublicFunction.JsonDataToListMap(strData);

                    String strNum = PublicFunction.GetMapValue0(mapData, "num");
                    String strCountMoney = PublicFunction.GetMapValue000(mapData, "countMoney");

                    mTvTotalCount.setText("总计：共" + strNum + "笔，共" + strCountMoney + "元");

                    // The rows are copied in server order, and InitList applies the current
                    // m_bOrder to them, so toggling the order later does not need another request.
                    listIncome.clear();
                    for(int i=0; i<listdetail.size(); i++){
                        listIncome.add(listdetail.get(i));
                    }

                    InitList();

                }
                break;
                // Failure: msg.obj holds the server message, but only the total line is reset and
                // the list adapter is not rebuilt.
                case 274: //失败
                {
                    mTvTotalCount.setText("总计：共0笔，共0.00元");
                }
                break;
                default: {
                }
                break;
            }
            // Runs after every message code, including unknown ones, so the loading dialog is
            // closed whatever the outcome.
            LoadingUtil.Dialog_close();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_come_other);

        InitToolbar();

        mTvDateStart = findViewById(R.id.datestart);
        mTvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values stay 0 if the field text does not parse as yyyy-MM-dd; the
                // dialog then opens with month 0, which GetDay treats as a 30-day month, and day
                // 1.
                int selyear = 0, selmonth = 0, selday = 0;

                String strStart = mTvDateStart.getText().toString().trim();
                SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                try {
                    Date date = sdfStart.parse(strStart);
                    String strYear = sdfYear.format(date);
                    String strMonth = sdfMonth.format(date);
                    String strDay = sdfDay.format(date);

                    // Each part is formatted back out of the parsed Date, so a month part of 03
                    // becomes selmonth 3.
                    selyear = Integer.valueOf(strYear);
                    selmonth = Integer.valueOf(strMonth);
                    selday = Integer.valueOf(strDay);
                }
                catch (Exception ex){

                }

                // A new dialog is built for each tap and bound to this field, so the chosen value
                // is written back to the start date only.
                initScrollDialog(selyear, selmonth, selday, mTvDateStart, "起始时间");
                mScrollDialog.show();
            }
        });
        mTvDateEnd = findViewById(R.id.dateend);
        mTvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selyear = 0, selmonth = 0, selday = 0;

                String strEnd = mTvDateEnd.getText().toString().trim();
                SimpleDateFormat sdfEnd = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
                try {
                    Date date = sdfEnd.parse(strEnd);
                    String strYear = sdfYear.format(date);
                    String strMonth = sdfMonth.format(date);
                    String strDay = sdfDay.format(date);

                    selyear = Integer.valueOf(strYear);
                    selmonth = Integer.valueOf(strMonth);
                    selday = Integer.valueOf(strDay);
                }
                catch (Exception ex){

                }

                // Same as the start field, but the dialog writes back to the end date.
                initScrollDialog(selyear, selmonth, selday, mTvDateEnd, "结束时间");
                mScrollDialog.show();
            }
        });

        Calendar calendar2 = Calendar.getInstance();//此时打印它获取的是系统当前时间
        // Calendar.add clamps the day when the target month is shorter, so the 31st moved back
        // three months into a 30-day month becomes the 30th.
        calendar2.add(Calendar.MONTH, -3);
        Date dStart = calendar2.getTime();

        Calendar c = Calendar.getInstance();
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat TrueDate1 = new SimpleDateFormat("yyyy");
        SimpleDateFormat TrueDate2 = new SimpleDateFormat("MM");
        SimpleDateFormat TrueDate3 = new SimpleDateFormat("dd");
        Date curDate =  c.getTime();
        String str2 = "";
        String str1 = "";
        try {
            str2 = formatter2.format(dStart);
            str1 = formatter2.format(curDate);

        }
        catch (Exception e){

        }

        // These texts are set before the watchers below are added, so the first load comes only
        // from the explicit GetData call at the end of onCreate.
        mTvDateStart.setText(str2);
        mTvDateEnd.setText(str1);

        mTvDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Every text change, including the one made when the dialog's confirm button is
                // pressed, starts a new request for the current range.
                GetData();
            }
        });
        mTvDateEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                GetData();
            }
        });

        mTvTotalCount = findViewById(R.id.totalcount);
        m_bOrder = true;

        mIvOrder = findViewById(R.id.ivorder);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the display order and the icon change; InitList rebuilds the adapter from
                // the rows already held.
                m_bOrder = !m_bOrder;

                if(m_bOrder){
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                }
                else{
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }

                InitList();
            }
        });

        // Created before the first GetData call, which clears it and whose handler refills it.
        listIncome = new ArrayList<>();

        listView = findViewById(R.id.listincome);

        GetData();
    }

    /**
     * Clears the held rows on the calling thread, then reads both date texts on a new thread; for
     * any type other than OTHER no request is sent and the handler is never called.
     */
    public void GetData(){
        listIncome.clear();

        new Thread() {
            @Override
            public void run() {
                String strStart = mTvDateStart.getText().toString();
                String strEnd = mTvDateEnd.getText().toString();

                if(incomeType== InComeType.OTHER){
                    GetOtherDetail(strStart, strEnd);
                }

            }
        }.start();

    }

    private void GetOtherDetail(String start, String end) {
        Map<String, Object> mapObjOther = new HashMap<>();
        mapObjOther.put("flag", "android");
        mapObjOther.put("loginAgent", Global.Agent);
        mapObjOther.put("startDate", start);
        mapObjOther.put("endDate", end);
        // The request carries the platform flag, the logged-in agent from Global and the two
        // yyyy-MM-dd dates from the fields.
        String strReqOther = PublicFunction.ObjectMapToJson(mapObjOther);

        Thread thread = new Thread(){
            public void run(){
                // The HTTP post blocks this thread until the server answers, which is why the
                // whole call stays off the main thread.
                String res = HttpUtils.Post(strReqOther, "app/walletBill/otherDetailList");
                Map<String, String> mapData = PublicFunction.JsonToMap(res);

                String strDataList = PublicFunction.GetMapValue(mapData, "data");

                List<Map<String,String>> listOtherDetail = PublicFunction.JsonDataToListMap(strDataList);

                String strCode = PublicFunction.GetMapValue(mapData, "code");
                String strMsg = PublicFunction.GetMapValue(mapData, "msg");

                Message msg = new Message();
                // A "code" of "0" counts as success; the handler receives the full map so it can
                // read the rows and the totals itself.
                if(strCode.equals("0")){
                    msg.what = 273;
                    msg.obj = mapData;
                }
                else{
                    msg.what = 274;
                    msg.obj = strMsg;
                }
                myhandler.sendMessage(msg);

            }
        };
        try{
            // run() executes the body directly on the current thread, the worker started by
            // GetData, so the post and sendMessage finish before join, which returns at once for a
            // thread that was never started.
            thread.run();
            thread.join();
        }
        catch (Exception e){
        }
    }

    public void InitToolbar(){
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The top padding pushes the toolbar content below the status bar, and the height is
        // raised by the same amount so that content keeps its own height.
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams(); // 注意使用的是父类的LayoutParams
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTiltle = findViewById(R.id.tvtitle);
        tvTiltle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Builds a fresh copy of listIncome in display order and sets a new adapter, so listIncome
     * itself is never reordered.
     */
    private void InitList(){
        List<Map<String,String>> listdetail = new ArrayList<>();

        if(m_bOrder){
            for(int i=0; i<listIncome.size(); i++){
                listdetail.add(listIncome.get(i));
            }
        }
        else{
            // Walks from the last index down to 0; with three rows A, B, C the adapter receives C,
            // B, A.
            for(int i=(listIncome.size()-1); i>=0; i--){
                listdetail.add(listIncome.get(i));
            }
        }

        IncomeAdapter incomeAdapter = new IncomeAdapter(this, R.layout.layoutincome, listdetail, incomeType);
        listView.setAdapter(incomeAdapter);
    }

    /**
     * Returns the day labels "1" to the last day of the month as strings, which the day wheel
     * shows and whose position plus one gives the chosen day.
     */
    public List<String> GetDay(int year, int month){
        boolean bLeapYear = false;

        // A year divisible by 4 but not by 100 sets the flag, which only changes the result for
        // month 2.
        if((year%4)==0){
            if((year%100)!=0){
                bLeapYear = true;
            }
        }

        int maxDay = 0;
        // These seven months get 31 days; month 2 gets 28 or 29, and every other value, including
        // 0 from a parse failure, gets 30.
        if(month==1 || month==3 || month==5 || month==7 || month==8 || month == 10 || month==12){
            maxDay = 31;
        }
        else{
            if(month==2){
                if(bLeapYear){
                    maxDay = 29;
                }
                else{
                    maxDay = 28;
                }
            }
            else{
                maxDay = 30;
            }
        }

        List<String> listDay = new ArrayList<>();
        for(int i=0; i<maxDay; i++){
            int j = i+1;
            listDay.add(String.valueOf(j));
        }

        return listDay;
    }

    /**
     * Builds a fresh bottom dialog each call, replaces mScrollDialog with it, and presets the
     * wheels to the given year, month and day; confirming writes the choice into _tvrv, and the
     * caller must call show().
     */
    public void initScrollDialog(int selyear, int selmonth, int selday, TextView _tvrv, String title) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);

        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(this, R.layout.layoutdaypick, null);

        final WheelYearPicker tvyear = (WheelYearPicker) view.findViewById(R.id.wheelpickeryear);
        final WheelMonthPicker tvmonth = (WheelMonthPicker) view.findViewById(R.id.wheelpickermonth);
        final WheelPicker tvday = (WheelPicker) view.findViewById(R.id.wheelpickerday);

        // The year and month wheels are preset first because the day list below depends on both of
        // them.
        tvyear.setSelectedYear(selyear);
        tvmonth.setSelectedMonth(selmonth);

        List<String> listIniDay = GetDay(selyear, selmonth);
        tvday.setData(listIniDay);

        // Looks for the label equal to selday; if none matches, as with day 0, position 0 (day 1)
        // stays selected.
        int seidx = 0;
        for(int i=0; i<listIniDay.size(); i++){
            String strday = listIniDay.get(i);
            if(strday.equals(String.valueOf(selday))){
                seidx = i;
                break;
            }
        }

        tvday.setSelectedItemPosition(seidx);

        // 添加change事件
        tvyear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            // Rebuilds the day wheel when the year changes and keeps the same position where it
            // still exists; day 29 in February of a leap year, moved to a non-leap year, is
            // clamped to position 27, day 28.
            public void InitDay(){
                int yearNum = tvyear.getCurrentYear();
                int monthNum = tvmonth.getCurrentMonth();

                int CurrentDayPosition = tvday.getCurrentItemPosition();

                List<String> listDay2 = GetDay(yearNum, monthNum);

                tvday.setData(listDay2);

                if(CurrentDayPosition>(listDay2.size()-1)) {
                    tvday.setSelectedItemPosition((listDay2.size() - 1));
                }
                else{
                    tvday.setSelectedItemPosition(CurrentDayPosition);
                }
            }
        });
        tvmonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            // Same rebuild as the year wheel, run when the month changes; position 30 (day 31)
            // moving to a 30-day month is clamped to position 29.
            public void InitDay(){
                int yearNum = tvyear.getCurrentYear();
                int monthNum = tvmonth.getCurrentMonth();

                int CurrentDayPosition = tvday.getCurrentItemPosition();

                List<String> listDay2 = GetDay(yearNum, monthNum);

                tvday.setData(listDay2);

                if(CurrentDayPosition>(listDay2.size()-1)) {
                    tvday.setSelectedItemPosition((listDay2.size() - 1));
                }
                else{
                    tvday.setSelectedItemPosition(CurrentDayPosition);
                }
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the dialog is showing; the field keeps its old value and no
                // request is made.
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int yearNum = tvyear.getCurrentYear();
                int monthNum = tvmonth.getCurrentMonth();
                // The day list always runs from "1" upward, so position plus one is the day
                // number.
                int dayNum = tvday.getCurrentItemPosition()+1;

                String strYear = String.valueOf(yearNum);
                String strMonth = String.valueOf(monthNum);
                // Zero-padding keeps the yyyy-MM-dd form the click handlers parse, so month 3 and
                // day 9 become "03" and "09".
                if(monthNum<10){
                    strMonth = "0" + String.valueOf(monthNum);
                }
                String strDay = String.valueOf(dayNum);
                if(dayNum<10){
                    strDay = "0" + String.valueOf(dayNum);
                }

                String strValue = strYear + "-" + strMonth + "-" + strDay;
                // Setting the text fires the field's TextWatcher, which calls GetData with the new
                // range.
                _tvrv.setText(strValue);

                mScrollDialog.dismiss();
            }
        });

        TextView tvTitle = (TextView)view.findViewById(R.id.title);
        String ss = "请选择" + title;
        tvTitle.setText(ss);

        window.setContentView(view);

        // Set after the content view so the dialog spans the full screen width and is only as tall
        // as its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
