/*
 * Shows a list of transaction records fetched from the server, switched between two tabs and
 * narrowed by a filter panel with name, phone, SN and a start and end date. onCreate wires the
 * views, sets the first tab and a default range of the last three months, then calls GetData.
 * GetData starts a load thread that posts the "app/transTenantLogs" request through GetRecord, and
 * myhandler turns the reply into rows in mListHistory that InitList shows. Replies are tagged with
 * the load thread's id, and only the one matching mLoadThread is used. GetDetail follows a similar
 * path to fill a bottom detail dialog. The date wheels in initScrollDialog write a yyyy-MM-dd
 * string back into the tapped date text.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.LoadingUtil;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史流水
 */
public class TransHistoryActivity extends BaseActivity {

    /**
     * Row that opens and closes the filter panel; every tap on it flips layoutFilter between
     * VISIBLE and INVISIBLE.
     */
    public RelativeLayout layoutFilterOn;
    private RelativeLayout layoutFilter;

    private EditText editName;
    private EditText editPhone;
    private EditText editSn;
    private ImageView mIvNameCancel;
    private ImageView mIvPhoneCancel;
    private ImageView mIvSnCancel;
    private ListView listView;
    private RelativeLayout layoutNodata;
    /**
     * Rows of the current load. GetData and the tab clicks clear it on the UI thread, and
     * myhandler appends to it only when a success reply belongs to the latest load.
     */
    private List<Map<String, String>> mListHistory;

    /**
     * Set to the most recently created instance in onCreate and never cleared here.
     */
    public static TransHistoryActivity transHistoryActivity;

    private TextView mTvOut;
    private TextView mTvIn;
    private View mLineOut;
    private View mLineIn;
    /**
     * Selected tab: 1 for the tab on textout, 2 for the tab on textin. GetRecord sends transType
     * "2" for 1 and "1" for any other value, and the adapter also receives it.
     */
    private int nHistoryType = 0;

    private TextView mTvCount;
    private RelativeLayout layoutStart;
    private RelativeLayout layoutEnd;
    private TextView mTvStart;
    private TextView mTvEnd;

    private TextView mTvReset;
    private TextView mTvEnter;

    /**
     * Rebuilt by each call to initScrollDialog, so it always holds the picker of the last date row
     * tapped.
     */
    private Dialog mScrollDialog;

    /**
     * Last load thread started by GetData. myhandler compares a reply's arg1 with this thread's
     * id, so a slow reply from an earlier load arrives and is ignored.
     */
    private Thread mLoadThread;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_history);
        InitToolbar();
        // Stored before any network call so that code elsewhere holding the static reference sees
        // this instance.
        transHistoryActivity = this;

        mTvOut = findViewById(R.id.textout);
        mTvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab must be set before GetData, because the load thread reads nHistoryType
                // to choose the transType it sends.
                nHistoryType = 1;
                FreshHistoryType();
                mListHistory.clear();
                GetData();
            }
        });
        mTvIn = findViewById(R.id.textin);
        mTvIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nHistoryType = 2;
                FreshHistoryType();
                mListHistory.clear();
                GetData();
            }
        });
        mLineOut = findViewById(R.id.lineout);
        mLineIn = findViewById(R.id.linein);
        mTvCount = findViewById(R.id.textcount);

        mIvNameCancel = findViewById(R.id.namefindcancel);
        // Starts hidden because the field starts empty; the watcher below keeps it in step with
        // the text after that.
        mIvNameCancel.setVisibility(View.GONE);
        editName = findViewById(R.id.etnamefind);
        mIvNameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editName.setText("");
            }
        });
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so a field of only spaces, such as "  ", still hides the clear icon,
                // even though the untrimmed text stays in the field.
                if (editable.toString().trim().isEmpty()) {
                    mIvNameCancel.setVisibility(View.GONE);
                } else {
                    mIvNameCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        mIvPhoneCancel = findViewById(R.id.phonefindcancel);
        mIvPhoneCancel.setVisibility(View.GONE);
        editPhone = findViewById(R.id.etphonefind);
        mIvPhoneCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPhone.setText("");
            }
        });
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().isEmpty()) {
                    mIvPhoneCancel.setVisibility(View.GONE);
                } else {
                    mIvPhoneCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        mIvSnCancel = findViewById(R.id.snfindcancel);
        mIvSnCancel.setVisibility(View.GONE);
        editSn = findViewById(R.id.etsnfind);
        mIvSnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editSn.setText("");
            }
        });
        editSn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().trim().isEmpty()) {
                    mIvSnCancel.setVisibility(View.GONE);
                } else {
                    mIvSnCancel.setVisibility(View.VISIBLE);
                }
            }
        });


        layoutFilterOn = findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFilterLayout();
            }
        });

        layoutFilter = findViewById(R.id.layoutfilter);
        // INVISIBLE rather than GONE, so the panel keeps its place in the layout while hidden;
        // ChangeFilterLayout and CloseFilterLayout use the same two states.
        layoutFilter.setVisibility(View.INVISIBLE);

        listView = findViewById(R.id.listhistory);
        Drawable divider = new ColorDrawable(ContextCompat.getColor(this, R.color.background));
        listView.setDivider(divider);

        layoutNodata = findViewById(R.id.layoutnodata);

        mListHistory = new ArrayList<Map<String, String>>();

        // Sets the first tab before FreshHistoryType and GetData run at the end of onCreate.
        nHistoryType = 1;

        mTvStart = findViewById(R.id.tvstartdate);
        mTvEnd = findViewById(R.id.tvenddate);

        layoutStart = findViewById(R.id.layoutstart);
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the date shown in the row so the picker opens on it, for example
                // "2024-03-05" gives year 2024, month 3, day 5.
                String strStart = mTvStart.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

                int nYear = 0;
                int nMonth = 0;
                int nDay = 0;
                try {
                    Date dateStart = sdf.parse(strStart);
                    String strYear = sdfYear.format(dateStart);
                    String strMonth = sdfMonth.format(dateStart);
                    String strDay = sdfDay.format(dateStart);
                    // Formatting the parsed date back through "MM" and "dd" and parsing as int
                    // drops leading zeros, so "03" becomes 3. The wheels and GetDay take plain
                    // numbers.
                    nYear = Integer.valueOf(strYear);
                    nMonth = Integer.valueOf(strMonth);
                    nDay = Integer.valueOf(strDay);
                } catch (Exception e) {

                }

                initScrollDialog(nYear, nMonth, nDay, mTvStart, "起始时间");
                // initScrollDialog replaces mScrollDialog, so this shows the dialog just built for
                // the start row, not one left over from an earlier tap.
                mScrollDialog.show();
            }
        });

        layoutEnd = findViewById(R.id.layoutend);
        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strEnd = mTvEnd.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
                SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

                int nYear = 0;
                int nMonth = 0;
                int nDay = 0;
                try {
                    Date dateEnd = sdf.parse(strEnd);
                    String strYear = sdfYear.format(dateEnd);
                    String strMonth = sdfMonth.format(dateEnd);
                    String strDay = sdfDay.format(dateEnd);
                    nYear = Integer.valueOf(strYear);
                    nMonth = Integer.valueOf(strMonth);
                    nDay = Integer.valueOf(strDay);
                } catch (Exception e) {

                }
                // Same path as the start row, but the picker writes into mTvEnd and its title
                // names the end date.
                initScrollDialog(nYear, nMonth, nDay, mTvEnd, "结束时间");
                mScrollDialog.show();
            }
        });

        // Fills both date rows before the first GetData, whose request reads them.
        InitDateView();

        mTvReset = findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset only restores the default dates and empties the three fields; it does not
                // fetch, so the list changes only when Enter is pressed.
                InitDateView();
                editName.setText("");
                editPhone.setText("");
                editSn.setText("");
            }
        });
        mTvEnter = findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GetData reads the fields and dates on its own thread after it starts, so the
                // values sent are those in place when the filter is confirmed.
                GetData();
                CloseFilterLayout();
            }
        });

        FreshHistoryType();
        GetData();

    }

    /**
     * Sets the date rows to a range from three months ago through today, both as yyyy-MM-dd.
     * Calendar.add clamps the day of month, so on May 31 the start becomes the last day of
     * February, such as 2024-02-29.
     */
    private void InitDateView() {
        //近3个月
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -3);
        Date dateStart = c.getTime();
        // A fresh Calendar is taken because c was moved back three months; the end date is the
        // current moment.
        c = Calendar.getInstance();
        Date dateEnd = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdfMonth = new SimpleDateFormat("MM");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");

        String strS = "";
        String strE = "";
        try {
            String strStart = sdf.format(dateStart);
            String strEnd = sdf.format(dateEnd);
            strS = strStart;
            strE = strEnd;
        } catch (Exception e) {

        }
        // If formatting failed, both rows would be set to the empty strings set above.
        mTvStart.setText(strS);
        mTvEnd.setText(strE);
    }

    /**
     * Builds a bottom sheet with year, month and day wheels, opened at nYear, nMonth and nDay,
     * that writes the picked date into tvText as yyyy-MM-dd. The caller must call show() on
     * mScrollDialog afterwards.
     */
    public void initScrollDialog(int nYear, int nMonth, int nDay, TextView tvText, String strTitle) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View v = View.inflate(this, R.layout.layoutdaypick, null);

        WheelYearPicker wheelYear = v.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker wheelMonth = v.findViewById(R.id.wheelpickermonth);
        WheelPicker wheelDay = v.findViewById(R.id.wheelpickerday);

        wheelYear.setSelectedYear(nYear);
        wheelMonth.setSelectedMonth(nMonth);

        // The day wheel holds the strings "1" through the length of the month, so a list position
        // is always the day minus one.
        List<String> listDay = GetDay(nYear, nMonth);
        wheelDay.setData(listDay);
        int nCurrentI = 0;
        // Finds the position whose text equals the day, for example day 5 matches "5" at position
        // 4. If no entry matches, such as day 0 after a failed parse, position 0 is selected.
        for (int i = 0; i < listDay.size(); i++) {
            if (listDay.get(i).equals(String.valueOf(nDay))) {
                nCurrentI = i;
                break;
            }
        }
        wheelDay.setSelectedItemPosition(nCurrentI);

        // Changing the year can change February's length, so the day wheel is rebuilt on each year
        // change.
        wheelYear.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            // Keeps the current day position when it still exists, or moves to the last day. For
            // example, position 30 (the 31st) in a 28-day February clamps to position 27, the
            // 28th.
            public void InitDay() {
                int nCurrentYear = wheelYear.getCurrentYear();
                int nCurrentMonth = wheelMonth.getCurrentMonth();
                int nCurrentItem = wheelDay.getCurrentItemPosition();

                List<String> listDay = GetDay(nCurrentYear, nCurrentMonth);
                wheelDay.setData(listDay);
                if (nCurrentItem > listDay.size() - 1) {
                    wheelDay.setSelectedItemPosition(listDay.size() - 1);
                } else {
                    wheelDay.setSelectedItemPosition(nCurrentItem);
                }
            }
        });

        // Changing the month changes the number of days, so the day wheel is rebuilt by the same
        // steps as for the year.
        wheelMonth.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay() {
                int nCurrentYear = wheelYear.getCurrentYear();
                int nCurrentMonth = wheelMonth.getCurrentMonth();
                int nCurrentItem = wheelDay.getCurrentItemPosition();

                List<String> listDay = GetDay(nCurrentYear, nCurrentMonth);
                wheelDay.setData(listDay);
                if (nCurrentItem > listDay.size() - 1) {
                    wheelDay.setSelectedItemPosition(listDay.size() - 1);
                } else {
                    wheelDay.setSelectedItemPosition(nCurrentItem);
                }
            }
        });

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        v.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int Year = wheelYear.getCurrentYear();
                int Month = wheelMonth.getCurrentMonth();
                // Adds one because the day wheel's items run from "1" at position 0, so position 8
                // gives day 9.
                int Day = wheelDay.getCurrentItemPosition() + 1;
                String strYear = String.valueOf(Year);
                String strMonth = String.valueOf(Month);
                // Pads month and day to two digits, for example 2024, 3 and 9 become "2024-03-09",
                // matching the yyyy-MM-dd form the date rows are parsed with.
                if (Month < 10) {
                    strMonth = "0" + String.valueOf(Month);
                }
                String strDay = String.valueOf(Day);
                if (Day < 10) {
                    strDay = "0" + String.valueOf(Day);
                }
                tvText.setText(strYear + "-" + strMonth + "-" + strDay);
                mScrollDialog.dismiss();
            }
        });
        TextView tvTitle = v.findViewById(R.id.title);
        tvTitle.setText("请选择" + strTitle);
        // The content view is set before setLayout so the sheet spans the full width and only as
        // tall as its content.
        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the day numbers of a month as strings "1" to "n". A year counts as leap only when
     * divisible by 4 and not by 100, so February gives 29 days in 2024 and 28 in 2023 and 1900.
     * Month values outside 1 to 12, such as 0, fall through to 30 days.
     */
    public List<String> GetDay(int nYear, int nMonth) {
        int nDay = 0;
        boolean leap = false;
        if (nYear % 4 == 0 && nYear % 100 != 0) {
            leap = true;
        }

        //1 3 5 7 8 10 12 31天 2月28 29天 其他月30天
        if (nMonth == 1 || nMonth == 3 || nMonth == 5 || nMonth == 7 || nMonth == 8 || nMonth == 10 || nMonth == 12) { //31天
            nDay = 31;
        } else if (nMonth == 2) {
            if (leap) {
                nDay = 29;
            } else {
                nDay = 28;
            }
        } else { //30天
            nDay = 30;
        }

        List<String> listDay = new ArrayList<String>();
        for (int i = 0; i < nDay; i++) {
            listDay.add(String.valueOf(i + 1));
        }
        return listDay;
    }

    /**
     * Rebuilt by each call to initDetailDialog; myhandler shows it right after building it.
     */
    private Dialog mDetailDialog;

    /**
     * Builds a bottom sheet listing each record's sn and activityName as one row. Values come from
     * PublicFunction.GetMapValue for the keys "sn" and "activityName".
     */
    public void initDetailDialog(List<Map<String, String>> listData) {
        mDetailDialog = new Dialog(this, R.style.dialog_bottom_full);
        mDetailDialog.setCanceledOnTouchOutside(true);
        mDetailDialog.setCancelable(true);
        Window window = mDetailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View v = View.inflate(this, R.layout.layouthistorydetail, null);
        String[] strAct = new String[listData.size()];
        String[] strSn = new String[listData.size()];
        int a = 0;
        for (int i = 0; i < listData.size(); i++) {
            strAct[a] = PublicFunction.GetMapValue(listData.get(i), "activityName");
            strSn[a] = PublicFunction.GetMapValue(listData.get(i), "sn");
            a++;
        }
        List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
        // Pairs the two arrays by index into maps keyed "textSn" and "textAct", which the
        // SimpleAdapter below binds to R.id.sn and R.id.act.
        for (int i = 0; i < strSn.length; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("textSn", strSn[i]);
            item.put("textAct", strAct[i]);
            mData.add(item);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, mData, R.layout.layouthistorydetaillist, new String[]{"textSn", "textAct"}, new int[]{R.id.sn, R.id.act});

        ListView listDetail = v.findViewById(R.id.listview);
        listDetail.setAdapter(simpleAdapter);
        listDetail.setDividerHeight(0);
        View heard = View.inflate(this, R.layout.layout_headerten, null);
        // The inflated layout is added as a footer, so it sits below the last row and scrolls with
        // the list.
        listDetail.addFooterView(heard);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDetailDialog != null && mDetailDialog.isShowing()) {
                    mDetailDialog.dismiss();
                }
            }
        });

        window.setContentView(v);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Toggles the filter panel; any state other than VISIBLE, including GONE, counts as hidden and
     * is made VISIBLE.
     */
    public void ChangeFilterLayout() {
        if (layoutFilter.getVisibility() == View.VISIBLE) {
            layoutFilter.setVisibility(View.INVISIBLE);
        } else {
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }

    public void CloseFilterLayout() {
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is given top padding and extra height equal to the status bar, so its
        // content sits below the status bar while its background reaches the top of the screen.
        toolbar.setPadding(0, nStatusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);
        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Shows the selected tab in maincolor at 14sp with its underline, and the other in black at
     * 12sp with its underline hidden. Values other than 1 and 2 leave both tabs as they were.
     */
    private void FreshHistoryType() {
        if (nHistoryType == 1) {
            mTvOut.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mLineOut.setVisibility(View.VISIBLE);
            mTvIn.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLineIn.setVisibility(View.INVISIBLE);

        } else if (nHistoryType == 2) {
            mTvOut.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLineOut.setVisibility(View.INVISIBLE);
            mTvIn.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mLineIn.setVisibility(View.VISIBLE);

        }
    }

    private void GetData() {
        // Cleared here on the UI thread before the load starts, so rows from the reply are not
        // added to those of an earlier load.
        mListHistory.clear();

        // The fields are read inside the thread when it runs, not when GetData is called.
        Thread loadDataThread = new Thread() {
            public void run() {
                String strName = editName.getText().toString().trim();
                String strPhone = editPhone.getText().toString().trim();
                String strSn = editSn.getText().toString().trim();

                if (nHistoryType == 1) {
                    GetRecord(strName, strPhone, strSn, "2");
                } else {
                    GetRecord(strName, strPhone, strSn, "1");
                }
            }
        };
        // Recorded before start so that myhandler can match the reply to this load; a later
        // GetData replaces it and makes this load's reply stale.
        mLoadThread = loadDataThread;
        loadDataThread.start();
    }

    /**
     * 获取历史流水
     */
    private void GetRecord(String strName, String strPhone, String strSn, String strTransType) {

        Map<String, Object> mapMain = new HashMap<>();
        mapMain.put("flag", "android");
        // Asks for page 1 with a limit of 1000, so one request returns up to 1000 rows and no
        // further pages are fetched.
        mapMain.put("limit", "1000");
        mapMain.put("page", "1");
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("loginAgentNum", Global.Agent);
        mapData.put("transType", strTransType);

        mapData.put("tenantName", strName);
        mapData.put("tenantPhone", strPhone);
        mapData.put("sn", strSn);

        // Both date rows are read as shown and passed through the PublicFunction helpers before
        // sending.
        mapData.put("startDate", PublicFunction.ChangeStartDate1019(mTvStart.getText().toString().trim()));
        mapData.put("endDate", PublicFunction.ChangeEndDate1019(mTvEnd.getText().toString().trim()));

        mapMain.put("data", mapData);
        String finalJsonString = PublicFunction.ObjectMapToJson(mapMain);
        String url = "app/transTenantLogs";

        Thread thread = new Thread() {
            public void run() {
                // HttpUtils.Post is called from the body of this Thread object, which runs on
                // whatever thread calls run() below.
                String strReturnData = HttpUtils.Post(finalJsonString, url);
                Map<String, String> mapReturn = PublicFunction.JsonToMap(strReturnData);
                String code = PublicFunction.GetMapValue(mapReturn, "code");
                String msg = PublicFunction.GetMapValue(mapReturn, "msg");
                Message message = new Message();
                // A code of "0" counts as success; any other code sends the msg text on as what
                // 274.
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = mapReturn;
                } else {
                    message.what = 274;
                    message.obj = msg;
                }
                // Tags the reply with the id of the thread executing this body. run() is called
                // directly below, so this is the load thread from GetData, whose id myhandler
                // compares with mLoadThread.
                message.arg1 = (int) Thread.currentThread().getId();
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body at once on the calling thread, and join() on a thread that
            // was never started returns at once, so the post has finished when GetRecord returns.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }


    /**
     * 获取流水详情
     */
    public void GetDetail(String sId) {
        // The loading dialog is closed in myhandler on both the 277 and the 278 reply.
        LoadingUtil.Loading_show(this);
        Thread loadDataThread = new Thread() {
            public void run() {
                GetDetailDb(sId);
            }
        };
        loadDataThread.start();
    }


    /**
     * Posts the record id to "app/pos/transPosLogsInfo" and parses the reply's "list" field into
     * rows. It sends what 277 with the rows on a "0" code, or 278 with msg otherwise.
     */
    private void GetDetailDb(String sId) {

        Map<String, Object> mapMain = new HashMap<>();
        mapMain.put("flag", "android");
        mapMain.put("loginAgentNum", Global.Agent);
        mapMain.put("id", sId);
        String finalJsonString = PublicFunction.ObjectMapToJson(mapMain);
        String url = "app/pos/transPosLogsInfo";

        Thread thread = new Thread() {
            public void run() {
                String strReturnData = HttpUtils.Post(finalJsonString, url);

                Map<String, String> mapReturn = PublicFunction.JsonToMap(strReturnData);
                String code = PublicFunction.GetMapValue(mapReturn, "code");
                String msg = PublicFunction.GetMapValue(mapReturn, "msg");
                List<Map<String, String>> listData = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapReturn, "list"));
                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 277;
                    message.obj = listData;
                } else {
                    message.what = 278;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // As in GetRecord, the body runs on the calling thread, here the thread started by
            // GetDetail.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }


    /**
     * Created while the activity object is built, so it is bound to the main thread's looper and
     * handleMessage runs on the UI thread. That makes it safe for the background loads to hand
     * their results to views through it.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    // Drops replies from any load other than the latest, for example when a tab is
                    // tapped again before the first reply arrives.
                    if (mLoadThread == null || msg.arg1 != (int) mLoadThread.getId()) {
                        break;
                    }
                    Map<String, String> mapList = (Map<String, String>) msg.obj;
                    String strList = PublicFunction.GetMapValue(mapList, "list");
                    // The reply's "list" field holds a JSON object that has its own "list" array
                    // of rows and a "totalCount".
                    Map<String, String> mapData = PublicFunction.JsonToMap(strList);
                    String strListNew = PublicFunction.GetMapValue(mapData, "list");
                    List<Map<String, String>> listReturn = PublicFunction.JsonDataToListMap(strListNew);

                    // Shows the server's total count, which may be larger than the number of rows
                    // received when it exceeds the limit of 1000 in GetRecord.
                    String strCount = PublicFunction.GetMapValue0(mapData, "totalCount");
                    mTvCount.setText("总计：" + strCount + "条");

                    // Appends to mListHistory, which GetData already cleared, so the list holds
                    // only this load's rows.
                    for (int i = 0; i < listReturn.size(); i++) {
                        mListHistory.add(listReturn.get(i));
                    }
                    InitList();
                    break;
                case 274: //失败
                    if (mLoadThread == null || msg.arg1 != (int) mLoadThread.getId()) {
                        break;
                    }
                    // On failure the list is still redrawn, and because GetData emptied
                    // mListHistory it switches to the no-data layout.
                    mTvCount.setText("总计：" + "0" + "条");
                    InitList();
                    break;
                case 277:
                    List<Map<String, String>> listDetail = (List<Map<String, String>>) msg.obj;
                    // The detail dialog is built and shown only when rows came back; with none,
                    // only the loading dialog is closed.
                    if (listDetail.size() > 0) {
                        initDetailDialog(listDetail);
                        mDetailDialog.show();
                    }
                    LoadingUtil.Dialog_close();
                    break;
                case 278:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Redraws the list from mListHistory, showing either the list or the no-data layout, never
     * both.
     */
    private void InitList() {
        if (mListHistory.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }
        // The adapter gets a copy, so later clears of mListHistory do not change the rows it is
        // showing.
        List<Map<String, String>> listShow = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mListHistory.size(); i++) {
            listShow.add(mListHistory.get(i));
        }
        // A new adapter is made on each redraw, carrying the current tab value that was sent with
        // the request.
        TransHistoryAdapter adapterGoodsHistory = new TransHistoryAdapter(this, R.layout.layouttranshistory, listShow, nHistoryType);
        listView.setAdapter(adapterGoodsHistory);
    }
}
