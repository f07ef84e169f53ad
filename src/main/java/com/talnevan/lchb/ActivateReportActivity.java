/*
 * Shows a tenant report screen with three tabs, each backed by its own server list query, and
 * renders the rows in a pull-to-refresh list. Every tab switch, search, day-range choice or
 * confirmed filter goes through GetData. GetData clears the shared row list, takes the next
 * request id and starts a worker thread, which posts a JSON body to one endpoint and sends the
 * result to myhandler on the UI thread. The handler ignores successful replies whose stamped id is
 * not the latest, appends the rows and calls InitList. InitList rebuilds the adapter in the chosen
 * order and restores the saved scroll position. Filter choices in the right drawer are held as
 * pending flags and are copied into the flags used for the query only when the confirm button is
 * pressed.
 */
package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for both pull-to-refresh and load-more of the SmartRefreshLayout. Most
 * state lives in fields shared between the click handlers, the worker thread started by GetData
 * and the handler.
 */
public class ActivateReportActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    private TextView mTvTwoMonth;               // 选择时间两个月
    private TextView mTvThreeMonth;             // 选择时间三个月
    private TextView mTvHalfYear;               // 选择时间半年
    private TextView mTvMore;                   // 选择时间半年以上
    private TextView mTvCount;                  // 总计
    private ListView listView;
    private EditText editName;
    private ImageView mIvCancel;
    private ImageView mIvOrderPlain;            // 顺序，逆序选择
    private TextView mTvExtra;                // 额外参数
    private RelativeLayout layoutFind;          // 搜索界面
    private LinearLayout layoutDay;             // 选择时间界面
    private RelativeLayout layoutNoData;        // 没有任何数据界面
    private boolean m_bPlainType;               // 顺序

    /**
     * Selects the active tab. 1 shows the search box and the filter drawer, 2 shows the day-range
     * bar, and 3 shows the search box and the extra label. FreshTab, GetData and InitList all
     * branch on this value and do nothing for any other value.
     */
    private int m_nFindType;                    // 过滤类型，1，2，3
    /**
     * Day range used by tab 2. Codes 1 to 3 pick a start/end day window that is sent to the
     * server, while 4 sends only a silent-day value. A value of 0 matches no button in
     * FreshDayView.
     */
    private int m_nDayType = 0;                 // 时间设置

    // 筛选界面中当前显示的选择，确认后才写入 m_bReach* 
    private boolean bReachAll = false;
    private boolean bReachNo = false;
    private boolean bReachOne = false;
    private boolean bReachTwo = false;
    private boolean bReachThree = false;
    private boolean bReachFour = false;
    private boolean bReachOut = false;

    private SmartRefreshLayout sRefreshView;

    /**
     * Holds the rows of the current request. GetData clears it, the handler appends to it, and
     * InitList copies it into a fresh list for each adapter.
     */
    List<Map<String, String>> m_ListTenant;
    /**
     * Compared in onLoadMore to decide between fetching again and showing the end-of-list toast.
     */
    private int m_nTotalPage = 0;
    private int nPage = 0;
    /**
     * First visible position and its pixel offset. They are saved when scrolling stops and
     * reapplied after each adapter rebuild, so a reload or an order toggle keeps the view in
     * place. onRefresh sets both to zero.
     */
    private int nCurItem = 0;
    private int nTop = 0;

    private TextView mReachStatus, mNoDeal, mMuchDeal;
    private View mLineReachStatus, mLineNoDeal, mLineMuchDeal;
    private TextView mFilterText;                // 筛选文字

    /**
     * Committed filter read by GetStand when building the tab 1 query. It changes only through
     * ViewToResult on confirm, or through the reset done by tapping the first tab.
     */
    private boolean m_bReachAll = false;
    private boolean m_bReachNo = false;
    private boolean m_bReachOne = false;
    private boolean m_bReachTwo = false;
    private boolean m_bReachThree = false;
    private boolean m_bReachFour = false;
    private boolean m_bReachOut = false;

    public DrawerLayout drawerLayout;
    private RelativeLayout main_right_drawer_layout;
    private TextView mTvReachAll;
    private TextView mTvReachNo;
    private TextView mTvReachOne;
    private TextView mTvReachTwo;
    private TextView mTvReachThree;
    private TextView mTvReachFour;
    private TextView mTvReachOut;
    private TextView mTvReset;
    private TextView mTvEnter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activatereport);

        InitToolbar();
        sRefreshView = findViewById(R.id.xrefreshview);
        sRefreshView.setDragRate(0.2f);//显示下拉高度/手指真实下拉高度=阻尼效果
        sRefreshView.setHeaderMaxDragRate(0.5f);//设置头部显示最大下拉高度，相对屏幕高度的占比
        sRefreshView.setPrimaryColorsId(R.color.colorhint);//设置主题颜色
        sRefreshView.setEnableRefresh(true);    // 启用刷新
        sRefreshView.setEnableLoadMore(true);   // 启用加载更多
        sRefreshView.setEnableLoadMoreWhenContentNotFull(false); // 列表不满一屏时，是否可以上拉加载更多
        sRefreshView.setOnRefreshListener(this);
        sRefreshView.setOnLoadMoreListener(this);
        editName = (EditText) findViewById(R.id.etfind);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box has text. mIvCancel is looked up further
                // down; that works because this watcher fires only on later edits.
                if (s.toString().length() > 0){
                    mIvCancel.setVisibility(View.VISIBLE);
                }else{
                    mIvCancel.setVisibility(View.GONE);
                }
            }
        });
        editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query. Returning true consumes it;
                // other actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索，这里进行开始搜索
                    nPage = 1;
                    m_ListTenant.clear();
                    GetData();
                    PublicFunction.hideIM(ActivateReportActivity.this, editName);
                    return true;
                }
                return false;
            }
        });
        mIvCancel = (ImageView) findViewById(R.id.findcancel);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清除条件，重新搜索
                editName.setText("");
                // Clearing the text also fires the watcher above, which hides this icon. The
                // reload keeps whatever page number is current.
                GetData();
            }
        });
        mIvCancel.setVisibility(View.GONE);
        layoutFind = (RelativeLayout) findViewById(R.id.layoutfind);
        layoutDay = (LinearLayout) findViewById(R.id.layoutday);
        layoutDay.setVisibility(View.GONE);
        mTvTwoMonth = (TextView) findViewById(R.id.daytwomonth);
        mTvTwoMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each day button stores its range code, repaints the four buttons and reloads
                // from page 1. For example, tapping this one makes GetStartDay return 31 and
                // GetEndDay return 60.
                m_nDayType = 1;
                FreshDayView();
                nPage = 1;
                GetData();
            }
        });
        mTvThreeMonth = (TextView) findViewById(R.id.daythreemonth);
        mTvThreeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nDayType = 2;
                FreshDayView();
                nPage = 1;
                GetData();
            }
        });
        mTvHalfYear = (TextView) findViewById(R.id.dayhalfyear);
        mTvHalfYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nDayType = 3;
                FreshDayView();
                nPage = 1;
                GetData();
            }
        });
        mTvMore = (TextView) findViewById(R.id.daymore);
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 4 leaves the start and end day empty and sets the silent-day value to 180
                // instead.
                m_nDayType = 4;
                FreshDayView();
                nPage = 1;
                GetData();
            }
        });
        mTvCount = (TextView) findViewById(R.id.count);
        // Starts on tab 1 with day range 1 preselected for when tab 2 is opened.
        m_nFindType = 1;
        m_nDayType = 1;
        mIvOrderPlain = (ImageView) findViewById(R.id.ivplain);
        mIvOrderPlain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling changes only the display order. InitList reverses the rows already
                // loaded, and no request is sent.
                m_bPlainType = !m_bPlainType;
                if (m_bPlainType){
                    mIvOrderPlain.setImageResource(R.mipmap.orderplain1);
                }else{
                    mIvOrderPlain.setImageResource(R.mipmap.orderplain2);
                }
                InitList();
            }
        });
        // Rows start in the order the server returns them.
        m_bPlainType = true;
        mTvExtra = (TextView) findViewById(R.id.tvextra);
        mTvExtra.setVisibility(View.GONE);
        m_ListTenant = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listtenant);
        layoutNoData = (RelativeLayout) findViewById(R.id.layoutnodata);

        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.dialogbg));
        // Locked closed stops the edge swipe, so the filter drawer opens only through openDrawer
        // in the filter label's click handler. DrawerLayout still allows opening and closing in
        // code while in this mode.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        main_right_drawer_layout = (RelativeLayout) findViewById(R.id.main_right_drawer_layout);

        mReachStatus = (TextView) findViewById(R.id.textreachstatus);
        mReachStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the first tab resets the committed filter to "all" and copies it into
                // the pending flags. A filter chosen earlier is therefore dropped when coming back
                // to this tab.
                m_bReachAll = true;
                m_bReachNo = m_bReachOne = m_bReachTwo = m_bReachThree = m_bReachFour = m_bReachOut = false;
                ResultToView();
                FreshFilterView();
                m_nFindType = 1;
                FreshTab();
                nPage = 1;
                GetData();
            }
        });
        mNoDeal = (TextView) findViewById(R.id.textnodeal);
        mNoDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nFindType = 2;
                // Entering tab 2 restarts at the first day range, even if another range was chosen
                // before.
                m_nDayType = 1;
                FreshTab();
                FreshDayView();
                nPage = 1;
                GetData();
            }
        });
        mMuchDeal = (TextView) findViewById(R.id.textmuchdeal);
        mMuchDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nFindType = 3;
                FreshTab();
                nPage = 1;
                GetData();
            }
        });
        mLineReachStatus = (View)findViewById(R.id.linelittledeal);
        mLineNoDeal = (View) findViewById(R.id.linenodeal);
        mLineMuchDeal = (View) findViewById(R.id.linemuchdeal);
        mFilterText = (TextView) findViewById(R.id.tvfilter);
        mFilterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the pending flags from the committed ones each time the drawer opens.
                // Choices made but not confirmed last time are discarded.
                drawerLayout.openDrawer(main_right_drawer_layout);
                ResultToView();
                FreshFilterView();
            }
        });

        // UI操作
        m_bReachAll = true;
        m_bReachNo = m_bReachOne = m_bReachTwo = m_bReachThree = m_bReachFour = m_bReachOut = false;
        // ResultToView only copies booleans, so it can run before the filter views below are
        // looked up. FreshFilterView needs those views, which is why it is called only near the
        // end of onCreate.
        ResultToView();
        mTvReachAll = (TextView) findViewById(R.id.reachall);
        mTvReachAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sets its own pending flag and clears the other six, keeping the
                // drawer a single choice. Nothing is queried until confirm.
                bReachAll = true;
                bReachNo = bReachOne = bReachTwo = bReachThree = bReachFour = bReachOut = false;
                FreshFilterView();
            }
        });
        mTvReachNo = (TextView) findViewById(R.id.unreach);
        mTvReachNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachNo = true;
                bReachAll = bReachOne = bReachTwo = bReachThree = bReachFour = bReachOut = false;
                FreshFilterView();
            }
        });
        mTvReachOne = (TextView) findViewById(R.id.reachone);
        mTvReachOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachOne = true;
                bReachAll = bReachNo = bReachTwo = bReachThree = bReachFour = bReachOut = false;
                FreshFilterView();
            }
        });
        mTvReachTwo = (TextView) findViewById(R.id.reachtwo);
        mTvReachTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachTwo = true;
                bReachAll = bReachNo = bReachOne = bReachThree = bReachFour = bReachOut = false;
                FreshFilterView();
            }
        });
        mTvReachThree = (TextView) findViewById(R.id.reachthree);
        mTvReachThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachThree = true;
                bReachAll = bReachNo = bReachOne = bReachTwo = bReachFour = bReachOut = false;
                FreshFilterView();
            }
        });
        mTvReachFour = (TextView) findViewById(R.id.reachfour);
        mTvReachFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachFour = true;
                bReachAll = bReachNo = bReachOne = bReachTwo = bReachThree = bReachOut = false;
                FreshFilterView();
            }
        });
        mTvReachOut = (TextView) findViewById(R.id.reachoutdate);
        mTvReachOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachOut = true;
                bReachAll = bReachNo = bReachOne = bReachTwo = bReachThree = bReachFour = false;
                FreshFilterView();
            }
        });
        mTvReset = (TextView) findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击筛选中的重置，重新回到默认状态
                bReachAll = true;
                bReachNo = false;
                bReachOne = false;
                bReachTwo = false;
                bReachThree = false;
                bReachFour = false;
                bReachOut = false;
                // Reset only repaints the pending choice. The committed filter and the list stay
                // unchanged until confirm is pressed.
                FreshFilterView();
            }
        });
        mTvEnter = (TextView) findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending choice first so that GetStand on the worker thread sees it,
                // then reloads from page 1 and closes the drawer.
                ViewToResult();
                nPage = 1;
                GetData();
                drawerLayout.closeDrawer(main_right_drawer_layout);
            }
        });

        // Initial state is page 1 of 1 with the scroll at the top. FreshTab clears the list and
        // lays out tab 1 before the first request.
        nPage = 1;
        m_nTotalPage = 1;
        nCurItem = 0;
        nTop = 0;
        FreshTab();
        FreshFilterView();
        GetData();
    }

    /**
     * Commits the drawer's pending choice into the flags that GetStand reads.
     */
    private void ViewToResult(){
        m_bReachAll = bReachAll;
        m_bReachNo = bReachNo;
        m_bReachOne = bReachOne;
        m_bReachTwo = bReachTwo;
        m_bReachThree = bReachThree;
        m_bReachFour = bReachFour;
        m_bReachOut = bReachOut;
    }

    /**
     * Copies the committed filter back into the pending flags, undoing any unconfirmed drawer
     * choices.
     */
    private void ResultToView(){
        bReachAll = m_bReachAll;
        bReachNo = m_bReachNo;
        bReachOne = m_bReachOne;
        bReachTwo = m_bReachTwo;
        bReachThree = m_bReachThree;
        bReachFour = m_bReachFour;
        bReachOut = m_bReachOut;
    }

    /**
     * Paints all four day buttons in the idle style, then paints only the one matching m_nDayType
     * in the selected style. A value outside 1 to 4 leaves all four idle.
     */
    private void FreshDayView(){
        mTvTwoMonth.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
        mTvTwoMonth.setBackgroundResource(R.drawable.shapecorner26);
        mTvThreeMonth.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
        mTvThreeMonth.setBackgroundResource(R.drawable.shapecorner26);
        mTvHalfYear.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
        mTvHalfYear.setBackgroundResource(R.drawable.shapecorner26);
        mTvMore.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
        mTvMore.setBackgroundResource(R.drawable.shapecorner26);
        if (m_nDayType == 1){
            mTvTwoMonth.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.white));
            mTvTwoMonth.setBackgroundResource(R.drawable.shapecorner46);
        }else if (m_nDayType == 2){
            mTvThreeMonth.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.white));
            mTvThreeMonth.setBackgroundResource(R.drawable.shapecorner46);
        }else if (m_nDayType == 3){
            mTvHalfYear.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.white));
            mTvHalfYear.setBackgroundResource(R.drawable.shapecorner46);
        }else if (m_nDayType == 4){
            mTvMore.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.white));
            mTvMore.setBackgroundResource(R.drawable.shapecorner46);
        }
    }

    /**
     * Repaints each of the seven drawer options from its pending flag. Selected options get orange
     * text on shapereach1 and the rest get black text on shapereach2. The committed flags are not
     * consulted here.
     */
    private void FreshFilterView(){
        if (bReachAll){
            mTvReachAll.setBackgroundResource(R.drawable.shapereach1);
            mTvReachAll.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.orange));
        }else{
            mTvReachAll.setBackgroundResource(R.drawable.shapereach2);
            mTvReachAll.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.black));
        }
        if (bReachNo){
            mTvReachNo.setBackgroundResource(R.drawable.shapereach1);
            mTvReachNo.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.orange));
        }else{
            mTvReachNo.setBackgroundResource(R.drawable.shapereach2);
            mTvReachNo.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.black));
        }
        if (bReachOne){
            mTvReachOne.setBackgroundResource(R.drawable.shapereach1);
            mTvReachOne.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.orange));
        }else{
            mTvReachOne.setBackgroundResource(R.drawable.shapereach2);
            mTvReachOne.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.black));
        }
        if (bReachTwo){
            mTvReachTwo.setBackgroundResource(R.drawable.shapereach1);
            mTvReachTwo.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.orange));
        }else{
            mTvReachTwo.setBackgroundResource(R.drawable.shapereach2);
            mTvReachTwo.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.black));
        }
        if (bReachThree){
            mTvReachThree.setBackgroundResource(R.drawable.shapereach1);
            mTvReachThree.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.orange));
        }else{
            mTvReachThree.setBackgroundResource(R.drawable.shapereach2);
            mTvReachThree.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.black));
        }
        if (bReachFour){
            mTvReachFour.setBackgroundResource(R.drawable.shapereach1);
            mTvReachFour.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.orange));
        }else{
            mTvReachFour.setBackgroundResource(R.drawable.shapereach2);
            mTvReachFour.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.black));
        }
        if (bReachOut){
            mTvReachOut.setBackgroundResource(R.drawable.shapereach1);
            mTvReachOut.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.orange));
        }else{
            mTvReachOut.setBackgroundResource(R.drawable.shapereach2);
            mTvReachOut.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.black));
        }
    }

    /**
     * Adds the status bar height both as top padding and to the layout height, so the toolbar's
     * own content keeps its original height below the status bar. For example, a 56 px toolbar
     * with a 24 px status bar becomes 80 px tall with 24 px of top padding.
     */
    public void InitToolbar() {
        // 标题栏文字设置
        Toolbar mainToolbar = findViewById(R.id.layouttoolbar);
        int stateHeight = PublicFunction.getStatusBarHeight(this);
        mainToolbar.setPadding(0, stateHeight, 0, 0);
        ViewGroup.LayoutParams params = mainToolbar.getLayoutParams();
        params.height += stateHeight;
        mainToolbar.setLayoutParams(params);
        setSupportActionBar(mainToolbar);
        // 页面返回
        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Empties the list through ClearList so the previous tab's rows are not shown while the new
     * request runs. It then colours the tab titles, shows the underline of the active tab, and
     * swaps which search, day and filter controls are visible.
     */
    public void FreshTab() {
        // 改变变现状态的UI
        ClearList();
        if (m_nFindType == 1){
            mReachStatus.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.colorPrimary));
            mNoDeal.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
            mMuchDeal.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
            mLineReachStatus.setVisibility(View.VISIBLE);
            mLineNoDeal.setVisibility(View.INVISIBLE);
            mLineMuchDeal.setVisibility(View.INVISIBLE);
            layoutDay.setVisibility(View.GONE);
            layoutFind.setVisibility(View.VISIBLE);
            mFilterText.setVisibility(View.VISIBLE);
            mTvExtra.setVisibility(View.GONE);
        }else if (m_nFindType == 2){
            mReachStatus.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
            mNoDeal.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.colorPrimary));
            mMuchDeal.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
            mLineReachStatus.setVisibility(View.INVISIBLE);
            mLineNoDeal.setVisibility(View.VISIBLE);
            mLineMuchDeal.setVisibility(View.INVISIBLE);
            layoutFind.setVisibility(View.GONE);
            layoutDay.setVisibility(View.VISIBLE);
            mFilterText.setVisibility(View.GONE);
            mTvExtra.setVisibility(View.GONE);
        }else if (m_nFindType == 3){
            mReachStatus.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
            mNoDeal.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.backcolor));
            mMuchDeal.setTextColor(ContextCompat.getColor(ActivateReportActivity.this, R.color.colorPrimary));
            mLineReachStatus.setVisibility(View.INVISIBLE);
            mLineNoDeal.setVisibility(View.INVISIBLE);
            mLineMuchDeal.setVisibility(View.VISIBLE);
            layoutFind.setVisibility(View.VISIBLE);
            layoutDay.setVisibility(View.GONE);
            mFilterText.setVisibility(View.GONE);
            mTvExtra.setVisibility(View.VISIBLE);
        }
    }

    /************************************************数据返回**************************************************/
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 273 marks a successful reply carrying the parsed response map. arg1 holds the
                // request id stamped by the worker.
                case 273:
                    // Drops replies from superseded requests. For example, after two quick GetData
                    // calls m_nRequest is 2, so a late reply with arg1 equal to 1 is ignored and
                    // cannot append old rows.
                    if (msg.arg1 != m_nRequest) {
                        break;
                    }
                    Map<String, String> mapList = (Map<String, String>) msg.obj;
                    List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapList, "data"));
                    // Appends rather than replaces, because GetData already cleared the list when
                    // this request started.
                    for (int n = 0; n < list.size(); n++) {
                        m_ListTenant.add(list.get(n));
                    }
                    InitList();
                    // The total shown comes from the response's num field, not from the number of
                    // rows.
                    String strNum = PublicFunction.GetMapValue0(mapList, "num");
                    mTvCount.setText("总计："+strNum);
                    break;
                // Error replies (274) and any other code land here without the request id check.
                // The list is redrawn from whatever is loaded and the loading dialog is closed.
                default:
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /************************************************数据操作**************************************************/
    private int m_nRequest = 0;
    /**
     * Carries the request id into the worker thread, so the nested request code can stamp its
     * message without a parameter. It works because that code runs on the same thread that set the
     * value.
     */
    private final ThreadLocal<Integer> m_RequestId = new ThreadLocal<>();

    /**
     * Starts one query for the active tab. It clears the rows and takes the next request id, then
     * on a new thread reads the search text and status code and calls that tab's request method.
     * The list stays empty until the handler appends the reply.
     */
    public void GetData() {
        m_ListTenant.clear();
        m_startTime = System.currentTimeMillis();
        // Captured as a final local so the thread gets this call's id even if another GetData
        // raises m_nRequest first.
        final int nRequest = ++m_nRequest;
        new Thread() {
            @Override
            public void run() {
                m_RequestId.set(nRequest);
                String strParam = editName.getText().toString().trim();
                String strStand = GetStand();
                if (m_nFindType == 1){
                    GetStandTenants(strParam, strStand);
                }else if (m_nFindType == 2){
                    GetSlientTenants();
                }else if (m_nFindType == 3){
                    GetLivelyTenants(strParam);
                }
            }
        }.start();
    }

    /**
     * Posts the search text and reach status to the tab 1 endpoint and sends the outcome to
     * myhandler. It runs on GetData's worker thread. Code "0" yields a 273 message with the whole
     * map; anything else yields a 274 message with the server's msg text.
     */
    private void GetStandTenants(final String param, final String status){
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("flag", "android");
        mapParam.put("loginAgent", Global.Agent);
        mapParam.put("param", param);
        mapParam.put("status", status);
        final String jsonStr = PublicFunction.ObjectMapToJson(mapParam);
        Thread thread = new Thread() {
            public void run() {
                String strResult = HttpUtils.Post(jsonStr, "app/tenant/tenantStandardList");
                Map<String, String> mapList = PublicFunction.JsonToMap(strResult);
                PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapList, "data"));
                String strCode = PublicFunction.GetMapValue(mapList, "code");
                String strMsg = PublicFunction.GetMapValue(mapList, "msg");
                Message msg = new Message();
                // Read on the calling thread, which is GetData's worker, so it returns the id set
                // there.
                msg.arg1 = m_RequestId.get();
                if (strCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = mapList;
                } else {
                    msg.what = 274;
                    msg.obj = strMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        // run() executes the body right here on the current thread. join returns at once because
        // this thread object was never started. Any exception is caught and dropped, in which case
        // no message reaches the handler.
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    /**
     * Same flow as the tab 1 request, but for tab 2. The body carries the day window and
     * silent-day value derived from m_nDayType, and no search text.
     */
    private void GetSlientTenants(){
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("flag", "android");
        mapParam.put("loginAgent", Global.Agent);
        mapParam.put("startDay", GetStartDay());
        mapParam.put("endDay", GetEndDay());
        // For ranges 1 to 3 silentDay is empty. For range 4, startDay and endDay are empty and
        // silentDay is 180.
        mapParam.put("silentDay", GetSlientDay());
        final String jsonStr = PublicFunction.ObjectMapToJson(mapParam);
        Thread thread = new Thread() {
            public void run() {
                String strResult = HttpUtils.Post(jsonStr, "app/tenant/tenantSilentList");
                Map<String, String> mapList = PublicFunction.JsonToMap(strResult);
                PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapList, "data"));
                String strCode = PublicFunction.GetMapValue(mapList, "code");
                String strMsg = PublicFunction.GetMapValue(mapList, "msg");
                Message msg = new Message();
                msg.arg1 = m_RequestId.get();
                if (strCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = mapList;
                } else {
                    msg.what = 274;
                    msg.obj = strMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    /**
     * Tab 3 request. It sends only the search text and handles the reply the same way as the other
     * two.
     */
    private void GetLivelyTenants(final String param){
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("flag", "android");
        mapParam.put("loginAgent", Global.Agent);
        mapParam.put("param", param);
        final String jsonStr = PublicFunction.ObjectMapToJson(mapParam);
        Thread thread = new Thread() {
            public void run() {
                String strResult = HttpUtils.Post(jsonStr, "app/tenant/tenantActiviteList");
                Map<String, String> mapList = PublicFunction.JsonToMap(strResult);
                PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapList, "data"));
                String strCode = PublicFunction.GetMapValue(mapList, "code");
                String strMsg = PublicFunction.GetMapValue(mapList, "msg");
                Message msg = new Message();
                msg.arg1 = m_RequestId.get();
                if (strCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = mapList;
                } else {
                    msg.what = 274;
                    msg.obj = strMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    /**
     * Lower bound in days of the chosen window: 31, 61 or 91 for codes 1, 2 and 3. Code 4 or any
     * other value gives an empty string.
     */
    private String GetStartDay(){
        String strDay = "";
        if (m_nDayType == 1){
            strDay = "31";
        }else if (m_nDayType == 2){
            strDay = "61";
        }else if (m_nDayType == 3){
            strDay = "91";
        }
        return strDay;
    }

    /**
     * Upper bound paired with GetStartDay, so code 2 gives 61 to 90 and code 3 gives 91 to 180.
     */
    private String GetEndDay(){
        String strDay = "";
        if (m_nDayType == 1){
            strDay = "60";
        }else if (m_nDayType == 2){
            strDay = "90";
        }else if (m_nDayType == 3){
            strDay = "180";
        }
        return strDay;
    }

    /**
     * Only code 4 sets a value: 180, the upper bound of range 3.
     */
    private String GetSlientDay(){
        String strDay = "";
        if (m_nDayType == 4){
            strDay = "180";
        }
        return strDay;
    }

    /**
     * Maps the committed filter to the status value sent for tab 1. No-reach gives 0, one to four
     * give 1 to 4, and m_bReachOut gives -1. Since the drawer keeps a single choice, at most one
     * branch fires. With only "all" set, the result stays empty.
     */
    private String GetStand(){
        // 后面的选项覆盖前面的
        String strStand = "";
        if (m_bReachNo){
            strStand = "0";
        }
        if (m_bReachOne){
            strStand = "1";
        }
        if (m_bReachTwo){
            strStand = "2";
        }
        if (m_bReachThree){
            strStand = "3";
        }
        if (m_bReachFour){
            strStand = "4";
        }
        if (m_bReachOut){
            strStand = "-1";
        }
        return strStand;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open filter drawer and finishes the activity only when the drawer
        // is closed. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (drawerLayout.isDrawerOpen(main_right_drawer_layout)){
                //关闭drawerLayout
                drawerLayout.closeDrawer(main_right_drawer_layout);
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long m_startTime;
    /**
     * Rebuilds the list from m_ListTenant on every call. It toggles the empty-state layout, copies
     * the rows in order or reversed, creates the adapter matching the tab, and stops both pull
     * animations.
     */
    private void InitList(){
        if (m_ListTenant.size() > 0){
            layoutNoData.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        }
        List<Map<String, String>> listNewSource = new ArrayList<>();
        if (m_bPlainType){  // 顺序
            for (int i = 0; i < m_ListTenant.size(); i ++){
                listNewSource.add(m_ListTenant.get(i));
            }
        }else{  // 逆序
            // Reverse copy. The source list is left untouched, so toggling back restores server
            // order.
            for (int i = m_ListTenant.size() - 1; i >= 0; i --){
                listNewSource.add(m_ListTenant.get(i));
            }
        }
        if (m_nFindType == 1){
            TenantListAdapter adapter = new TenantListAdapter(this, R.layout.layouttenantreport, listNewSource, m_nFindType);
            listView.setAdapter(adapter);
        }else if (m_nFindType == 2){
            TenantSlientAdapter adapter = new TenantSlientAdapter(this, R.layout.layouttenantslient, listNewSource, m_nFindType);
            listView.setAdapter(adapter);
        }else if (m_nFindType == 3){
            TenantLivelyAdapter adapter = new TenantLivelyAdapter(this, R.layout.layouttenantslively, listNewSource, m_nFindType);
            listView.setAdapter(adapter);
        }
        // Both success and error replies end in InitList, so this is where the refresh and
        // load-more animations stop.
        sRefreshView.finishRefresh();
        sRefreshView.finishLoadMore();
        // A new listener replaces the previous one on each rebuild.
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE. The first visible row and its top offset are saved only
                // once the list settles.
                if (scrollState == 0){
                    nCurItem = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    // getChildAt(0) is null when no rows are laid out, and the offset then falls
                    // back to 0.
                    nTop = (v == null) ? 0 : v.getTop();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Restores the saved position on the new adapter. For example, nCurItem 5 with nTop -30
        // places row 5 thirty pixels above the top edge.
        listView.setSelectionFromTop(nCurItem, nTop);
    }

    /**
     * Installs an empty tab 1 adapter whatever the tab is. This blanks the list without touching
     * m_ListTenant.
     */
    private void ClearList(){
        List<Map<String, String>> listNewSource = new ArrayList<>();
        TenantListAdapter adapter = new TenantListAdapter(this, R.layout.layouttenantreport, listNewSource, m_nFindType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Loads again only while nPage is below m_nTotalPage. With both at 1, it shows the
        // end-of-list toast and stops the load-more animation itself, since no reply will call
        // InitList.
        if (nPage < m_nTotalPage) {
            nPage++;
            GetData();
        } else {
            PublicFunction.showToast(this, "已到最底部", true);
            sRefreshView.finishLoadMore();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull to refresh starts over. The scroll position is zeroed so InitList restores the top,
        // and the page goes back to 1.
        m_ListTenant.clear();
        nCurItem = 0;
        nTop = 0;
        nPage = 1;
        GetData();
    }
}
