/*
 * Shows an income-detail screen that fetches records for a month range and a type tab, then lists
 * them with a total. Date taps open a bottom year/month picker. Each change of tab, start month or
 * end month calls GetData, which does the network request off the UI thread. The result comes back
 * through myhandler on the UI thread, which fills listIncome and rebuilds the list through
 * InitList. The order toggle only reverses the rows already held, without a new request.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static inComeActivity and incomeType fields are shared across the app, so other code can
 * reach the live screen or choose which row layout variant IncomeAdapter uses.
 */
public class InComeRichActivity extends BaseActivity {

    public static InComeRichActivity inComeActivity;
    /**
     * Passed unchanged to every IncomeAdapter built in InitList; it keeps its value across
     * activity instances because it is static.
     */
    public static InComeType incomeType = InComeType.FWF;

    /**
     * Holds the rows in the order the server returned them; InitList copies from it and never
     * sorts it.
     */
    List<Map<String, String>> listIncome;

    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private TextView mTvTotalCount;

    private TextView mTvAll;
    private View mLineAll;
    private RelativeLayout mLayoutAll;

    private TextView mTvNo;
    private View mLineNo;
    private RelativeLayout mLayoutNo;

    private TextView mTvYes;
    private View mLineYes;
    private RelativeLayout mLayoutYes;

    private Dialog mScrollDialog;

    /**
     * Selected tab: 0, 1 or 2, matching the layoutall, layoutno and layoutyes tabs; FreshSelView
     * recognises only these three values.
     */
    private int m_nSelType = 0;
    private ImageView mIvOrder;
    /**
     * True keeps the server order and false shows it reversed; the icon shown on mIvOrder follows
     * this flag.
     */
    private boolean m_bOrder;

    private ListView listView;
    /**
     * onCreate wires views, seeds the date range, then attaches the text watchers. The order
     * matters: setting the dates before adding the watchers keeps the seeding from firing GetData,
     * and listIncome must exist before any GetData call.
     */
    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_come_rich);

        InitToolbar();

        // Set on every onCreate, so it always points at the most recently created instance.
        inComeActivity = this;

        // 类型选择
        m_nSelType = 0;
        mTvAll = findViewById(R.id.tvall);
        mLineAll = findViewById(R.id.lineall);
        mLayoutAll = findViewById(R.id.layoutall);
        mLayoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab handler updates the selection, recolours the tabs and refetches. The
                // same three steps are used for values 1 and 2 below.
                m_nSelType = 0;
                FreshSelView();
                GetData();
            }
        });

        mTvNo = findViewById(R.id.tvno);
        mLineNo = findViewById(R.id.lineno);
        mLayoutNo = findViewById(R.id.layoutno);
        mLayoutNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nSelType = 1;
                FreshSelView();
                GetData();
            }
        });
        mTvYes = findViewById(R.id.tvyes);
        mLineYes = findViewById(R.id.lineyes);
        mLayoutYes = findViewById(R.id.layoutyes);
        mLayoutYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nSelType = 2;
                FreshSelView();
                GetData();
            }
        });

        mTvDateStart = (TextView)findViewById(R.id.datestart);
        mTvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择年月
                String strDate = mTvDateStart.getText().toString().trim();
                // Splits the shown "yyyy-MM" text into numbers for the picker. If the text does
                // not parse, the exception is swallowed and year and month stay 0, and those zeros
                // are passed to the pickers.
                SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat df2 = new SimpleDateFormat("MM");
                int nYear = 0;
                int nMonth = 0;
                try {
                    Date date = dff.parse(strDate);
                    String strYear = df1.format(date);
                    String strMonth = df2.format(date);

                    nYear = Integer.valueOf(strYear);
                    nMonth = Integer.valueOf(strMonth);
                }
                catch (Exception ex) {
                }
                // A new dialog is built on every tap and replaces mScrollDialog, so the close and
                // confirm buttons always act on the dialog that is showing.
                initScrollDialog(nYear, nMonth, mTvDateStart, "起始时间");
                mScrollDialog.show();
            }
        });
        mTvDateEnd = (TextView)findViewById(R.id.dateend);
        mTvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择年月
                String strDate = mTvDateEnd.getText().toString().trim();
                SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy");
                SimpleDateFormat df2 = new SimpleDateFormat("MM");
                int nYear = 0;
                int nMonth = 0;
                try {
                    Date date = dff.parse(strDate);
                    String strYear = df1.format(date);
                    String strMonth = df2.format(date);

                    nYear = Integer.valueOf(strYear);
                    nMonth = Integer.valueOf(strMonth);
                }
                catch (Exception ex) {
                }
                // 选择年月
                initScrollDialog(nYear, nMonth, mTvDateEnd, "结束时间");
                mScrollDialog.show();
            }
        });

        // 系统时间
        Calendar calendar = Calendar.getInstance(); //得到日历
        // Calendar carries the year when it goes back across January. For example, a current month
        // of 02 becomes month 11 of the previous year.
        calendar.add(Calendar.MONTH,-3);  //设置为三个月前
        Date dBefore = calendar.getTime();   //得到三个月前的时间

        Calendar calendar1 = Calendar.getInstance();
        Date dCurrent = calendar1.getTime();  //得到当前时间
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM");
        String strBefore = "";
        String strCurrent = "";
        try {
            strBefore = dff.format(dBefore);
            strCurrent = dff.format(dCurrent);
        }
        catch (Exception ex){
        }

        // Both values are set before the watchers below are attached, so this seeding does not
        // trigger a fetch; the single initial fetch is the GetData call at the end of onCreate.
        mTvDateStart.setText(strBefore);
        mTvDateEnd.setText(strCurrent);

        // Any text change, including the one the picker's confirm button makes, refetches through
        // GetData. The local string taken here is not used afterwards.
        mTvDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strStartDate = s.toString();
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
                String strEndDate = s.toString();
                GetData();
            }
        });


        mTvTotalCount = findViewById(R.id.totalcount);

        m_bOrder = true;
        mIvOrder = findViewById(R.id.ivorder);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag and redraws from listIncome; no request is made.
                m_bOrder = !m_bOrder;
                if (m_bOrder) {
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                }
                else {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }
                InitList();
            }
        });

        listIncome = new ArrayList<>();

        listView = findViewById(R.id.listincome);

        // Initial load using the seeded range and tab 0.
        GetData();
    }

    /**
     * Clears listIncome on the UI thread and then runs the request on a new thread. The ListView
     * keeps showing its old adapter copy until myhandler delivers the result and InitList rebuilds
     * it.
     */
    public void GetData() {
        listIncome.clear();
        Thread thread=new Thread(){
            @Override
            public void run() {
                String strStartDate = mTvDateStart.getText().toString();
                String strEndDate = mTvDateEnd.getText().toString();
                // The two date texts and the tab index are read inside the background thread when
                // it runs, not at the moment of the click.
                GetDetail(strStartDate, strEndDate, String.valueOf(m_nSelType));
            }
        };
        thread.start();
    }

    // 服务费收益明细
    private void GetDetail(String startDate, String endDate, String type) {
        // Builds the request for the detail list and posts it. The type argument is not read; the
        // body sends fixed awardType "4" and type "2" along with the agent and the date range.
        Map<String, Object> newmap = new HashMap<String, Object>();
        newmap.put("flag", "android");
        newmap.put("loginAgent", Global.Agent);
        newmap.put("startDate", startDate);
        newmap.put("endDate", endDate);
        newmap.put("awardType", "4");
        newmap.put("type", "2");

        // The JSON is built before the thread so the runnable only captures the final string.
        final String strFinal = PublicFunction.ObjectMapToJson(newmap);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String result1 = HttpUtils.Post(strFinal, "app/walletBill/billDetailList");
                Map<String, String> recmap = PublicFunction.JsonToMap(result1);
                String strData = PublicFunction.GetMapValue(recmap, "data");
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(strData);

                String code = PublicFunction.GetMapValue(recmap, "code");
                String msg = PublicFunction.GetMapValue(recmap, "msg");

                Message message = new Message();
                // Only code "0" counts as success and hands the whole response map to the handler
                // as 273; any other code sends the msg text as 274. code must be non-null here or
                // equals throws.
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = recmap;
                } else {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };

        // run() executes the body directly on the calling thread, which is the GetData worker, so
        // the POST happens there. join() returns at once because the thread object was never
        // started.
        try {
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Built through the no-argument Handler constructor during activity construction, which
     * happens on the main thread, so handleMessage runs on the UI thread and may touch views. 273
     * means success and 274 means failure.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The response map is parsed a second time here. data becomes the rows, num the
                // count and countMoney the amount, and these fill the summary line, for example
                // "总计：共3笔，共12.50元".
                case 273: {
                    Map<String, String> recmap = (Map<String, String>)msg.obj;
                    String strData = PublicFunction.GetMapValue(recmap, "data");
                    List<Map<String, String>> listData = PublicFunction.JsonDataToListMap(strData);
                    String strTotal = PublicFunction.GetMapValue0(recmap,"num");
                    String strTotalCount = PublicFunction.GetMapValue000(recmap,"countMoney");
                    mTvTotalCount.setText("总计：共" + strTotal + "笔，共" + strTotalCount + "元");
                    // The rows are copied element by element into listIncome, replacing anything
                    // already held, before the list is redrawn.
                    listIncome.clear();
                    for (int i = 0; i < listData.size(); i ++) {
                        listIncome.add(listData.get(i));
                    }
                    InitList();
                }
                // The loading dialog is closed on both paths; a message code other than 273 or 274
                // leaves it open.
                LoadingUtil.Dialog_close();
                break;

                // On failure the list is emptied and the total is reset to zero. The server
                // message carried in msg.obj is not shown.
                case 274:
                    listIncome.clear();
                    InitList();
                    mTvTotalCount.setText("总计：共0笔，共0.00元");
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Same request and response pattern as GetDetail, but posts to teamDetailList and does send
     * the caller's type. Its reply goes through the same myhandler codes.
     */
    private void GetTeamDetail(String startDate, String endDate, String type) {
        Map<String, Object> newmap = new HashMap<String, Object>();
        newmap.put("flag", "android");
        newmap.put("loginAgent", Global.Agent);
        newmap.put("startDate", startDate);
        newmap.put("endDate", endDate);
        newmap.put("type", type);

        final String strFinal = PublicFunction.ObjectMapToJson(newmap);
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result1 = HttpUtils.Post(strFinal, "app/walletBill/teamDetailList");
                Map<String, String> recmap = PublicFunction.JsonToMap(result1);
                String strData = PublicFunction.GetMapValue(recmap, "data");
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(strData);

                String code = PublicFunction.GetMapValue(recmap, "code");
                String msg = PublicFunction.GetMapValue(recmap, "msg");

                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = recmap;
                } else {
                    message.what = 274;
                    message.obj = msg;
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


    // 推广收益
    private void GetMakeMonthDetail(String startDate, String endDate, String type) {
        // Posts the caller's type and date range to promoteDetailMonthList and reports through
        // myhandler like GetDetail.
        Map<String, Object> newmap = new HashMap<String, Object>();
        newmap.put("flag", "android");
        newmap.put("loginAgent", Global.Agent);
        newmap.put("startDate", startDate);
        newmap.put("endDate", endDate);
        newmap.put("type", type);

        final String strFinal = PublicFunction.ObjectMapToJson(newmap);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String result1 = HttpUtils.Post(strFinal, "app/walletBill/promoteDetailMonthList");
                Map<String, String> recmap = PublicFunction.JsonToMap(result1);
                String strData = PublicFunction.GetMapValue(recmap, "data");
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(strData);

                String code = PublicFunction.GetMapValue(recmap, "code");
                String msg = PublicFunction.GetMapValue(recmap, "msg");

                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = recmap;
                } else {
                    message.what = 274;
                    message.obj = msg;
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


    // 终端机奖励明细
    private void GetTerminalDetail(String startDate, String endDate, String type) {
        // Posts the caller's type and date range to terminalDetailList; its success and failure
        // handling is the same as GetDetail.
        Map<String, Object> newmap = new HashMap<String, Object>();
        newmap.put("flag", "android");
        newmap.put("loginAgent", Global.Agent);
        newmap.put("startDate", startDate);
        newmap.put("endDate", endDate);
        newmap.put("type", type);

        final String strFinal = PublicFunction.ObjectMapToJson(newmap);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String result1 = HttpUtils.Post(strFinal, "app/walletBill/terminalDetailList");
                Map<String, String> recmap = PublicFunction.JsonToMap(result1);
                String strData = PublicFunction.GetMapValue(recmap, "data");
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(strData);

                String code = PublicFunction.GetMapValue(recmap, "code");
                String msg = PublicFunction.GetMapValue(recmap, "msg");

                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = recmap;
                } else {
                    message.what = 274;
                    message.obj = msg;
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
     * Highlights exactly one tab by giving it orange text and a visible underline, and turns the
     * other two black with their underlines invisible. Any value other than 0, 1 or 2 leaves the
     * colours unchanged.
     */
    private void FreshSelView () {
        if (m_nSelType == 0) {
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineAll.setVisibility(View.VISIBLE);
            mTvNo.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineNo.setVisibility(View.INVISIBLE);
            mTvYes.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineYes.setVisibility(View.INVISIBLE);
        }
        else if (m_nSelType == 1) {
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvNo.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineNo.setVisibility(View.VISIBLE);
            mTvYes.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineYes.setVisibility(View.INVISIBLE);
        }
        else if (m_nSelType == 2){
            mTvAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineAll.setVisibility(View.INVISIBLE);
            mTvNo.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineNo.setVisibility(View.INVISIBLE);
            mTvYes.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineYes.setVisibility(View.VISIBLE);
        }
    }

    // 设置标题
    public void InitToolbar () {
        // Pads the toolbar by the status bar height and grows it by the same amount, so its
        // content sits below the status bar. For example, a height of 56 with a bar of 24 becomes
        // 80, with 24 of top padding.
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int nStatusBar = PublicFunction.getStatusBarHeight(this);
        // 标题布局 padding
        toolbar.setPadding(0, nStatusBar, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // 设置 toolbar 整体大小
        params.height += nStatusBar;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvTitle = findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("收益明细");
    }


    /**
     * Builds a fresh list each time: a straight copy when m_bOrder is true, otherwise reversed, so
     * [a, b, c] is shown as [c, b, a]. A new adapter replaces the old one, and an empty listIncome
     * gives an empty list.
     */
    private void InitList() {
        List<Map<String, String>> listInit = new ArrayList<>();
        if (m_bOrder) {
            for (int i = 0; i < listIncome.size(); i ++) {
                listInit.add(listIncome.get(i));
            }
        }
        else {
            for (int i = listIncome.size() - 1; i >= 0; i --) {
                listInit.add(listIncome.get(i));
            }
        }

        IncomeAdapter adapterWallet = new IncomeAdapter(this, R.layout.layoutincome, listInit, incomeType);
        listView.setAdapter(adapterWallet);
    }


    /**
     * Creates a cancellable dialog pinned to the bottom at full width, with the wheels preset to
     * the given year and month. Confirm writes the choice into tvValue, and that text change fires
     * the watcher that refetches.
     */
    public void initScrollDialog(int nYear, int nMonth, TextView tvValue, String strTile) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View dView = View.inflate(this, R.layout.layoutmonthpick, null);

        final WheelYearPicker  pickerY = (WheelYearPicker)dView.findViewById(R.id.wheelpickeryear);
        final WheelMonthPicker pickerM = (WheelMonthPicker)dView.findViewById(R.id.wheelpickermonth);

        pickerY.setSelectedYear(nYear);
        pickerM.setSelectedMonth(nMonth);

        dView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        dView.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nYearValue = pickerY.getCurrentYear();
                int nMonthValue = pickerM.getCurrentMonth();

                String strMonth = String.valueOf(nMonthValue);
                String strYear = String.valueOf(nYearValue);
                // Pads single-digit months so the text keeps the "yyyy-MM" form the click handlers
                // parse back: month 7 becomes "07", while 12 stays "12".
                if (nMonthValue < 10) {
                    strMonth = "0" + String.valueOf(nMonthValue);
                }

                tvValue.setText(strYear +"-" + strMonth);
                mScrollDialog.dismiss();
            }
        });
        TextView tvTitle = dView.findViewById(R.id.title);
        tvTitle.setText("请选择" + strTile);

        window.setContentView(dView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns day labels "1" to "n" for the month. A year is a leap year when it is divisible by 4
     * but not by 100, or divisible by 400, so 1900 gives February 28 days and 2000 gives 29. Any
     * month outside 1 to 12 other than 2 falls into the 30-day branch.
     */
    public List<String> GetDay (int nYear, int nMonth) {
        int nDay = 0;
        if (nYear % 4 == 0 && nYear % 100 != 0 || nYear % 400 == 0) {
            if (nMonth == 1 || nMonth == 3 || nMonth == 5 ||
                    nMonth == 7 || nMonth == 8 || nMonth == 10 || nMonth == 12){
                nDay = 31;
            }
            else if (nMonth == 2) {
                nDay = 29;
            }
            else {
                nDay = 30;
            }
        }
        else {
            if (nMonth == 1 || nMonth == 3 || nMonth == 5 ||
                    nMonth == 7 || nMonth == 8 || nMonth == 10 || nMonth == 12){
                nDay = 31;
            }
            else if (nMonth == 2) {
                nDay = 28;
            }
            else {
                nDay = 30;
            }
        }
        List<String> listDay = new ArrayList<>();
        for (int i = 0; i < nDay; i ++) {
            listDay.add(String.valueOf(i + 1));
        }
        return listDay;
    }

}
