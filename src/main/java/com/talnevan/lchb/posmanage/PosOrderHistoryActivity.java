/*
 * Shows a paged, filterable history of POS transfer records for the logged-in agent, with two tabs
 * that pick which transfer type is queried. Tab taps, pull-to-refresh, load-more, the filter's
 * confirm button and a barcode scan each reset or advance the paging fields and call GetData.
 * GetData posts the query on a background thread, and the outcome reaches myhandler on the UI
 * thread as a message code. The handler appends rows, updates the total and page count, and
 * rebuilds the list while keeping the scroll position saved when scrolling last stopped. Filter
 * values (selected product chip, start and end date text, search text) are read from fields and
 * views when each request is built, and a request counter lets the handler drop replies to queries
 * that were replaced.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.LoadingUtil;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.talnevan.lchb.ScanActivity;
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
 * The activity is its own refresh and load-more listener, so pulling down reloads page 1 and
 * pulling up fetches the next page, both through GetData.
 */
public class PosOrderHistoryActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    // 订单历史
    public static PosOrderHistoryActivity posOrderHistoryActivity;
    /**
     * Tab selector: 1 or 2. GetData sends transType "2" when this is 1 and "1" otherwise. onCreate
     * sets it to 1 before the first fetch.
     */
    private int nHistoryType = 0;
    private TextView mTvOut, mTvIn, mTvFindTitle;
    private EditText editSeri;
    private View mLineOut, mLineIn;
    private TextView mTvCount;
    private ImageView mIvCancel, mIvScan;

    private List<Map<String, String>> mListHistory;
    public RelativeLayout layoutFilterOn;
    private RelativeLayout layoutFilter;
    private ListView listView;
    private RelativeLayout layoutNodata;
    /**
     * m_nCurPage is the 1-based page sent as "page". m_nTotalPage holds the server's totalPage and
     * stops onLoadMore from going past the last page.
     */
    private int m_nCurPage = 1, m_nTotalPage = 1;
    private SmartRefreshLayout layoutRefresh;
    //筛选
    private TextView mTvReset, mTvEnter;
    private FlexboxLayout layoutProduct;
    /**
     * Maps each product id to its chip. The empty-string key holds the "全部" (all) chip, and
     * FreshProductView recolours chips by comparing these keys with m_sProductSel.
     */
    private Map<String, TextView> m_MapTvProduct;
    private List<Map<String, String>> m_ListProduct;
    /**
     * Sent as productCode. The empty string means no product filter, matching the "全部" chip's key.
     */
    private String m_sProductSel;
    private TextView mTvStart, mTvEnd;
    private Dialog mScrollDialog;
    private RelativeLayout layoutStart, layoutEnd;
    private Dialog mDetailDialog;
    /**
     * nCurItem is the first visible list position and nTop (below) is its pixel offset. Both are
     * captured when scrolling goes idle and reapplied after each adapter rebuild, so appending a
     * page keeps the view where it was. Every new query resets both to 0.
     */
    private int nCurItem;
    private int nTop;
    /**
     * Incremented by every GetData call and carried in Message.arg1. The handler ignores list
     * replies whose id is no longer the latest, so a slow reply to an earlier tab or filter can't
     * mix its rows into a newer result.
     */
    private int nRequestId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order_history);
        InitToolbar();

        // Publishes the live instance through a public static field. It is overwritten each time
        // onCreate runs.
        posOrderHistoryActivity = PosOrderHistoryActivity.this;

        mTvOut = (TextView) findViewById(R.id.textout);
        mTvOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to tab 1, restyles the tabs, drops the old rows and scroll position,
                // and queries again from page 1.
                nHistoryType = 1;
                FreshHistoryType();
                mListHistory.clear();
                m_nCurPage = 1;
                nCurItem = 0;
                nTop = 0;
                GetData();
            }
        });
        mTvIn = (TextView) findViewById(R.id.textin);
        mTvIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the other tab, but selects type 2, which GetData maps to transType
                // "1".
                nHistoryType = 2;
                FreshHistoryType();
                mListHistory.clear();
                m_nCurPage = 1;
                nCurItem = 0;
                nTop = 0;
                GetData();
            }
        });
        mLineOut = (View) findViewById(R.id.lineout);
        mLineIn = (View) findViewById(R.id.linein);
        mTvCount = (TextView) findViewById(R.id.textcount);
        mTvFindTitle = (TextView) findViewById(R.id.tvfindtitle);
        mIvCancel = (ImageView) findViewById(R.id.findcancel);
        // The clear icon starts hidden. The text watcher below shows it only while the search box
        // holds non-blank text.
        mIvCancel.setVisibility(View.GONE);
        editSeri = (EditText) findViewById(R.id.etfind);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                // Whitespace-only text counts as empty, so the clear icon stays hidden. Clearing
                // through the icon also lands here and hides it again.
                if (s.toString().trim().isEmpty()) {
                    mIvCancel.setVisibility(View.GONE);
                } else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        mIvScan = (ImageView) findViewById(R.id.findscan);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 设置扫描信息
                IntentIntegrator integrator = new IntentIntegrator(PosOrderHistoryActivity.this);
                // 设置要扫描的条码类型,ONE_D_CODE_TYPES：一维码，QR_CODE_TYPES-二维码
                integrator.setCaptureActivity(ScanActivity.class);
                // Only one-dimensional barcode formats are accepted. The scanned value comes back
                // through onActivityResult.
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                integrator.setPrompt("扫描条形码");
                integrator.setCameraId(0);  // 使用后置摄像头
                integrator.setBeepEnabled(false);   // 扫描成功的「哔哔」声，默认开启
                integrator.initiateScan();  // 初始化扫码
            }
        });

        layoutFilterOn = (RelativeLayout) findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFilterLayout();
            }
        });
        layoutFilter = (RelativeLayout) findViewById(R.id.layoutfilter);
        // The filter panel starts hidden. layoutFilterOn toggles it, and Enter hides it after
        // running the query.
        layoutFilter.setVisibility(View.INVISIBLE);

        mTvCount = (TextView) findViewById(R.id.textcount);

        layoutRefresh = (SmartRefreshLayout) findViewById(R.id.layoutrefresh);
        layoutRefresh.setDragRate(0.6f);
        layoutRefresh.setPrimaryColorsId(R.color.gray);
        layoutRefresh.setEnableRefresh(true);
        layoutRefresh.setEnableLoadMore(true);
        layoutRefresh.setOnRefreshListener(this);
        layoutRefresh.setOnLoadMoreListener(this);

        nCurItem = 0;

        listView = (ListView) findViewById(R.id.listhistory);
        Drawable drawable = new ColorDrawable(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.background));
        listView.setDivider(drawable);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position is saved only when scrolling stops. getChildAt(0) is null when no
                // rows are laid out, so the offset then falls back to 0.
                if (scrollState == SCROLL_STATE_IDLE) {
                    nCurItem = listView.getFirstVisiblePosition();

                    View v = listView.getChildAt(0);
                    nTop = (v == null) ? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        layoutNodata = (RelativeLayout) findViewById(R.id.layoutnodata);

        mListHistory = new ArrayList<>();
        // Default tab before the first GetData at the end of onCreate.
        nHistoryType = 1;

        //筛选
        layoutProduct = (FlexboxLayout) findViewById(R.id.layoutproduct);
        m_MapTvProduct = new HashMap<>();
        m_ListProduct = new ArrayList<>();
        m_sProductSel = "";

        mTvStart = (TextView) findViewById(R.id.tvstartdate);
        mTvEnd = (TextView) findViewById(R.id.tvenddate);
        layoutStart = (RelativeLayout) findViewById(R.id.layoutstart);
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the start text does not parse as yyyy-MM-dd, the exception is swallowed and
                // year, month and day stay 0. The picker is then opened with zeros, and its day
                // wheel falls back to position 0.
                int nYear = 0, nMonth = 0, nDay = 0;
                String sStartDate = mTvStart.getText().toString().trim();
                String sFormatter = "yyyy-MM-dd";
                SimpleDateFormat formatter1 = new SimpleDateFormat(sFormatter);
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatter3 = new SimpleDateFormat("MM");
                SimpleDateFormat formatter4 = new SimpleDateFormat("dd");
                try {
                    Date date = formatter1.parse(sStartDate);
                    String year = formatter2.format(date);
                    String month = formatter3.format(date);
                    String day = formatter4.format(date);

                    nYear = Integer.valueOf(year);
                    nMonth = Integer.valueOf(month);
                    nDay = Integer.valueOf(day);

                } catch (Exception e) {

                }

                // A fresh dialog is built on every tap and replaces mScrollDialog. Its Enter
                // button writes the chosen date back into mTvStart.
                initScrollDialog(nYear, nMonth, nDay, mTvStart, "起始时间");
                mScrollDialog.show();
            }
        });
        layoutEnd = (RelativeLayout) findViewById(R.id.layoutend);
        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the start-date handler, but reads and writes mTvEnd.
                int nYear = 0, nMonth = 0, nDay = 0;
                String sEndDate = mTvEnd.getText().toString().trim();
                String sFormatter = "yyyy-MM-dd";
                SimpleDateFormat formatter1 = new SimpleDateFormat(sFormatter);
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy");
                SimpleDateFormat formatter3 = new SimpleDateFormat("MM");
                SimpleDateFormat formatter4 = new SimpleDateFormat("dd");
                try {
                    Date date = formatter1.parse(sEndDate);
                    String year = formatter2.format(date);
                    String month = formatter3.format(date);
                    String day = formatter4.format(date);

                    nYear = Integer.valueOf(year);
                    nMonth = Integer.valueOf(month);
                    nDay = Integer.valueOf(day);

                } catch (Exception e) {

                }

                initScrollDialog(nYear, nMonth, nDay, mTvEnd, "结束时间");
                mScrollDialog.show();
            }
        });

        // Fills the date range before the first request, which reads these text views.
        InitDateView();
        mTvReset = (TextView) findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset rebuilds the chips from the cached product list with "全部" selected,
                // restores the default three-month range and clears the search text. Nothing is
                // fetched until Enter is tapped.
                layoutProduct.removeAllViews();
                m_sProductSel = "";
                InitProductView();
                InitDateView();
                editSeri.setText("");

            }
        });
        mTvEnter = (TextView) findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts paging from page 1 with the current filters. m_nTotalPage is 0 until
                // the reply arrives, so a load-more in between is refused.
                m_nCurPage = 1;
                m_nTotalPage = 0;
                nCurItem = 0;
                nTop = 0;
                mListHistory.clear();
                GetData();
                CloseFilterLayout();
            }
        });

        // The product list and the first page are fetched on separate threads. Their replies use
        // different message codes, so they can arrive in either order.
        GetProductList();
        FreshHistoryType();
        m_nCurPage = 1;
        m_nTotalPage = 0;
        GetData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those are passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan was cancelled, so only a toast is shown.
            if (result.getContents() == null) {
                PublicFunction.showToast(PosOrderHistoryActivity.this, "扫码取消！", true);
            } else {
                //扫到的邀请码填入搜索框并查询
                editSeri.setText(result.getContents());
                // Puts the scanned code into the search box and runs the same page-1 reset as
                // Enter, so the code becomes the query filter.
                m_nCurPage = 1;
                m_nTotalPage = 0;
                nCurItem = 0;
                nTop = 0;
                mListHistory.clear();
                GetData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets the start date to three months before today and the end date to today, both as
     * yyyy-MM-dd.
     */
    private void InitDateView() {
        Date dateNow = Calendar.getInstance().getTime();
        Calendar calStart = Calendar.getInstance();
        // Calendar.add clamps the day when the target month is shorter. For example, day 31 moved
        // back three months into a 30-day month becomes day 30.
        calStart.add(Calendar.MONTH, -3);
        Date dateStart = calStart.getTime();

        String sStart = "";
        String sEnd = "";
        String sFormatter = "yyyy-MM-dd";
        SimpleDateFormat formatter1 = new SimpleDateFormat(sFormatter);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatter3 = new SimpleDateFormat("MM");
        SimpleDateFormat formatter4 = new SimpleDateFormat("dd");
        try {
            sStart = formatter1.format(dateStart);
            sEnd = formatter1.format(dateNow);
        } catch (Exception e) {

        }

        mTvStart.setText(sStart);
        mTvEnd.setText(sEnd);
    }

    /**
     * Builds a bottom-sheet year/month/day picker titled "请选择" plus sTitle and stores it in
     * mScrollDialog without showing it; callers show it. Confirming writes a zero-padded
     * yyyy-MM-dd string into mTvValue.
     */
    public void initScrollDialog(int nYear, int nMonth, int nDay, TextView mTvValue, String sTitle) {
        mScrollDialog = new Dialog(PosOrderHistoryActivity.this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(PosOrderHistoryActivity.this, R.layout.layoutdaypick, null);

        WheelYearPicker pickerY = (WheelYearPicker) view.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker pickerM = (WheelMonthPicker) view.findViewById(R.id.wheelpickermonth);
        WheelPicker pickerD = (WheelPicker) view.findViewById(R.id.wheelpickerday);
        pickerY.setSelectedYear(nYear);
        pickerM.setSelectedMonth(nMonth);

        // Day items are the strings "1".."n", so a day's position is day-1. The loop finds nDay's
        // position and stays at 0 when it is absent, such as 0 after a failed parse.
        List<String> listDay = GetDay(nYear, nMonth);
        pickerD.setData(listDay);
        int nDaySel = 0;
        for (int i = 0; i < listDay.size(); i++) {
            if (listDay.get(i).equals(String.valueOf(nDay))) {
                nDaySel = i;
                break;
            }
        }
        pickerD.setSelectedItemPosition(nDaySel);

        // Changing the year can change February's length, so the day list is regenerated and the
        // old position is kept when it is still valid.
        pickerY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay() {
                int nYear = pickerY.getCurrentYear();
                int nMonth = pickerM.getCurrentMonth();
                int nOldDay = pickerD.getCurrentItemPosition();

                List<String> listDay = GetDay(nYear, nMonth);
                pickerD.setData(listDay);
                // Clamps to the last day. For example, position 30 (day 31) moved to a 30-day
                // month has no slot 30, so it becomes position 29 (day 30).
                if (nOldDay > listDay.size() - 1) {
                    pickerD.setSelectedItemPosition(listDay.size() - 1);
                } else {
                    pickerD.setSelectedItemPosition(nOldDay);
                }
            }
        });

        // Changing the month can change the number of days, so this rebuilds the day wheel the
        // same way the year listener does.
        pickerM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay() {
                int nYear = pickerY.getCurrentYear();
                int nMonth = pickerM.getCurrentMonth();
                int nOldDay = pickerD.getCurrentItemPosition();

                List<String> listDay = GetDay(nYear, nMonth);
                pickerD.setData(listDay);
                if (nOldDay > listDay.size() - 1) {
                    pickerD.setSelectedItemPosition(listDay.size() - 1);
                } else {
                    pickerD.setSelectedItemPosition(nOldDay);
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

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int nYear = pickerY.getCurrentYear();
                int nMonth = pickerM.getCurrentMonth();
                // Adds 1 because position 0 holds day 1.
                int nDay = pickerD.getCurrentItemPosition() + 1;
                String sYear = String.valueOf(nYear);
                String sMonth = String.valueOf(nMonth);
                // Zero-pads month and day to two digits. For example, month 3 with day position 4
                // gives "03" and "05", which keeps the text parseable by the yyyy-MM-dd handlers
                // above.
                if (nMonth < 10) {
                    sMonth = "0" + String.valueOf(nMonth);
                }
                String sDay = String.valueOf(nDay);
                if (nDay < 10) {
                    sDay = "0" + String.valueOf(nDay);
                }
                String sDate = sYear + "-" + sMonth + "-" + sDay;
                mTvValue.setText(sDate);

                mScrollDialog.dismiss();
            }
        });

        TextView mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvTitle.setText("请选择" + sTitle);

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Returns the day labels "1".."n" for a month, where n is 31, 30, 28 or 29. The month is
     * 1-based; any value outside 1–12 falls to the 30-day branch.
     */
    public List<String> GetDay(int nYear, int nMonth) {
        int nDay = 0;
        boolean bLeapYear = false;
        // A year divisible by 4 but not by 100 gets a 29-day February.
        if (nYear % 4 == 0 && nYear % 100 != 0) {
            bLeapYear = true;
        }
        if (nMonth == 1 || nMonth == 3 || nMonth == 5 || nMonth == 7 || nMonth == 8 || nMonth == 10 || nMonth == 12) {
            nDay = 31;
        } else if (nMonth == 2) {
            if (bLeapYear) {
                nDay = 29;
            } else {
                nDay = 28;
            }
        } else {
            nDay = 30;
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < nDay; i++) {
            list.add(String.valueOf(i + 1));
        }
        return list;
    }


    /**
     * Builds a bottom-sheet dialog listing each detail record's sn and activityName and stores it
     * in mDetailDialog. The caller shows it.
     */
    public void initDetailDialog(List<Map<String, String>> list) {
        mDetailDialog = new Dialog(PosOrderHistoryActivity.this, R.style.dialog_bottom_full);
        mDetailDialog.setCanceledOnTouchOutside(true);
        mDetailDialog.setCancelable(true);
        Window window = mDetailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(PosOrderHistoryActivity.this, R.layout.layouthistorydetail, null);

        String[] sActs = new String[list.size()];
        String[] sSns = new String[list.size()];
        int nIndex = 0;
        // nIndex always equals i here, so both arrays line up with the input list.
        for (int i = 0; i < list.size(); i++) {
            sActs[nIndex] = PublicFunction.GetMapValue(list.get(i), "activityName");
            sSns[nIndex] = PublicFunction.GetMapValue(list.get(i), "sn");
            nIndex ++;
        }

        List<Map<String, String>> listDg = new ArrayList<Map<String, String>>();
        for (int i = 0; i < sSns.length; i++) {
            Map<String, String > temp = new HashMap<String, String>();
            temp.put("textSn", sSns[i]);
            temp.put("textAct", sActs[i]);
            listDg.add(temp);
        }

        // SimpleAdapter binds each row's textSn to R.id.sn and textAct to R.id.act in the row
        // layout.
        String[] from = {"textSn", "textAct"};
        int[] to = {R.id.sn, R.id.act};
        SimpleAdapter simpleAdapter = new SimpleAdapter(PosOrderHistoryActivity.this, listDg,
                R.layout.layouthistorydetaillist, from, to);
        ListView lv = (ListView) view.findViewById(R.id.listview);
        lv.setAdapter(simpleAdapter);
        lv.setDividerHeight(0);
        // Adds an inflated footer view after the rows.
        lv.addFooterView(View.inflate(PosOrderHistoryActivity.this, R.layout.layout_headerten, null));

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDetailDialog != null && mDetailDialog.isShowing()) {
                    mDetailDialog.dismiss();
                }
            }
        });

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Toggles the filter panel between VISIBLE and INVISIBLE. INVISIBLE keeps its layout space,
     * unlike GONE.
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

    /**
     * Pads the toolbar by the status bar height and grows its height by the same amount, so its
     * contents sit below the status bar while the background extends under it.
     */
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int nStatusHeight = PublicFunction.getStatusBarHeight(PosOrderHistoryActivity.this);
        toolbar.setPadding(0, nStatusHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Without this added height, the top padding would squeeze the toolbar's contents.
        layoutParams.height += nStatusHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        // 沉浸式状态栏
        PublicFunction.setAndroidNativeLightStatusBar(PosOrderHistoryActivity.this, false);

        TextView mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTvTitle = findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Highlights the active tab at 14sp in maincolor with its underline, and shows the other at
     * 12sp in black. It also switches the search box title and hint between the receiver's and the
     * initiator's invitation code. Values other than 1 and 2 leave the views unchanged.
     */
    private void FreshHistoryType() {
        if (nHistoryType == 1) {
            mTvOut.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.maincolor));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mLineOut.setVisibility(View.VISIBLE);
            mTvIn.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.black));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLineIn.setVisibility(View.INVISIBLE);
            mTvFindTitle.setText("接收人邀请码");
            SpannableString ss = new SpannableString("请输入接收人邀请码");
            editSeri.setHint(ss);
        } else if (nHistoryType == 2) {
            mTvOut.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.black));
            mTvOut.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mLineOut.setVisibility(View.INVISIBLE);
            mTvIn.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.maincolor));
            mTvIn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mLineIn.setVisibility(View.VISIBLE);
            mTvFindTitle.setText("发起人邀请码");
            SpannableString ss = new SpannableString("请输入发起人邀请码");
            editSeri.setHint(ss);
        }
    }

    /**
     * Starts a worker thread that reads the search text and requests the current page for the
     * active tab.
     */
    private void GetData() {
        // The id is taken on the calling thread before the worker starts, so each request keeps
        // the counter value from its own call.
        final int nRequest = ++nRequestId;
        new Thread() {
            @Override
            public void run() {
                String sAgentNum = editSeri.getText().toString().trim();
                if (nHistoryType == 1) {
                    GetRecord(sAgentNum, "2", nRequest);
                } else {
                    GetRecord(sAgentNum, "1", nRequest);
                }
            }
        }.start();
    }

    /**
     * Builds the paged query JSON and posts it to app/pos/transPosLogs. It sends myhandler code
     * 273 with the whole response map when code is "0", otherwise 274 with msg, tagged with
     * nRequest.
     */
    private void GetRecord(String agentNum, String transType, final int nRequest) {
        Map param = new HashMap();
        param.put("flag", "android");
        // Fixed page size of 10 rows. The filters go in a nested "data" object.
        param.put("limit", "10");
        param.put("page", m_nCurPage);
        Map data = new HashMap();
        data.put("loginAgentNum", Global.Agent);
        data.put("gmtStart", PublicFunction.ChangeStartDate1019(mTvStart.getText().toString().trim()));
        data.put("gmtEnd", PublicFunction.ChangeEndDate1019(mTvEnd.getText().toString().trim()));
        data.put("agentNum", agentNum);
        data.put("transType", transType);
        data.put("productCode", m_sProductSel);
        param.put("data", data);
        // The JSON is built from the current field and view values when this method runs, so later
        // filter edits don't affect a request already built.
        final String json = PublicFunction.ObjectMapToJson(param);

        Thread thread = new Thread(){
            @Override
            public void run() {
                String sResult = HttpUtils.Post(json, "app/pos/transPosLogs");
                Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");
                Message message = new Message();
                // Tags the reply so the handler can tell whether it belongs to the latest query.
                message.arg1 = nRequest;
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = mapResult;
                } else {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes the body directly on the current thread, the one GetData started, and
            // join on a thread that was never started returns at once. The post therefore
            // completes before this method returns.
            thread.run();
            thread.join();
        }catch (Exception e){

        }
    }

    private void GetProductList() {
        new Thread() {
            @Override
            public void run() {
                GetProductListDb();
            }
        }.start();
    }

    /**
     * Fetches the product list with a GET to app/product and parses its "data" array. It sends
     * code 275 with that list on code "0", otherwise 276 with msg.
     */
    private void GetProductListDb() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                String sResult = HttpUtils.Get("app/product","");
                final Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult, "data"));
                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");
                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 275;
                    message.obj = list;
                } else {
                    message.what = 276;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            thread.run();
            thread.join();
        }catch (Exception e){

        }
    }

    /**
     * Shows the loading indicator, then fetches one record's details off the UI thread. The
     * handler closes the indicator for both outcomes (277 and 278).
     */
    public void GetDetail(String sId) {
        LoadingUtil.Loading_show(PosOrderHistoryActivity.this);
        new Thread() {
            @Override
            public void run() {
                GetDetailDb(sId);
            }
        }.start();
    }

    private void GetDetailDb(String sId) {
        Map param = new HashMap();
        param.put("flag", "android");
        // Unlike GetRecord, these parameters are flat rather than nested under "data".
        param.put("loginAgentNum", Global.Agent);
        param.put("id", sId);
        final String json = PublicFunction.ObjectMapToJson(param);

        Thread thread = new Thread(){
            @Override
            public void run() {
                String sResult = HttpUtils.Post(json, "app/pos/transPosLogsInfo");
                Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");
                // The detail rows come from the response's "list" field. The handler shows a
                // dialog only if this list is non-empty.
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult, "list"));

                Message message = new Message();
                if (code.equals("0")) {
                    message.what = 277;
                    message.obj = list;
                } else {
                    message.what = 278;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            thread.run();
            thread.join();
        }catch (Exception e){

        }
    }

    /**
     * Pull-down restarts from page 1 with the current filters and drops the saved scroll position.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        m_nCurPage = 1;
        m_nTotalPage = 0;
        nCurItem = 0;
        nTop = 0;
        mListHistory.clear();
        GetData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Refuses to go past the last page. For example, with totalPage 3, two pull-ups fetch
        // pages 2 and 3, and the third pull-up only shows "已到最底部". The spinner must be finished
        // here because no request will finish it.
        if (m_nCurPage >= m_nTotalPage) {
            PublicFunction.showToast(PosOrderHistoryActivity.this, "已到最底部", true);
            layoutRefresh.finishLoadMore();
        } else {
            m_nCurPage++;
            GetData();
        }
    }

    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * can touch views. It also consumes the replies posted from the worker threads.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273: {
                    // Drops replies to superseded queries. For example, with nRequestId at 6, a
                    // late reply tagged 5 changes nothing.
                    if (msg.arg1 != nRequestId) break;
                    final Map<String, String> mapResult1 = (Map<String, String>) msg.obj;
                    // The response's "list" field is itself JSON holding the row array ("list"),
                    // "totalCount" and "totalPage".
                    final Map<String, String> mapResult = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResult1, "list"));
                    List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult, "list"));
                    for (int i = 0; i < list.size(); i++) {
                        mListHistory.add(list.get(i));
                    }

                    InitList();

                    String sCount = PublicFunction.GetMapValue0(mapResult, "totalCount");
                    mTvCount.setText("总计：" + sCount + "条");
                    // Updates the page bound that onLoadMore checks.
                    m_nTotalPage = Integer.parseInt(PublicFunction.GetMapValue0(mapResult, "totalPage"));
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                }
                break;
                case 274: {
                    // On failure, the existing rows are kept and redisplayed, but the count line
                    // shows 0. Both spinners are stopped so the refresh UI doesn't hang.
                    if (msg.arg1 != nRequestId) break;
                    InitList();

                    mTvCount.setText("总计：0条");
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                }
                break;
                // Caches the products for later rebuilds by Reset and adds their chips to the
                // filter panel.
                case 275: {
                    List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                    m_ListProduct = list;
                    InitProductView();
                }
                break;
                case 277: {
                    List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
                    // An empty detail list opens no dialog. The loading indicator is closed either
                    // way.
                    if (list.size() > 0) {
                        initDetailDialog(list);
                        mDetailDialog.show();
                    }
                    LoadingUtil.Dialog_close();
                }
                break;
                case 278: {
                    LoadingUtil.Dialog_close();
                }
                break;
                // Code 276 (product list failure) has no case, so it is ignored.
                default:
                    break;
            }
        }
    };

    /**
     * Shows the list or the empty placeholder depending on whether any rows exist. It then
     * rebuilds the adapter from a copy of mListHistory and scrolls back to the saved position.
     */
    private void InitList() {
        if (mListHistory.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }

        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < mListHistory.size(); i++) {
            list.add(mListHistory.get(i));
        }
        // A new adapter is built each time with the current tab type, which lets rows render for
        // that tab.
        OrderHistoryAdapter adapter = new OrderHistoryAdapter(PosOrderHistoryActivity.this, R.layout.layoutorderhistory, list, nHistoryType);
        listView.setAdapter(adapter);
        // Reapplies the position saved on the last idle scroll, or the top after a reset.
        listView.setSelectionFromTop(nCurItem, nTop);
    }

    /**
     * Adds a "全部" chip plus one chip per cached product to layoutProduct and refills
     * m_MapTvProduct. It does not remove existing views; Reset clears them first.
     */
    private void InitProductView() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        // Sizes chips so three fit per row. For example, on a 1080-pixel-wide screen where dp2px
        // returns 180 for 60, each chip is (1080 - 180) / 3 = 300 pixels wide.
        int nItemwidth = (point.x - PublicFunction.dp2px(PosOrderHistoryActivity.this, 60)) / 3;

        TextView mTvValue = new TextView(PosOrderHistoryActivity.this);
        mTvValue.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.maincolor));
        mTvValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvValue.setText("全部");
        mTvValue.setPadding(0, PublicFunction.dp2px(PosOrderHistoryActivity.this, 14), 0, PublicFunction.dp2px(PosOrderHistoryActivity.this, 14));
        mTvValue.setBackgroundResource(R.drawable.shapefiltersel);
        mTvValue.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                nItemwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, PublicFunction.dp2px(PosOrderHistoryActivity.this, 15), PublicFunction.dp2px(PosOrderHistoryActivity.this, 10));
        mTvValue.setLayoutParams(param);
        // The "全部" chip is created already styled as selected, matching the empty m_sProductSel
        // that Reset and onCreate start with.
        layoutProduct.addView(mTvValue, param);

        mTvValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sProductSel = "";
                FreshProductView();
            }
        });
        // Clearing first ensures only chips from this build are recoloured by FreshProductView.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("", mTvValue);

        for (int i = 0; i < m_ListProduct.size(); i++) {
            TextView mTv = new TextView(PosOrderHistoryActivity.this);
            mTv.setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.black));
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTv.setText(PublicFunction.GetMapValue(m_ListProduct.get(i), "productName"));
            mTv.setPadding(0, PublicFunction.dp2px(PosOrderHistoryActivity.this, 14), 0, PublicFunction.dp2px(PosOrderHistoryActivity.this, 14));
            mTv.setBackgroundResource(R.drawable.shapefilterunsel);
            mTv.setGravity(Gravity.CENTER);
            // The product's "id" is both the map key and the value sent as productCode when this
            // chip is chosen.
            final String activityId = PublicFunction.GetMapValue(m_ListProduct.get(i), "id");
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    nItemwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            para.setMargins(0, 0, PublicFunction.dp2px(PosOrderHistoryActivity.this, 15), PublicFunction.dp2px(PosOrderHistoryActivity.this, 10));
            mTv.setLayoutParams(para);
            layoutProduct.addView(mTv, para);

            mTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_sProductSel = activityId;
                    FreshProductView();
                }
            });
            // If two products share an id, the later chip replaces the earlier one in the map, and
            // the earlier chip is no longer recoloured.
            m_MapTvProduct.put(activityId, mTv);
        }
    }

    /**
     * Recolours every chip in m_MapTvProduct: the one whose key equals m_sProductSel gets the
     * selected colour and background, and all others are reset. The choice only affects queries
     * started after the next Enter.
     */
    private void FreshProductView() {
        Iterator<Map.Entry<String, TextView>> iterator = m_MapTvProduct.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TextView> entry = iterator.next();
            if (entry.getKey().equals(m_sProductSel)) {
                entry.getValue().setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.maincolor));
                entry.getValue().setBackgroundResource(R.drawable.shapefiltersel);
            } else {
                entry.getValue().setTextColor(ContextCompat.getColor(PosOrderHistoryActivity.this, R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }
    }
}
