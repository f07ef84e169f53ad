/*
 * Runs a search screen over machine stock records, narrowed by an activation tab, a network-entry
 * (reach) status, a product chip and a serial text or barcode. Every query path (search key, clear
 * icon, scan result, tab click, Enter in the filter panel, and creation) ends in GetPosList.
 * GetPosList reads the search text and the confirmed filter fields, posts them as JSON to the
 * stock endpoint off the UI thread, and hands the parsed reply to myhandler, which updates the
 * total and rebuilds the list adapter. Product chips come from a separate request handled by the
 * same handler. The reach filter keeps two flag sets: pending ones that the panel edits and draws,
 * and confirmed ones that are copied over on Enter and read by requests.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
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

/**
 * The screen's state is a set of one-hot boolean groups that the click handlers keep consistent.
 * Each handler sets exactly one flag in its group true and the rest false, and the encoders
 * GetActStatus and GetReachStatus rely on that.
 */
public class PosFindActivity extends BaseActivity {

    /**
     * Tapping this toggles the filter panel. It is the only member besides the static instance and
     * the handler that is public.
     */
    public RelativeLayout layoutFilterOn;
    private RelativeLayout layoutFilter, layoutAll, layoutUnact, layoutActed;
    private TextView mTvActAll, mTvUnAct, mTvAct;
    private View lineAll, lineUnact, lineActed;
    private TextView mTvReachAll, mTvReachNo, mTvReachOne, mTvReachTwo, mTvReachThree, mTvReachFour, mTvReachOutDate;
    private EditText editSeri;
    private TextView mTvReset, mTvEnter;
    /**
     * Confirmed activation tab: all, unactivated or activated. Exactly one is true, and tab clicks
     * apply it at once with a new query.
     */
    private boolean m_bActAll = true, m_bAct = false, m_bUnAct = false;
    /**
     * Confirmed reach filter that GetReachStatus reads. It changes only when Enter copies the
     * pending b-prefixed flags over it.
     */
    private boolean m_bReachAll = true, m_bReachNo = false, m_bReachOne = false, m_bReachTwo = false, m_bReachThree = false, m_bReachFour = false, m_bReachOutDate = false;
    //筛选面板中尚未确定的选择
    private boolean bReachAll = true, bReachNo = false, bReachOne = false, bReachTwo = false, bReachThree = false, bReachFour = false, bReachOutDate = false;
    private TextView mTvReachTitle, mTvCount;
    private RelativeLayout mLayoutReachStatus;
    private ImageView mIvCancel, mIvScan;
    private ListView listView;
    /**
     * Holds the last successful stock result. GetPosList clears it before each query, and the
     * handler then replaces the reference with the new list.
     */
    List<Map<String, String>> listPosInfo;
    /**
     * Holds the most recently created instance of this screen, set in onCreate.
     */
    public static PosFindActivity posFindActivity = null;
    //机具产品
    private FlexboxLayout layoutProduct;
    /**
     * Product records from the product request. Each map supplies "productName" for the chip text
     * and "id" for the selection key.
     */
    private List<Map<String, String>> m_ListProduct;
    /**
     * Maps a product id to its chip so FreshProductView can recolour them. The empty-string key
     * belongs to the "全部" chip.
     */
    private Map<String, TextView> m_MapTvProduct;
    /**
     * Selected product id, with "" meaning all products. Chip clicks set it immediately, so the
     * next query of any kind sends it, even without Enter.
     */
    private String m_sProductSel;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pos_find);
        InitToolbar();

        // Stores this instance in the static field before the rest of setup runs.
        posFindActivity = this;
        mTvReachTitle = findViewById(R.id.tvreachtitle);
        mLayoutReachStatus = findViewById(R.id.layoutreachstatus);

        mTvCount = findViewById(R.id.textcount);

        mIvCancel = findViewById(R.id.findcancel);
        // Starts hidden because the search box is empty. The text watcher below shows it again
        // once non-blank text appears.
        mIvCancel.setVisibility(View.GONE);
        editSeri = findViewById(R.id.etfind);
        editSeri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. Returning true consumes it; any
                // other action returns false and falls through to default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    GetPosList();
                    //搜索后隐藏键盘
                    PublicFunction.hideIM(PosFindActivity.this, editSeri);
                    return true;
                }
                return false;
            }
        });

        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this icon. The requery then
                // runs with an empty search parameter, so only the filters apply.
                editSeri.setText("");
                GetPosList();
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
                // Whitespace-only text counts as empty, matching the trim done when the parameter
                // is read in GetPosList.
                if(s.toString().trim().isEmpty()) {
                    mIvCancel.setVisibility(View.GONE);
                } else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });

        mIvScan = findViewById(R.id.findscan);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(PosFindActivity.this);
                //设置自定义viewfinder activity
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                // Restricts the scanner to one-dimensional barcodes with camera 0 and no beep. The
                // decoded text comes back through onActivityResult.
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
        // INVISIBLE rather than GONE keeps the panel's space in the layout. ChangeFilterLayout and
        // CloseFilterLayout toggle only between these two states.
        layoutFilter.setVisibility(View.INVISIBLE);

        m_bActAll = true;
        m_bUnAct = false;
        m_bAct = false;

        mTvActAll = findViewById(R.id.titleall);
        mTvUnAct = findViewById(R.id.titleunact);
        mTvAct = findViewById(R.id.titleacted);
        lineAll = findViewById(R.id.lineall);
        lineUnact = findViewById(R.id.lineunact);
        lineActed = findViewById(R.id.lineacted);
        layoutAll = findViewById(R.id.layoutall);
        layoutAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the reach options, tab clicks take effect immediately. They restyle the
                // tabs, show or hide the reach section, and query again.
                m_bActAll = true;
                m_bUnAct = false;
                m_bAct = false;
                FreshTitleView();
                FreshFilterView();

                GetPosList();
            }
        });
        layoutUnact = findViewById(R.id.layoutunact);
        layoutUnact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bActAll = false;
                m_bUnAct = true;
                m_bAct = false;
                FreshTitleView();
                FreshFilterView();

                GetPosList();
            }
        });
        layoutActed = findViewById(R.id.layoutacted);
        layoutActed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_bActAll = false;
                m_bUnAct = false;
                m_bAct = true;
                FreshTitleView();
                FreshFilterView();

                GetPosList();
            }
        });
        // Draws the tabs from the defaults just set, with "all" highlighted.
        FreshTitleView();

        // Pending and confirmed reach flags both start at "all", so the panel's first display
        // matches what the first query sends.
        bReachAll = true;
        bReachNo = false;
        bReachOne = false;
        bReachTwo = false;
        bReachThree = false;
        bReachFour = false;
        bReachOutDate = false;

        //进网筛选
        m_bReachAll = true;
        m_bReachNo = false;
        m_bReachOne = false;
        m_bReachTwo = false;
        m_bReachThree = false;
        m_bReachFour = false;
        m_bReachOutDate = false;

        mTvReachAll = findViewById(R.id.reachall);
        mTvReachAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reach option clicks change only the pending flags and their styling. No query is
                // sent until Enter copies them into the confirmed set.
                bReachAll = true;
                bReachNo = false;
                bReachOne = false;
                bReachTwo = false;
                bReachThree = false;
                bReachFour = false;
                bReachOutDate = false;

                FreshFilterView();
            }
        });
        mTvReachNo = findViewById(R.id.unreach);
        mTvReachNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachNo = true;
                bReachAll = false;
                bReachOne = false;
                bReachTwo = false;
                bReachThree = false;
                bReachFour = false;
                bReachOutDate = false;

                FreshFilterView();
            }
        });
        mTvReachOne = findViewById(R.id.reachone);
        mTvReachOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachOne = true;
                bReachAll = false;
                bReachNo = false;
                bReachTwo = false;
                bReachThree = false;
                bReachFour = false;
                bReachOutDate = false;

                FreshFilterView();
            }
        });
        mTvReachTwo = findViewById(R.id.reachtwo);
        mTvReachTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachTwo = true;
                bReachAll = false;
                bReachNo = false;
                bReachOne = false;
                bReachThree = false;
                bReachFour = false;
                bReachOutDate = false;

                FreshFilterView();
            }
        });
        mTvReachThree = findViewById(R.id.reachthree);
        mTvReachThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachThree = true;
                bReachAll = false;
                bReachNo = false;
                bReachOne = false;
                bReachTwo = false;
                bReachFour = false;
                bReachOutDate = false;

                FreshFilterView();
            }
        });
        mTvReachFour = findViewById(R.id.reachfour);
        mTvReachFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachFour = true;
                bReachAll = false;
                bReachNo = false;
                bReachOne = false;
                bReachTwo = false;
                bReachThree = false;
                bReachOutDate = false;

                FreshFilterView();
            }
        });
        mTvReachOutDate = findViewById(R.id.reachoutdate);
        mTvReachOutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bReachOutDate = true;
                bReachAll = false;
                bReachNo = false;
                bReachOne = false;
                bReachTwo = false;
                bReachThree = false;
                bReachFour = false;

                FreshFilterView();
            }
        });

        mTvReset = findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复产品默认：全部
                m_sProductSel = "";
                // Removing the chips before InitProductView prevents duplicates, because that
                // method appends a fresh row. The rebuilt "全部" chip is styled as selected, which
                // matches the "" just stored.
                layoutProduct.removeAllViews();
                InitProductView();
                //恢复进网筛选默认
                bReachAll = true;
                bReachNo = false;
                bReachOne = false;
                bReachTwo = false;
                bReachThree = false;
                bReachFour = false;
                bReachOutDate = false;

                FreshFilterView();
            }
        });
        mTvEnter = findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定
                m_bReachAll = bReachAll;
                // Commits the pending reach choice, then queries with it and hides the panel. The
                // product selection needs no copy because chip clicks write it directly.
                m_bReachNo = bReachNo;
                m_bReachOne = bReachOne;
                m_bReachTwo = bReachTwo;
                m_bReachThree = bReachThree;
                m_bReachFour = bReachFour;
                m_bReachOutDate = bReachOutDate;

                GetPosList();

                CloseFilterLayout();
            }
        });

        listView = (ListView) findViewById(R.id.listpos);
        // A divider height of zero leaves row spacing to the item layout.
        listView.setDividerHeight(0);
        // Must exist before the first GetPosList, which clears it straight away.
        listPosInfo = new ArrayList<>();

        layoutProduct = findViewById(R.id.layoutproduct);
        m_MapTvProduct = new HashMap<>();
        m_ListProduct = new ArrayList<>();
        // An empty selection means all products. It is also the key of the "全部" chip in
        // m_MapTvProduct.
        m_sProductSel = "";
        // The product and stock requests run on separate threads. Their replies can reach the
        // handler in either order, and each reply updates only its own views.
        GetProductList();

        GetPosList();

        // Hides or shows the reach section for the initial tab and styles the reach options from
        // the pending flags.
        FreshFilterView();
    }

    /**
     * Moves the product request onto a background thread, which then runs GetProductListDb.
     */
    private void GetProductList() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetProductListDb();
            }
        };
        thread.start();
    }

    /**
     * Fetches the product list and reports through myhandler: code "0" sends message 273 with the
     * parsed list, and any other code sends 274 with the server's msg.
     */
    private void GetProductListDb() {
        Thread thread = new Thread(){
            @Override
            public void run() {
                //发送get请求
                String result = HttpUtils.Get("app/product", "");
                Map<String, String> mapResult = PublicFunction.JsonToMap(result);
                List<Map<String, String>> listResult = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult, "data"));
                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");

                //消息处理
                Message message = new Message();
                // The comparison assumes GetMapValue returns a non-null string when "code" is
                // missing or the body fails to parse.
                if(code.equals("0")) {
                    message.what = 273;
                    message.obj = listResult;
                } else {
                    message.what = 274;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() executes the body on the calling thread, here the one started by
            // GetProductList, so the HTTP call stays off the UI thread. join returns at once
            // because this inner thread object is never started.
            thread.run();
            thread.join();
        } catch (Exception e){
        }
    }

    /**
     * Receives request results and applies them on the thread that owns this handler. 273 and 275
     * carry lists, while 274 and 276 carry server messages that are currently ignored.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:   //产品列表
                    // Replaces the product list and appends chips for it. The chip row starts with
                    // whatever InitProductView appended, if anything, at creation.
                    m_ListProduct = (List<Map<String, String>>) msg.obj;
                    InitProductView();
                    break;
                case 274:   //错误

                    break;
                case 275:
                    listPosInfo = (List<Map<String, String>>) msg.obj;
                    // The total counts the rows returned for the confirmed filters, for example
                    // "总计：12台" for twelve maps.
                    mTvCount.setText("总计：" + listPosInfo.size() + "台");

                    InitList();

                    break;
                case 276:

                    break;
            }
        }
    };


    /**
     * Toggles between VISIBLE and INVISIBLE. The back key and Enter use CloseFilterLayout instead
     * to force it closed.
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
     * Styles each tab from its flag. The selected tab gets its underline, the main colour and 14sp
     * text; the others lose the underline and drop to black 12sp.
     */
    private void FreshTitleView() {
        if(m_bActAll) {
            lineAll.setVisibility(View.VISIBLE);
            mTvActAll.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvActAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            lineAll.setVisibility(View.INVISIBLE);
            mTvActAll.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvActAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        if(m_bUnAct) {
            lineUnact.setVisibility(View.VISIBLE);
            mTvUnAct.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvUnAct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            lineUnact.setVisibility(View.INVISIBLE);
            mTvUnAct.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvUnAct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        if(m_bAct) {
            lineActed.setVisibility(View.VISIBLE);
            mTvAct.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
            mTvAct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            lineActed.setVisibility(View.INVISIBLE);
            mTvAct.setTextColor(ContextCompat.getColor(this, R.color.black));
            mTvAct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }

    /**
     * Sets the reach section's visibility from the confirmed tab, then styles the seven reach
     * options from the pending flags.
     */
    private void FreshFilterView() {
        if(m_bActAll) {
            mTvReachTitle.setVisibility(View.VISIBLE);
            mLayoutReachStatus.setVisibility(View.VISIBLE);
        }
        // Hiding the section on the unactivated tab does not reset the reach flags, so the last
        // confirmed reach value still goes into the request.
        if(m_bUnAct) {
            mTvReachTitle.setVisibility(View.GONE);
            mLayoutReachStatus.setVisibility(View.GONE);
        }
        if(m_bAct) {
            mTvReachTitle.setVisibility(View.VISIBLE);
            mLayoutReachStatus.setVisibility(View.VISIBLE);
        }

        // Each option gets the selected shape and main colour when its pending flag is set, and
        // the unselected shape and black otherwise.
        if (bReachAll) {
            mTvReachAll.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReachAll.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvReachAll.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReachAll.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        if (bReachNo) {
            mTvReachNo.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReachNo.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvReachNo.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReachNo.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        if (bReachOne) {
            mTvReachOne.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReachOne.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvReachOne.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReachOne.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        if (bReachTwo) {
            mTvReachTwo.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvReachTwo.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReachTwo.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        if (bReachThree) {
            mTvReachThree.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReachThree.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvReachThree.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReachThree.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        if (bReachFour) {
            mTvReachFour.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReachFour.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvReachFour.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReachFour.setTextColor(ContextCompat.getColor(this, R.color.black));
        }

        if (bReachOutDate) {
            mTvReachOutDate.setBackgroundResource(R.drawable.shapefiltersel);
            mTvReachOutDate.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        } else {
            mTvReachOutDate.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvReachOutDate.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    /**
     * Extends the toolbar under the status bar, sets light-status-bar handling off, wires the back
     * label to finish(), and bolds three titles.
     */
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        //toolbar设置padding距离为状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // The top padding pushes the toolbar's content below the status bar. Adding the same
        // height to the layout height keeps the content area at its declared size.
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        //获取toolbar的布局参数
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        //布局高度加上状态栏高度
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        //设置状态栏字体颜色
        PublicFunction.setAndroidNativeLightStatusBar(this, false);

        //头部返回
        TextView textView = findViewById(R.id.tvback);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //加粗字体
        TextView textTitle = findViewById(R.id.tvtitle);
        // Bolds the header title and the product and reach section titles of the filter panel.
        textTitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView textView2 = findViewById(R.id.tvproducttitle);
        textView2.setTypeface(Typeface.DEFAULT_BOLD);
        TextView textView3 = findViewById(R.id.tvreachtitle);
        textView3.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The integrator's parse result is null for requests it did not start, and those fall
        // through to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the user backed out of the scanner, so only a toast is shown.
            if (result.getContents() == null) {
                Toast.makeText(this, "扫码取消！", Toast.LENGTH_LONG).show();
            } else {
                //输出扫码内容到编辑器中
                editSeri.setText(result.getContents());

                // The scanned text becomes the search parameter, so the query uses it just as if
                // it had been typed.
                GetPosList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts a query with the current state, reading the search text on the background thread
     * right before GetMyPosList builds the request.
     */
    private void GetPosList() {
        // Clearing on the calling thread empties the old result before the new one arrives. The
        // visible rows stay, because InitList gave the adapter a copy.
        listPosInfo.clear();

        Thread thread = new Thread() {
            @Override
            public void run() {
                //按输入内容查询机具
                String sParam = editSeri.getText().toString().trim();
                GetMyPosList(sParam);
            }
        };
        thread.start();
    }

    /**
     * Builds the request from the state at call time: the activation code, the reach code, the
     * trimmed search text and the selected product. It then reports through myhandler with 275 for
     * code "0" and 276 otherwise.
     */
    private void GetMyPosList(String sParam) {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);
        map.put("activateStatus", GetActStatus());
        map.put("info", GetReachStatus());  //进网情况
        map.put("param", sParam);   //搜索参数
        // "" when the "全部" chip is selected, otherwise the id of the clicked product.
        map.put("productCode", m_sProductSel);
        String json = PublicFunction.ObjectMapToJson(map);

        Thread thread = new Thread(){
            @Override
            public void run() {
                //发送post请求
                String result = HttpUtils.Post(json, "app/machinePosInfo/stock");
                Map<String, String> mapResult = PublicFunction.JsonToMap(result);
                List<Map<String, String>> listResult = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult, "data"));
                String code = PublicFunction.GetMapValue(mapResult, "code");
                String msg = PublicFunction.GetMapValue(mapResult, "msg");

                //消息处理
                Message message = new Message();
                if(code.equals("0")) {
                    message.what = 275;
                    message.obj = listResult;
                } else {
                    message.what = 276;
                    message.obj = msg;
                }
                myhandler.sendMessage(message);
            }
        };
        try {
            // As in GetProductListDb, run() executes the POST on the current background thread
            // started by GetPosList, and join returns immediately.
            thread.run();
            thread.join();
        } catch (Exception e){
        }
    }

    /**
     * Encodes the confirmed tab: unactivated gives "0", activated gives "1", and "all" leaves "".
     */
    private String GetActStatus() {
        String str = "";
        if(m_bUnAct) {
            str = "0";
        }
        if(m_bAct) {
            str = "1";
        }
        return str;
    }

    /**
     * Encodes the confirmed reach filter. The out-of-date option gives "-1", and the none through
     * four options give "0" through "4". With "all" selected, no branch matches and "" is sent.
     * For example, m_bReachTwo alone true returns "2". If several flags were true the last match
     * would win, but the one-hot handlers prevent that.
     */
    private String GetReachStatus() {
        String str = "";
        if(m_bReachOutDate) {
            str = "-1";
        }
        if(m_bReachNo) {
            str = "0";
        }
        if(m_bReachOne) {
            str = "1";
        }
        if(m_bReachTwo) {
            str = "2";
        }
        if(m_bReachThree) {
            str = "3";
        }
        if(m_bReachFour) {
            str = "4";
        }
        return str;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            // While the panel is open, back closes it instead of leaving. The event is consumed
            // either way.
            if (layoutFilter.getVisibility() == View.VISIBLE) {
                CloseFilterLayout();
            } else {
                //结束当前页 退到上一页面
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hands the adapter its own copy of the result, so a later clear of listPosInfo in GetPosList
     * does not empty the rows on screen.
     */
    private void InitList() {
        final List<Map<String, String>> tmpList = listPosInfo;
        List<Map<String, String>> tmpList2 = new ArrayList<>();
        for(int i = 0; i < listPosInfo.size(); i ++) {
            tmpList2.add(tmpList.get(i));
        }
        PosFindAdapter adapter = new PosFindAdapter(this, R.layout.layoutposfind, tmpList2);
        listView.setAdapter(adapter);
    }

    /**
     * Appends a "全部" chip, pre-selected, followed by one unselected chip per product to the
     * flexbox. It rebuilds the id-to-chip map in step with them.
     */
    private void InitProductView() {
        //每个布局的宽度为屏幕宽度减60dp，再除3
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        // Three chips per row: the screen width minus 60dp, divided by 3. For example, a
        // 1080px-wide screen where 60dp is 180px gives 300px per chip. Each chip's 15dp right
        // margin, three per row, uses 45dp of the 60dp.
        int nWidth = (point.x - PublicFunction.dp2px(this, 60)) / 3;
        //放置默认全部机具
        TextView tv = new TextView(this);
        tv.setTextColor(ContextCompat.getColor(this, R.color.maincolor));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setText("全部");
        tv.setPadding(0, PublicFunction.dp2px(this, 14), 0, PublicFunction.dp2px(this, 14));
        tv.setBackgroundResource(R.drawable.shapefiltersel);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(nWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, PublicFunction.dp2px(this, 15), PublicFunction.dp2px(this, 10));
        tv.setLayoutParams(layoutParams);
        layoutProduct.addView(tv, layoutParams);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_sProductSel = "";
                FreshProductView();
            }
        });
        // The map is rebuilt along with the views, so FreshProductView only styles chips that are
        // currently shown.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("", tv);
        for(int i = 0; i < m_ListProduct.size(); i ++) {
            TextView tv2 = new TextView(this);
            tv2.setTextColor(ContextCompat.getColor(this, R.color.black));
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv2.setText(PublicFunction.GetMapValue(m_ListProduct.get(i), "productName"));
            tv2.setPadding(0, PublicFunction.dp2px(this, 14), 0, PublicFunction.dp2px(this, 14));
            tv2.setBackgroundResource(R.drawable.shapefilterunsel);
            tv2.setGravity(Gravity.CENTER);
            // The product id becomes both the selection value and the map key. Products that share
            // an id leave only the last chip in the map, so only that one is restyled.
            final String activityId = PublicFunction.GetMapValue(m_ListProduct.get(i), "id");
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(nWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(0, 0, PublicFunction.dp2px(this, 15), PublicFunction.dp2px(this, 10));
            tv2.setLayoutParams(layoutParams2);
            layoutProduct.addView(tv2, layoutParams2);
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_sProductSel = activityId;
                    FreshProductView();
                }
            });
            m_MapTvProduct.put(activityId, tv2);
        }
    }

    /**
     * Restyles every chip in the map, marking the one whose key equals m_sProductSel as selected
     * and the others as unselected. It does not query again.
     */
    private void FreshProductView() {
        for (Map.Entry<String, TextView> entry : m_MapTvProduct.entrySet()) {
            if(entry.getKey().equals(m_sProductSel)) {
                entry.getValue().setTextColor(ContextCompat.getColor(this, R.color.maincolor));
                entry.getValue().setBackgroundResource(R.drawable.shapefiltersel);
            } else {
                entry.getValue().setTextColor(ContextCompat.getColor(this, R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }
    }

}
