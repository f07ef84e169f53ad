/*
 * Shows a paged, filterable history of activity records fetched from the server, with
 * pull-to-refresh and load-more through SmartRefreshLayout. A filter panel holds pending choices
 * for status, date range, product and SN text. Enter copies the pending status into the applied
 * one, resets paging and fetches page one, while dates, product and SN are read live from their
 * views each time a request is built. Each fetch posts JSON from a worker thread and passes the
 * parsed reply to myhandler, which drops replies whose request id is no longer current, appends
 * the rows to mListHistory and rebuilds the list. Product chips come from a separate product
 * request, and a barcode scan can fill the SN field and restart the search.
 */
package com.talnevan.lchb.posmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.List;
import java.util.Map;

/**
 * Acts as its own refresh and load-more listener, so layoutRefresh gestures call onRefresh and
 * onLoadMore below directly.
 */
public class OfferHistoryActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    private SmartRefreshLayout layoutRefresh;
    private TextView mTvCount;
    private ListView listView;

    private RelativeLayout layoutNodata, layoutFilter;
    public RelativeLayout layoutFilterOn;
    /**
     * nCurItem and nTop hold the first visible row and its pixel offset from the list top. They
     * are saved when scrolling stops and restored by InitList after each adapter rebuild.
     */
    private int nCurItem, nTop;

    private ImageView mIvScan, mIvCancel;
    private EditText editSeri;

    private TextView mTvStatusAll, mTvStatusCheck, mTvStatusSuccess, mTvStatusReject;
    private TextView mTvStart, mTvEnd, mTvReset, mTvEnter;
    private RelativeLayout layoutStart, layoutEnd;
    private Dialog mScrollDialog;
    /**
     * m_nAuthStatus is the status applied to requests and changes only when Enter is tapped;
     * nAuthStatus is the pending choice that the status chips edit. The four chips set 0, 1, 2 and
     * 100.
     */
    private int m_nAuthStatus = 0;
    private int nAuthStatus = 0;

    // 页数
    private int m_nCurPage = 1, m_nTotalPage = 1;
    /**
     * Incremented by each GetData call. A reply is used only if it carries the latest value, so an
     * earlier, slower reply cannot append rows to a list that has since been cleared.
     */
    private int nRequestId = 0;
    private List<Map<String, String>> mListHistory;

    private List<Map<String, String>> m_ListProduct;
    private FlexboxLayout layoutProduct;
    /**
     * Maps each product id to its chip so FreshProductView can restyle them. The All chip is
     * stored under the empty key, which matches m_sProductSel when no product is chosen.
     */
    private Map<String, TextView> m_MapTvProduct;
    /**
     * Sent as productCode in each history request; empty while the All chip is selected.
     */
    private String m_sProductSel;

    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static OfferHistoryActivity offerHistoryActivity;

    public OfferHistoryActivity() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_history);

        // 标题栏
        InitToolbar();

        offerHistoryActivity = this;

        mTvCount = findViewById(R.id.textcount);

        mIvCancel = findViewById(R.id.findcancel);
        // Hidden until the search field holds non-blank text.
        mIvCancel.setVisibility(ImageView.GONE);
        editSeri = findViewById(R.id.etfind);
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
                // Trimming means a field holding only spaces still hides the clear icon.
                String sText = s.toString().trim();
                if (sText.isEmpty()) {
                    mIvCancel.setVisibility(ImageView.GONE);
                }
                else {
                    mIvCancel.setVisibility(ImageView.VISIBLE);
                }
            }
        });

        mIvScan = findViewById(R.id.findscan);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ZXing's scanner with ScanActivity as the capture screen, for
                // one-dimensional barcodes only, camera 0 and no beep. The result comes back
                // through onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(OfferHistoryActivity.this);
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                intentIntegrator.setPrompt("扫描条形码");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(false);
                intentIntegrator.initiateScan();
            }
        });

        layoutFilterOn = findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFilterLayout();
            }
        });
        layoutFilter = findViewById(R.id.layoutfilter);
        // INVISIBLE rather than GONE keeps the panel's layout space while it is hidden.
        // ChangeFilterLayout toggles between exactly these two states.
        layoutFilter.setVisibility(RelativeLayout.INVISIBLE);


        mTvCount = findViewById(R.id.textcount);
        layoutRefresh = findViewById(R.id.layoutrefresh);
        layoutRefresh.setDragRate(0.6f);
        layoutRefresh.setPrimaryColorsId(R.color.gray);
        layoutRefresh.setEnableRefresh(true);
        layoutRefresh.setEnableLoadMore(true);
        layoutRefresh.setOnRefreshListener(this);
        layoutRefresh.setOnLoadMoreListener(this);

        nCurItem = 0;
        listView = findViewById(R.id.listhistory);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.background)));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getChildAt(0) is the first visible row. Its top is zero or negative when the row
                // is partly scrolled off, so setSelectionFromTop can later return to the same
                // pixel position. With no rows the offset falls back to 0.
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

        layoutNodata = findViewById(R.id.layoutnodata);
        mListHistory = new ArrayList<>();

        layoutProduct = findViewById(R.id.layoutproduct);
        m_MapTvProduct = new HashMap<>();
        m_ListProduct = new ArrayList<>();
        m_sProductSel = "";

        m_nAuthStatus = 0;
        nAuthStatus = 0;
        mTvStatusAll = findViewById(R.id.statusall);
        // The status chips only change the pending nAuthStatus and restyle themselves; nothing is
        // fetched until Enter.
        mTvStatusAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nAuthStatus = 0;
                FreshStatusView();
            }
        });
        mTvStatusCheck = findViewById(R.id.statuscheck);
        mTvStatusCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nAuthStatus = 1;
                FreshStatusView();
            }
        });
        mTvStatusSuccess = findViewById(R.id.statussuccess);
        mTvStatusSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nAuthStatus = 2;
                FreshStatusView();
            }
        });
        mTvStatusReject = findViewById(R.id.statusreject);
        mTvStatusReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GetAuthStatus sends this value as the string "100".
                nAuthStatus = 100;
                FreshStatusView();
            }
        });

        mTvStart = findViewById(R.id.tvstartdate);
        mTvEnd = findViewById(R.id.tvenddate);
        layoutStart = findViewById(R.id.layoutstart);
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the shown yyyy-MM-dd text, then formats it again to pull out year, month
                // and day as numbers. A day of "05" becomes 5, which matches the "5" entry that
                // initScrollDialog searches for. If parsing fails, the zeros are passed on
                // unchanged.
                String sStart = mTvStart.getText().toString().trim();

                SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
                SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
                SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd");

                int nYear = 0, nMonth = 0, nDay = 0;
                try {
                    Date dateStart = simpleDateFormatD.parse(sStart);
                    String sYear = simpleDateFormatY.format(dateStart);
                    String sMonth = simpleDateFormatM.format(dateStart);
                    String sDay = simpleDateFormatDay.format(dateStart);
                    nYear = Integer.valueOf(sYear);
                    nMonth = Integer.valueOf(sMonth);
                    nDay = Integer.valueOf(sDay);
                } catch (Exception ex) { }

                // Each tap builds a new dialog, stores it in mScrollDialog and shows it. The
                // confirmed date is written back into mTvStart.
                initScrollDialog(nYear, nMonth, nDay, mTvStart, "起始时间");
                mScrollDialog.show();
            }
        });
        layoutEnd = findViewById(R.id.layoutend);
        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the start-date handler, except that the dialog writes its result into
                // mTvEnd.
                String sEnd = mTvEnd.getText().toString().trim();

                SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
                SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
                SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd");

                int nYear = 0, nMonth = 0, nDay = 0;
                try {
                    Date dateStart = simpleDateFormatD.parse(sEnd);
                    String sYear = simpleDateFormatY.format(dateStart);
                    String sMonth = simpleDateFormatM.format(dateStart);
                    String sDay = simpleDateFormatDay.format(dateStart);
                    nYear = Integer.valueOf(sYear);
                    nMonth = Integer.valueOf(sMonth);
                    nDay = Integer.valueOf(sDay);
                } catch (Exception ex) { }

                initScrollDialog(nYear, nMonth, nDay, mTvEnd, "结束时间");
                mScrollDialog.show();
            }
        });
        // Fills both date fields with the default range before the first fetch at the end of this
        // method reads them.
        InitDateView();

        mTvReset = findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the pending status, product, dates and SN text to their defaults, but
                // neither fetches nor touches m_nAuthStatus. The reset dates, product and SN still
                // reach the next pull, load-more or Enter, because those values are read live.
                nAuthStatus = 0;

                m_sProductSel = "";
                // The old chips must be removed first because InitProductView appends a full new
                // set to layoutProduct on every call.
                layoutProduct.removeAllViews();
                InitProductView();
                InitDateView();

                FreshStatusView();

                editSeri.setText("");
            }
        });
        mTvEnter = findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the status keeps a separate applied copy. Dates, product and SN are read
                // from their views when GetRecord builds the request.
                m_nAuthStatus = nAuthStatus;

                // Clearing the rows and the saved scroll position means the reply fills page one
                // into an empty list shown from the top.
                mListHistory.clear();
                m_nCurPage = 1;
                // A total of 0 makes onLoadMore refuse further pages until a reply sets the real
                // total.
                m_nTotalPage = 0;
                nCurItem = 0;
                nTop = 0;

                GetData();

                CloseFilterLayout();
            }
        });

        // 记录
        m_nCurPage = 1;
        // Same starting paging state as Enter and onRefresh. The product list and the first
        // history page are then requested on separate threads.
        m_nTotalPage = 0;

        // 获取产品列表
        GetProductList();
        // 获取数据
        GetData();
    }

    /**
     * Highlights the chip matching nAuthStatus and greys the other three. Any other value leaves
     * all four styles unchanged.
     */
    private void FreshStatusView() {
        if (nAuthStatus == 0) {
            mTvStatusAll.setBackgroundResource(R.drawable.shapefiltersel);
            mTvStatusAll.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvStatusCheck.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusCheck.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusSuccess.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusSuccess.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusReject.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusReject.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else if (nAuthStatus == 1) {
            mTvStatusAll.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusCheck.setBackgroundResource(R.drawable.shapefiltersel);
            mTvStatusCheck.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvStatusSuccess.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusSuccess.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusReject.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusReject.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else if (nAuthStatus == 2) {
            mTvStatusAll.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusCheck.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusCheck.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusSuccess.setBackgroundResource(R.drawable.shapefiltersel);
            mTvStatusSuccess.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvStatusReject.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusReject.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
        else if (nAuthStatus == 100) {
            mTvStatusAll.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusCheck.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusCheck.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusSuccess.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvStatusSuccess.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvStatusReject.setBackgroundResource(R.drawable.shapefiltersel);
            mTvStatusReject.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        }
    }

    /**
     * Sets the date fields to a default range running from three months ago to today, as
     * yyyy-MM-dd. Calendar.add clamps the day of month, so a 31st moved back into a 30-day month
     * becomes the 30th.
     */
    private void InitDateView() {
        String sStart = "", sEnd = "";

        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH, -3);
        Date dateFrom = ca.getTime();

        Date dateTo = Calendar.getInstance().getTime();

        SimpleDateFormat simpleDateFormatD = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy");
        SimpleDateFormat simpleDateFormatM = new SimpleDateFormat("MM");
        SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("dd");

        try {
            sStart = simpleDateFormatD.format(dateFrom);
            sEnd = simpleDateFormatD.format(dateTo);
        }
        catch (Exception ex) {

        }

        mTvStart.setText(sStart);
        mTvEnd.setText(sEnd);
    }
    /**
     * Builds, but does not show, a bottom-sheet dialog whose year, month and day wheels are preset
     * to the given date. The confirmed choice is written into m_TvValue as yyyy-MM-dd, and sType
     * only fills the title. Callers show mScrollDialog afterwards.
     */
    public void initScrollDialog(int Year, int Month, int Day, TextView m_TvValue, String sType) {
        // 用一个带样式的 Dialog 显示
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);

        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(this, R.layout.layoutdaypick, null);
        WheelYearPicker pickerY = view.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker pickerM = view.findViewById(R.id.wheelpickermonth);
        WheelPicker pickerD = view.findViewById(R.id.wheelpickerday);

        pickerY.setSelectedYear(Year);
        pickerM.setSelectedMonth(Month);
        // The day wheel holds the strings "1" to n for that month, so the preset is found by
        // matching String.valueOf(Day). If nothing matches, for example when Day is 0 after a
        // failed parse, position 0 (day 1) stays selected.
        List<String> listDay = GetDay(Year, Month);
        pickerD.setData(listDay);
        int nIndex = 0;
        for(int n=0; n<listDay.size(); n++) {
            if(listDay.get(n).equals(String.valueOf(Day))) {
                nIndex = n;
                break;
            }
        }
        pickerD.setSelectedItemPosition(nIndex);

        // Changing the year rebuilds the day list and keeps the same position while it still
        // exists, otherwise it clamps to the last day. Position 30 (day 31) moving into a 28-day
        // February becomes position 27 (day 28).
        pickerY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }
            public void InitDay() {
                int curYear = pickerY.getCurrentYear();
                int CurMonth = pickerM.getCurrentMonth();
                int CurDay = pickerD.getCurrentItemPosition();
                List<String> listDayT = GetDay(curYear, CurMonth);
                pickerD.setData(listDayT);
                if(CurDay > listDayT.size()-1) {
                    pickerD.setSelectedItemPosition(listDayT.size()-1);
                }
                else {
                    pickerD.setSelectedItemPosition(CurDay);
                }
            }
        });
        // Same recomputation as for the year wheel, because the month's length depends on both
        // year and month.
        pickerM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }
            public void InitDay() {
                int curYear = pickerY.getCurrentYear();
                int CurMonth = pickerM.getCurrentMonth();
                int CurDay = pickerD.getCurrentItemPosition();
                List<String> listDayT = GetDay(curYear, CurMonth);
                pickerD.setData(listDayT);
                if(CurDay > listDayT.size()-1) {
                    pickerD.setSelectedItemPosition(listDayT.size()-1);
                }
                else {
                    pickerD.setSelectedItemPosition(CurDay);
                }
            }
        });

        // Closing only dismisses the dialog; the target view keeps its previous text.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing())
                    mScrollDialog.dismiss();
            }
        });

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nYear = pickerY.getCurrentYear();
                int nMonth = pickerM.getCurrentMonth();
                // Wheel positions start at 0 while days start at 1, so position 4 means day 5.
                int nDay = pickerD.getCurrentItemPosition()+1;
                String sShowText = "";
                String sYear = String.valueOf(nYear);
                String sMonth = String.valueOf(nMonth);
                // Pads month and day to two digits, so month 3 and day 5 become "03" and "05".
                // This matches the yyyy-MM-dd pattern that the date click handlers and GetRecord
                // read back.
                if (nMonth < 10) {
                    sMonth = "0" + String.valueOf(nMonth);
                }
                String sDay = String.valueOf(nDay);
                if (nDay < 10) {
                    sDay = "0" + String.valueOf(nDay);
                }
                sShowText = sYear + "-" + sMonth + "-" + sDay;
                m_TvValue.setText(sShowText);
                mScrollDialog.dismiss();
            }
        });

        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText("请选择" + sType);
        // Setting the layout after the content view makes the sheet full width and only as tall as
        // its content.
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
    /**
     * Returns day labels "1" through the month's length. Months 1, 3, 5, 7, 8, 10 and 12 give 31
     * days. February gives 29 when Year is divisible by 4 but not by 100 (2024 gives 29, 1900
     * gives 28), and 28 otherwise. Every other month value, including 0, gives 30.
     */
    public List<String> GetDay(int Year, int Month) {
        int nDay = 30;
        boolean isLeapYear = Year%4 == 0 && Year%100 != 0;
        if (Month==1||Month==3||Month==5||Month==7||Month==8||Month==10||Month==12) {
            nDay = 31;
        } else if (Month == 2) {
            nDay = isLeapYear ? 29 : 28;
        }
        List<String> listDay = new ArrayList<>();
        for(int n=0; n<nDay; n++) {
            listDay.add(String.valueOf(n+1));
        }
        return listDay;
    }
    /**
     * Tapping layoutFilterOn calls this, so the same control both opens and closes the panel.
     */
    public void ChangeFilterLayout() {
        if(layoutFilter.getVisibility() == RelativeLayout.VISIBLE) {
            layoutFilter.setVisibility(RelativeLayout.INVISIBLE);
        }
        else {
            layoutFilter.setVisibility(RelativeLayout.VISIBLE);
        }
    }
    /**
     * Called after Enter so the panel hides once the search starts.
     */
    public void CloseFilterLayout() {
        layoutFilter.setVisibility(RelativeLayout.INVISIBLE);
    }

    /**
     * Extends the toolbar under the status bar by adding the status bar height both as top padding
     * and to the toolbar's height. The toolbar's own content therefore still sits below the status
     * bar.
     */
    public void InitToolbar() {
        // 标题栏
        Toolbar toolbarTitle = findViewById(R.id.layouttoolbar);

        // 沉侵状态栏
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        toolbarTitle.setPadding(0, nStatusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbarTitle.getLayoutParams();
        layoutParams.height += nStatusHeight;
        toolbarTitle.setLayoutParams(layoutParams);

        setSupportActionBar(toolbarTitle);

        PublicFunction.setAndroidNativeLightStatusBar(OfferHistoryActivity.this, false);

        // 返回
        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 标题文字
        TextView tvTitle = findViewById(R.id.tvtitle);
        Typeface typeFace = Typeface.DEFAULT_BOLD;      //设置字体为粗体
        tvTitle.setTypeface(typeFace);
    }

    /**
     * Takes a new request id on the calling thread before the worker starts. The id is therefore
     * already current when myhandler later compares it.
     */
    private void GetData() {
        final int nRequest = ++nRequestId;
        Thread threadRefresh = new Thread() {
            @Override
            public void run() {
                // The SN text is read on the worker thread and passed to GetRecord together with
                // the id.
                String sSn = editSeri.getText().toString().trim();
                GetRecord(sSn, nRequest);
            }
        };
        threadRefresh.start();
    }
    /**
     * Builds the request body. Paging sits at the top level (10 rows per page, page m_nCurPage),
     * and the filters go under "data": agent, dates converted by PublicFunction helpers, SN,
     * product code and the applied status. The inner thread's run() is called directly, so the
     * post and parsing execute on the caller's thread, the worker started by GetData.
     */
    private void GetRecord(String sSn, final int nRequest) {
        Map param = new HashMap();
        param.put("flag", "android");
        param.put("limit", "10");
        param.put("page", m_nCurPage);

        Map dataMap = new HashMap();
        dataMap.put("loginAgentNum", Global.Agent);
        String sGmtS = mTvStart.getText().toString().trim();
        sGmtS = PublicFunction.ChangeStartDate1019(sGmtS);
        dataMap.put("gmtStart", sGmtS);
        String sGmtE = mTvEnd.getText().toString().trim();
        sGmtE = PublicFunction.ChangeEndDate1019(sGmtE);
        dataMap.put("gmtEnd", sGmtE);

        dataMap.put("sn", sSn);
        dataMap.put("productCode", m_sProductSel);
        // A status of 0 is sent as an empty string; see GetAuthStatus.
        dataMap.put("authStatus", GetAuthStatus());
        param.put("data", dataMap);

        final String sSend = PublicFunction.ObjectMapToJson(param);

        Thread threadRefresh = new Thread() {
            @Override
            public void run() {
                // Code "0" counts as success and passes the whole reply map as what 273; otherwise
                // the msg text goes as 274. Each message carries the request id in arg1.
                String sRet = HttpUtils.Post(sSend, "app/activity/getActivityRecordsNewLogs");

                Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
                String sCode = PublicFunction.GetMapValue(mapRet, "code");
                String sMsg = PublicFunction.GetMapValue(mapRet, "msg");
                Message message = new Message();
                message.arg1 = nRequest;
                if(sCode.equals("0")) {
                    message.what = 273;
                    message.obj = mapRet;
                }
                else {
                    message.what = 274;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            threadRefresh.run();
            threadRefresh.join();
        } catch (Exception ex) {
            ;
        }
    }

    /**
     * Starts a worker so the product request stays off the main thread. GetProductListDb calls its
     * inner thread's run() directly, so the request executes on this worker.
     */
    private void GetProductList() {
        Thread threadRefresh = new Thread() {
            @Override
            public void run() {
                GetProductListDb();
            }
        };
        threadRefresh.start();
    }
    private void GetProductListDb() {
        Thread threadRefresh = new Thread() {
            @Override
            public void run() {
                // 获取产品列表
                String sRet = HttpUtils.Get("app/product", "");
                Map<String, String> mapRet = PublicFunction.JsonToMap(sRet);
                // The "data" array is parsed before the code is checked. On success the list goes
                // to myhandler as what 275, otherwise the msg text as 276.
                List<Map<String, String>> m_ListProductT = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapRet, "data"));
                String sCode = PublicFunction.GetMapValue(mapRet, "code");
                String sMsg = PublicFunction.GetMapValue(mapRet, "msg");
                Message message = new Message();
                if(sCode.equals("0")) {
                    message.what = 275;
                    message.obj = m_ListProductT;
                }
                else {
                    message.what = 276;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            threadRefresh.run();
            threadRefresh.join();
        } catch (Exception ex) {
            ;
        }
    }

    /**
     * Created as a field of the activity on the main thread, so every view update driven by
     * network replies runs here on the main thread.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 273:
                    // Drops stale replies. If Enter is tapped twice quickly, ids 1 and 2 are
                    // issued; when reply 1 arrives nRequestId is already 2, so it is ignored and
                    // cannot add rows to the list cleared for request 2.
                    if (message.arg1 != nRequestId) break;
                    Map<String, String> ReturnData = (Map<String, String>)(message.obj);
                    // The reply's "list" entry is itself a JSON object holding the row array under
                    // "list" plus "totalCount" and "totalPage".
                    String sMapListValue = PublicFunction.GetMapValue(ReturnData, "list");
                    Map<String, String> mapListValue = PublicFunction.JsonToMap(sMapListValue);
                    List<Map<String, String>> mListHistoryT = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapListValue, "list"));
                    String sCount = PublicFunction.GetMapValue(mapListValue, "totalCount");
                    mTvCount.setText("总计：" + sCount + "条");
                    // Appending rather than replacing is what builds up pages during load-more,
                    // since refresh and Enter clear the list before fetching.
                    for (int n = 0; n < mListHistoryT.size(); n++) {
                        mListHistory.add(mListHistoryT.get(n));
                    }
                    // 总页数
                    m_nTotalPage = Integer.parseInt(PublicFunction.GetMapValue0(mapListValue, "totalPage"));
                    // 刷新
                    layoutRefresh.finishRefresh();
                    // Both finishers are called because the same reply path serves either a
                    // pull-to-refresh or a load-more gesture.
                    layoutRefresh.finishLoadMore();

                    InitList();
                    break;
                case 274:
                    if (message.arg1 != nRequestId) break;
                    // Shows a count of zero but keeps any rows already in mListHistory, so
                    // InitList still shows those rows.
                    mTvCount.setText("总计：0条");
                    InitList();

                    // 刷新
                    layoutRefresh.finishRefresh();
                    layoutRefresh.finishLoadMore();
                    break;
                case 275:
                    List<Map<String, String>> listRet = (List<Map<String, String>>)(message.obj);
                    // Replaces the product list and builds its chips.
                    m_ListProduct = listRet;

                    // 初始化产品列表
                    InitProductView();
                    break;
            }
        }
    };

    /**
     * Switches between the list and the no-data layout, then sets a fresh adapter over a copy of
     * all loaded rows. It scrolls back to the saved position so a newly loaded page does not jump
     * to the top; after a refresh that position is 0.
     */
    private void InitList() {
        if (mListHistory.size() > 0) {
            listView.setVisibility(ListView.VISIBLE);
            layoutNodata.setVisibility(RelativeLayout.GONE);
        } else {
            listView.setVisibility(ListView.GONE);
            layoutNodata.setVisibility(RelativeLayout.VISIBLE);
        }

        List<Map<String, String>> ListData = new ArrayList<>();
        for (int n = 0; n < mListHistory.size(); n++) {
            ListData.add(mListHistory.get(n));
        }
        OfferHistoryAdapter adapter = new OfferHistoryAdapter(OfferHistoryActivity.this, R.layout.layoutofferhistory, ListData);
        listView.setAdapter(adapter);
        // 上次的位置
        listView.setSelectionFromTop(nCurItem, nTop);
    }

    /**
     * Builds an All chip, shown as selected, followed by one chip per product. Each chip is a
     * third of the screen width after 60 dp is removed: on a 1080-pixel screen where 60 dp is 180
     * pixels, each chip is 300 pixels wide. Tapping a chip stores its product id in m_sProductSel
     * (empty for All) and restyles through FreshProductView.
     */
    private void InitProductView() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int widthPixels = outSize.x;
        // 宽度
        int nItemWidth = (widthPixels-PublicFunction.dp2px(this, 60)) / 3;

        TextView tvTextView = new TextView(this);
        tvTextView.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        tvTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTextView.setText("全部");
        tvTextView.setPadding(0, PublicFunction.dp2px(this, 14), 0, PublicFunction.dp2px(this, 14));
        tvTextView.setBackgroundResource(R.drawable.shapefiltersel);
        tvTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramT = new LinearLayout.LayoutParams(nItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        int nB = PublicFunction.dp2px(this, 15);
        int nRB = PublicFunction.dp2px(this, 10);
        // 15 dp on the right and 10 dp below separate the chips as they wrap in the flexbox.
        paramT.setMargins(0, 0, nB, nRB);
        tvTextView.setLayoutParams(paramT);
        layoutProduct.addView(tvTextView, paramT);

        tvTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sProductSel = "";
                FreshProductView();
            }
        });

        m_MapTvProduct.clear();
        m_MapTvProduct.put("", tvTextView);

        for(int n=0; n<m_ListProduct.size(); n++) {
            tvTextView = new TextView(this);
            tvTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
            tvTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvTextView.setText(PublicFunction.GetMapValue(m_ListProduct.get(n), "productName"));
            tvTextView.setPadding(0, PublicFunction.dp2px(this, 14), 0, PublicFunction.dp2px(this, 14));
            tvTextView.setBackgroundResource(R.drawable.shapefilterunsel);
            tvTextView.setGravity(Gravity.CENTER);

            // The chip is selected and keyed by the product's id field, while its text shows
            // productName.
            String activityId = PublicFunction.GetMapValue(m_ListProduct.get(n), "id");
            paramT = new LinearLayout.LayoutParams(nItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

            paramT.setMargins(0, 0, nB, nRB);
            tvTextView.setLayoutParams(paramT);
            layoutProduct.addView(tvTextView, paramT);

            tvTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_sProductSel = activityId;
                    FreshProductView();
                }
            });
            // A repeated id overwrites the earlier chip in the map, leaving that chip out of later
            // restyling.
            m_MapTvProduct.put(activityId, tvTextView);
        }
    }
    /**
     * Highlights the chip whose key equals m_sProductSel and greys every other one. Each chip is
     * set either way, so the map's iteration order does not matter.
     */
    private void FreshProductView() {
        for (Map.Entry<String, TextView> entry : m_MapTvProduct.entrySet()) {
            if (entry.getKey().equals(m_sProductSel)) {
                entry.getValue().setTextColor(ContextCompat.getColor(this, R.color.maincolor));
                entry.getValue().setBackgroundResource(R.drawable.shapefiltersel);
            }
            else {
                entry.getValue().setTextColor(ContextCompat.getColor(this, R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }
    }

    /**
     * Restarts from page one with an empty list and the top scroll position, using the applied
     * status and the current dates, product and SN. Also called after a successful scan.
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
        // A page is fetched only while the current page is below the total. With 3 pages, the
        // first two pulls fetch pages 2 and 3, and the next one shows the bottom toast. While the
        // total is still 0 after a reset, every pull shows the toast.
        if (m_nCurPage < m_nTotalPage) {
            m_nCurPage += 1;
            // 刷新数据，获取下一页
            GetData();
        } else {
            PublicFunction.showToast(OfferHistoryActivity.this, "已到最底部", true);
            // No request is sent here, so the gesture must be ended directly or the loading footer
            // would stay open.
            layoutRefresh.finishLoadMore();
        }
    }

    /**
     * Maps the applied status to the request value. 0, set by the All chip, becomes an empty
     * string, while 1, 2 and 100 become "1", "2" and "100".
     */
    private String GetAuthStatus() {
        String sRet = "";
        if (m_nAuthStatus == 0) {
            sRet = "";
        }
        else {
            sRet = String.valueOf(m_nAuthStatus);
        }
        return sRet;
    }

    /////// 显示流水号 ///////
    public void InitDetailDialog(final List<String> listPosName) {
        // Shows a bottom dialog that lists the given strings one per row, bound through the key
        // textSn to the row layout's sn view, with an extra footer view and a close button. The
        // dialog is built and shown in one call; an empty list shows only the footer.
        Dialog mDetailDialog = new Dialog(this, R.style.dialog_bottom_full);
        mDetailDialog.setCanceledOnTouchOutside(true);
        mDetailDialog.setCancelable(true);

        Window window = mDetailDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(OfferHistoryActivity.this, R.layout.layoutsndetail, null);

        // Copies the strings in order into an array of the same size, which the loop below turns
        // into one adapter row map each.
        String[] sTemp = new String[listPosName.size()];
        int n, nIndex = 0;
        for(n=0; n<listPosName.size(); n++) {
            sTemp[nIndex] = listPosName.get(n);
            nIndex++;
        }

        List<Map<String, String>> ListData = new ArrayList<>();
        for (int i = 0; i < sTemp.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("textSn", sTemp[i]);
            ListData.add(map);
        }
        //List数据源，每个子项的布局样式，数据源对应的表，资源文件对应的id
        SimpleAdapter adapter = new SimpleAdapter(this, ListData,
                R.layout.layoutsndetaillist, new String[]{"textSn"},
                new int[]{R.id.sn});
        final ListView listView = view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        // 手动在 ListView 底部添加一个视图
        listView.addFooterView(View.inflate(this, R.layout.layout_headerten, null));

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailDialog != null && mDetailDialog.isShowing())
                    mDetailDialog.dismiss();
            }
        });

        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // 显示
        mDetailDialog.show();
    }

    //扫码结果：按扫到的SN号查询
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that did not come from the scanner, and
        // those go to the superclass. Null contents mean the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                PublicFunction.showToast(OfferHistoryActivity.this, "扫码取消！", true);
            } else {
                // A scanned code replaces the SN text and triggers a full refresh from page one,
                // using the applied status and the current dates and product.
                editSeri.setText(result.getContents());
                onRefresh(layoutRefresh);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
