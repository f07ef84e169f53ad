/*
 * Shows an income summary for a month range held in two text fields as yyyy-MM, which default to
 * three months ago and the current month. Tapping either field opens a bottom dialog with year and
 * month wheels, and confirming writes the chosen month back into that field. Each change to a
 * field's text, plus one call at the end of onCreate, runs GetData. GetData queries DBUtil on a
 * background thread and gets the results back through myhandler on the main thread. The handler
 * refills listIncome, and InitList rebuilds the list adapter from a copy of it.
 */
package com.talnevan.lchb;

import android.app.Dialog;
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
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TotalIncomeActivity extends BaseActivity {
    private TextView mTvDateStart, mTvDateEnd, mTvBack, mTvTitle;
    private ListView listView;
    private List<Map<String, Object>> listDate;
    private DBUtil dbUtil;
    private Dialog mScrollDialog;
    private SimpleAdapter simpleAdapter;
    /**
     * Rows from the latest query; GetData empties it, myhandler refills it, and InitList copies it
     * into the adapter.
     */
    List<Map<String, String>> listIncome;
    public static TotalIncomeActivity totalIncomeActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_income);
        InitToolbar();
        dbUtil = new DBUtil();
        mTvDateStart = (TextView) findViewById(R.id.datestart);
        mTvDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the field's current yyyy-MM text so the wheels open on it; if parsing
                // fails, yyyy and MM stay 0 and those zeros are what the pickers receive.
                String date0 = mTvDateStart.getText().toString().trim();
                int yyyy = 0;
                int MM = 0;
                SimpleDateFormat formatdate0 = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat formatyyyy = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatMM = new SimpleDateFormat("MM");
                try {
                    Date date = formatdate0.parse(date0);
                    String yyyy1 = formatyyyy.format(date);
                    String MM1 = formatMM.format(date);
                    yyyy = Integer.valueOf(yyyy1);
                    MM = Integer.valueOf(MM1);
                } catch (Exception e) {

                }

                // A new dialog is built on every tap and replaces mScrollDialog, so its confirm
                // button writes into whichever field opened it.
                initScrollDialog(yyyy, MM, mTvDateStart, "起始时间");
                mScrollDialog.show();
            }
        });
        mTvDateEnd = (TextView) findViewById(R.id.dateend);
        mTvDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String date0 = mTvDateEnd.getText().toString().trim();
                int yyyy = 0;
                int MM = 0;
                SimpleDateFormat formatdate0 = new SimpleDateFormat("yyyy-MM");
                SimpleDateFormat formatyyyy = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatMM = new SimpleDateFormat("MM");
                try {
                    Date date = formatdate0.parse(date0);
                    String yyyy1 = formatyyyy.format(date);
                    String MM1 = formatMM.format(date);
                    yyyy = Integer.valueOf(yyyy1);
                    MM = Integer.valueOf(MM1);
                } catch (Exception e) {

                }
                initScrollDialog(yyyy, MM, mTvDateEnd, "结束时间");
                mScrollDialog.show();
            }
        });
        String datestart = "";
        String dateend = "";
        Calendar calendar = Calendar.getInstance();
        // Subtracting three months rolls the year back when needed: month 2 becomes month 11 of
        // the previous year.
        calendar.add(Calendar.MONTH, -3);
        Date date0 = calendar.getTime();
        Date dateNow = Calendar.getInstance().getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        try {
            datestart = format.format(date0);
            dateend = format.format(dateNow);
        } catch (Exception e) {
        }
        mTvDateStart.setText(datestart);
        mTvDateEnd.setText(dateend);
        // The watchers are attached only after the default texts are set, so those first setText
        // calls start no query; the explicit GetData at the end of onCreate loads the initial
        // range.
        mTvDateStart.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number = editable.toString();
                GetData();
            }
        });
        mTvDateEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String number = editable.toString();
                GetData();
            }
        });
        // listIncome must exist before GetData runs, because GetData clears it immediately.
        listIncome = new ArrayList<Map<String, String>>();
        listView = findViewById(R.id.listincome);
        GetData();
    }

    public void GetData() {
        listIncome.clear();
        LoadingUtil.Loading_show(this);
        // The query runs off the main thread, and its results come back only as messages to
        // myhandler.
        new Thread() {
            @Override
            public void run() {
                String datestart = mTvDateStart.getText().toString();
                String dateend = mTvDateEnd.getText().toString();
                // Stripping the dashes turns yyyy-MM into the six-digit yyyyMM form that is passed
                // to GetCountMoney.
                datestart = datestart.replaceAll("-", "");
                dateend = dateend.replaceAll("-", "");
                dbUtil.GetCountMoney(Global.Agent, datestart, dateend, myhandler);
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built on the main thread, this handler runs its
     * messages there, so listIncome and the ListView are only touched on the UI thread.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // This code carries the result list in msg.obj; its rows are copied into
                // listIncome before the list is rebuilt and the loading dialog is closed.
                case 4233:
                    List<Map<String, String>> list1 = (List<Map<String, String>>) msg.obj;
                    listIncome.clear();
                    for (int i = 0; i < list1.size(); i++) {
                        listIncome.add(list1.get(i));
                    }
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                // This code only closes the loading dialog; the adapter keeps showing its own copy
                // of the earlier rows.
                case 4240:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        // The toolbar is grown by the status bar height and padded by the same amount so its
        // content sits below the status bar: a 56 px toolbar under a 24 px status bar becomes 80
        // px tall with 24 px top padding.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvTitle = findViewById(R.id.title);
    }

    private void InitList() {
        // The adapter gets its own copy, so a later listIncome.clear() in GetData does not empty
        // the rows on screen while a new query runs.
        List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listIncome.size(); i++) {
            list1.add(listIncome.get(i));
        }
        TotalIncomeAdapter adapter = new TotalIncomeAdapter(TotalIncomeActivity.this,
                R.layout.layouttotalincome, list1);
        listView.setAdapter(adapter);
    }

    public void initScrollDialog(int yyyy, int MM, TextView m_TvValue, String sTitle) {
        mScrollDialog = new Dialog(TotalIncomeActivity.this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true); //设置点击Dialog外部任意区域关闭Dialog
        mScrollDialog.setCancelable(true);  //设置可以通过返回键关闭Dialog
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //设置窗口显示在底部
        window.setWindowAnimations(R.style.share_animation);  //设置窗口弹出动画
        View view = View.inflate(this, R.layout.layoutmonthpick, null);
        final WheelYearPicker pickerY = (WheelYearPicker) view.findViewById(R.id.wheelpickeryear);
        pickerY.setSelectedYear(yyyy);
        final WheelMonthPicker pickerM = (WheelMonthPicker) view.findViewById(R.id.wheelpickermonth);
        pickerM.setSelectedMonth(MM);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against dismissing a dialog that is already closed.
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int yearS = pickerY.getCurrentYear();
                int monthS = pickerM.getCurrentMonth();
                // Months below 10 get a leading zero so the text stays yyyy-MM, e.g. month 3 of
                // year Y gives Y-03; this keeps it parseable by the tap handler and six digits
                // once GetData removes the dash.
                String sValue = String.valueOf(yearS) + "-" + String.valueOf(monthS);
                if (monthS < 10) {
                    sValue = String.valueOf(yearS) + "-0" + String.valueOf(monthS);
                }
                // Setting the text fires the field's watcher, which reruns GetData with the new
                // range.
                m_TvValue.setText(sValue);
                mScrollDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText("请选择" + sTitle);
        // The picker view becomes the window content, and the window is then sized to full width
        // with a height that wraps the picker layout, -2 being WRAP_CONTENT.
        window.setContentView(view);
        //设置尺寸
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, -2);
    }
}
