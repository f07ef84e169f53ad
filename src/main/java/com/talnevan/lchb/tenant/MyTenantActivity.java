/*
 * Shows an agent's tenants in three tabs, each loaded from a different server endpoint, with an
 * order dropdown and a filter panel over the list. A tab change, an order choice or the filter
 * Enter button calls GetTenantList. That starts a background thread, which picks one of three
 * Get*TenantDb methods by m_nTitleType. Each of those posts a JSON request, reads code, msg and
 * data from the reply, and sends a Message to myhandler. On the main thread, myhandler replaces
 * listTenantInfo, updates the count label, rebuilds the adapter and closes the loading dialog.
 * Filter chips edit pending fields, and Enter copies them into the m_-prefixed fields that the
 * requests read.
 */
package com.talnevan.lchb.tenant;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.talnevan.lchb.BaseActivity;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.HttpUtils;
import com.talnevan.lchb.LoadingUtil;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTenantActivity extends BaseActivity {
    /**
     * Set to the newest instance in onCreate and never cleared in this class, so it keeps pointing
     * at the last created activity even after that one finishes.
     */
    public static MyTenantActivity myTenantActivity;

    /**
     * Count label, written only by myhandler after each tenant fetch, with the number of rows
     * received.
     */
    private TextView mTvCount;

    /**
     * Tab labels and their underline views; FreshTitleView colours the chosen label black and the
     * others backcolor, and shows only the chosen tab's line.
     */
    private TextView mTvTitleReach;
    private TextView mTvTitleSilence;
    private TextView mTvTitleAlive;
    private View lineReach;
    private View lineSilence;
    private View lineAlive;

    /**
     * Public toggle for the order dropdown; FreshTitleView shows it only on tab 1, so sorting is
     * offered for that tab alone.
     */
    public RelativeLayout layoutOrderOn;
    /**
     * Dropdown overlay; it starts INVISIBLE and is only toggled between VISIBLE and INVISIBLE, so
     * it keeps its place in the layout.
     */
    private RelativeLayout layoutOrder;
    private TextView mTvTitleOrder;
    private ImageView mIvTitleOrder;
    /**
     * Three choice rows that set m_nOrderType to 1, 2 and 3; each has a label and a tick image
     * that FreshOrderView switches.
     */
    private RelativeLayout layoutOrderDefault;
    private RelativeLayout layoutOrderDealUp;
    private RelativeLayout layoutOrderDealDown;
    private TextView mTvOrderDefault;
    private ImageView mIvOrderdefault;
    private TextView mTvOrderDealUp;
    private ImageView mIvOrderDealUp;
    private TextView mTvOrderDealDown;
    private ImageView mIvOrderDealDown;

    /**
     * Public toggle for the filter panel; opening it also closes the order dropdown.
     */
    public RelativeLayout layoutFilterOn;
    /**
     * Filter panel overlay; onKeyDown reads its visibility to decide what Back does.
     */
    private RelativeLayout layoutFilter;
    /**
     * Panel sections that FreshTitleView shows per tab: find, product and reach on tab 1, only
     * silence on tab 2, only find on tab 3.
     */
    private RelativeLayout layoutFilterFind;
    private RelativeLayout layoutFilterProduct;
    private RelativeLayout layoutFilterReach;
    private RelativeLayout layoutFilterSilence;
    /**
     * Clear button for editSeri, visible only while the trimmed text is not empty.
     */
    private ImageView mIvCancel;
    /**
     * Search text; it is read straight from the view at each fetch rather than copied on Enter, so
     * any change takes effect on the next fetch of tab 1 or tab 3.
     */
    private EditText editSeri;

    /**
     * Reach chips that set nReachType to 99, 0, 1, 2, 3 and -1, in the order declared.
     */
    private TextView mTvReachAll;
    private TextView mTvUnReach;
    private TextView mTvReachOne;
    private TextView mTvReachTwo;
    private TextView mTvReachThree;
    private TextView mTvReachOut;
    /**
     * Silence chips that set nSilenceType to 1 through 4.
     */
    private TextView mTvSilenceOne;
    private TextView mTvSilenceTwo;
    private TextView mTvSilenceThree;
    private TextView mTvSilenceFour;

    /**
     * Chip row filled by InitProductView: a leading all chip, then one chip per product.
     */
    private FlexboxLayout layoutProduct;

    private TextView mTvReset;
    private TextView mTvEnter;

    /**
     * Current tab, 1, 2 or 3, matching the three title views. It decides which request
     * GetTenantList sends and which filter sections show, and it is handed to the list adapter.
     */
    private int m_nTitleType = 1;
    /**
     * Sort choice 1, 2 or 3; GetOrderType turns it into the orderType string, which only the tab 1
     * request carries.
     */
    private int m_nOrderType = 1;
    /**
     * Applied reach filter that GetReachStatus reads; 99 stands for no status filter and becomes
     * an empty status string. Only Enter copies nReachType into it.
     */
    private int m_nReachType = 99;
    /**
     * Pending reach choice that the chips edit and FreshFilterView paints; it has no effect on
     * requests until Enter.
     */
    private int nReachType = 99;
    /**
     * Applied silence range, 1 to 4, that GetSilenceTenantDb turns into day bounds; it is copied
     * from nSilenceType on Enter.
     */
    private int m_nSilenceType = 1;
    /**
     * Pending silence choice edited by the silence chips and repainted by FreshFilterView.
     */
    private int nSilenceType = 1;

    /**
     * Products from the app/product reply; each map is read for its id and productName keys.
     */
    private List<Map<String, String>> m_ListProduct;
    /**
     * Chip for each product id, with the all chip under the empty-string key; FreshProductView
     * walks this map to highlight the pending choice.
     */
    private Map<String, TextView> m_MapTvProduct;
    /**
     * Applied product id sent as productCode; the empty string corresponds to the all chip.
     */
    private String m_sProductSel;
    /**
     * Pending product id set by chip clicks and cleared by Reset; Enter copies it into
     * m_sProductSel.
     */
    private String sProductSel;

    private ListView listView;
    private RelativeLayout layoutNodata;

    /**
     * Tip block, shown only on tab 3 by FreshTitleView.
     */
    private RelativeLayout layoutTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytenant);

        // Runs right after setContentView because it looks up the toolbar in the inflated layout
        // and installs it as the action bar.
        InitToolbar();
        myTenantActivity = this;

        mTvCount = findViewById(R.id.textcount);

        // The Init methods must run before FreshTitleView, which reads layoutOrderOn and the
        // filter sections and closes both overlays. Setting the types first fixes the starting tab
        // and sort.
        m_nTitleType = 1;
        InitTitleView();

        m_nOrderType = 1;
        InitOrderView();

        InitFilterView();
        nReachType = 99;
        nSilenceType = 1;
        m_nReachType = 99;
        m_nSilenceType = 1;

        listView = findViewById(R.id.listview);
        listView.setDividerHeight(0);
        layoutNodata = findViewById(R.id.layoutnodata);
        layoutTip = findViewById(R.id.layouttip);

        // Created before GetTenantList, whose first step clears it.
        listTenantInfo = new ArrayList<>();

        // The chip row and map exist before GetProductList, because its success message calls
        // InitProductView, which appends to layoutProduct and fills m_MapTvProduct.
        layoutProduct = findViewById(R.id.layoutproduct);
        m_MapTvProduct = new HashMap<>();
        m_ListProduct = new ArrayList<>();
        m_sProductSel = "";
        sProductSel = "";

        // Paints tab 1. Its Close calls reach both overlays, which are already INVISIBLE.
        FreshTitleView();
        // The product and tenant fetches run on separate background threads, so their handler
        // messages can arrive in either order.
        GetProductList();

        GetTenantList();

        // Paints the pending chips and the order label to match the defaults set above.
        FreshFilterView();
        FreshOrderView();
    }

    /**
     * Each tab click sets m_nTitleType, repaints the tabs (which closes both overlays) and
     * refetches, even when the tab tapped is already current. Filters applied on one tab stay
     * applied when switching.
     */
    private void InitTitleView() {
        mTvTitleReach = findViewById(R.id.titlereach);
        mTvTitleReach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nTitleType = 1;

                FreshTitleView();
                GetTenantList();
            }
        });
        mTvTitleSilence = findViewById(R.id.titlesilence);
        mTvTitleSilence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nTitleType = 2;

                FreshTitleView();
                GetTenantList();
            }
        });
        mTvTitleAlive = findViewById(R.id.titlealive);
        mTvTitleAlive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nTitleType = 3;

                FreshTitleView();
                GetTenantList();
            }
        });

        lineReach = findViewById(R.id.linereach);
        lineSilence = findViewById(R.id.linesilence);
        lineAlive = findViewById(R.id.linealive);
    }

    /**
     * Opening the dropdown closes the filter panel, and the filter toggle closes the dropdown, so
     * after either toggle at most one overlay is showing. An order choice takes effect at once: it
     * sets m_nOrderType, repaints, closes the dropdown and refetches, unlike filter choices, which
     * wait for Enter.
     */
    private void InitOrderView() {
        layoutOrderOn = findViewById(R.id.layoutorderon);
        layoutOrderOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeOrderLayout();
                CloseFilterLayout();
            }
        });
        layoutOrder = findViewById(R.id.layoutorder);
        layoutOrder.setVisibility(View.INVISIBLE);
        // A tap on the overlay background closes it; taps on the choice rows go to their own
        // listeners instead.
        layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseOrderLayout();
            }
        });
        mTvTitleOrder = findViewById(R.id.textorder);
        mIvTitleOrder = findViewById(R.id.ivorder);
        layoutOrderDefault = findViewById(R.id.layoutorderdefault);
        layoutOrderDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 1;

                FreshOrderView();
                CloseOrderLayout();
                GetTenantList();
            }
        });
        layoutOrderDealUp = findViewById(R.id.layoutorderdealup);
        layoutOrderDealUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 2;

                FreshOrderView();
                CloseOrderLayout();
                GetTenantList();
            }
        });
        layoutOrderDealDown = findViewById(R.id.layoutorderdealdown);
        layoutOrderDealDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_nOrderType = 3;

                FreshOrderView();
                CloseOrderLayout();
                GetTenantList();
            }
        });
        mTvOrderDefault = findViewById(R.id.textorderdefault);
        mIvOrderdefault = findViewById(R.id.ivorderdefault);
        mTvOrderDealUp = findViewById(R.id.textorderdealup);
        mIvOrderDealUp = findViewById(R.id.ivorderdealup);
        mTvOrderDealDown = findViewById(R.id.textorderdealdown);
        mIvOrderDealDown = findViewById(R.id.ivorderdealdown);
    }

    /**
     * Wires the filter panel. Chip clicks change only the pending nReachType or nSilenceType and
     * repaint. Reset restores the pending defaults and the search text. Only Enter copies pending
     * values into the applied fields and refetches.
     */
    private void InitFilterView() {
        layoutFilterOn = findViewById(R.id.layoutfilteron);
        layoutFilterOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangeFilterLayout();
                CloseOrderLayout();
            }
        });
        layoutFilter = findViewById(R.id.layoutfilter);
        // Hidden with INVISIBLE, the same state the toggle and close methods use.
        layoutFilter.setVisibility(View.INVISIBLE);

        layoutFilterFind = findViewById(R.id.layoutfilterfind);
        layoutFilterProduct = findViewById(R.id.layoutfilterproduct);
        layoutFilterReach = findViewById(R.id.layoutfilterreach);
        layoutFilterSilence = findViewById(R.id.layoutfiltersilence);

        mIvCancel = findViewById(R.id.namefindcancel);
        // Stays hidden until afterTextChanged sees non-blank text.
        mIvCancel.setVisibility(View.GONE);
        editSeri = findViewById(R.id.etnamefind);
        editSeri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the event; it does not
                // fetch. Other actions return false, so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    PublicFunction.hideIM(MyTenantActivity.this, editSeri);

                    return true;
                }
                return false;
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides this button again. The
                // list is not refetched here.
                editSeri.setText("");
            }
        });
        editSeri.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimmed, so text made only of spaces keeps the clear button hidden, matching the
                // trim applied before the text is sent.
                if (editable.toString().trim().isEmpty()) {
                    mIvCancel.setVisibility(View.GONE);
                } else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        mTvReachAll = findViewById(R.id.reachall);
        mTvReachAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 99 is the value that GetReachStatus turns into an empty status, which matches
                // the initial and reset defaults.
                nReachType = 99;

                FreshFilterView();
            }
        });
        mTvUnReach = findViewById(R.id.unreach);
        mTvUnReach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nReachType = 0;

                FreshFilterView();
            }
        });
        mTvReachOne = findViewById(R.id.reachone);
        mTvReachOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nReachType = 1;

                FreshFilterView();
            }
        });
        mTvReachTwo = findViewById(R.id.reachtwo);
        mTvReachTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nReachType = 2;

                FreshFilterView();
            }
        });
        mTvReachThree = findViewById(R.id.reachthree);
        mTvReachThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nReachType = 3;

                FreshFilterView();
            }
        });
        mTvReachOut = findViewById(R.id.reachoutdate);
        mTvReachOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 passes through GetReachStatus unchanged as the status string "-1".
                nReachType = -1;

                FreshFilterView();
            }
        });
        mTvSilenceOne = findViewById(R.id.silenceone);
        mTvSilenceOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Silence choices only repaint here; GetSilenceTenantDb maps the applied value to
                // day bounds after Enter.
                nSilenceType = 1;

                FreshFilterView();
            }
        });
        mTvSilenceTwo = findViewById(R.id.silencetwo);
        mTvSilenceTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSilenceType = 2;

                FreshFilterView();
            }
        });
        mTvSilenceThree = findViewById(R.id.silencethree);
        mTvSilenceThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSilenceType = 3;

                FreshFilterView();
            }
        });
        mTvSilenceFour = findViewById(R.id.silencefour);
        mTvSilenceFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nSilenceType = 4;

                FreshFilterView();
            }
        });

        mTvReset = findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is emptied before InitProductView because that method only appends. The
                // fresh all chip starts highlighted, which matches the cleared sProductSel.
                sProductSel = "";
                layoutProduct.removeAllViews();
                InitProductView();

                // Clearing the search text and pending choices leaves the applied m_ fields alone
                // and does not refetch. The empty search text is still read by any later fetch,
                // because that value is not held back until Enter.
                editSeri.setText("");
                nReachType = 99;
                nSilenceType = 1;

                FreshFilterView();
            }
        });
        mTvEnter = findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pending values must be copied before GetTenantList, whose thread reads the m_
                // fields when it builds the request.
                m_sProductSel = sProductSel;

                m_nReachType = nReachType;
                m_nSilenceType = nSilenceType;

                // The refetch happens on every tab, although the tab 3 request carries none of
                // these values and the tab 2 request carries only the silence range.
                GetTenantList();
                CloseFilterLayout();
            }
        });
    }

    /**
     * Back closes the filter panel if it is showing and otherwise finishes the activity; an open
     * order dropdown is not checked. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (layoutFilter.getVisibility() == View.VISIBLE) {
                CloseFilterLayout();

                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the thread that GetProductListDb runs on, keeping its network call off the main
     * thread.
     */
    private void GetProductList() {
        Thread thread = new Thread() {
            public void run() {
                GetProductListDb();
            }
        };
        thread.start();
    }

    /**
     * Requests app/product and reports to myhandler: what 273 with the parsed data list when code
     * is "0", otherwise 274 with the msg text.
     */
    private void GetProductListDb() {
        Thread thread = new Thread() {
            public void run() {
                String ret = HttpUtils.Get("app/product", "");

                Map<String, String> mapCode = PublicFunction.JsonToMap(ret);
                List<Map<String, String>> listProductMap = PublicFunction.JsonDataToListMap(
                        PublicFunction.GetMapValue(mapCode, "data"));
                String sCode = PublicFunction.GetMapValue(mapCode, "code");
                String sMsg = PublicFunction.GetMapValue(mapCode, "msg");

                Message message = new Message();

                if (sCode.equals("0")) {
                    message.what = 273;
                    message.obj = listProductMap;
                } else {
                    message.what = 274;
                    message.obj = sMsg;
                }

                myhandler.sendMessage(message);
            }
        };

        try {
            // run() executes the body directly on the calling thread, which here is the one
            // GetProductList started. join then returns at once because this Thread object was
            // never started, and the empty catch absorbs any exception thrown from the body.
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Built with the no-argument constructor during field initialisation on the main thread, so it
     * binds to that thread's looper and its cases may touch views. Codes come in pairs, with the
     * first of each pair meaning success: 273/274 for products, 275/276 for tab 1, 277/278 for tab
     * 2, 279/280 for tab 3.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 273:
                    // Only the success case builds chips; on 274 the row is left as it was and the
                    // message text is not shown.
                    m_ListProduct = (List<Map<String, String>>) msg.obj;
                    InitProductView();
                    break;

                case 274:
                    break;

                case 275:
                    // The parsed list becomes the new backing list. Example: 12 rows give the
                    // label 合计：12人 and a visible list; 0 rows give 合计：0人 and the no-data layout.
                    listTenantInfo = (List<Map<String, String>>) msg.obj;
                    mTvCount.setText("合计：" + listTenantInfo.size() + "人");
                    InitList();
                    // Each tenant case closes the dialog that GetTenantList opened. The product
                    // cases do not, since that request opens none.
                    LoadingUtil.Dialog_close();
                    break;

                case 276:
                    // Failure keeps the existing list object but empties it, so the count reads
                    // zero and InitList shows the no-data layout.
                    listTenantInfo.clear();
                    mTvCount.setText("合计：0人");
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;

                case 277:
                    listTenantInfo = (List<Map<String, String>>) msg.obj;
                    mTvCount.setText("合计：" + listTenantInfo.size() + "人");
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;

                case 278:
                    listTenantInfo.clear();
                    mTvCount.setText("合计：0人");
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;

                case 279:
                    listTenantInfo = (List<Map<String, String>>) msg.obj;
                    mTvCount.setText("合计：" + listTenantInfo.size() + "人");
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;

                case 280:
                // Any unknown code falls into the same failure path as 280.
                default:
                    listTenantInfo.clear();
                    mTvCount.setText("合计：0人");
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Empties the rows and shows the loading dialog on the calling main thread. It then starts a
     * thread that reads the search text and dispatches on m_nTitleType. The cleared rows are not
     * redrawn until the handler message arrives.
     */
    private void GetTenantList() {
        listTenantInfo.clear();
        LoadingUtil.Loading_show(this);

        Thread thread = new Thread() {
            public void run() {
                // Trimmed so leading or trailing spaces are not sent; tab 2 ignores this value.
                String sNameFind = editSeri.getText().toString().trim();

                if (m_nTitleType == 1) {
                    GetReachTenantDb(sNameFind);
                } else if (m_nTitleType == 2) {
                    GetSilenceTenantDb();
                } else if (m_nTitleType == 3) {
                    GetAliveTenantDb(sNameFind);
                }
            }
        };
        thread.start();
    }

    /**
     * Builds the tab 1 request from the applied filters and posts it to
     * app/tenant/tenantStandardNewList, reporting 275 with the data list or 276 with msg. Example:
     * with reach 99, no product and the default order, it sends status "", productCode "" and
     * orderType "1".
     */
    private void GetReachTenantDb(String sNameFind) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("flag", "android");
        param.put("loginAgent", Global.Agent);
        param.put("status", GetReachStatus());
        param.put("param", sNameFind);
        param.put("productCode", m_sProductSel);
        param.put("orderType", GetOrderType());

        // Serialised before the inner thread is created, so that thread needs only the finished
        // JSON string.
        String json = PublicFunction.ObjectMapToJson(param);

        Thread thread = new Thread() {
            public void run() {
                String ret = HttpUtils.Post(json, "app/tenant/tenantStandardNewList");

                Map<String, String> mapCode = PublicFunction.JsonToMap(ret);
                List<Map<String, String>> listTenantMap = PublicFunction.JsonDataToListMap(
                        PublicFunction.GetMapValue(mapCode, "data"));
                String sCode = PublicFunction.GetMapValue(mapCode, "code");
                String sMsg = PublicFunction.GetMapValue(mapCode, "msg");

                Message message = new Message();

                // Only the code string "0" counts as success, and only then is the parsed list
                // passed on.
                if (sCode.equals("0")) {
                    message.what = 275;
                    message.obj = listTenantMap;
                } else {
                    message.what = 276;
                    message.obj = sMsg;
                }

                myhandler.sendMessage(message);
            }
        };

        try {
            // As in GetProductListDb, run() executes here on the thread GetTenantList started, and
            // join returns immediately.
            thread.run();
            thread.join();
        } catch (Exception e) {
        }
    }

    /**
     * Turns m_nSilenceType into either a startDay/endDay pair or a single silentDay, leaving the
     * unused values empty. Example: type 2 sends startDay "60", endDay "90", silentDay ""; type 4,
     * or any value other than 1 to 3, sends only silentDay "180".
     */
    private void GetSilenceTenantDb() {
        String startDay = "";
        String endDay = "";
        String silentDay = "";

        if (m_nSilenceType == 1) {
            startDay = "30";
            endDay = "60";
            silentDay = "";
        } else if (m_nSilenceType == 2) {
            startDay = "60";
            endDay = "90";
            silentDay = "";
        } else if (m_nSilenceType == 3) {
            startDay = "90";
            endDay = "180";
            silentDay = "";
        } else {
            startDay = "";
            endDay = "";
            silentDay = "180";
        }

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("flag", "android");
        param.put("loginAgent", Global.Agent);
        param.put("startDay", startDay);
        param.put("endDay", endDay);
        param.put("silentDay", silentDay);
        // This tab sends no search text; param is always empty here.
        param.put("param", "");

        String json = PublicFunction.ObjectMapToJson(param);

        Thread thread = new Thread() {
            public void run() {
                String ret = HttpUtils.Post(json, "app/tenant/tenantSilentList");

                Map<String, String> mapCode = PublicFunction.JsonToMap(ret);
                List<Map<String, String>> listTenantMap = PublicFunction.JsonDataToListMap(
                        PublicFunction.GetMapValue(mapCode, "data"));
                String sCode = PublicFunction.GetMapValue(mapCode, "code");
                String sMsg = PublicFunction.GetMapValue(mapCode, "msg");

                Message message = new Message();

                if (sCode.equals("0")) {
                    // 277 and 278 let the handler tell tab 2 replies apart, though it treats them
                    // the same as the other tenant pairs.
                    message.what = 277;
                    message.obj = listTenantMap;
                } else {
                    message.what = 278;
                    message.obj = sMsg;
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
     * Tab 3 request: sends only the agent and search text, with no filter or order values, and
     * reports 279 or 280.
     */
    private void GetAliveTenantDb(String sNameFind) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("flag", "android");
        param.put("loginAgent", Global.Agent);
        param.put("param", sNameFind);

        String json = PublicFunction.ObjectMapToJson(param);

        Thread thread = new Thread() {
            public void run() {
                String ret = HttpUtils.Post(json, "app/tenant/tenantActiviteList");

                Map<String, String> mapCode = PublicFunction.JsonToMap(ret);
                List<Map<String, String>> listTenantMap = PublicFunction.JsonDataToListMap(
                        PublicFunction.GetMapValue(mapCode, "data"));
                String sCode = PublicFunction.GetMapValue(mapCode, "code");
                String sMsg = PublicFunction.GetMapValue(mapCode, "msg");

                Message message = new Message();

                if (sCode.equals("0")) {
                    message.what = 279;
                    message.obj = listTenantMap;
                } else {
                    message.what = 280;
                    message.obj = sMsg;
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
     * Maps the applied reach choice to its status string. 99 gives the empty string, as would any
     * value outside -1 to 3.
     */
    private String GetReachStatus() {
        String sStatus = "";

        if (m_nReachType != 99) {
            if (m_nReachType == -1) {
                sStatus = "-1";
            } else if (m_nReachType == 0) {
                sStatus = "0";
            } else if (m_nReachType == 1) {
                sStatus = "1";
            } else if (m_nReachType == 2) {
                sStatus = "2";
            } else if (m_nReachType == 3) {
                sStatus = "3";
            }
        }

        return sStatus;
    }

    /**
     * Maps m_nOrderType 1 to 3 to the same digit as a string; any other value gives the empty
     * string.
     */
    private String GetOrderType() {
        String sOrderType = "";

        if (m_nOrderType == 1) {
            sOrderType = "1";
        } else if (m_nOrderType == 2) {
            sOrderType = "2";
        } else if (m_nOrderType == 3) {
            sOrderType = "3";
        }

        return sOrderType;
    }

    /**
     * Rows currently shown, package-private. The handler replaces it on success and clears it in
     * place on failure and at the start of each fetch.
     */
    List<Map<String, String>> listTenantInfo;

    /**
     * Copies the rows into a fresh list and builds a new adapter on every call instead of
     * notifying an existing one, passing m_nTitleType so the adapter knows the current tab. It
     * then shows either the list or the no-data layout, depending on whether there are rows.
     */
    private void InitList() {
        List<Map<String, String>> listCountryTmp = listTenantInfo;
        List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
        for (int iNum = 0; iNum < listTenantInfo.size(); iNum++) {
            listData.add(listCountryTmp.get(iNum));
        }

        MyTenantAdapter adapterCountry = new MyTenantAdapter(MyTenantActivity.this
                , R.layout.layoutmytenant, listData, m_nTitleType);
        listView.setAdapter(adapterCountry);

        if (listTenantInfo.isEmpty()) {
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Appends chips to layoutProduct without removing existing ones, so a caller that rebuilds
     * must clear the row first, as Reset does. The map is cleared and refilled, so it holds only
     * the chips from this call.
     */
    private void InitProductView() {
        TextView textTmp = new TextView(MyTenantActivity.this);
        textTmp.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.orange));
        textTmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textTmp.setText("全部");
        // Padding is in raw pixels, while width and margins go through dp2px: each chip is 110 dp
        // wide with a 15 dp right margin and a 10 dp bottom margin.
        textTmp.setPadding(15, 0, 15, 0);
        textTmp.setBackgroundResource(R.drawable.shapereachsel);
        textTmp.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams paramsPro = new LinearLayout.LayoutParams(PublicFunction.dp2px(this, 110)
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsPro.setMargins(0, 0
                , PublicFunction.dp2px(this, 15)
                , PublicFunction.dp2px(this, 10));
        textTmp.setLayoutParams(paramsPro);
        layoutProduct.addView(textTmp, paramsPro);

        textTmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sProductSel = "";

                FreshProductView();
            }
        });

        m_MapTvProduct.clear();
        // The all chip is keyed by the empty string, the value sProductSel holds when no product
        // is chosen, so FreshProductView highlights it then.
        m_MapTvProduct.put("", textTmp);

        for (int iNum = 0; iNum < m_ListProduct.size(); iNum++) {
            textTmp = new TextView(MyTenantActivity.this);
            textTmp.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            textTmp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textTmp.setText(PublicFunction.GetMapValue(m_ListProduct.get(iNum), "productName"));
            textTmp.setPadding(15, 0, 15, 0);
            textTmp.setBackgroundResource(R.drawable.shapereachunsel);
            textTmp.setGravity(Gravity.CENTER);

            // Held in a per-iteration effectively final local, so each chip's listener keeps its
            // own id.
            String sProductCode = PublicFunction.GetMapValue(m_ListProduct.get(iNum), "id");

            paramsPro = new LinearLayout.LayoutParams(PublicFunction.dp2px(this, 110)
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            paramsPro.setMargins(0, 0
                    , PublicFunction.dp2px(this, 15)
                    , PublicFunction.dp2px(this, 10));
            textTmp.setLayoutParams(paramsPro);
            layoutProduct.addView(textTmp, paramsPro);

            textTmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sProductSel = sProductCode;

                    FreshProductView();
                }
            });

            // Products sharing an id overwrite one another in the map, leaving the earlier chip in
            // the row but no longer recoloured by FreshProductView.
            m_MapTvProduct.put(sProductCode, textTmp);
        }
    }

    /**
     * Highlights the chip whose key equals the pending sProductSel and resets all the others. If
     * no key matches, every chip ends up unhighlighted.
     */
    private void FreshProductView() {
        for (Map.Entry<String, TextView> entry : m_MapTvProduct.entrySet()) {
            if (entry.getKey().equals(sProductSel)) {
                entry.getValue().setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.orange));
                entry.getValue().setBackgroundResource(R.drawable.shapereachsel);
            } else {
                entry.getValue().setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.shapereachunsel);
            }
        }
    }

    /**
     * Paints the tabs and shows only the controls that apply: tab 1 gets the order toggle and the
     * find, product and reach sections; tab 2 only the silence section; tab 3 only find, plus the
     * tip. Every branch closes both overlays, so a tab switch never leaves one open over controls
     * that are now hidden.
     */
    private void FreshTitleView() {
        if (m_nTitleType == 1) {
            lineReach.setVisibility(View.VISIBLE);
            mTvTitleReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            lineSilence.setVisibility(View.INVISIBLE);
            mTvTitleSilence.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.backcolor));
            lineAlive.setVisibility(View.INVISIBLE);
            mTvTitleAlive.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.backcolor));

            layoutOrderOn.setVisibility(View.VISIBLE);
            layoutFilterFind.setVisibility(View.VISIBLE);
            layoutFilterProduct.setVisibility(View.VISIBLE);
            layoutFilterReach.setVisibility(View.VISIBLE);
            layoutFilterSilence.setVisibility(View.GONE);

            layoutTip.setVisibility(View.GONE);

            CloseFilterLayout();
            CloseOrderLayout();
        } else if (m_nTitleType == 2) {
            lineReach.setVisibility(View.INVISIBLE);
            mTvTitleReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.backcolor));
            lineSilence.setVisibility(View.VISIBLE);
            mTvTitleSilence.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            lineAlive.setVisibility(View.INVISIBLE);
            mTvTitleAlive.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.backcolor));

            layoutOrderOn.setVisibility(View.GONE);
            layoutFilterFind.setVisibility(View.GONE);
            layoutFilterProduct.setVisibility(View.GONE);
            layoutFilterReach.setVisibility(View.GONE);
            layoutFilterSilence.setVisibility(View.VISIBLE);

            layoutTip.setVisibility(View.GONE);

            CloseFilterLayout();
            CloseOrderLayout();
        } else if (m_nTitleType == 3) {
            lineReach.setVisibility(View.INVISIBLE);
            mTvTitleReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.backcolor));
            lineSilence.setVisibility(View.INVISIBLE);
            mTvTitleSilence.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.backcolor));
            lineAlive.setVisibility(View.VISIBLE);
            mTvTitleAlive.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));

            layoutOrderOn.setVisibility(View.GONE);
            layoutFilterFind.setVisibility(View.VISIBLE);
            layoutFilterProduct.setVisibility(View.GONE);
            layoutFilterReach.setVisibility(View.GONE);
            layoutFilterSilence.setVisibility(View.GONE);

            layoutTip.setVisibility(View.VISIBLE);

            CloseFilterLayout();
            CloseOrderLayout();
        }
    }

    /**
     * Sets the toggle's summary text and arrow, and marks the chosen row with colorPrimary and a
     * visible tick. Ascending uses the up arrow; default and descending use the down arrow.
     */
    private void FreshOrderView() {
        if (m_nOrderType == 1) {
            mTvTitleOrder.setText("默认");
            mIvTitleOrder.setImageResource(R.mipmap.arrdown);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mIvOrderdefault.setVisibility(View.VISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        } else if (m_nOrderType == 2) {
            mTvTitleOrder.setText("交易总额升序");
            mIvTitleOrder.setImageResource(R.mipmap.arrup);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mIvOrderDealUp.setVisibility(View.VISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mIvOrderDealDown.setVisibility(View.INVISIBLE);
        } else if (m_nOrderType == 3) {
            mTvTitleOrder.setText("交易总额降序");
            mIvTitleOrder.setImageResource(R.mipmap.arrdown);
            mTvOrderDefault.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mIvOrderdefault.setVisibility(View.INVISIBLE);
            mTvOrderDealUp.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mIvOrderDealUp.setVisibility(View.INVISIBLE);
            mTvOrderDealDown.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mIvOrderDealDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Repaints the pending reach chips and silence chips separately. For each value a chip can
     * set, exactly one chip in that set gets the selected background and colorPrimary; a value
     * outside those leaves the previous painting as it was.
     */
    private void FreshFilterView() {
        if (nReachType == 99) {
            mTvReachAll.setBackgroundResource(R.drawable.shapereachsel);
            mTvReachAll.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvUnReach.setBackgroundResource(R.drawable.shapereachunsel);
            mTvUnReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOut.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOut.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nReachType == 0) {
            mTvReachAll.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachAll.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvUnReach.setBackgroundResource(R.drawable.shapereachsel);
            mTvUnReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvReachOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOut.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOut.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nReachType == 1) {
            mTvReachAll.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachAll.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvUnReach.setBackgroundResource(R.drawable.shapereachunsel);
            mTvUnReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOne.setBackgroundResource(R.drawable.shapereachsel);
            mTvReachOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvReachTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOut.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOut.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nReachType == 2) {
            mTvReachAll.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachAll.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvUnReach.setBackgroundResource(R.drawable.shapereachunsel);
            mTvUnReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachTwo.setBackgroundResource(R.drawable.shapereachsel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvReachThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOut.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOut.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nReachType == 3) {
            mTvReachAll.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachAll.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvUnReach.setBackgroundResource(R.drawable.shapereachunsel);
            mTvUnReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachThree.setBackgroundResource(R.drawable.shapereachsel);
            mTvReachThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvReachOut.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOut.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nReachType == -1) {
            mTvReachAll.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachAll.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvUnReach.setBackgroundResource(R.drawable.shapereachunsel);
            mTvUnReach.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvReachThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvReachOut.setBackgroundResource(R.drawable.shapereachsel);
            mTvReachOut.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
        }

        if (nSilenceType == 1) {
            mTvSilenceOne.setBackgroundResource(R.drawable.shapereachsel);
            mTvSilenceOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvSilenceTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceFour.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceFour.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nSilenceType == 2) {
            mTvSilenceOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceTwo.setBackgroundResource(R.drawable.shapereachsel);
            mTvSilenceTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvSilenceThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceFour.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceFour.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nSilenceType == 3) {
            mTvSilenceOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceThree.setBackgroundResource(R.drawable.shapereachsel);
            mTvSilenceThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
            mTvSilenceFour.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceFour.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
        } else if (nSilenceType == 4) {
            mTvSilenceOne.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceOne.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceTwo.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceTwo.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceThree.setBackgroundResource(R.drawable.shapereachunsel);
            mTvSilenceThree.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.black));
            mTvSilenceFour.setBackgroundResource(R.drawable.shapereachsel);
            mTvSilenceFour.setTextColor(ContextCompat.getColor(MyTenantActivity.this, R.color.colorPrimary));
        }
    }

    /**
     * Switches between VISIBLE and INVISIBLE; any other state, such as GONE, becomes VISIBLE.
     */
    public void ChangeFilterLayout() {
        if (layoutFilter.getVisibility() == View.VISIBLE) {
            layoutFilter.setVisibility(View.INVISIBLE);
        } else {
            layoutFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from tab switches, Enter, Back and the order toggle; it has no effect when the panel
     * is already hidden.
     */
    public void CloseFilterLayout() {
        layoutFilter.setVisibility(View.INVISIBLE);
    }

    /**
     * Same toggle as ChangeFilterLayout, applied to the order dropdown.
     */
    public void ChangeOrderLayout() {
        if (layoutOrder.getVisibility() == View.VISIBLE) {
            layoutOrder.setVisibility(View.INVISIBLE);
        } else {
            layoutOrder.setVisibility(View.VISIBLE);
        }
    }

    public void CloseOrderLayout() {
        layoutOrder.setVisibility(View.INVISIBLE);
    }

    /**
     * Extends the toolbar under the status bar: the top padding and the added height both equal
     * the status bar height, so the toolbar content keeps its original height. Example: a 150 px
     * toolbar with a 60 px status bar becomes 210 px tall with 60 px of top padding.
     */
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += height;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        // The toolbar's back label finishes the activity at once, without checking the overlays as
        // onKeyDown does.
        TextView tvBack = findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
