/*
 * Shows two kinds of count per period, read from the "addNum" and "buyPosNum" fields of a report
 * endpoint, for a chosen day, month or year and one of two source types. Two title tabs set the
 * source type, three sub-tabs set the period, and tapping the date field opens a bottom
 * wheel-picker dialog. Every change to the date text passes through a TextWatcher, which rebuilds
 * the row list for the period with zeroed counts and starts a fetch. The POST runs off the UI
 * thread and its reply comes back as a Message to myhandler, which copies the counts into the
 * matching rows and resets the ListView adapter. m_nType, m_nDateType, m_sCurDayMonth and the
 * three row lists are the state these steps share.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.widgets.WheelDayPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewCalcActivity extends BaseActivity {
    /**
     * Source type: 0 for the left title tab, 1 for the right. It is sent as "sourceType" in every
     * request and passed to the adapter.
     */
    private int m_nType;
    /**
     * Period: 1 day, 2 month, 3 year. It selects the date pattern, row list, endpoint and message
     * codes. Display code treats any other value as year, but GetData sends nothing for it.
     */
    private int m_nDateType;
    /**
     * Day-mode rows: a single map holding "date", "newAgent" and "newPos", rebuilt by
     * FreshDayTitleInfo.
     */
    private List<Map<String, String>> mListDay;
    /**
     * Month-mode rows, one per calendar day, with "date" in yyyy-MM-dd form; server items are
     * matched into them by that key.
     */
    private List<Map<String, String>> mListMonth;
    /**
     * Year-mode rows: twelve entries with "date" in yyyy-MM form.
     */
    private List<Map<String, String>> mListYear;
    /**
     * Date string sent as the request's "date". GetData does nothing while it is empty, and the
     * text watcher sets it from the date field.
     */
    private String m_sCurDayMonth;
    private TextView mTvTitleLeft;
    private TextView mTvTitleRight;
    private TextView mTvDay;
    private TextView mTvMonth;
    private TextView mTvYear;
    private TextView mTvDate;
    private View mLineDay;
    private View mLineMonth;
    private View mLineYear;
    private ListView listView;
    /**
     * A new dialog is built on every tap of the date field, so each of these holds only the most
     * recent one. The close buttons and dispatchKeyEvent check them for null before use.
     */
    private Dialog mDayDialog;
    private Dialog mMonthDialog;
    private Dialog mYearDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_calc);

        // Runs after setContentView because it looks up the toolbar and back views in the inflated
        // layout.
        InitToolbar();
        // Starts on the left source tab and the day period.
        m_nType = 0;
        m_nDateType = 1;

        mListDay = new ArrayList<Map<String, String>>();
        mListMonth = new ArrayList<Map<String, String>>();
        mListYear = new ArrayList<Map<String, String>>();
        m_sCurDayMonth = "";

        mTvTitleLeft = (TextView)findViewById(R.id.tvtitleleft);
        mTvTitleLeft.setTypeface(Typeface.DEFAULT_BOLD);
        // Switching source type zeroes the counts in all three row lists, so numbers from the
        // other type are not carried over, then refetches for the same date. The list is redrawn
        // only when a success message arrives.
        mTvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nType = 0;
                FreshTitle();
                ClearData();
                GetData();
            }
        });
        mTvTitleRight = (TextView)findViewById(R.id.tvtitleright);
        mTvTitleRight.setTypeface(Typeface.DEFAULT_BOLD);
        mTvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nType = 1;
                FreshTitle();
                ClearData();
                GetData();
            }
        });

        mTvDay  = (TextView)findViewById(R.id.tvday);
        // The day tab does not clear m_sCurDayMonth. InitDateView resets the field to today, and
        // the watcher then rebuilds the rows, sets the date and fetches.
        mTvDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nDateType = 1;
                FreshSubTitle();
                InitDateView();
            }
        });
        mLineDay = findViewById(R.id.lineday);

        mTvMonth  = (TextView)findViewById(R.id.tvmonth);
        mTvMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nDateType = 2;
                // Cleared here, but the watcher triggered by InitDateView's setText assigns it
                // again before fetching.
                m_sCurDayMonth = "";
                FreshSubTitle();
                InitDateView();
            }
        });
        mLineMonth = findViewById(R.id.linemonth);

        mTvYear  = (TextView)findViewById(R.id.tvyear);
        mTvYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nDateType = 3;
                m_sCurDayMonth = "";
                FreshSubTitle();
                InitDateView();
            }
        });
        mLineYear = findViewById(R.id.lineyear);

        mTvDate = (TextView)findViewById(R.id.tvdate);
        mTvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The current text is parsed with the active period's pattern so the picker opens
                // on the value already shown.
                String sDate = mTvDate.getText().toString().trim();
                if (m_nDateType == 1)
                {
                    String format = "yyyy-MM-dd";
                    SimpleDateFormat formatD = new SimpleDateFormat(format);
                    SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
                    SimpleDateFormat formatM = new SimpleDateFormat("MM");
                    SimpleDateFormat formatChar = new SimpleDateFormat("dd");
                    String ms = "";
                    String ys = "";
                    String ps = "";
                    try {
                        Date date = formatD.parse(sDate);
                        ys = formatY.format(date);
                        ms = formatM.format(date);
                        ps = formatChar.format(date);
                    }
                    catch (Exception e)
                    {
                    }

                    // If parsing failed, ys, ms and ps are still empty, Integer.valueOf("")
                    // throws, and the picker is preset with zeros.
                    int yy = 0;
                    int mm = 0;
                    int pp = 0;

                    try {
                        yy = Integer.valueOf(ys);
                        mm  =Integer.valueOf(ms);
                        pp  =Integer.valueOf(ps);
                    }
                    catch (Exception e)
                    {
                        yy = 0;
                        mm = 0;
                        pp = 0;
                    }

                    // initDayDialog only builds the dialog and replaces mDayDialog; showing it is
                    // left to this line's caller.
                    initDayDialog(yy, mm, pp);
                    mDayDialog.show();
                }
                else if (m_nDateType == 2)
                {
                    String format = "yyyy-MM";
                    SimpleDateFormat formatD = new SimpleDateFormat(format);
                    SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
                    SimpleDateFormat formatM = new SimpleDateFormat("MM");
                    String ds = "";
                    String ms = "";
                    try {
                        Date date = formatD.parse(sDate);
                        ds = formatY.format(date);
                        ms = formatM.format(date);
                    }
                    catch (Exception e)
                    {
                        // ms is never assigned on this path, so both strings are empty and the
                        // next block falls back to zeros.
                        ds = "";
                    }

                    int yy = 0;
                    int mm = 0;

                    try {
                        yy = Integer.valueOf(ds);
                        mm  =Integer.valueOf(ms);
                    }
                    catch (Exception e)
                    {
                        yy = 0;
                        mm = 0;
                    }

                    initMonthDialog(yy, mm);
                    mMonthDialog.show();
                }
                else
                {
                    String format = "yyyy";
                    SimpleDateFormat formatD = new SimpleDateFormat(format);
                    SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
                    String ds = "";
                    try {
                        Date date = formatD.parse(sDate);
                        ds = formatY.format(date);
                    }
                    catch (Exception e)
                    {
                        ds = "";
                    }

                    int yy = 0;

                    try {
                        yy = Integer.valueOf(ds);
                    }
                    catch (Exception e)
                    {
                        yy = 0;
                    }

                    initYearDialog(yy);
                    mYearDialog.show();
                }
            }
        });
        // Both InitDateView and a picker's confirm button change the field, and every change flows
        // through here. The period's row list is rebuilt with zero counts before m_sCurDayMonth is
        // set and the fetch starts, so replies land in rows that carry the new dates.
        mTvDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String ss = s.toString();
                if (m_nDateType == 1)
                {
                    // FreshDayTitleInfo reads the trimmed field text, while m_sCurDayMonth takes
                    // the untrimmed ss.
                    FreshDayTitleInfo();
                    m_sCurDayMonth = ss;
                    GetData();
                }
                else if (m_nDateType == 2)
                {
                    FreshMonthTitleInfo();
                    m_sCurDayMonth = ss;
                    GetData();
                }
                else if (m_nDateType == 3)
                {
                    FreshYearTitleInfo();
                    m_sCurDayMonth = ss;
                    GetData();
                }
            }
        });

        listView = (ListView)findViewById(R.id.listview);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background)));
        FreshTitle();
        FreshSubTitle();
        // The watcher is already attached, so writing today's date here builds the day row and
        // starts the first fetch.
        InitDateView();

        // Reassigns the same date the watcher just stored, this time trimmed.
        m_sCurDayMonth = mTvDate.getText().toString().trim();
    }

    /**
     * Created in a field initializer on the UI thread, so this no-argument Handler is bound to
     * that thread's looper and every case runs where touching the lists and ListView is allowed.
     * Codes come in pairs chosen in GetData, success first: 275/276 day, 277/278 month, 279/280
     * year.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 275: //读取数据成功
                    // For a day, "data" is a single JSON object, and its two counts go into the
                    // one day row.
                    Map<String, String> mapdata = PublicFunction.JsonToMap(PublicFunction.GetMapValue((Map<String, String>) msg.obj, "data"));
                    String sAgent = PublicFunction.GetMapValue0(mapdata, "addNum");
                    String sPos = PublicFunction.GetMapValue0(mapdata, "buyPosNum");

                    // Only the first row is written. If the day list is empty nothing is stored,
                    // but the list view is still reset.
                    if (mListDay.size() > 0)
                    {
                        Map<String, String> mapdataTmp = mListDay.get(0);
                        mapdataTmp.put("newAgent", sAgent);
                        mapdataTmp.put("newPos", sPos);
                        mListDay.set(0, mapdataTmp);
                    }

                    InitListView();
                    break;
                case 276://获取失败
                    // A failure message carries the server's "msg" string, as GetReportData sets
                    // it.
                    String sErr1 = (String) msg.obj;
                    PublicFunction.showToast(NewCalcActivity.this, sErr1, true);
                    break;
                case 277: //读取数据成功
                    // For month and year, "data" is an array. Each item is matched to the row
                    // whose "date" is exactly equal, so the server must use the same zero-padded
                    // form ("03", not "3"). Items with no matching row are dropped, and the inner
                    // loop stops at the first match.
                    List<Map<String, String>> listdata = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue((Map<String, String>) msg.obj, "data"));
                    for(int n=0;n<listdata.size();n++)
                    {
                        String date = PublicFunction.GetMapValue(listdata.get(n), "date");
                        String agent = PublicFunction.GetMapValue0(listdata.get(n), "addNum");
                        String pos = PublicFunction.GetMapValue0(listdata.get(n), "buyPosNum");
                        for(int i = 0; i < mListMonth.size(); i++) {
                            if (date.equals(PublicFunction.GetMapValue(mListMonth.get(i), "date")))
                            {
                                Map<String, String> mapdataTmp = mListMonth.get(i);
                                mapdataTmp.put("newAgent", agent);
                                mapdataTmp.put("newPos", pos);
                                mListMonth.set(i, mapdataTmp);
                                break;
                            }
                        }
                    }

                    InitListView();
                    break;
                case 278://获取失败
                    String sErr2 = (String) msg.obj;
                    PublicFunction.showToast(NewCalcActivity.this, sErr2, true);
                    break;
                case 279: //读取数据成功
                    List<Map<String, String>> listdata3 = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue((Map<String, String>) msg.obj, "data"));
                    for(int n=0;n<listdata3.size();n++)
                    {
                        String date = PublicFunction.GetMapValue(listdata3.get(n), "date");
                        String agent = PublicFunction.GetMapValue0(listdata3.get(n), "addNum");
                        String pos = PublicFunction.GetMapValue0(listdata3.get(n), "buyPosNum");
                        for(int i = 0; i < mListYear.size(); i++) {
                            if (date.equals(PublicFunction.GetMapValue(mListYear.get(i), "date")))
                            {
                                Map<String, String> mapdataTmp = mListYear.get(i);
                                mapdataTmp.put("newAgent", agent);
                                mapdataTmp.put("newPos", pos);
                                mListYear.set(i, mapdataTmp);
                                break;
                            }
                        }
                    }

                    InitListView();
                    break;
                case 280://获取失败
                    String sErr3 = (String) msg.obj;
                    PublicFunction.showToast(NewCalcActivity.this, sErr3, true);
                    break;
                // Any other code also treats obj as a String for the toast.
                default:
                    String sErr4 = (String) msg.obj;
                    PublicFunction.showToast(NewCalcActivity.this, sErr4, true);
                    break;
            }
        }
    };


    /**
     * Returns at once while no date is known. Otherwise it starts a worker thread that requests
     * the current period; the worker reads m_nType, m_nDateType and m_sCurDayMonth when it runs,
     * not when GetData is called.
     */
    public void GetData()
    {
        if (m_sCurDayMonth.isEmpty())
            return;

        new Thread()
        {
            @Override
            public void run()
            {
                // Both source types use the same three endpoints; the source type reaches the
                // server only as "sourceType" in the body.
                if (m_nType == 0)
                {
                    if (m_nDateType == 1) {
                        GetReportData("app/operate/promote/count/day", 275, 276);
                    }
                    else if (m_nDateType == 2){
                        GetReportData("app/operate/promote/count/month", 277, 278);
                    }
                    else if (m_nDateType == 3)
                    {
                        GetReportData("app/operate/promote/count/year", 279, 280);
                    }
                }
                else
                {
                    if (m_nDateType == 1) {
                        GetReportData("app/operate/promote/count/day", 275, 276);
                    }
                    else if (m_nDateType == 2){
                        GetReportData("app/operate/promote/count/month", 277, 278);
                    }
                    else if (m_nDateType == 3)
                    {
                        GetReportData("app/operate/promote/count/year", 279, 280);
                    }
                }
            }
        }.start();
    }
    /**
     * Builds the JSON body from the login agent, the date string and the source type, posts it to
     * sPath, and turns the reply into one Message. A "code" of "0" sends nSucc with the whole
     * parsed reply; anything else sends nFail with the reply's "msg".
     */
    private void GetReportData(String sPath, int nSucc, int nFail)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);
        map.put("date", m_sCurDayMonth);
        map.put("sourceType", m_nType);
        // The body is serialised before the thread object is created, so the anonymous class only
        // captures the finished string.
        final String json = PublicFunction.ObjectMapToJson(map);
        Thread mythread = new Thread() {
            @Override
            public void run() {
                String sResult = HttpUtils.Post(json, sPath);
                Map<String, String> mapout = PublicFunction.JsonToMap(sResult);
                List<Map<String, String>> listdata = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapout, "data"));

                String sCode = PublicFunction.GetMapValue(mapout, "code");
                String sMsg = PublicFunction.GetMapValue(mapout, "msg");
                Message msg = new Message();
                // Success is decided only by the "code" field equalling the string "0"; the
                // message text is ignored in that case.
                if (sCode.equals("0"))
                {
                    msg.what = nSucc;
                    msg.obj = mapout;
                }
                else
                {
                    msg.what = nFail;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() is called directly rather than start(), so the post runs synchronously on the
            // caller's thread, which is the worker from GetData. join() on a thread that was never
            // started returns at once.
            mythread.run();
            mythread.join();
        } catch (Exception ex) {

        }
    }
    /**
     * Returns the day numbers "1" to N as strings for the given month, with no zero padding;
     * callers pad them.
     */
    public List<String> GetDay(int year , int month) {//获取年月对应的天数
        boolean b;

        // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So February
        // 1900 gives 28 entries and February 2000 gives 29.
        if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
        {
            b = true;
        }
        else
        {
            b = false;
        }

        int m = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                m = 31;
                break;
            case 2:
                if (b) {
                    m = 29;// 闰月
                } else {
                    m = 28;// 平月
                }
                break;
            // Months outside 1..12 land here, including 0 from a failed parse, and give 30 days.
            default:
                m = 30;
                break;
        }

        List<String> list = new ArrayList<>();
        for(int i = 0 ; i < m ; i++){
            list.add(String.valueOf(i+1));
        }

        return list;
    }

    /**
     * Shows the active source tab in orange on its own background drawable and the other in white;
     * any nonzero type counts as the right tab.
     */
    private void FreshTitle()
    {
        if (m_nType == 0)
        {
            mTvTitleLeft.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvTitleLeft.setBackgroundResource(R.drawable.booktitle1);
            mTvTitleRight.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvTitleRight.setBackgroundResource(R.drawable.booktitle2);
        }
        else
        {
            mTvTitleLeft.setTextColor(ContextCompat.getColor(this, R.color.white));
            mTvTitleLeft.setBackgroundResource(R.drawable.booktitle3);
            mTvTitleRight.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mTvTitleRight.setBackgroundResource(R.drawable.booktitle4);
        }
    }

    /**
     * Colours the active period tab orange and shows only its underline. Any value other than 1 or
     * 2 is drawn as the year tab.
     */
    public void FreshSubTitle()
    {
        if (m_nDateType == 1)
        {
            mTvDay.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineDay.setVisibility(View.VISIBLE);
            mTvMonth.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineMonth.setVisibility(View.INVISIBLE);
            mTvYear.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineYear.setVisibility(View.INVISIBLE);
        }
        else if (m_nDateType == 2)
        {
            mTvDay.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineDay.setVisibility(View.INVISIBLE);
            mTvMonth.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineMonth.setVisibility(View.VISIBLE);
            mTvYear.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineYear.setVisibility(View.INVISIBLE);
        }
        else
        {
            mTvDay.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineDay.setVisibility(View.INVISIBLE);
            mTvMonth.setTextColor(ContextCompat.getColor(this, R.color.black));
            mLineMonth.setVisibility(View.INVISIBLE);
            mTvYear.setTextColor(ContextCompat.getColor(this, R.color.orange));
            mLineYear.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets newAgent and newPos to "0" on every row of all three lists and keeps their dates, so
     * the next reply fills rows that already exist.
     */
    private void ClearData()
    {
        for (int index=0;index<mListDay.size();index++)
        {
            Map<String, String> mapdataTmp = mListDay.get(index);
            mapdataTmp.put("newAgent", "0");
            mapdataTmp.put("newPos", "0");
            mListDay.set(index, mapdataTmp);
        }

        for (int index=0;index<mListMonth.size();index++)
        {
            Map<String, String> mapdataTmp = mListMonth.get(index);
            mapdataTmp.put("newAgent", "0");
            mapdataTmp.put("newPos", "0");
            mListMonth.set(index, mapdataTmp);
        }

        for (int index=0;index<mListYear.size();index++)
        {
            Map<String, String> mapdataTmp = mListYear.get(index);
            mapdataTmp.put("newAgent", "0");
            mapdataTmp.put("newPos", "0");
            mListYear.set(index, mapdataTmp);
        }
    }

    /**
     * Writes the current date to the field in the active period's pattern: yyyy-MM-dd, yyyy-MM or
     * yyyy. The text watcher then takes over.
     */
    private void InitDateView()
    {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        String sdate = "";
        try {
            if (m_nDateType == 1)
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                sdate = format.format(date);
            }
            else if (m_nDateType == 2)
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                sdate = format.format(date);
            }
            else
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy");
                sdate = format.format(date);
            }

        } catch (Exception ex) {
        }

        mTvDate.setText(sdate);
    }


    /**
     * Builds a full-width bottom dialog whose year, month and day wheels start at the given
     * values. Confirm writes a zero-padded yyyy-MM-dd string to the date field, which triggers the
     * watcher's rebuild and fetch.
     */
    public void initDayDialog(int nYear, int nMonth, int nDay) {
        mDayDialog = new Dialog(this, R.style.dialog_bottom_full);
        mDayDialog.setCanceledOnTouchOutside(true);
        mDayDialog.setCancelable(true);

        Window window = mDayDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutdaysel, null);

        final WheelYearPicker pickerY = (WheelYearPicker) view.findViewById(R.id.wheelyearpick);
        final WheelMonthPicker pickerM = (WheelMonthPicker) view.findViewById(R.id.wheelmonthpick);
        final WheelDayPicker pickerD = (WheelDayPicker) view.findViewById(R.id.wheeldaypick);

        pickerY.setSelectedYear(nYear);
        pickerM.setSelectedMonth(nMonth);
        pickerD.setSelectedDay(nDay);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDayDialog != null && mDayDialog.isShowing()) {
                    mDayDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = pickerY.getCurrentYear();
                int month = pickerM.getCurrentMonth();
                int day = pickerD.getCurrentDay();

                String yy = String.valueOf(year);
                String mm = String.valueOf(month);
                String dd = String.valueOf(day);
                // For example, month 3 and day 7 become "03" and "07", matching the yyyy-MM-dd
                // pattern used for parsing and for month rows.
                if (month < 10)
                    mm = "0" + String.valueOf(month);

                if (day < 10)
                    dd = "0" + String.valueOf(day);

                mTvDate.setText(yy + "-" + mm + "-" + dd);

                mDayDialog.dismiss();
            }
        });

        // Width and height are set after the content view so the window spans the screen width and
        // is as tall as the picker.
        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(lp.width, lp.height);
    }


    /**
     * Same as the day dialog with year and month wheels only; confirm writes yyyy-MM with the
     * month zero-padded.
     */
    public void initMonthDialog(int nYear, int nMonth) {
        mMonthDialog = new Dialog(this, R.style.dialog_bottom_full);
        mMonthDialog.setCanceledOnTouchOutside(true);
        mMonthDialog.setCancelable(true);

        Window window = mMonthDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutmonthsel, null);

        final WheelYearPicker pickerY = (WheelYearPicker) view.findViewById(R.id.wheelyearpick);
        final WheelMonthPicker pickerM = (WheelMonthPicker) view.findViewById(R.id.wheelmonthpick);

        pickerY.setSelectedYear(nYear);
        pickerM.setSelectedMonth(nMonth);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMonthDialog != null && mMonthDialog.isShowing()) {
                    mMonthDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = pickerY.getCurrentYear();
                int month = pickerM.getCurrentMonth();

                String yy = String.valueOf(year);
                String mm = String.valueOf(month);
                if (month < 10)
                    mm = "0" + String.valueOf(month);

                mTvDate.setText(yy + "-" + mm);

                mMonthDialog.dismiss();
            }
        });

        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(lp.width, lp.height);
    }

    /**
     * Year-only dialog; confirm writes the bare year, which FreshYearTitleInfo expands into twelve
     * month rows.
     */
    public void initYearDialog(int nYear) {
        mYearDialog = new Dialog(this, R.style.dialog_bottom_full);
        mYearDialog.setCanceledOnTouchOutside(true);
        mYearDialog.setCancelable(true);

        Window window = mYearDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this, R.layout.layoutyearsel, null);

        final WheelYearPicker pickerY = (WheelYearPicker) view.findViewById(R.id.wheelyearpick);

        pickerY.setSelectedYear(nYear);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mYearDialog != null && mYearDialog.isShowing()) {
                    mYearDialog.dismiss();
                }
            }
        });

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = pickerY.getCurrentYear();

                String yy = String.valueOf(year);

                mTvDate.setText(yy);

                mYearDialog.dismiss();
            }
        });

        window.setContentView(view);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(lp.width, lp.height);
    }

    /**
     * On back-key down, dismisses the first showing dialog among day, month and year, or finishes
     * the activity if none is showing. That down event returns false without reaching super. Every
     * other event, back-key up included, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mDayDialog != null && mDayDialog.isShowing())
            {
                mDayDialog.dismiss();
                return false;
            }
            else if (mMonthDialog != null && mMonthDialog.isShowing()){
                mMonthDialog.dismiss();
                return false;
            }
            else if (mYearDialog != null && mYearDialog.isShowing()){
                mYearDialog.dismiss();
                return false;
            }
            else
            {
                finish();
                return false;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Replaces the day list with one zeroed row dated with the field's trimmed text.
     */
    private void FreshDayTitleInfo()
    {
        String sDate = mTvDate.getText().toString().trim();
        Map<String, String> map = new HashMap<String, String>();
        map.put("newAgent", "0");
        map.put("newPos", "0");
        map.put("date", sDate);
        mListDay.clear();
        mListDay.add(map);
    }

    /**
     * Parses the field as yyyy-MM and builds one zeroed row per day, dated yyyy-MM-dd; February of
     * a leap year gives 29 rows, the last ending "-02-29".
     */
    private void FreshMonthTitleInfo()
    {
        mListMonth.clear();

        String sDate = mTvDate.getText().toString().trim();
        String format = "yyyy-MM";
        SimpleDateFormat formatD = new SimpleDateFormat(format);
        SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatM = new SimpleDateFormat("MM");
        String ds = "";
        String ms = "";
        try {
            Date date = formatD.parse(sDate);
            ds = formatY.format(date);
            ms = formatM.format(date);
        }
        catch (Exception e)
        {
            // On parse failure ds and ms are both empty, so yy and mm become 0, GetDay returns 30
            // days, and the rows are dated "--01" to "--30".
            ds = "";
        }

        int yy = 0;
        int mm = 0;

        try {
            yy = Integer.valueOf(ds);
            mm  =Integer.valueOf(ms);
        }
        catch (Exception e)
        {
            yy = 0;
            mm = 0;
        }

        List<String> listDD = GetDay(yy, mm);
        for(int n=0;n<listDD.size();n++)
        {
            String dd = listDD.get(n);
            if (dd.length() < 2)
                dd = "0" + dd;

            // The date is built from the parsed year and month strings, not the raw text, so the
            // row keys are always zero-padded.
            String date = ds + "-" + ms + "-" + dd;

            Map<String, String> map = new HashMap<String, String>();
            map.put("newAgent", "0");
            map.put("newPos", "0");
            map.put("date", date);
            mListMonth.add(map);
        }
    }

    /**
     * Builds twelve zeroed rows by appending "-01" through "-12" to the field text, without
     * parsing it first.
     */
    private void FreshYearTitleInfo()
    {
        String sDate = mTvDate.getText().toString().trim();
        mListYear.clear();
        for(int i=0;i<12;i++)
        {
            String month = String.valueOf(i + 1);
            if ((i + 1) < 10)
                month = "0"+String.valueOf(i + 1);
            String sDataTmp = sDate +"-"+month;
            Map<String, String> map = new HashMap<String, String>();
            map.put("newAgent", "0");
            map.put("newPos", "0");
            map.put("date", sDataTmp);
            mListYear.add(map);
        }
    }

    /**
     * Picks the row list for the active period and sets a new adapter over it every time, passing
     * the source type and period. The adapter holds the same list object that later replies and
     * ClearData change in place.
     */
    private void InitListView() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        List<Map<String, String>> listdata = null;
        if (m_nDateType == 1)
        {
            listdata = mListDay;
        }
        else if  (m_nDateType == 2)
        {
            listdata = mListMonth;
        }
        else
        {
            listdata = mListYear;
        }

        NewCalcAdapter adapter = new NewCalcAdapter(this, R.layout.layoutnewcalc
                , listdata, m_nType, m_nDateType);
        listView.setAdapter(adapter);
    }

    /**
     * Pads the toolbar's top by the status bar height and grows its height by the same amount, so
     * its content keeps its own height below the status bar. The back label finishes the activity.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nStatusBarHeight, 0, 0);
        ViewGroup.LayoutParams pp=toolbar.getLayoutParams();
        pp.height += nStatusBarHeight;
        toolbar.setLayoutParams(pp);
        setSupportActionBar(toolbar);
        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
