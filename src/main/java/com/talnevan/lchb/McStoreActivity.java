/*
 * Lists the agent's POS terminals and lets the user narrow the list by serial number (typed, or
 * scanned as a 1D barcode), by activation state and by product. Drawer choices are staged in
 * bAll/bUnAct/bActed and copied into m_bAll/m_bUnAct/m_bActed only when Enter is pressed. The
 * product choice m_sProductSel is read directly by the next query. Each query posts the server
 * response to myhandler, which updates the total count and replaces listPosInfo; InitList then
 * rebuilds the adapter in the current sort order without refetching.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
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

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class McStoreActivity extends BaseActivity {

    public DrawerLayout drawerLayout;
    private RelativeLayout right_drawer_layout;
    private TextView mTvFilter;

    //列表过滤条件
    private TextView mTvAll,mTvUnAct,mTvActed,mTvReset,mTvEnter;
    /**
     * Applied activation filter, read by GetFilterType when a query is built. Each click handler
     * leaves exactly one of the three staged flags true, and Enter copies them here.
     */
    private boolean m_bAll=true,m_bUnAct=false,m_bActed=false;
    /**
     * Pending selection shown in the drawer. FreshFilterView paints from these, and they take
     * effect only after Enter copies them.
     */
    private boolean bAll=true,bUnAct=false,bActed=false;

    private EditText editSeri;
    private ImageView mIvScan,mIvCancel;

    private ImageView mIvOrder;
    /**
     * True shows listPosInfo in reverse of the server order; the order icon toggles it.
     */
    boolean bOrder;

    private TextView mTvCount;

    private ListView listView;
    /**
     * Holds the last server list in server order. Each 273 response replaces it rather than
     * appending to it.
     */
    List<Map<String, String>> listPosInfo;

    private FlexboxLayout layoutProduct;
    /**
     * One product chip per product id. The "All" chip sits under the empty key, so an empty
     * m_sProductSel highlights it.
     */
    private Map<String, TextView> m_MapTvProduct;
    private List<Map<String, String>> m_ListProduct;
    /**
     * Empty means no product filter; otherwise it is a product id sent as productCode.
     */
    private String m_sProductSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_store);

        InitToolbar();

        mTvCount=(TextView) findViewById(R.id.totalcount);
        mIvCancel=(ImageView) findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        editSeri=(EditText) findViewById(R.id.etfind);
        editSeri.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
               // The keyboard's search action runs a query and hides the keyboard. Returning true
               // consumes the action; other actions fall through.
               if (actionId==EditorInfo.IME_ACTION_SEARCH){
                   GetPosList();
                   PublicFunction.hideIM(McStoreActivity.this,editSeri);
                   return true;
               }
                return false;
            }
        });
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text and refetching drops the serial filter; the watcher below then
                // hides this icon.
                editSeri.setText("");
                GetPosList();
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

                // Whitespace-only text counts as empty, matching the trim applied when the query
                // reads the field.
                if (editable.toString().trim().isEmpty()){
                    mIvCancel.setVisibility(View.GONE);
                }else {
                    mIvCancel.setVisibility(View.VISIBLE);
                }
            }
        });
        mIvScan=(ImageView) findViewById(R.id.findscan);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫描
                IntentIntegrator intentIntegrator = new IntentIntegrator(McStoreActivity.this);
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                // Only one-dimensional barcode formats are accepted, and the result comes back
                // through onActivityResult.
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                intentIntegrator.setPrompt("扫描条形码");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(false);
                intentIntegrator.initiateScan();
            }
        });

        bOrder=true;
        mIvOrder=(ImageView) findViewById(R.id.ivorder);
        mIvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only re-sorts the data already held; no request is made.
                bOrder=!bOrder;
                if(bOrder){
                    mIvOrder.setImageResource(R.mipmap.orderplain1);
                }else {
                    mIvOrder.setImageResource(R.mipmap.orderplain2);
                }

                InitList();
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.dialogbg));
        // Locked closed so the drawer cannot be swiped open; OpenRightLayout opens it from code
        // when the filter text is tapped.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        right_drawer_layout = findViewById(R.id.right_drawer_layout);
        mTvFilter=(TextView) findViewById(R.id.tvfilter);
        mTvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenRightLayout();
            }
        });

        //买机流水条件
        bAll=true;bUnAct=false;bActed=false;
        // Staged and applied filters both start at "all", so the first query sends no activation
        // filter.
        m_bAll=true;m_bUnAct=false;m_bActed=false;
        mTvAll=(TextView) findViewById(R.id.tvall);
        mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bAll=true;
                bUnAct=bActed=false;

                FreshFilterView();
            }
        });
        mTvUnAct=(TextView) findViewById(R.id.tvunact);
        mTvUnAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bUnAct=true;
                bAll=bActed=false;

                FreshFilterView();
            }
        });
        mTvActed=(TextView) findViewById(R.id.tvacted);
        mTvActed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bActed=true;
                bAll=bUnAct=false;

                FreshFilterView();
            }
        });
        mTvReset=(TextView) findViewById(R.id.reset);
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset restores the staged "all" choice and clears the product choice
                // immediately. The cleared product affects the next query even without Enter,
                // while the activation reset waits for Enter.
                bAll=true;
                bUnAct=false;
                bActed=false;
                m_sProductSel="";
                FreshProductView();
                FreshFilterView();
            }
        });
        mTvEnter=(TextView) findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Commits the staged activation filter before querying, so GetFilterType sees the
                // new choice.
                m_bAll=bAll;
                m_bUnAct=bUnAct;
                m_bActed=bActed;
                GetPosList();

                CloseRightLayout();
            }
        });

        listView=(ListView) findViewById(R.id.listview);
        listPosInfo=new ArrayList<>();

        layoutProduct=(FlexboxLayout) findViewById(R.id.layoutproduct);
        m_MapTvProduct=new HashMap<>();
        m_ListProduct=new ArrayList<>();
        m_sProductSel="";
        // The product chips and the first list request are fetched off the main thread;
        // FreshFilterView paints the initial "all" state straight away.
        GetProductList();
        GetPosList();
        FreshFilterView();
    }

    //获取机型列表
    private void GetProductList(){
        Thread thread=new Thread(){
            @Override
            public void run(){
                GetProductListDb();
            }
        };
        // GetProductListDb calls run() on its inner thread, so the request executes on the worker
        // thread started here.
        thread.start();
    }
    private void GetProductListDb(){

        Thread thread = new Thread() {
            @Override
            public void run() {

                String result = HttpUtils.Get("app/product","");
                Map<String, String> mapResult = PublicFunction.JsonToMap(result);

                String sData=PublicFunction.GetMapValue(mapResult,"data");
                List<Map<String,String>> listData= PublicFunction.JsonDataToListMap(sData);

                String sCode=PublicFunction.GetMapValue(mapResult,"code");
                String sMsg=PublicFunction.GetMapValue(mapResult,"msg");

                Message message=new Message();
                // Code "0" posts 275 with the parsed product list; other codes post 276 with msg,
                // which the handler does not act on.
                if (sCode.equals("0")){
                    message.what=275;
                    message.obj=listData;
                }else {
                    message.what=276;
                    message.obj=sMsg;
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

    private void FreshFilterView(){
        if (bAll){
            mTvAll.setBackgroundResource(R.drawable.shapefiltersel);
            mTvAll.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        }else {
            mTvAll.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvAll.setTextColor(ContextCompat.getColor(this,R.color.black));
        }

        if (bUnAct){
            mTvUnAct.setBackgroundResource(R.drawable.shapefiltersel);
            mTvUnAct.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        }else {
            mTvUnAct.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvUnAct.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
        if (bActed){
            mTvActed.setBackgroundResource(R.drawable.shapefiltersel);
            mTvActed.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        }else {
            mTvActed.setBackgroundResource(R.drawable.shapefilterunsel);
            mTvActed.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
    }
    //打开隐藏布局
    public void OpenRightLayout() {
        if (!drawerLayout.isDrawerOpen(right_drawer_layout)) {
            drawerLayout.openDrawer(right_drawer_layout);
        }
    }
    //关闭隐藏布局
    public void CloseRightLayout() {
        if (drawerLayout.isDrawerOpen(right_drawer_layout)) {
            drawerLayout.closeDrawer(right_drawer_layout);
        }
    }

    //买机流水列表
    private void GetPosList(){

        // Cleared before the fetch. The list view keeps its old adapter until a 273 response
        // replaces the list.
        listPosInfo.clear();

        Thread thread=new Thread(){
            @Override
            public void run(){
                // The search text is trimmed, so blank input sends an empty sn. Like
                // GetProductList, the request runs on the worker thread started here because
                // GetMyPosList calls run() on its inner thread.
                String sSeri=editSeri.getText().toString().trim();
                GetMyPosList(sSeri);
            }
        };
        thread.start();
    }
    private void GetMyPosList(String seri){
        // Empty strings are sent for sn, productCode and type when no serial, product or
        // activation filter is chosen.
        Map<String,Object> map=new HashMap<>();
        map.put("flag","android");
        map.put("loginAgent",Global.Agent);
        map.put("sn",seri);
        map.put("productCode",m_sProductSel);
        map.put("type",GetFilterType());
        String json=PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread() {
            @Override
            public void run() {

                String result = HttpUtils.Post(json, "app/walletBill/FCPosList");
                Map<String, String> mapResult = PublicFunction.JsonToMap(result);

                String sData=PublicFunction.GetMapValue(mapResult,"data");
                String sCode=PublicFunction.GetMapValue(mapResult,"code");
                String sMsg=PublicFunction.GetMapValue(mapResult,"msg");

                Message message=new Message();
                if (sCode.equals("0")){
                    message.what=273;
                    // The whole response map is posted, not just data, because the handler also
                    // needs the "num" total.
                    message.obj=mapResult;
                }else {
                    message.what=274;
                    message.obj=sMsg;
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
     * Builds a new list rather than reordering listPosInfo, so toggling twice restores server
     * order. For example, server order A, B, C shows as C, B, A when bOrder is true. A new adapter
     * is set each time.
     */
    private void InitList(){

        List<Map<String,String>> listNew;

        if (bOrder){

            listNew=new ArrayList<>();

            for (int i=listPosInfo.size()-1;i>=0;i--){
                listNew.add(listPosInfo.get(i));
            }
        }else {
            listNew=new ArrayList<>();
            for (int i=0;i<listPosInfo.size();i++){
                listNew.add(listPosInfo.get(i));
            }
        }
        McStoreAdapter adapter=new McStoreAdapter(this,R.layout.layoutmcstore,listNew);
        listView.setAdapter(adapter);
    }
    /**
     * Unactivated maps to "0" and activated to "1". The "all" choice needs no branch because it
     * falls through to the empty string.
     */
    private String GetFilterType(){

        if (m_bUnAct){
            return "0";
        }else if(m_bActed){
            return "1";
        }

        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A null IntentResult means the result did not come from the scanner, so it goes to the
        // superclass. Null contents means the scan was cancelled.
        if (intentResult != null) {
            String qrcode = intentResult.getContents();
            if (qrcode == null) {
                Toast.makeText(this, "扫码取消！", Toast.LENGTH_LONG).show();
            } else {
                editSeri.setText(intentResult.getContents());
                GetPosList();
            }
        } else {
            super.onActivityResult(requestCode,resultCode,data);
        }
    }

    public void InitToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        int top= PublicFunction.getStatusBarHeight(this);
        mToolbar.setPadding(0,top,0,0);

        ViewGroup.LayoutParams layoutParams =  mToolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + top;
        mToolbar.setLayoutParams(layoutParams);

        setSupportActionBar(mToolbar);

        TextView tvBack=(TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvBook=(TextView) findViewById(R.id.tvbook);
        tvBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublicFunction.StartActivity(McStoreActivity.this,McStoreHistoryActivity.class);
            }
        });

        PublicFunction.setAndroidNativeLightStatusBar(this, false);
    }

    /**
     * Bound to the main thread's Looper because it is created during construction on the main
     * thread, so its cases may change views. Codes 274 and 276 fall to default and are ignored.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 273:
                    Map<String,String> mapResult=(Map<String,String>)msg.obj;

                    // Shows the total from "num", read with GetMapValue0.
                    String sNum=PublicFunction.GetMapValue0(mapResult,"num");
                    mTvCount.setText("总计："+sNum);

                    // The data field is parsed here from the full response map that GetMyPosList
                    // posted.
                    List<Map<String,String>> list= PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapResult,"data"));
                    listPosInfo=list;
                    InitList();
                    break;

                case 275:
                    List<Map<String,String>> listData=(List<Map<String,String>>)msg.obj;

                    m_ListProduct=listData;

                    InitProductView();
                    break;
                default:
                    break;
            }
        }
    };

    private void InitProductView(){

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Point p=new Point();

        Display d= wm.getDefaultDisplay();
        d.getSize(p);

        // Fits three chips per row: the screen width less 60dp, divided by 3. For example, 1080px
        // at density 3 gives (1080 - 180) / 3 = 300px per chip, each with a 15dp right margin.
        int itemWidth=(p.x-PublicFunction.dp2px(this,60))/3;

        TextView tvAll=new TextView(this);
        tvAll.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
        tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tvAll.setText("全部");
        tvAll.setPadding(0,PublicFunction.dp2px(this,14),0,PublicFunction.dp2px(this,14));
        tvAll.setBackgroundResource(R.drawable.shapefiltersel);
        tvAll.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParamsP=new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsP.setMargins(0,0,PublicFunction.dp2px(this,15),PublicFunction.dp2px(this,10));
        tvAll.setLayoutParams(layoutParamsP);
        layoutProduct.addView(tvAll,layoutParamsP);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_sProductSel="";
                FreshProductView();
            }
        });
        // The "All" chip starts highlighted and is stored under the empty key, matching the
        // initial empty m_sProductSel.
        m_MapTvProduct.clear();
        m_MapTvProduct.put("",tvAll);

        for (int i=0;i<m_ListProduct.size();i++){

            TextView textView=new TextView(this);
            textView.setTextColor(ContextCompat.getColor(this,R.color.black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            textView.setText(PublicFunction.GetMapValue(m_ListProduct.get(i),"productName"));
            textView.setPadding(0,PublicFunction.dp2px(this,14),0,PublicFunction.dp2px(this,14));
            textView.setBackgroundResource(R.drawable.shapefilterunsel);
            textView.setGravity(Gravity.CENTER);

            // Each chip's key and selection value is the product's "id". A duplicate id replaces
            // the earlier map entry, so FreshProductView no longer repaints the earlier chip.
            String activityId=PublicFunction.GetMapValue(m_ListProduct.get(i),"id");

            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,PublicFunction.dp2px(this,15),PublicFunction.dp2px(this,10));
            textView.setLayoutParams(layoutParams);
            layoutProduct.addView(textView,layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Selecting only highlights the chip. The list is refetched with this id on
                    // the next query, from search, scan, cancel or Enter.
                    m_sProductSel=activityId;
                    FreshProductView();
                }
            });
            m_MapTvProduct.put(activityId,textView);
        }
    }
    /**
     * Repaints every chip: the one whose key equals m_sProductSel as selected and all others as
     * unselected. HashMap order does not matter because each chip is decided on its own.
     */
    private void FreshProductView(){

        Iterator iter = m_MapTvProduct.entrySet().iterator();

        while (iter.hasNext()){

            Map.Entry entry = (Map.Entry) iter.next();
            String key= (String) entry.getKey();
            TextView textView=(TextView) entry.getValue();

            if (key.equals(m_sProductSel)){
                textView.setTextColor(ContextCompat.getColor(this,R.color.maincolor));
                textView.setBackgroundResource(R.drawable.shapefiltersel);
            }else {
                textView.setTextColor(ContextCompat.getColor(this,R.color.black));
                textView.setBackgroundResource(R.drawable.shapefilterunsel);
            }
        }
    }
}
