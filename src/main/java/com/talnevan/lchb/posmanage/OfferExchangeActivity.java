/*
 * Lists POS terminals that can take one of three adjustments (fee rate, activity or deposit, per
 * the field comments), lets the user filter them by serial number, and hands the chosen serials to
 * the matching apply screen. A tab click sets nExchangeType, clears the static selection, restyles
 * the tabs and the action button, and reloads the list. GetPosList posts a JSON query off the UI
 * thread, and myhandler passes the result to InitList, which rebuilds the adapter and restores the
 * saved scroll spot. addSel and delSel keep listPosSel, the count label and the button state in
 * step, and FreshButtonView decides whether the button may be clicked. onResume clears the
 * selection and reloads, so returning from an apply screen starts with nothing selected.
 */
package com.talnevan.lchb.posmanage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.talnevan.lchb.ScanActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfferExchangeActivity extends BaseActivity {

    /**
     * Set to the newest instance in onCreate, which lets code outside this class reach the live
     * screen through a static field.
     */
    public static OfferExchangeActivity offerExchangeActivity;

    private TextView mTvFee;    //调费率
    private View mLineFee;
    private TextView mTvOffer;  //调活动
    private View mLineOffer;
    private TextView mTvExplain;  //调保证金
    private View mLineExplain;
    private TextView mTvMark;
    private ListView listView;
    private RelativeLayout layoutNodata;
    private EditText editSeri;
    private ImageView mIvScan;
    private ImageView mIvCancel;
    public RelativeLayout layoutFilterOn;
    private RelativeLayout layoutFilter;
    private TextView mTvReset;
    private TextView mTvEnter;
    private TextView mTvCount;      //总计数
    private TextView mTvCountSel;      //已选数量
    private TextView mTvExchange;      //兑换按钮

    /**
     * Drives four things at once: the highlighted tab, the canType sent in the query, the button
     * label and the apply screen that opens. It stays 0 only until onCreate sets it to 1.
     */
    private int nExchangeType = 0;  // 1-费率 2-活动 3-押金
    /**
     * nCurItem and nTop hold the first visible position and its pixel offset, taken when scrolling
     * stops. InitList reapplies them, so a reload keeps the user's place, and a tab switch resets
     * both to 0.
     */
    private int nCurItem;
    private int nTop;
    /**
     * Rows from the last successful response. Each row is read by the keys "sn" and "activityId",
     * and a new response replaces the whole list rather than merging into it.
     */
    private List<Map<String, String>> listPosInfo;  //机具信息

    /**
     * Serial numbers of the selected terminals. The list is static, so every instance shares it.
     * The button handler assigns this same list object to the apply screens' m_listPos, so a later
     * clear here also empties the list those fields point at.
     */
    public static List<String> listPosSel = new ArrayList<String>();
    /**
     * Sent as productCode in the query and forwarded to the apply screens. This class never
     * assigns it beyond its empty initial value.
     */
    public static String m_sProductCode = "";

    /**
     * The activity id shared by every selected row, worked out by FreshButtonView. It is forwarded
     * only for the deposit type.
     */
    private String m_sActivityId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_exchange);
        InitToolbar();
        m_sActivityId = "";
        offerExchangeActivity = this;

        listPosInfo = new ArrayList<Map<String, String>>();

        mTvFee = (TextView) findViewById(R.id.tvfee);
        // The selection is cleared before FreshButtonView runs, so the button is judged against an
        // empty selection and ends up disabled. The scroll spot is reset so the new list starts at
        // the top. GetPosList is asynchronous, so FreshSelCount shows 0 at once, before any rows
        // arrive.
        mTvFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPosSel.clear();
                nExchangeType = 1;
                FreshTypeView();
                FreshButtonView();
                nCurItem = 0;
                nTop = 0;
                GetPosList();
                FreshSelCount();
            }
        });
        mLineFee = findViewById(R.id.linefee);
        mTvOffer = (TextView) findViewById(R.id.tvoffer);
        mTvOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the fee tab, for type 2. Setting the type before clearing the
                // selection changes nothing, because both happen before any refresh.
                nExchangeType = 2;
                listPosSel.clear();
                FreshTypeView();
                FreshButtonView();
                nCurItem = 0;
                nTop = 0;
                GetPosList();
                FreshSelCount();
            }
        });
        mLineOffer = findViewById(R.id.lineoffer);
        mTvExplain = (TextView) findViewById(R.id.tvexplain);
        mTvExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nExchangeType = 3;
                listPosSel.clear();
                FreshTypeView();
                FreshButtonView();
                nCurItem = 0;
                nTop = 0;
                GetPosList();
                FreshSelCount();
            }
        });
        mLineExplain = findViewById(R.id.lineexplain);
        mTvMark = (TextView) findViewById(R.id.tvmark);

        nCurItem = 0;
        listView = (ListView) findViewById(R.id.listpos);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position is saved only once the list comes to rest. getChildAt(0) is null
                // when no rows are shown, and the offset then falls back to 0.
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

        layoutNodata = (RelativeLayout) findViewById(R.id.layoutnodata);
        mIvCancel = (ImageView) findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        editSeri = (EditText) findViewById(R.id.etfind);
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
                // The clear icon shows only when the trimmed text is non-empty. Editing the text
                // does not reload the list; that happens on the enter button or after a scan.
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
            public void onClick(View v) {
                // Opens the barcode scanner for one-dimensional codes with the beep turned off.
                // The scanned text comes back through onActivityResult.
                IntentIntegrator intentcard = new IntentIntegrator(OfferExchangeActivity.this);
                intentcard.setCaptureActivity(ScanActivity.class);
                intentcard.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                intentcard.setPrompt("扫描条形码");
                intentcard.setCameraId(0);
                intentcard.setBeepEnabled(false);//取消扫描后提示音
                intentcard.initiateScan();
            }
        });
        layoutFilterOn = (RelativeLayout) findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeFilterLayout();
            }
        });
        layoutFilter = (RelativeLayout) findViewById(R.id.layoutfilter);
        layoutFilter.setVisibility(View.INVISIBLE);
        mTvExchange = (TextView) findViewById(R.id.tvexchange);
        mTvExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clickability is managed by FreshButtonView, so this dispatch assumes a valid
                // selection. The target's static fields are set before it starts, and only the
                // deposit screen also receives m_sActivityId.
                if (nExchangeType == 1) {
                    FeeApplyActivity.m_sProductCode = m_sProductCode;
                    FeeApplyActivity.m_listPos = listPosSel;
                    PublicFunction.StartActivity(OfferExchangeActivity.this, FeeApplyActivity.class);
                } else if (nExchangeType == 2) {
                    OfferApplyActivity.m_sProductCode = m_sProductCode;
                    OfferApplyActivity.m_listPos = listPosSel;
                    PublicFunction.StartActivity(OfferExchangeActivity.this, OfferApplyActivity.class);
                } else if (nExchangeType == 3) {
                    ExplainApplyActivity.m_sProductCode = m_sProductCode;
                    ExplainApplyActivity.m_listPos = listPosSel;
                    ExplainApplyActivity.m_sActivityId = m_sActivityId;
                    PublicFunction.StartActivity(OfferExchangeActivity.this, ExplainApplyActivity.class);
                }
            }
        });
        mTvCount = (TextView) findViewById(R.id.tvcount);
        mTvCountSel = (TextView) findViewById(R.id.tvcountsel);
        // nExchangeType is still 0 at this point, so this call matches no branch and only clears
        // m_sActivityId. The button keeps its layout-defined state until a later refresh.
        FreshButtonView();
        mTvReset = (TextView) findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSeri.setText("");
            }
        });
        mTvEnter = (TextView) findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the filter by querying with the current serial text, then hides the
                // panel.
                GetPosList();
                CloseFilterLayout();
            }
        });

        // Fee is the default tab. onResume runs after onCreate and calls GetPosList too, so the
        // first display sends two queries.
        nExchangeType = 1;
        FreshTypeView();
        GetPosList();
    }

    /**
     * The chosen tab gets maincolor at 14sp with its underline shown, and the other two get black
     * at 12sp with their underlines hidden. The hint text and the button label follow the type,
     * and the deposit type hides the hint.
     */
    private void FreshTypeView() {
        if (nExchangeType == 1) {
            //费率
            mTvFee.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            mLineFee.setVisibility(View.VISIBLE);
            mTvOffer.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvOffer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            mLineOffer.setVisibility(View.INVISIBLE);
            mTvExplain.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            mLineExplain.setVisibility(View.INVISIBLE);
            mTvMark.setText("每台机具只可进行一次费率调整");
            mTvMark.setVisibility(View.VISIBLE);
            mTvExchange.setText("调费率");
        } else if (nExchangeType == 2) {
            //活动
            mTvFee.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            mLineFee.setVisibility(View.INVISIBLE);
            mTvOffer.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvOffer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            mLineOffer.setVisibility(View.VISIBLE);
            mTvExplain.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            mLineExplain.setVisibility(View.INVISIBLE);
            mTvMark.setText("多选时请选择活动相同的机具");
            mTvMark.setVisibility(View.VISIBLE);
            mTvExchange.setText("调活动");
        } else if (nExchangeType == 3) {
            //押金
            mTvFee.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvFee.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            mLineFee.setVisibility(View.INVISIBLE);
            mTvOffer.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvOffer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            mLineOffer.setVisibility(View.INVISIBLE);
            mTvExplain.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvExplain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            mLineExplain.setVisibility(View.VISIBLE);
            mTvMark.setVisibility(View.GONE);
            mTvExchange.setText("调押金");
        }
    }

    /**
     * Toggles the filter panel. It uses INVISIBLE rather than GONE, so the panel keeps its space
     * in the layout.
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

    //调保证金：合利宝选中的机具必须是相同活动，才可以进行调押金，其他没有限制
    //调费率：可多选，没有限制
    //调活动：可多选，选中的机具必须是相同活动
    public void FreshButtonView() {
        // Cleared on every call, so an id from an earlier selection never survives. It is set
        // again only when the selected rows share one activity.
        m_sActivityId = "";
        if (nExchangeType == 1) {
            if (listPosSel.isEmpty()) {
                mTvExchange.setBackgroundResource(R.drawable.shapebuttonenable);
                mTvExchange.setClickable(false);
            } else {
                mTvExchange.setBackgroundResource(R.drawable.shapebuttonable);
                mTvExchange.setClickable(true);
            }
        } else if (nExchangeType == 2) {
            // Collects the distinct activityId values of loaded rows whose sn is selected. For
            // example, selected A and B both with activity x give [x], the button is enabled and
            // the id is x. If B has y instead, the result is [x, y], the button is disabled and a
            // toast is shown. Selected serials that are not in the loaded rows add nothing.
            List<String> listParam = new ArrayList<String>();
            for (int i = 0; i < listPosInfo.size(); i++) {
                Map<String, String> mapChild = listPosInfo.get(i);
                if (!listPosSel.contains(PublicFunction.GetMapValue(mapChild, "sn"))) {
                    continue;
                }
                if (!listParam.contains(PublicFunction.GetMapValue(mapChild, "activityId"))) {
                    listParam.add(PublicFunction.GetMapValue(mapChild, "activityId"));
                }
            }
            // The mixed-activity test comes first. An empty selection gives an empty listParam, so
            // it falls through to the empty-selection branch.
            if (listParam.size() > 1) {
                mTvExchange.setBackgroundResource(R.drawable.shapebuttonenable);
                mTvExchange.setClickable(false);
                PublicFunction.showToast(OfferExchangeActivity.this, "不同活动下的机具不能一起调活动", true);
            } else if (listPosSel.isEmpty()) {
                mTvExchange.setBackgroundResource(R.drawable.shapebuttonenable);
                mTvExchange.setClickable(false);
            } else {
                // listParam can be empty while the selection is not, when none of the selected
                // serials are in the current rows. m_sActivityId then stays empty.
                if (!listParam.isEmpty()) {
                    m_sActivityId = listParam.get(0);
                }
                mTvExchange.setBackgroundResource(R.drawable.shapebuttonable);
                mTvExchange.setClickable(true);
            }
        } else if (nExchangeType == 3) {
            // The deposit type applies the same one-activity rule only when the product code is
            // "10". Any other code only needs a non-empty selection.
            if (m_sProductCode.equals("10")) {  //合利宝
                List<String> listParam = new ArrayList<String>();
                for (int i = 0; i < listPosInfo.size(); i++) {
                    Map<String, String> mapChild = listPosInfo.get(i);
                    if (!listPosSel.contains(PublicFunction.GetMapValue(mapChild, "sn"))) {
                        continue;
                    }
                    if (!listParam.contains(PublicFunction.GetMapValue(mapChild, "activityId"))) {
                        listParam.add(PublicFunction.GetMapValue(mapChild, "activityId"));
                    }
                }
                if (listParam.size() > 1) {
                    mTvExchange.setBackgroundResource(R.drawable.shapebuttonenable);
                    mTvExchange.setClickable(false);
                    PublicFunction.showToast(OfferExchangeActivity.this, "合利宝不同活动下的机具不能一起调押金", true);
                } else if (listPosSel.isEmpty()) {
                    mTvExchange.setBackgroundResource(R.drawable.shapebuttonenable);
                    mTvExchange.setClickable(false);
                } else {
                    if (!listParam.isEmpty()) {
                        m_sActivityId = listParam.get(0);
                    }
                    mTvExchange.setBackgroundResource(R.drawable.shapebuttonable);
                    mTvExchange.setClickable(true);
                }
            } else {
                if (listPosSel.isEmpty()) {
                    mTvExchange.setBackgroundResource(R.drawable.shapebuttonenable);
                    mTvExchange.setClickable(false);
                } else {
                    mTvExchange.setBackgroundResource(R.drawable.shapebuttonable);
                    mTvExchange.setClickable(true);
                }
            }
        }
    }

    /**
     * Shows the selection size followed by the unit 台, for example "3台".
     */
    private void FreshSelCount() {
        String sValue = String.valueOf(listPosSel.size()) + "台";
        mTvCountSel.setText(sValue);
    }

    /**
     * A linear scan by equals. It calls equals on sSeri, so a null argument throws a
     * NullPointerException.
     */
    public boolean isSel(String sSeri) {
        for (int i = 0; i < listPosSel.size(); i++) {
            if (sSeri.equals(listPosSel.get(i))) {
                return true;
            }
        }
        return false;
    }

    public void addSel(Map<String, String> mapSel) {
        // Skips serials that are already selected, so each serial appears at most once. The count
        // and the button are refreshed only when the list actually changes.
        if (isSel(PublicFunction.GetMapValue(mapSel, "sn"))) {
            return;
        } else {
            listPosSel.add(PublicFunction.GetMapValue(mapSel, "sn"));
            FreshSelCount();
            FreshButtonView();
        }
    }

    public void delSel(Map<String, String> mapSel) {
        if (isSel(PublicFunction.GetMapValue(mapSel, "sn"))) {
            // remove(Object) drops the first matching string. addSel keeps serials unique, so that
            // is the only copy.
            listPosSel.remove(PublicFunction.GetMapValue(mapSel, "sn"));
            FreshSelCount();
            FreshButtonView();
        }
    }

    /**
     * Adds the status bar height both as top padding and to the toolbar height, so the toolbar's
     * content sits below the status bar. The back text view closes this screen.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int margin = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, margin, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += margin;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        TextView mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.tvtitle);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Runs the query on a new thread so the network call stays off the UI thread. Each call starts
     * its own thread, so overlapping calls can finish in any order, and the last one to finish
     * sets the rows.
     */
    private void GetPosList() {
        Thread thread = new Thread() {

            @Override
            public void run() {
                GetPosListDb();
            }
        };
        thread.start();
    }

    /**
     * Asks for page 1 with a limit of 10000, meaning all matches in one page. The inner data map
     * carries the current type as canType, the agent number, the product code and the trimmed
     * serial filter.
     */
    private void GetPosListDb() {
        Map<String, Object> mapReq = new HashMap<String, Object>();
        mapReq.put("flag", "android");
        mapReq.put("limit", "10000");
        mapReq.put("page", "1");
        Map<String, String> mapChild = new HashMap<String, String>();
        mapChild.put("canType", String.valueOf(nExchangeType));
        mapChild.put("loginAgentNum", Global.Agent);
        mapChild.put("productCode", m_sProductCode);
        mapChild.put("sn", editSeri.getText().toString().trim());
        mapReq.put("data", mapChild);
        final String sReq = PublicFunction.ObjectMapToJson(mapReq);

        Thread thread1 = new Thread() {
            @Override
            public void run() {
                // The response nests the rows under data.list. Code "0" sends message 273 with the
                // parsed rows, and any other code sends 274 with the server's msg. Results go
                // through myhandler so the views are touched only on the thread that owns them.
                String sRsp = HttpUtils.Post(sReq, "app/activity/getCanBePosList");
                Map<String, String> mapRsp = PublicFunction.JsonToMap(sRsp);
                String sList = PublicFunction.GetMapValue(mapRsp, "data");
                Map<String, String> mapList = PublicFunction.JsonToMap(sList);
                String sResult = PublicFunction.GetMapValue(mapList, "list");
                List<Map<String, String>> listInfo = PublicFunction.JsonDataToListMap(sResult);
                String sCode = PublicFunction.GetMapValue(mapRsp, "code");
                String sMsg = PublicFunction.GetMapValue(mapRsp, "msg");
                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj = listInfo;
                } else {
                    msg.what = 274;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread1.run();
            thread1.join();
        } catch (Exception e) {
        }
    }

    /**
     * Built with no looper argument, so it binds to the looper of the thread that constructs the
     * activity, which is the main thread. It therefore runs InitList and toasts on the UI thread.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    List<Map<String, String>> listInfo = (List<Map<String, String>>) msg.obj;
                    // Replaces the rows before InitList, because InitList and FreshButtonView both
                    // read listPosInfo.
                    listPosInfo = listInfo;
                    InitList();
                    break;
                case 274:
                    String sErr = (String) msg.obj;
                    PublicFunction.showToast(OfferExchangeActivity.this, sErr, true);
                    break;
            }
        }
    };

    /**
     * Shows either the list or the no-data panel. It copies the rows into a new list for a new
     * adapter, but the row maps themselves are shared. The adapter receives the current type,
     * setSelectionFromTop restores the saved scroll spot, and the total shows the row count.
     */
    public void InitList() {
        if (listPosInfo.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }
        List<Map<String, String>> listInfo = new ArrayList<Map<String, String>>();
        for (int i = 0; i < listPosInfo.size(); i++) {
            Map<String, String> mapChild = (Map<String, String>) listPosInfo.get(i);
            listInfo.add(mapChild);
        }
        OfferExchangeAdapter adapter = new OfferExchangeAdapter(OfferExchangeActivity.this,R.layout.layoutofferexchange, listInfo, nExchangeType);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setSelectionFromTop(nCurItem, nTop);
        String sCount = "总计：" + listInfo.size();
        mTvCount.setText(sCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from an apply screen or the scanner, so
        // the selection always starts empty.
        listPosSel.clear();
        FreshButtonView();
        FreshSelCount();
        GetPosList();
    }

    //扫码结果：按扫到的SN号查询
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that are not scans, and those go to the
        // superclass. Null contents means the scan was cancelled. Otherwise the serial fills the
        // search box and a query runs. onResume follows and also reloads the list.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                PublicFunction.showToast(OfferExchangeActivity.this, "扫码取消！", true);
            } else {
                editSeri.setText(result.getContents());
                GetPosList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
