/*
 * Shows a five-tab paged history screen: four tabs list PaperHistoryInfo records fetched with
 * DBUtil.GetHardPointHistory, and the fifth lists VoucherInfo records fetched with
 * DBUtil.GetVoucherList. nSelType holds the open tab and is the shared state. Each tab also keeps
 * its own page number, its own cached list and its own saved scroll position in the fields.
 * Requests go out through FreshHistoryInfo with myhandler as the reply target; the handler parses
 * each reply into the matching cache with a GetDetail method and then calls FreshList to rebuild
 * the ListView for whichever tab is open. Pull-to-refresh clears the open tab and starts again at
 * page 1, while load-more asks for the next page and appends to it, with a page size of ten
 * throughout.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements both SmartRefreshLayout listener interfaces so that onRefresh and onLoadMore receive
 * the pull and load gestures; onCreate registers this instance for both.
 */
public class HardPointHistoryActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener {

    private SmartRefreshLayout layoutRefresh;
    /**
     * Set to the most recently created instance in onCreate; nothing in this class resets it.
     */
    public static HardPointHistoryActivity hardPointHistoryActivity;
    private RelativeLayout layout1,layout2,layout3,layout4,layout5;
    private TextView text1,text2,text3,text4,text5;
    private View line1,line2,line3,line4,line5;
    /**
     * The open tab, from 1 to 5. Every branch keyed on it does nothing for other values. It starts
     * at 1, so the first replies to arrive render the first tab's cache.
     */
    private int nSelType = 1;
    private ListView listView;
    private RelativeLayout layoutNobook;
    /**
     * Per-tab state, where suffix N means tab N. nCurItemN and nTopN are the first visible row and
     * its pixel offset, saved when scrolling stops. nPageN is the 1-based page to request next,
     * and onRefresh resets it to 1.
     */
    private int nCurItem1,nTop1,nCurItem2,nTop2,nCurItem3,nTop3,nCurItem4,nTop4,nCurItem5,nTop5,
                nPage1 = 1,nPage2 = 1,nPage3 = 1,nPage4 = 1,nPage5 = 1;
    private DBUtil dbUtil;
    /**
     * Caches for tabs 1 to 4. Replies append to them, so each one holds every page loaded since
     * that tab's last refresh.
     */
    private ArrayList<PaperHistoryInfo> mHistoryInfoAll,mHistoryInfoBook,mHistoryInfoSend,mHistoryInfoGet;
    /**
     * Every voucher record loaded for tab 5, stored unfiltered; FreshList picks which rows to
     * show.
     */
    private ArrayList<VoucherInfo> mVoucherInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_point_history);

        hardPointHistoryActivity = this;

        InitToolbar();

        layoutRefresh = (SmartRefreshLayout) findViewById(R.id.layoutrefresh);
        // The content follows only 0.3 of the finger's travel, so pulling feels stiff.
        layoutRefresh.setDragRate(0.3f);
        layoutRefresh.setPrimaryColorsId(R.color.colorhint);
        layoutRefresh.setEnableRefresh(true);
        layoutRefresh.setEnableLoadMore(true);
        // Load-more is offered only once the list overflows the screen, so a short first page
        // cannot trigger a request for page 2 by dragging.
        layoutRefresh.setEnableLoadMoreWhenContentNotFull(false);
        layoutRefresh.setOnRefreshListener(this);
        layoutRefresh.setOnLoadMoreListener(this);

        listView = (ListView) findViewById(R.id.listhistory);

        text1 = (TextView) findViewById(R.id.text1);
        line1 = findViewById(R.id.line1);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        // Each tab header sets nSelType, repaints the headers and rebuilds the list from cached
        // data. No request is sent, so a tab shows only what its replies have already delivered.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSelType = 1;
                FreshView();
                FreshList();
            }
        });

        text2 = (TextView) findViewById(R.id.text2);
        line2 = findViewById(R.id.line2);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSelType = 2;
                FreshView();
                FreshList();
            }
        });

        text3 = (TextView) findViewById(R.id.text3);
        line3 = findViewById(R.id.line3);
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSelType = 3;
                FreshView();
                FreshList();
            }
        });

        text4 = (TextView) findViewById(R.id.text4);
        line4 = findViewById(R.id.line4);
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSelType = 4;
                FreshView();
                FreshList();
            }
        });

        text5 = (TextView) findViewById(R.id.text5);
        line5 = findViewById(R.id.line5);
        layout5 = (RelativeLayout) findViewById(R.id.layout5);
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSelType = 5;
                FreshView();
                FreshList();
            }
        });

        layoutNobook = (RelativeLayout) findViewById(R.id.layoutnobook);
        // Looks up listorder; this is the ListView that FreshList and its scroll listeners work
        // with from here on.
        listView = (ListView) findViewById(R.id.listorder);
        // A divider height of 0 removes the gap ListView draws between rows.
        listView.setDividerHeight(0);

        dbUtil = new DBUtil();
        mHistoryInfoAll = new ArrayList<PaperHistoryInfo>();
        mHistoryInfoBook = new ArrayList<PaperHistoryInfo>();
        mHistoryInfoSend = new ArrayList<PaperHistoryInfo>();
        mHistoryInfoGet = new ArrayList<PaperHistoryInfo>();
        mVoucherInfo = new ArrayList<VoucherInfo>();

        // All saved scroll positions start at the top of their lists.
        nCurItem1 = 0;nTop1 = 0;
        nCurItem2 = 0;nTop2 = 0;
        nCurItem3 = 0;nTop3 = 0;
        nCurItem4 = 0;nTop4 = 0;
        nCurItem5 = 0;nTop5 = 0;

        // Requests page 1 of all five lists up front so each tab has data cached before it is
        // opened. Each reply ends in FreshList, which only redraws the tab named by nSelType.
        FreshHistoryInfo(1);
        FreshHistoryInfo(2);
        FreshHistoryInfo(3);
        FreshHistoryInfo(4);
        FreshHistoryInfo(5);
    }

    /**
     * Sends the request for tab nType, using that tab's current page and a page size of "10". Tabs
     * 1 to 4 differ only in the filter string passed second, and tab 5 uses the voucher call
     * instead. An nType outside 1 to 5 sends nothing. Replies are appended to the cache, so a
     * caller that wants a fresh list must clear the cache and reset the page first, as onRefresh
     * does.
     */
    public void FreshHistoryInfo(int nType)
    {
        if (nType == 1)
        {
            dbUtil.GetHardPointHistory(Global.Agent,"",String.valueOf(nPage1),"10",myhandler);
        }
        else if (nType == 2)
        {
            // Tabs 2 to 4 pass their own filter string in the second argument, where tab 1 passes
            // an empty one; the page number is turned into text with String.valueOf.
            dbUtil.GetHardPointHistory(Global.Agent,"0",String.valueOf(nPage2),"10",myhandler);
        }
        else if (nType == 3)
        {
            dbUtil.GetHardPointHistory(Global.Agent,"1",String.valueOf(nPage3),"10",myhandler);
        }
        else if (nType == 4)
        {
            dbUtil.GetHardPointHistory(Global.Agent,"5",String.valueOf(nPage4),"10",myhandler);
        }
        else if (nType == 5)
        {
            dbUtil.GetVoucherList(Global.Agent,"1", String.valueOf(nPage5),"10",myhandler);
        }
    }

    /**
     * Paints the selected header with colorPrimary and the others with backcolor, and shows only
     * the selected underline. INVISIBLE rather than GONE keeps each underline's space, so the
     * headers do not shift. An nSelType outside 1 to 5 leaves the headers unchanged.
     */
    private void FreshView()
    {
        if (nSelType == 1)
        {
            text1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        }
        else if (nSelType == 2)
        {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        }
        else if (nSelType == 3)
        {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        }
        else if (nSelType == 4)
        {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.INVISIBLE);
        }
        else if (nSelType == 5)
        {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the ListView for the open tab from its cache. It sets a new adapter, restores the
     * tab's saved scroll position and installs a scroll listener that writes back to that tab's
     * position fields. If there are no rows to show, it hides the list and shows layoutNobook
     * instead.
     */
    private void FreshList()
    {
        boolean bHaveData = true;

        if (nSelType == 5)
        {
            // Only vouchers whose sStatus is "1" and whose sType is "2" are shown. For example,
            // given three cached vouchers with (status, type) of (1,2), (0,2) and (1,1), only the
            // first reaches the adapter, and if none match, the empty layout appears.
            ArrayList<VoucherInfo> picinfo = new ArrayList<VoucherInfo>();
            for (int i = 0; i < mVoucherInfo.size(); i++)
            {
                VoucherInfo vInfo = mVoucherInfo.get(i);
                if (vInfo.sStatus.equals("1") && vInfo.sType.equals("2") && nSelType == 5)
                    picinfo.add(mVoucherInfo.get(i));
            }

            PaperVoucherAdapter paperAdapter = new PaperVoucherAdapter(this, R.layout.layoutpapervoucher, picinfo);
            listView.setAdapter(paperAdapter);
            // Restores the row and pixel offset that the listener below saved the last time this
            // tab stopped scrolling.
            listView.setSelectionFromTop(nCurItem5, nTop5);
            if (picinfo.size() <= 0)
                bHaveData = false;

            // This listener replaces the one set by the previous FreshList call, so only tab 5's
            // fields are updated while tab 5 is shown.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    // Saves only when scrolling stops. getTop of the first child is its offset
                    // from the top of the list, and it is negative when the row is partly scrolled
                    // off. A list stopped with row 12 sitting 40 pixels above the edge stores
                    // nCurItem5 = 12 and nTop5 = -40, which setSelectionFromTop later puts back.
                    // With no child views, the offset falls back to 0.
                    if (i == SCROLL_STATE_IDLE) {
                        nCurItem5 = listView.getFirstVisiblePosition();
                        View view = listView.getChildAt(0);
                        nTop5 = (view == null) ? 0 : view.getTop();

                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        }
        else {
            // For tabs 1 to 4, dtlinfo is pointed at that tab's cache list itself. The new empty
            // list made here is only used if nSelType is out of range, which then shows the empty
            // layout.
            ArrayList<PaperHistoryInfo> dtlinfo = new ArrayList<PaperHistoryInfo>();
            if (nSelType == 1)
                dtlinfo = mHistoryInfoAll;
            else if (nSelType == 2)
                dtlinfo = mHistoryInfoBook;
            else if (nSelType == 3)
                dtlinfo = mHistoryInfoSend;
            else if (nSelType == 4)
                dtlinfo = mHistoryInfoGet;

            PaperHistoryAdapter orderDtlAdapter = new PaperHistoryAdapter(this, R.layout.layoutpaperhistory, dtlinfo);
            listView.setAdapter(orderDtlAdapter);
            // Each tab restores its own saved position, so switching back to a tab returns to
            // where it was left.
            if (nSelType == 1)
                listView.setSelectionFromTop(nCurItem1, nTop1);
            else if (nSelType == 2)
                listView.setSelectionFromTop(nCurItem2, nTop2);
            else if (nSelType == 3)
                listView.setSelectionFromTop(nCurItem3, nTop3);
            else if (nSelType == 4)
                listView.setSelectionFromTop(nCurItem4, nTop4);
            if (dtlinfo.size() <= 0)
                bHaveData = false;

            // The listener reads nSelType when scrolling stops, not when it was installed. Each
            // tab click calls FreshList, which installs a new listener, so nSelType matches the
            // list on screen in between.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        if (nSelType == 1) {
                            nCurItem1 = listView.getFirstVisiblePosition();
                            View view = listView.getChildAt(0);
                            nTop1 = (view == null) ? 0 : view.getTop();
                        } else if (nSelType == 2) {
                            nCurItem2 = listView.getFirstVisiblePosition();
                            View view = listView.getChildAt(0);
                            nTop2 = (view == null) ? 0 : view.getTop();
                        } else if (nSelType == 3) {
                            nCurItem3 = listView.getFirstVisiblePosition();
                            View view = listView.getChildAt(0);
                            nTop3 = (view == null) ? 0 : view.getTop();
                        } else if (nSelType == 4) {
                            nCurItem4 = listView.getFirstVisiblePosition();
                            View view = listView.getChildAt(0);
                            nTop4 = (view == null) ? 0 : view.getTop();
                        }

                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                }
            });
        }

        // The list and the empty-state layout swap visibility whenever the row count crosses zero;
        // INVISIBLE keeps the hidden view's layout space.
        if (bHaveData)
        {
            listView.setVisibility(View.VISIBLE);
            layoutNobook.setVisibility(View.INVISIBLE);
        }
        else
        {
            listView.setVisibility(View.INVISIBLE);
            layoutNobook.setVisibility(View.VISIBLE);
        }
    }

    //所有订单
    private void GetDetailAll(List<Map<String, String>> recordList) {
        // Turns each record map into a PaperHistoryInfo and appends it to mHistoryInfoAll without
        // clearing, so pages accumulate. The courier, goods and wareInfo entries hold JSON text
        // that JsonToMap turns into maps, and the store fields are read from the wareInfo map.
        for (int i = 0; i < recordList.size(); i++)
        {
            Map<String, String> mapDetail = recordList.get(i);

            PaperHistoryInfo pInfo = new PaperHistoryInfo();
            pInfo.sNo = PublicFunction.GetMapValue(mapDetail,"id");
            pInfo.sCount = PublicFunction.GetMapValue(mapDetail, "count");
            pInfo.sStatus = PublicFunction.GetMapValue(mapDetail, "status");
            pInfo.sCreateTime = PublicFunction.GetMapValue(mapDetail, "date");

            pInfo.mCourier = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"courier"));

            pInfo.sAddress = PublicFunction.GetMapValue(mapDetail, "address");
            pInfo.sName = PublicFunction.GetMapValue(mapDetail, "name");
            pInfo.sGoods = PublicFunction.GetMapValue(mapDetail,"goods");
            pInfo.sAddressPhone = PublicFunction.GetMapValue(mapDetail,"phone");
            pInfo.sPhone = PublicFunction.GetMapValue(mapDetail, "phone");
            pInfo.sAddressName = PublicFunction.GetMapValue(mapDetail, "addressName");
            pInfo.mGood = PublicFunction.JsonToMap(pInfo.sGoods);
            // Integer.valueOf throws NumberFormatException if the orderType text is not a plain
            // decimal integer. That would end the handler call before finishLoadMore and
            // finishRefresh run.
            pInfo.nOrderType = Integer.valueOf(PublicFunction.GetMapValue0(mapDetail,"orderType"));
            pInfo.sAddressId = PublicFunction.GetMapValue(mapDetail, "addressName");

            Map<String,String> wareInfo = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"wareInfo"));
            pInfo.storeInfo.sStoreName = PublicFunction.GetMapValue(wareInfo,"wareName");
            pInfo.storeInfo.sStoreAddress = PublicFunction.GetMapValue(wareInfo,"wareAddress");
            pInfo.storeInfo.sStorePhone = PublicFunction.GetMapValue(wareInfo,"warePhone");
            pInfo.storeInfo.sStoreTime = PublicFunction.GetMapValue(wareInfo,"businessHours");

            mHistoryInfoAll.add(pInfo);
        }
    }

    //预约自取
    private void GetDetailBook(List<Map<String, String>> recordList) {
        // Same mapping as GetDetailAll, appended to mHistoryInfoBook for tab 2; sAddressId is not
        // set here.
        for (int i = 0; i < recordList.size(); i++)
        {
            Map<String, String> mapDetail = recordList.get(i);

            PaperHistoryInfo pInfo = new PaperHistoryInfo();
            pInfo.sNo = PublicFunction.GetMapValue(mapDetail,"id");
            pInfo.sCount = PublicFunction.GetMapValue(mapDetail, "count");
            pInfo.sStatus = PublicFunction.GetMapValue(mapDetail, "status");
            pInfo.sCreateTime = PublicFunction.GetMapValue(mapDetail, "date");

            pInfo.mCourier = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"courier"));

            pInfo.sAddress = PublicFunction.GetMapValue(mapDetail, "address");
            pInfo.sName = PublicFunction.GetMapValue(mapDetail, "name");
            pInfo.sGoods = PublicFunction.GetMapValue(mapDetail,"goods");
            pInfo.sAddressPhone = PublicFunction.GetMapValue(mapDetail,"phone");
            pInfo.sPhone = PublicFunction.GetMapValue(mapDetail, "phone");
            pInfo.sAddressName = PublicFunction.GetMapValue(mapDetail, "addressName");
            pInfo.mGood = PublicFunction.JsonToMap(pInfo.sGoods);
            pInfo.nOrderType = Integer.valueOf(PublicFunction.GetMapValue0(mapDetail,"orderType"));

            Map<String,String> wareInfo = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"wareInfo"));
            pInfo.storeInfo.sStoreName = PublicFunction.GetMapValue(wareInfo,"wareName");
            pInfo.storeInfo.sStoreAddress = PublicFunction.GetMapValue(wareInfo,"wareAddress");
            pInfo.storeInfo.sStorePhone = PublicFunction.GetMapValue(wareInfo,"warePhone");
            pInfo.storeInfo.sStoreTime = PublicFunction.GetMapValue(wareInfo,"businessHours");

            mHistoryInfoBook.add(pInfo);
        }
    }

    //配送中
    private void GetDetailSend(List<Map<String, String>> recordList) {
        // Same mapping, appended to mHistoryInfoSend for tab 3.
        for (int i = 0; i < recordList.size(); i++)
        {
            Map<String, String> mapDetail = recordList.get(i);

            PaperHistoryInfo pInfo = new PaperHistoryInfo();
            pInfo.sNo = PublicFunction.GetMapValue(mapDetail,"id");
            pInfo.sCount = PublicFunction.GetMapValue(mapDetail, "count");
            pInfo.sStatus = PublicFunction.GetMapValue(mapDetail, "status");
            pInfo.sCreateTime = PublicFunction.GetMapValue(mapDetail, "date");

            pInfo.mCourier = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"courier"));

            pInfo.sAddress = PublicFunction.GetMapValue(mapDetail, "address");
            pInfo.sName = PublicFunction.GetMapValue(mapDetail, "name");
            pInfo.sGoods = PublicFunction.GetMapValue(mapDetail,"goods");
            pInfo.sAddressPhone = PublicFunction.GetMapValue(mapDetail,"phone");
            pInfo.sPhone = PublicFunction.GetMapValue(mapDetail, "phone");
            pInfo.sAddressName = PublicFunction.GetMapValue(mapDetail, "addressName");
            pInfo.mGood = PublicFunction.JsonToMap(pInfo.sGoods);
            pInfo.nOrderType = Integer.valueOf(PublicFunction.GetMapValue0(mapDetail,"orderType"));

            Map<String,String> wareInfo = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"wareInfo"));
            pInfo.storeInfo.sStoreName = PublicFunction.GetMapValue(wareInfo,"wareName");
            pInfo.storeInfo.sStoreAddress = PublicFunction.GetMapValue(wareInfo,"wareAddress");
            pInfo.storeInfo.sStorePhone = PublicFunction.GetMapValue(wareInfo,"warePhone");
            pInfo.storeInfo.sStoreTime = PublicFunction.GetMapValue(wareInfo,"businessHours");

            mHistoryInfoSend.add(pInfo);
        }
    }

    //已领取
    private void GetDetailGet(List<Map<String, String>> recordList) {
        // Same mapping, appended to mHistoryInfoGet for tab 4.
        for (int i = 0; i < recordList.size(); i++)
        {
            Map<String, String> mapDetail = recordList.get(i);

            PaperHistoryInfo pInfo = new PaperHistoryInfo();
            pInfo.sNo = PublicFunction.GetMapValue(mapDetail,"id");
            pInfo.sCount = PublicFunction.GetMapValue(mapDetail, "count");
            pInfo.sStatus = PublicFunction.GetMapValue(mapDetail, "status");
            pInfo.sCreateTime = PublicFunction.GetMapValue(mapDetail, "date");

            pInfo.mCourier = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"courier"));

            pInfo.sAddress = PublicFunction.GetMapValue(mapDetail, "address");
            pInfo.sName = PublicFunction.GetMapValue(mapDetail, "name");
            pInfo.sGoods = PublicFunction.GetMapValue(mapDetail,"goods");
            pInfo.sAddressPhone = PublicFunction.GetMapValue(mapDetail,"phone");
            pInfo.sPhone = PublicFunction.GetMapValue(mapDetail, "phone");
            pInfo.sAddressName = PublicFunction.GetMapValue(mapDetail, "addressName");
            pInfo.mGood = PublicFunction.JsonToMap(pInfo.sGoods);
            pInfo.nOrderType = Integer.valueOf(PublicFunction.GetMapValue0(mapDetail,"orderType"));

            Map<String,String> wareInfo = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapDetail,"wareInfo"));
            pInfo.storeInfo.sStoreName = PublicFunction.GetMapValue(wareInfo,"wareName");
            pInfo.storeInfo.sStoreAddress = PublicFunction.GetMapValue(wareInfo,"wareAddress");
            pInfo.storeInfo.sStorePhone = PublicFunction.GetMapValue(wareInfo,"warePhone");
            pInfo.storeInfo.sStoreTime = PublicFunction.GetMapValue(wareInfo,"businessHours");

            mHistoryInfoGet.add(pInfo);
        }
    }

    /**
     * Copies each voucher record's text fields into a VoucherInfo and appends it to mVoucherInfo
     * unfiltered. sStatus and sType later drive the tab 5 filter in FreshList.
     */
    private void GetDetailVoucher(List<Map<String, String>> recordList) {
        for (int i = 0; i < recordList.size(); i++)
        {
            Map<String, String> mapDetail = recordList.get(i);

            VoucherInfo vInfo = new VoucherInfo();
            vInfo.sDateTime = PublicFunction.GetMapValue(mapDetail, "dateTime");
            vInfo.sMoney = PublicFunction.GetMapValue(mapDetail, "money");
            vInfo.sVoucherType = PublicFunction.GetMapValue(mapDetail, "voucherType");
            vInfo.sCreateTime = PublicFunction.GetMapValue(mapDetail, "createTime");
            vInfo.sVoucher = PublicFunction.GetMapValue(mapDetail, "voucher");
            vInfo.sSn = PublicFunction.GetMapValue(mapDetail, "sn");
            vInfo.sTenant = PublicFunction.GetMapValue(mapDetail, "tenantNum");
            vInfo.sType = PublicFunction.GetMapValue(mapDetail, "type");
            vInfo.sStatus = PublicFunction.GetMapValue(mapDetail, "status");
            vInfo.sSourceType = PublicFunction.GetMapValue(mapDetail, "sourceType");
            vInfo.sProductName = PublicFunction.GetMapValue(mapDetail, "productName");

            mVoucherInfo.add(vInfo);
        }
    }

    /**
     * Advances only the open tab's page and requests it; the reply appends to that tab's cache.
     * For example, after two load-mores on tab 2, nPage2 is 3 and the third request asks for page
     * 3. The counter is raised before the reply arrives and stays raised whatever the reply holds.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (nSelType == 1)
        {
            nPage1++;
            FreshHistoryInfo(1);
        }
        else if (nSelType == 2)
        {
            nPage2++;
            FreshHistoryInfo(2);
        }
        else if (nSelType == 3)
        {
            nPage3++;
            FreshHistoryInfo(3);
        }
        else if (nSelType == 4)
        {
            nPage4++;
            FreshHistoryInfo(4);
        }
        else if (nSelType == 5)
        {
            nPage5++;
            FreshHistoryInfo(5);
        }
    }

    /**
     * Puts the open tab back to page 1, forgets its scroll position and empties its cache before
     * requesting. The reply then fills the list from scratch instead of appending to the old rows.
     * The other tabs keep their pages and caches.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (nSelType == 1)
        {
            nPage1 = 1;
            nCurItem1 = 0; nTop1 = 0;
            mHistoryInfoAll.clear();
            FreshHistoryInfo(1);
        }
        else if (nSelType == 2)
        {
            nPage2 = 1;
            nCurItem2 = 0; nTop2 = 0;
            mHistoryInfoBook.clear();
            FreshHistoryInfo(2);
        }
        else if (nSelType == 3)
        {
            nPage3 = 1;
            nCurItem3 = 0; nTop3 = 0;
            mHistoryInfoSend.clear();
            FreshHistoryInfo(3);
        }
        else if (nSelType == 4)
        {
            nPage4 = 1;
            nCurItem4 = 0; nTop4 = 0;
            mHistoryInfoGet.clear();
            FreshHistoryInfo(4);
        }
        else if (nSelType == 5)
        {
            nPage5 = 1;
            nCurItem5 = 0; nTop5 = 0;
            mVoucherInfo.clear();
            FreshHistoryInfo(5);
        }
    }

    /**
     * Sends a take-over request for the given address id, with myhandler as the reply target, as
     * the list requests do.
     */
    public void TakeOver(String sAddrId)
    {
        dbUtil.HardPointTakeOver(sAddrId,myhandler);
    }

    /**
     * Built by the no-argument Handler constructor while the activity is constructed, so
     * handleMessage runs on that thread and may touch views. Each list reply carries a Map in
     * msg.obj whose "list" entry is JSON text. The handler parses it, appends it to the matching
     * cache and calls FreshList. It calls both finishLoadMore and finishRefresh because a reply
     * does not say which gesture, if any, started the request.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch(msg.what)
            {
                case 803://所有
                {
                    // msg.obj is cast without a check, so any other object type throws
                    // ClassCastException here.
                    Map<String, String> retMap = (Map<String, String>) msg.obj;
                    List<Map<String, String>> recordList = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(retMap,"list"));
                    GetDetailAll(recordList);
                    // Redraws the open tab, which may not be tab 1; rows added here appear once
                    // tab 1 is selected.
                    FreshList();
                    layoutRefresh.finishLoadMore();
                    layoutRefresh.finishRefresh();
                }
                break;
                case 805://预约自取
                {
                    Map<String, String> retMap = (Map<String, String>) msg.obj;
                    List<Map<String, String>> recordList = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(retMap,"list"));
                    GetDetailBook(recordList);
                    FreshList();
                    layoutRefresh.finishLoadMore();
                    layoutRefresh.finishRefresh();
                }
                break;
                case 807://配送中
                {
                    Map<String, String> retMap = (Map<String, String>) msg.obj;
                    List<Map<String, String>> recordList = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(retMap,"list"));
                    GetDetailSend(recordList);
                    FreshList();
                    layoutRefresh.finishLoadMore();
                    layoutRefresh.finishRefresh();
                }
                break;
                case 809://已领取
                {
                    Map<String, String> retMap = (Map<String, String>) msg.obj;
                    List<Map<String, String>> recordList = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(retMap,"list"));
                    GetDetailGet(recordList);
                    FreshList();
                    layoutRefresh.finishLoadMore();
                    layoutRefresh.finishRefresh();
                }
                break;
                // Voucher replies fill tab 5's cache the same way.
                case 4369:
                {
                    Map<String, String> retMap = (Map<String, String>) msg.obj;
                    List<Map<String, String>> recordList = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(retMap,"list"));
                    GetDetailVoucher(recordList);
                    FreshList();
                    layoutRefresh.finishLoadMore();
                    layoutRefresh.finishRefresh();
                }
                break;
                // Reloads tabs 1, 3 and 4 from page 1 without touching tabs 2 and 5 or any saved
                // scroll position. FreshList is not called here; it runs as each of the three
                // replies arrives.
                case 901: {
                    nPage1 = 1;
                    nPage3 = 1;
                    nPage4 = 1;
                    mHistoryInfoAll.clear();
                    mHistoryInfoSend.clear();
                    mHistoryInfoGet.clear();
                    FreshHistoryInfo(1);
                    FreshHistoryInfo(3);
                    FreshHistoryInfo(4);
                }
                break;
                // These codes only stop the refresh and load-more indicators. Caches, page numbers
                // and the list stay as they are, so a page counter already raised by onLoadMore is
                // not rolled back.
                case 804:
                case 4370: {
                    layoutRefresh.finishLoadMore();
                    layoutRefresh.finishRefresh();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Extends the toolbar under the status bar by growing both its top padding and its height by
     * the status bar height, so its contents sit below that bar. For example, a 168-pixel toolbar
     * with a 72-pixel status bar becomes 240 pixels tall with 72 pixels of top padding. Because it
     * adds to params.height, it relies on the layout giving the toolbar a fixed height rather than
     * a match or wrap constant.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView textview = (TextView)findViewById(R.id.tvback);
        // Tapping the back text closes the screen with finish.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
