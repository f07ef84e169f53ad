/*
 * Shows a paged-once list of terminal transfer records, either transfers out or transfers in,
 * filtered by a date range and an optional invitation code. Tab clicks and the filter panel's
 * confirm button call GetData, which stamps each request with a new sequence number and posts the
 * query on a worker thread. The reply goes back through myhandler on the main thread, where
 * replies older than the latest request are dropped. Surviving records fill mListHistory, which
 * InitList binds to the list view and FreshDetail searches by uuid to open a bottom dialog of that
 * record's terminal numbers. The year/month/day wheel dialog writes yyyy-MM-dd text into the start
 * and end fields, and GetRecord reads those fields when it builds the request.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.graphics.Typeface;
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
 * Activity whose fields hold the widgets found in onCreate. Most callbacks read or write these
 * fields directly, so onCreate must finish wiring them before GetData or any click can run.
 */
public class PaperHistoryActivity extends BaseActivity {

    /**
     * Chooses the tab styling and search label in FreshHistoryType. GetData maps it inversely to
     * the request transType (1 sends "2", 2 sends "1"), and InitList passes it on to the adapter.
     */
    private int nHistoryType = 1;//1出2进
    /**
     * Set to the running instance in onCreate so other classes can reach this activity's public
     * methods through a static reference.
     */
    public static PaperHistoryActivity paperHistoryActivity;

    public RelativeLayout layoutFilterOn;

    private TextView mTvOut;//调出
    private TextView mTvIn;//调入
    private View mLineOut;
    private View mLineIn;
    private ImageView mIvCancel;
    private TextView mTvFindTitle;//搜索标题
    private EditText editSeri;//搜索编号
    private TextView mTvCount;//条数

    /**
     * Toggled between VISIBLE and INVISIBLE, never GONE, so it keeps its layout space while
     * hidden.
     */
    private RelativeLayout layoutFilter;//筛选弹窗
    private TextView mTvStart;//开始时间
    private TextView mTvEnd;//结束时间
    private RelativeLayout layoutStart;
    private RelativeLayout layoutEnd;
    private TextView mTvReset;//重置
    private TextView mTvEnter;//确定

    /**
     * Replaced with a new dialog each time a date field is tapped. The picker's close and confirm
     * buttons dismiss whichever instance is current.
     */
    private Dialog mScrollDialog;

    private ListView listView;
    private RelativeLayout layoutNodata;//无数据状态

    /**
     * Rebuilt and shown by InitDetailDialog on every FreshDetail call.
     */
    private Dialog mDetailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_history);

        InitToolbar();

        paperHistoryActivity = this;

        //title
        mTvOut = (TextView) findViewById(R.id.textout);
        // Switching tabs restyles them first, then reloads. GetData clears the list again and
        // bumps the sequence, so a reply still in flight for the other tab is ignored.
        mTvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nHistoryType = 1;
                FreshHistoryType();
                mListHistory.clear();
                GetData();
            }
        });
        mTvIn = (TextView) findViewById(R.id.textin);
        mTvIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nHistoryType = 2;
                FreshHistoryType();
                mListHistory.clear();
                GetData();
            }
        });
        mLineOut = findViewById(R.id.lineout);
        mLineIn = findViewById(R.id.linein);

        //输入框
        mTvFindTitle = (TextView) findViewById(R.id.tvfindtitle);
        mTvCount = (TextView) findViewById(R.id.textcount);
        mIvCancel = (ImageView) findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        editSeri = (EditText) findViewById(R.id.etfind);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSeri.setText("");
            }
        });
        // Only afterTextChanged does work: the clear icon is shown only while the trimmed text is
        // non-empty, so text made only of spaces keeps it hidden.
        editSeri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strTmp = editable.toString().trim();
                if (strTmp.isEmpty()) {
                    mIvCancel.setVisibility(View.GONE);
                } else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        layoutFilterOn = (RelativeLayout) findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFilterLayout();
            }
        });

        //筛选弹窗
        layoutFilter = (RelativeLayout) findViewById(R.id.layoutfilter);
        // Starts hidden; layoutFilterOn toggles it through ChangeFilterLayout.
        layoutFilter.setVisibility(View.INVISIBLE);
        mTvCount = (TextView) findViewById(R.id.textcount);
        listView = (ListView) findViewById(R.id.listhistory);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background)));
        layoutNodata = (RelativeLayout) findViewById(R.id.layoutnodata);
        mListHistory = new ArrayList<>();
        nHistoryType = 1;
        mTvStart = (TextView) findViewById(R.id.tvstartdate);
        mTvEnd = (TextView) findViewById(R.id.tvenddate);
        layoutStart = (RelativeLayout) findViewById(R.id.layoutstart);
        // Parses the field's current yyyy-MM-dd text into numbers to preselect the wheels. If
        // parsing fails, year, month and day stay 0 and are passed on unchanged.
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCDate = mTvStart.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
                SimpleDateFormat dfM = new SimpleDateFormat("MM");
                SimpleDateFormat dfD = new SimpleDateFormat("dd");
                int nYear = 0;
                int nMouth = 0;
                int nDay = 0;
                try {
                    Date time = sdf.parse(strCDate);
                    String tmpY = dfY.format(time);
                    String tmpM = dfM.format(time);
                    String tmpD = dfD.format(time);
                    nYear = Integer.valueOf(tmpY);
                    nMouth = Integer.valueOf(tmpM);
                    nDay = Integer.valueOf(tmpD);
                } catch (Exception e) {

                }

                // Builds a fresh dialog bound to mTvStart, so the confirm button writes the picked
                // date back into this field.
                initScrollDialog(nYear, nMouth, nDay, mTvStart, "起始时间");
                mScrollDialog.show();
            }
        });
        layoutEnd = (RelativeLayout) findViewById(R.id.layoutend);
        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strCDate = mTvEnd.getText().toString().trim();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
                SimpleDateFormat dfM = new SimpleDateFormat("MM");
                SimpleDateFormat dfD = new SimpleDateFormat("dd");
                int nYear = 0;
                int nMouth = 0;
                int nDay = 0;
                try {
                    Date time = sdf.parse(strCDate);
                    String tmpY = dfY.format(time);
                    String tmpM = dfM.format(time);
                    String tmpD = dfD.format(time);
                    nYear = Integer.valueOf(tmpY);
                    nMouth = Integer.valueOf(tmpM);
                    nDay = Integer.valueOf(tmpD);
                } catch (Exception e) {

                }

                // Same flow as the start field but bound to mTvEnd.
                initScrollDialog(nYear, nMouth, nDay, mTvEnd, "结束时间");
                mScrollDialog.show();
            }
        });
        // Must run before the first GetData, because GetRecord reads the start and end text to
        // build the request.
        InitDateView();
        mTvReset = (TextView) findViewById(R.id.reset);
        // Reset restores the default three-month range and clears the code, but does not reload.
        // The user must press confirm to query again.
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitDateView();
                editSeri.setText("");
            }
        });
        mTvEnter = (TextView) findViewById(R.id.enter);
        // Hides the keyboard, requests data with the current filters, then hides the filter panel.
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PublicFunction.hideIM(PaperHistoryActivity.this, editSeri);//收起软键盘
                GetData();
                CloseFilterLayout();
            }
        });

        // Applies the tab-1 styling and hint before the first load, which requests transfers out.
        FreshHistoryType();
        GetData();//初始调出记录
    }

    /**
     * Fills the start field with the date three months before today and the end field with today,
     * both as yyyy-MM-dd. The same format is parsed by the date-field click handlers and built by
     * the picker's confirm button.
     */
    private void InitDateView() {
        String strStartDate = "";
        String strEndDate = "";
        Calendar calc = Calendar.getInstance();
        // Calendar.add clamps the day to the target month's length. For example, on the 31st, if
        // the month three back has 30 days, the start day becomes the 30th.
        calc.add(Calendar.MONTH, -3);
        Date dateStart = calc.getTime();
        Date dateNow = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dfY = new SimpleDateFormat("yyyy");
        SimpleDateFormat dfM = new SimpleDateFormat("MM");
        SimpleDateFormat dfD = new SimpleDateFormat("dd");

        try {
            strStartDate = sdf.format(dateStart);
            strEndDate = sdf.format(dateNow);
        } catch (Exception e) {

        }

        mTvStart.setText(strStartDate);//起始时间
        mTvEnd.setText(strEndDate);//结束时间
    }

    /**
     * Builds a bottom-anchored, full-width date picker for tvview, with the year and month wheels
     * preset to y and m and the day wheel filled for that month. The year and month listeners keep
     * the day list in step, and the confirm button writes the formatted date into tvview.
     */
    public void initScrollDialog(int y, int m, int d, TextView tvview, String strTitle) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.setWindowAnimations(R.style.share_animation);//添加动画
        View view = View.inflate(this, R.layout.layoutdaypick, null);
        WheelYearPicker wypicker = (WheelYearPicker) view.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker wmpicker = (WheelMonthPicker) view.findViewById(R.id.wheelpickermonth);
        WheelPicker wdpicker = (WheelPicker) view.findViewById(R.id.wheelpickerday);

        wypicker.setSelectedYear(y);

        wmpicker.setSelectedMonth(m);

        // The day wheel holds the strings "1" to "N", so the position of d is d-1. For example,
        // d=15 selects position 14. If d is not in the list (such as 0 after a parse failure), the
        // first day stays selected.
        List<String> data3 = GetDay(y, m);
        wdpicker.setData(data3);
        int nD = 0;
        for (int i = 0; i < data3.size(); i++) {
            String strItem = data3.get(i);
            if (strItem.equals(String.valueOf(d))) {
                nD = i;
                break;
            }
        }
        wdpicker.setSelectedItemPosition(nD);//选中天

        // Whenever the year changes, the day list is rebuilt, because February's length depends on
        // the year.
        wypicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay() {
                int nY = wypicker.getCurrentYear();
                int nM = wmpicker.getCurrentMonth();
                int nD = wdpicker.getCurrentItemPosition();//0起
                List<String> data3 = GetDay(nY, nM);
                wdpicker.setData(data3);
                // Keeps the same day position when it still exists, otherwise clamps to the last
                // day. For example, position 30 (day 31) in January becomes position 27 (day 28)
                // after switching to a non-leap February.
                if (nD > data3.size() - 1) {
                    wdpicker.setSelectedItemPosition(data3.size() - 1);
                } else {
                    wdpicker.setSelectedItemPosition(nD);
                }

            }
        });
        // Same day-list rebuild as the year listener, triggered by a month change.
        wmpicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay() {
                int nY = wypicker.getCurrentYear();
                int nM = wmpicker.getCurrentMonth();
                int nD = wdpicker.getCurrentItemPosition();//0起
                List<String> data3 = GetDay(nY, nM);
                wdpicker.setData(data3);
                if (nD > data3.size() - 1) {
                    wdpicker.setSelectedItemPosition(data3.size() - 1);
                } else {
                    wdpicker.setSelectedItemPosition(nD);
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        // Builds the date from the wheels and writes it into the bound field.
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nY = wypicker.getCurrentYear();
                int nM = wmpicker.getCurrentMonth();
                // The wheel position is 0-based, so adding 1 gives the calendar day.
                int nD = wdpicker.getCurrentItemPosition() + 1;//0起
                String strD = String.valueOf(nY);
                String strM = String.valueOf(nM);
                String strMD = String.valueOf(nD);
                // Month and day are zero-padded to two digits so the text matches the yyyy-MM-dd
                // pattern. For example, month 3 and position 4 give "-03-05".
                if (nM < 10)
                    strM = "0" + String.valueOf(nM);
                if (nD < 10)
                    strMD = "0" + String.valueOf(nD);
                String strDate = strD + "-" + strM + "-" + strMD;
                tvview.setText(strDate);
                mScrollDialog.dismiss();
            }
        });
        TextView tvtitle = (TextView) view.findViewById(R.id.title);
        tvtitle.setText("请选择" + strTitle);
        window.setContentView(view);
        // The width must be set after setContentView to stretch the dialog across the screen while
        // its height wraps the wheels.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    //获取天数
    public List<String> GetDay(int year, int month) {
        // Returns the day labels "1" to the month's length for the given year and month. These
        // strings fill the day wheel, and their positions are matched against the picked day.
        int dayNum;
        // Gregorian rule: divisible by 4 and not by 100, or divisible by 400. A year divisible by
        // 100 but not 400 is therefore not a leap year, and its February gets 28 days.
        boolean isLeapYear = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayNum = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayNum = 30;
                break;
            case 2:
                if (isLeapYear) {
                    dayNum = 29;
                } else {
                    dayNum = 28;
                }
                break;
            // Any month outside 1–12, including the 0 passed after a failed parse, yields 30 days.
            default:
                dayNum = 30;
        }
        List<String> data = new ArrayList<>();
        for (int i = 0; i < dayNum; i++) {
            String strItem = String.valueOf(i + 1);
            data.add(strItem);
        }
        return data;
    }

    /**
     * Shows a bottom dialog listing the given strings, one row each, and shows it immediately. An
     * empty list gives a dialog with only the footer row.
     */
    public void InitDetailDialog(List<String> mListDetail) {
        mDetailDialog = new Dialog(this, R.style.dialog_bottom_full);
        mDetailDialog.setCanceledOnTouchOutside(true);
        mDetailDialog.setCancelable(true);
        Window window = mDetailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.setWindowAnimations(R.style.share_animation);//添加动画
        View view = View.inflate(this, R.layout.layoutpaperdetail, null);

        //list
        String[] strList = new String[mListDetail.size()];
        // Copies the list into an array, then into single-key maps, because SimpleAdapter binds
        // each map's "textNum" value to the R.id.num view of a row.
        int nIndex = 0;
        for (int i = 0; i < mListDetail.size(); i++) {
            strList[nIndex] = mListDetail.get(i);
            nIndex++;
        }
        List<Map<String, Object>> listData = new ArrayList<>();
        for (int i = 0; i < strList.length; i++) {
            String textPSN = strList[i];
            Map<String, Object> map = new HashMap<>();
            map.put("textNum", textPSN);
            listData.add(map);
        }
        String[] from = {"textNum"};
        int[] to = {R.id.num};
        SimpleAdapter adapter = new SimpleAdapter(this, listData, R.layout.layoutpaperdetaillist, from, to);
        ListView listviewNum = (ListView) view.findViewById(R.id.listview);
        listviewNum.setAdapter(adapter);
        listviewNum.setDividerHeight(0);
        // The inflated layout is appended as a footer, so it sits after the last number row.
        View header = View.inflate(this, R.layout.layout_headerten, null);
        listviewNum.addFooterView(header);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailDialog != null && mDetailDialog.isShowing()) {
                    mDetailDialog.dismiss();
                }
            }
        });
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDetailDialog.show();
    }

    /**
     * Toggles the filter panel. The filter icon calls it, and the confirm button hides the panel
     * through CloseFilterLayout.
     */
    public void ChangeFilterLayout() {
        if (layoutFilter.getVisibility() == View.VISIBLE)
            layoutFilter.setVisibility(View.INVISIBLE);
        else
            layoutFilter.setVisibility(View.VISIBLE);
    }

    public void CloseFilterLayout() {
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the current records. GetData clears it on the main thread and the handler appends to
     * it, so it always reflects the latest accepted reply. FreshDetail searches it by uuid.
     */
    private List<Map<String, String>> mListHistory;//记录列表
    /**
     * Incremented once per GetData call. Each reply carries the value it was issued with, and the
     * handler compares it against this field.
     */
    private int nRequestSeq = 0;//当前请求序号

    /**
     * Sets up the toolbar as the action bar, drawn under the status bar, with a back label that
     * finishes the activity.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        // Top padding equal to the status bar height, plus the same amount added to the toolbar
        // height, keeps the toolbar's content its original size below the status bar.
        toolbar.setPadding(0, nStatusBarHeight, 0, 0);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height = lp.height + nStatusBarHeight;
        toolbar.setLayoutParams(lp);

        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);//加粗
    }

    /**
     * Highlights the active tab in the main color at 14sp with its underline shown, and greys the
     * other tab at 12sp with its underline hidden. It also switches the search label and hint.
     */
    private void FreshHistoryType() {
        if (nHistoryType == 1) {
            mTvOut.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            mLineOut.setVisibility(View.VISIBLE);
            mTvIn.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLineIn.setVisibility(View.INVISIBLE);

            // Outgoing records are searched by the receiver's invitation code, incoming ones by
            // the initiator's.
            mTvFindTitle.setText("接收人邀请码");
            SpannableString ss = new SpannableString("请输入接收人邀请码");
            editSeri.setHint(ss);
        } else if (nHistoryType == 2) {
            mTvOut.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLineOut.setVisibility(View.INVISIBLE);
            mTvIn.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mLineIn.setVisibility(View.VISIBLE);

            mTvFindTitle.setText("发起人邀请码");
            SpannableString ss = new SpannableString("请输入发起人邀请码");
            editSeri.setHint(ss);
        }
    }

    /**
     * Clears the list, takes the next sequence number, and starts a worker thread that sends the
     * request. The list view is not refreshed until the handler receives the reply.
     */
    private void GetData() {
        mListHistory.clear();
        // Captured as final so the worker thread and the reply message carry the number for this
        // particular request.
        final int nSeq = ++nRequestSeq;
        Thread tGetInfo = new Thread() {
            @Override
            public void run() {
                // Read on the worker thread when it starts, not when GetData is called.
                String strAgentNum = editSeri.getText().toString().trim();
                if (nHistoryType == 1) {//调出
                    GetRecord(strAgentNum, "2", nSeq);
                } else {//调入
                    GetRecord(strAgentNum, "1", nSeq);
                }
            }
        };
        tGetInfo.start();
    }

    //记录
    private void GetRecord(String strAgentNum, String strTransType, final int nSeq) {
        // Builds the JSON request (page 1, up to 1000 rows) from the logged-in agent, the date
        // fields, the code and transType. It then posts the request and sends the outcome to
        // myhandler tagged with nSeq.
        String uri = "app/trans/getTransExchangeList";
        Map<String, Object> mapJson = new HashMap<String, Object>();
        mapJson.put("flag", "android");
        mapJson.put("limit", "1000");
        mapJson.put("page", "1");

        Map<String, Object> mapData = new HashMap<String, Object>();
        mapData.put("loginAgentNum", Global.Agent);
        // The start and end text goes through PublicFunction's converters before being sent as
        // gmtStart and gmtEnd.
        String strGNS = PublicFunction.ChangeStartDate1019(mTvStart.getText().toString().trim());
        mapData.put("gmtStart", strGNS);
        String strGNE = PublicFunction.ChangeEndDate1019(mTvEnd.getText().toString().trim());
        mapData.put("gmtEnd", strGNE);
        mapData.put("agentNum", strAgentNum);
        mapData.put("transType", strTransType);
        mapJson.put("data", mapData);
        String strJson = PublicFunction.ObjectMapToJson(mapJson);

        Thread tGetInfo = new Thread() {
            @Override
            public void run() {
                String strResult = HttpUtils.Post(strJson, uri);
                Map<String, String> map = PublicFunction.JsonToMap(strResult);
                String code = PublicFunction.GetMapValue(map, "code");
                String strMsg = PublicFunction.GetMapValue(map, "msg");
                Message msg = new Message();
                msg.arg1 = nSeq;
                // A code of "0" sends message 273 carrying the whole parsed map. Any other code
                // sends 274 carrying the server's msg text.
                if (code.equals("0")) {
                    msg.what = 273;
                    msg.obj = map;
                } else {
                    msg.what = 274;
                    msg.obj = strMsg;
                }
                myhandler.sendMessage(msg);
            }
        };

        try {
            // Calling run() directly executes the body on the current thread, which is the worker
            // started by GetData. The HTTP post therefore never runs on the main thread.
            tGetInfo.run();
            tGetInfo.join();
        } catch (Exception e) {

        }
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the main
     * thread and may touch views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops stale replies. For example, tapping Out and then In issues requests 1 and 2;
            // if reply 1 arrives after the second tap, nRequestSeq is already 2, so reply 1 is
            // ignored.
            if (msg.arg1 != nRequestSeq) return;
            switch (msg.what) {
                case 273: {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    // The records are nested: the top-level "list" value is itself JSON holding
                    // another "list" array plus "totalCount".
                    String strTmpMap = PublicFunction.GetMapValue(map, "list");
                    Map<String, String> m = PublicFunction.JsonToMap(strTmpMap);
                    String mList = PublicFunction.GetMapValue(m, "list");
                    List<Map<String, String>> lists = PublicFunction.JsonDataToListMap(mList);
                    // The count shown is the server's totalCount, which can exceed the number of
                    // rows received, since at most 1000 are requested.
                    String strTotal = PublicFunction.GetMapValue0(m, "totalCount");
                    mTvCount.setText("总计：" + strTotal + "条");
                    for (int i = 0; i < lists.size(); i++) {
                        mListHistory.add(lists.get(i));
                    }
                    InitList();
                }
                break;
                // On failure, only a zero count is shown. The list was already cleared by GetData,
                // so InitList shows the empty state.
                case 274: {
                    mTvCount.setText("总计：" + "0" + "条");
                    InitList();
                }
                break;
            }
        }
    };

    /**
     * Finds the record whose "uuid" equals strUuid and opens the detail dialog with its "posList"
     * entries. The first match wins. If nothing matches, an empty list is shown.
     */
    public void FreshDetail(String strUuid) {
        List<String> listNum = new ArrayList<>();
        for (int i = 0; i < mListHistory.size(); i++) {
            if (strUuid.equals(PublicFunction.GetMapValue(mListHistory.get(i), "uuid"))) {
                String tmp = PublicFunction.GetMapValue(mListHistory.get(i), "posList");
                listNum = PublicFunction.JsonDataToList(tmp);
                break;
            }
        }
        InitDetailDialog(listNum);
    }

    /**
     * Shows either the list or the no-data layout, and rebinds a fresh adapter over a copy of
     * mListHistory and the current tab type.
     */
    private void InitList() {
        if (mListHistory.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }
        List<Map<String, String>> listData = new ArrayList<>();
        for (int i = 0; i < mListHistory.size(); i++) {
            Map<String, String> mapList = mListHistory.get(i);
            listData.add(mapList);
        }
        // A new adapter is created on every load, so the rows always use the tab type that was
        // active when the reply was accepted.
        PaperHistoryAdapter adapter = new PaperHistoryAdapter(PaperHistoryActivity.this, R.layout.layoutpaperhistory, listData, nHistoryType);
        listView.setAdapter(adapter);
    }
}
