/*
 * Lists POS machine records from the server and lets the user narrow them by a serial keyword
 * (typed or scanned as a 1D barcode), a product, an activation state and a reach state. The
 * activation and reach buttons in the right-hand drawer only change pending flags; Enter copies
 * them into the committed m_ flags, which GetActStatus and GetReachStatus encode into the request
 * body. Product chips are built from a product list fetched at start-up, and a chip tap sets the
 * product filter directly. Each request runs on a worker thread and posts its result to myhandler,
 * which stores the rows and redraws the list on the UI thread, reversed or in server order
 * depending on the sort toggle.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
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
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.talnevan.lchb.posmanage.PosFindAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosFindActivity extends BaseActivity {

    /**
     * Holds the most recently created instance so other code can reach this screen; it is assigned
     * in onCreate and never cleared here.
     */
    public static PosFindActivity posFindActivity = null;

    private TextView mTvCount;
    private ImageView mIvScan, mIvCancel;
    private EditText editSeri;
    private ListView listView;
    private ImageView mIvOrder;
    private RelativeLayout mLayoutOrder;
    /**
     * True shows the rows in reverse server order, false in server order; onCreate starts it at
     * true to match the orderplain1 icon.
     */
    boolean bOrder;

    /**
     * Rows from the last successful query, in server order; InitList copies them into a new list
     * for the adapter, so clearing this list does not change rows already on screen.
     */
    List<Map<String,String> > listPosInfo;

    // 筛选抽屉
    public DrawerLayout drawerLayout;
    private RelativeLayout right_drawer_layout ;

    private TextView mTvFilter;
    private TextView mTvActAll,mTvUnAct,mTvAct;
    private TextView mTvReachAll,mTvReachNo,mTvReachOne,mTvReachTwo,mTvReachThree,mTvReachFour,mTvReachOutDate;

    private TextView mTvReset,mTvEnter;

    /**
     * Committed activation filter, read by GetActStatus when a query is built; it changes only
     * when Enter is tapped.
     */
    private boolean m_bActAll=true,m_bAct=false,m_bUnAct=false;
    /**
     * Pending activation filter chosen in the drawer; exactly one of the three is true, because
     * every button handler sets its own flag and clears the other two.
     */
    private boolean bActAll=true,bAct=false,bUnAct=false;

    /**
     * Committed reach filter, read by GetReachStatus; it is copied from the pending set below only
     * on Enter.
     */
    private boolean m_bReachAll=true,m_bReachNo=false,m_bReachOne=false,m_bReachTwo=false,m_bReachThree=false,m_bReachFour=false,m_bReachOutDate=false;
    /**
     * Pending reach filter shown by FreshFilterView; the seven button handlers keep exactly one of
     * these true.
     */
    private boolean bReachAll=true,bReachNo=false,bReachOne=false,bReachTwo=false,bReachThree=false,bReachFour=false,bReachOutDate=false;

    private FlexboxLayout layoutProduct;
    /**
     * Product chip views keyed by product id, with the empty string as the key for the "all" chip;
     * FreshProductView recolours the chips through this map.
     */
    private Map<String, TextView> m_MapTvProduct;
    private List<Map<String,String> > m_ListProduct;      // 所属主体
    /**
     * Selected product id, or empty for all products; it is sent as productCode and, unlike the
     * other filters, takes effect without pressing Enter.
     */
    private String m_sProductSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_find);

        InitToolbar();

        // Published only after the layout is inflated and the toolbar is set up.
        posFindActivity = this;

        // 数量
        mTvCount = (TextView)findViewById(R.id.textcount);

        // 搜索框
        mIvCancel = (ImageView) findViewById(R.id.findcancel);
        // The box starts empty, so the clear icon starts hidden; afterTextChanged keeps it in step
        // from then on.
        mIvCancel.setVisibility(View.GONE) ;
        editSeri = (EditText)findViewById(R.id.etfind);
        editSeri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search key starts a query; other editor actions return false
                // so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    GetPosList() ;
                    PublicFunction.hideIM(PosFindActivity.this,editSeri);
                    return true;
                }
                return false;
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides the icon; the next query
                // then goes out with an empty keyword.
                editSeri.setText("");
                // 查询
                GetPosList() ;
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
                // Trimming means a box holding only spaces still counts as empty and keeps the
                // clear icon hidden.
                if (s.toString().trim().isEmpty()) {
                    mIvCancel.setVisibility(View.GONE) ;
                } else {
                    mIvCancel.setVisibility(View.VISIBLE) ;
                }
            }
        });

        // 扫码
        mIvScan = (ImageView) findViewById(R.id.findscan);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentIntegrator integrator = new IntentIntegrator(PosFindActivity.this);
                // 设置要扫描的条码类型，ONE_D_CODE_TYPES：一维码，QR_CODE_TYPES-二维码
                integrator.setCaptureActivity(ScanActivity.class);
                // Restricts the scanner to one-dimensional barcodes; the decoded text comes back
                // through onActivityResult.
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                integrator.setPrompt("扫描条形码");
                integrator.setCameraId(0);// 前置或者后置摄像头
                integrator.setBeepEnabled(false);// 扫描成功的「哔哔」声，默认开启
                integrator.initiateScan();
            }
        });

        // 排序
        bOrder = true;
        mIvOrder = (ImageView) findViewById(R.id.ivorder);
        mLayoutOrder = (RelativeLayout)findViewById(R.id.layoutorderimage);
        mLayoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the order only re-sorts the rows already loaded; InitList makes no new
                // request.
                bOrder = !bOrder;
                if (bOrder) {
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                } else {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }
                InitList();
            }
        });

        // 侧边栏对象
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.dialogbg));
        // Locked closed, so a swipe cannot open the drawer; it opens through OpenRightLayout from
        // the filter label.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        right_drawer_layout = (RelativeLayout)findViewById(R.id.right_drawer_layout) ;

        // 筛选
        mTvFilter = (TextView)findViewById(R.id.tvfilter);
        mTvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开侧边框  OpenRightLayout
                OpenRightLayout();
            }
        });

        // 激活状态
        bActAll=true; bUnAct=false; bAct=false;
        m_bActAll=true; m_bUnAct=false;m_bAct=false;

        mTvActAll = (TextView)findViewById(R.id.allact);
        mTvActAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a button changes only the pending flags and repaints the buttons; no
                // query runs until Enter.
                bActAll=true; bAct=bUnAct=false;
                FreshFilterView();
            }
        });

        mTvUnAct = (TextView)findViewById(R.id.unact);
        mTvUnAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bUnAct=true; bActAll=bAct=false;
                FreshFilterView();

            }
        });

        mTvAct = (TextView)findViewById(R.id.act);
        mTvAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bAct=true; bActAll=bUnAct=false;
                FreshFilterView();
            }
        });

        // 达标状态
        bReachAll=true; bReachNo=bReachOne=bReachTwo=bReachThree=bReachFour=bReachOutDate=false;
        // Committed reach flags start as "all", so the first query sends an empty reach value.
        m_bReachAll=true; m_bReachNo=m_bReachOne=m_bReachTwo=m_bReachThree=m_bReachFour=m_bReachOutDate=false;

        mTvReachAll = (TextView)findViewById(R.id.reachall);
        mTvReachAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bReachAll=true;
                bReachNo=bReachOne=bReachTwo=bReachThree=bReachFour=bReachOutDate=false;
                FreshFilterView();
            }
        });

        mTvReachNo =(TextView)findViewById(R.id.unreach);
        mTvReachNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each reach button sets its own flag and clears the other six, which keeps the
                // choice single-select.
                bReachNo=true;
                bReachAll=bReachOne=bReachTwo=bReachThree=bReachFour=bReachOutDate=false;
                FreshFilterView();
            }
        });

        mTvReachOne = (TextView)findViewById(R.id.reachone);
        mTvReachOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bReachOne=true;
                bReachAll=bReachNo=bReachTwo=bReachThree=bReachFour=bReachOutDate=false;
                FreshFilterView();
            }
        });

        mTvReachTwo = (TextView)findViewById(R.id.reachtwo);
        mTvReachTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bReachTwo=true;
                bReachAll=bReachNo=bReachOne=bReachThree=bReachFour=bReachOutDate=false;
                FreshFilterView();

            }
        });

        mTvReachThree = (TextView)findViewById(R.id.reachthree);
        mTvReachThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bReachThree=true;
                bReachAll=bReachNo=bReachOne=bReachTwo=bReachFour=bReachOutDate=false;
                FreshFilterView();
            }
        });

        mTvReachFour = (TextView)findViewById(R.id.reachfour);
        mTvReachFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bReachFour=true;
                bReachAll=bReachNo=bReachOne=bReachTwo=bReachThree=bReachOutDate=false;
                FreshFilterView();

            }
        });

        mTvReachOutDate = (TextView)findViewById(R.id.reachoutdate);
        mTvReachOutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bReachOutDate=true;
                bReachAll=bReachNo=bReachOne=bReachTwo=bReachThree=bReachFour=false;
                FreshFilterView();

            }
        });

        // 重置
        mTvReset = (TextView)findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 所属业务
                layoutProduct.removeAllViews();
                // Reset rebuilds the product chips with "all" highlighted and clears the product
                // filter at once, because product selection has no pending copy.
                m_sProductSel = "";
                InitProductView();

                // Activation and reach go back to "all" only in the pending flags; the committed
                // ones change when Enter is tapped.
                bActAll=true; bUnAct=false; bAct=false;
                bReachAll=true; bReachNo=false; bReachOne=false; bReachTwo=false; bReachThree=false; bReachFour=false; bReachOutDate=false;
                FreshFilterView();
            }
        });

        // 确定
        mTvEnter = (TextView)findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the pending drawer choices so GetActStatus and GetReachStatus see them
                // in the query that follows.
                m_bActAll=bActAll; m_bUnAct=bUnAct;m_bAct=bAct;

                m_bReachAll=bReachAll; m_bReachNo=bReachNo; m_bReachOne=bReachOne; m_bReachTwo=bReachTwo;
                m_bReachThree=bReachThree; m_bReachFour=bReachFour;m_bReachOutDate=bReachOutDate;

                // 查询
                GetPosList() ;

                // 关闭侧边栏
                CloseRightLayout();
            }
        });

        // 列表
        listView = (ListView)findViewById(R.id.listpos);
        // 列表
        listPosInfo = new ArrayList<Map<String, String>>();

        // 所属主体
        layoutProduct = (FlexboxLayout)findViewById(R.id.layoutproduct);
        // The map, list and selection must exist before GetProductList runs, because its result
        // reaches InitProductView through the handler.
        m_MapTvProduct = new HashMap<String, TextView>();
        m_ListProduct = new ArrayList<>();      // 所属主体
        m_sProductSel = "";
        // The product request and the POS query below run on separate worker threads, so their
        // results can reach the handler in either order.
        GetProductList() ;

        // 查询
        GetPosList() ;

        // Paints the filter buttons once so the "all" choices show as selected from the start.
        FreshFilterView();
    }

    ///////////////////////////////////////////////////////////////////////
    // 获取业务
    private void GetProductList() {
        // Android forbids network calls on the main thread, so the fetch runs on a new worker
        // thread.
        new Thread() {
            public void run() {
                GetProductListDb();
            }
        }.start();
    }

    /**
     * Called on the worker thread started by GetProductList; its result reaches the UI only
     * through myhandler.
     */
    private void GetProductListDb() {
        Thread thread = new Thread() {
            public void run() {
                // Fetches the product list; each map in data supplies the chip label from
                // productName and the filter value from id.
                final String response = HttpUtils.Get("app/product", "");
                Map<String, String> map = PublicFunction.JsonToMap(response);
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(
                        PublicFunction.GetMapValue(map, "data"));
                String code = PublicFunction.GetMapValue(map, "code");
                String msg = PublicFunction.GetMapValue(map, "msg");

                Message message = new Message();
                // Code "0" means success and sends the product list as message 273; any other code
                // sends the server's msg as 274.
                if (code.equals("0")) {
                    message.what = 273;
                    message.obj = list;

                } else {
                    message.what = 274;
                    message.obj = msg;

                }
                // Handing the result to the handler moves the view work back to the UI thread,
                // because views may not be touched from this thread.
                myhandler.sendMessage(message);
            }
        };
        try {
            // run() is called directly, so the body executes on the current worker thread; join
            // returns at once because this Thread object was never started.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }

    }

    ////////////////////////////////////////////////////////////////////////////
    // 打开侧边栏
    public void OpenRightLayout() {
        // The open-state check makes repeated taps on the filter label harmless.
        if (!drawerLayout.isDrawerOpen(right_drawer_layout)) {
            drawerLayout.openDrawer(right_drawer_layout);
        }
    }

    // 关闭侧边栏
    public void CloseRightLayout() {
        // Called after Enter and from the back key; when the drawer is already closed it does
        // nothing.
        if (drawerLayout.isDrawerOpen(right_drawer_layout)) {
            drawerLayout.closeDrawer(right_drawer_layout);
        }
    }

    /**
     * Repaints every activation and reach button from the pending flags: the selected one gets the
     * shapereach1 background with orange text, and the rest get shapereach2 with black text.
     */
    private void FreshFilterView() {
        if (bActAll) {
            mTvActAll.setBackgroundResource(R.drawable.shapereach1);
            mTvActAll.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvActAll.setBackgroundResource(R.drawable.shapereach2);
            mTvActAll.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bUnAct) {
            mTvUnAct.setBackgroundResource(R.drawable.shapereach1);
            mTvUnAct.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvUnAct.setBackgroundResource(R.drawable.shapereach2);
            mTvUnAct.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bAct) {
            mTvAct.setBackgroundResource(R.drawable.shapereach1);
            mTvAct.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvAct.setBackgroundResource(R.drawable.shapereach2);
            mTvAct.setTextColor(ContextCompat.getColor(this,R.color.black));
        }

        if (bReachAll) {
            mTvReachAll.setBackgroundResource(R.drawable.shapereach1);
            mTvReachAll.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvReachAll.setBackgroundResource(R.drawable.shapereach2);
            mTvReachAll.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bReachNo) {
            mTvReachNo.setBackgroundResource(R.drawable.shapereach1);
            mTvReachNo.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvReachNo.setBackgroundResource(R.drawable.shapereach2);
            mTvReachNo.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bReachOne) {
            mTvReachOne.setBackgroundResource(R.drawable.shapereach1);
            mTvReachOne.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvReachOne.setBackgroundResource(R.drawable.shapereach2);
            mTvReachOne.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bReachTwo) {
            mTvReachTwo.setBackgroundResource(R.drawable.shapereach1);
            mTvReachTwo.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvReachTwo.setBackgroundResource(R.drawable.shapereach2);
            mTvReachTwo.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bReachThree) {
            mTvReachThree.setBackgroundResource(R.drawable.shapereach1);
            mTvReachThree.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvReachThree.setBackgroundResource(R.drawable.shapereach2);
            mTvReachThree.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bReachFour) {
            mTvReachFour.setBackgroundResource(R.drawable.shapereach1);
            mTvReachFour.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvReachFour.setBackgroundResource(R.drawable.shapereach2);
            mTvReachFour.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bReachOutDate) {
            mTvReachOutDate.setBackgroundResource(R.drawable.shapereach1);
            mTvReachOutDate.setTextColor(ContextCompat.getColor(this,R.color.orange));
        } else {
            mTvReachOutDate.setBackgroundResource(R.drawable.shapereach2);
            mTvReachOutDate.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // Adds the status bar height as top padding and as extra height, so the toolbar's content
        // sits below the status bar: a 56 px toolbar under a 24 px status bar becomes 80 px tall
        // with 24 px of top padding.
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PosFindActivity.this.finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);

        // These bold titles are the section headings inside the filter drawer.
        TextView tvTitle1 = (TextView) findViewById(R.id.tvproducttitle);
        tvTitle1.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvTitle2 = (TextView) findViewById(R.id.tvacttitle);
        tvTitle2.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvTitle3 = (TextView) findViewById(R.id.tvreachtitle);
        tvTitle3.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Built on the UI thread, so handleMessage runs there and may touch views even though the
     * messages come from worker threads.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only 273 (products loaded) and 275 (POS rows loaded) are acted on; any other what
            // value passes through the switch unhandled.
            switch (msg.what) {
                case 273:
                {
                    // Replaces the product list with the server's list; InitProductView then
                    // appends its chips to whatever layoutProduct already holds.
                    m_ListProduct = (List<Map<String, String>>) msg.obj;
                    InitProductView();
                }
                break;
                case 275://查询仓库
                {
                    // Replaces the row list rather than filling the old one, so the list
                    // GetPosList cleared is simply dropped.
                    listPosInfo = (List<Map<String, String>>) msg.obj;
                    // The total is the number of rows the server returned, for example "总计：12" for
                    // twelve rows.
                    mTvCount.setText("总计：" + listPosInfo.size());
                    // 显示
                    InitList();
                }
                break;
            }
        }
    } ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Returns null when the result did not come from the scanner, and only then is it passed
        // on to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if(result != null) {
            // Null contents means the scan was cancelled, so a toast is shown and no query runs.
            if(result.getContents() == null) {
                Toast.makeText(this, "扫码取消！", Toast.LENGTH_LONG).show();
            } else {
                // Puts the scanned code in the search box and searches with it, just as if it had
                // been typed.
                editSeri.setText(result.getContents());
                GetPosList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void GetPosList()
    {
        // Emptied on the UI thread before the request; the screen keeps its old rows until message
        // 275 arrives.
        listPosInfo.clear();
        new Thread() {
            public void run() {
                // The keyword is trimmed, so leading or trailing spaces in the box are never sent.
                String keyword = editSeri.getText().toString().trim() ;
                GetMyPosList(keyword);
            }
        }.start();
    }

    private void GetMyPosList(String sStCode) {
        // The request body is built from the committed filters; an empty activateStatus or info
        // value stands for "all".
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "android");
        map.put("loginAgent", Global.Agent);         // 机构
        map.put("activateStatus", GetActStatus());   // 激活状态
        map.put("info", GetReachStatus());           // 达标状态
        map.put("param", sStCode);                   // 机具号
        // Empty when "all" products is selected.
        map.put("productCode", m_sProductSel);            // 业务

        String json = PublicFunction.ObjectMapToJson(map);

        Thread thread = new Thread() {
            public void run() {
                // Posts the JSON body to the stock endpoint; the same data/code/msg reply shape as
                // the product call is expected.
                final String response = HttpUtils.Post(json, "app/machinePosInfo/stock");
                Map<String, String> map = PublicFunction.JsonToMap(response);
                List<Map<String, String>> list = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(map, "data"));
                String code = PublicFunction.GetMapValue(map, "code");
                String msg = PublicFunction.GetMapValue(map, "msg");

                Message message = new Message();
                // Success sends the rows as message 275; failure sends the server message as 276.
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
            // Like the product fetch, the body runs on the calling worker thread, and join returns
            // at once.
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    private String GetActStatus() {
        // Maps the committed activation choice to "0" for not activated, "1" for activated, and ""
        // for all, when neither flag is set.
        String sActStatus = "";
        if (m_bUnAct) {
            sActStatus = "0";
        }
        if (m_bAct) {
            sActStatus = "1";
        }
        return sActStatus;
    }

    private String GetReachStatus() {
        // Maps the committed reach choice: outdated becomes "-1", not reached "0", levels one to
        // four "1" to "4", and "all" leaves "". Since only one flag is true, the order of the
        // checks does not matter; if several were set, the last match would win.
        String sReachStatus = "";
        if (m_bReachOutDate) {
            sReachStatus = "-1";
        }
        if (m_bReachNo) {
            sReachStatus = "0";
        }
        if (m_bReachOne) {
            sReachStatus = "1";
        }
        if (m_bReachTwo) {
            sReachStatus = "2";
        }
        if (m_bReachThree) {
            sReachStatus = "3";
        }
        if (m_bReachFour) {
            sReachStatus = "4";
        }
        return sReachStatus;
    }

    ///////////////////////////////////////////////////////////////////////////
    // back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Acting only on ACTION_DOWN stops a single press from being handled twice. Back
                // closes an open drawer first and leaves the screen only when the drawer is
                // closed.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (drawerLayout.isDrawerOpen(right_drawer_layout)) {
                        CloseRightLayout();
                    } else {
                        finish();
                    }
                    return true;
                }
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void InitList()
    {
        List<Map<String,String> > listInfo;

        // With bOrder true the loop runs from the last index down, so server rows [A, B, C] show
        // as [C, B, A]; otherwise they show as [A, B, C].
        if (bOrder) {
            listInfo = new ArrayList<Map<String, String>>();
            for (int i = listPosInfo.size() - 1; i >= 0; i--) {
                Map<String, String> map = listPosInfo.get(i);
                listInfo.add(map);
            }
        } else {
            listInfo = new ArrayList<Map<String, String>>();
            for (int i = 0; i < listPosInfo.size(); i++) {
                Map<String, String> map = listPosInfo.get(i);
                listInfo.add(map);
            }
        }

        // A new adapter is built on every redraw, so sorting or a new result always replaces the
        // whole list.
        PosFindAdapter adapter = new PosFindAdapter(PosFindActivity.this, R.layout.layoutposfind, listInfo);
        listView.setAdapter(adapter);
    }


    /**
     * Appends an "all" chip, highlighted, and then one chip per product to layoutProduct without
     * removing what is already there; Reset removes the old chips before calling it.
     */
    private void InitProductView() {
        // 全部
        TextView tvproductall = new TextView(this);
        tvproductall.setTextColor(ContextCompat.getColor(this,R.color.orange));
        tvproductall.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvproductall.setText("全部");
        tvproductall.setPadding(15, 0, 15, 0);
        tvproductall.setBackgroundResource(R.drawable.shapereach1);
        tvproductall.setGravity(Gravity.CENTER);
        // Every chip is 110 dp wide with 15 dp right and 10 dp bottom margins, so FlexboxLayout
        // can wrap them into rows; the 15 padding is in pixels.
        LinearLayout.LayoutParams layoutParamsTmall = new LinearLayout.LayoutParams(
                PublicFunction.dp2px(this,110),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParamsTmall.setMargins(0, 0, PublicFunction.dp2px(this,15), PublicFunction.dp2px(this,10));
        tvproductall.setLayoutParams(layoutParamsTmall);
        layoutProduct.addView(tvproductall, layoutParamsTmall);
        tvproductall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sProductSel = "";
                FreshProductView();
            }
        });

        // Only the map is cleared; the map must match the chips just created, or FreshProductView
        // would recolour stale views.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("", tvproductall);             // 全部项

        // 商品
        for (int i = 0; i < m_ListProduct.size(); i++) {
            TextView tvproduct = new TextView(this);
            tvproduct.setTextColor(ContextCompat.getColor(this,R.color.black));
            tvproduct.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvproduct.setText(PublicFunction.GetMapValue(m_ListProduct.get(i),"productName"));
            tvproduct.setPadding(15, 0, 15, 0);
            tvproduct.setBackgroundResource(R.drawable.shapereach2);
            tvproduct.setGravity(Gravity.CENTER);

            // The product id becomes both the selection value and the map key; if two products
            // share an id, the later chip replaces the earlier in the map and stops being
            // recoloured.
            final String activityId = PublicFunction.GetMapValue(m_ListProduct.get(i),"id");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    PublicFunction.dp2px(this,110),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, 0, PublicFunction.dp2px(this,15), PublicFunction.dp2px(this,10));
            tvproduct.setLayoutParams(layoutParams);
            layoutProduct.addView(tvproduct, layoutParams);

            tvproduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_sProductSel = activityId;
                    FreshProductView();
                }
            });

            // A chip tap only records the id and repaints the chips; the new product takes effect
            // on the next query, such as Enter or a search.
            m_MapTvProduct.put(activityId,tvproduct);
        }
    }

    /**
     * Highlights the chip whose key equals m_sProductSel and resets all others; when nothing
     * matches, every chip ends up unhighlighted.
     */
    private void FreshProductView() {
        for (Map.Entry<String, TextView> entry : m_MapTvProduct.entrySet()) {
            if (entry.getKey().equals(m_sProductSel)) {
                entry.getValue().setTextColor(ContextCompat.getColor(this,R.color.orange));
                entry.getValue().setBackgroundResource(R.drawable.shapereach1);
            } else {
                entry.getValue().setTextColor(ContextCompat.getColor(this,R.color.black));
                entry.getValue().setBackgroundResource(R.drawable.shapereach2);
            }
        }
    }
}
