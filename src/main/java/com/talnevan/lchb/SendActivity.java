/*
 * Lets the user pick devices by serial number and ship them against an order. A start and an end
 * serial, typed (sent with the keyboard's search key) or scanned as 1D barcodes, are sent with the
 * product and agent to findPos. The returned serial list is shown through SendAdapter. Selection
 * lives in mListSel and is managed through IsSel, AddSel and DelSel. After a confirm dialog,
 * SendGood posts the selected serials joined by commas to saveCourier. Each request posts its
 * outcome to myhandler, which redraws the list, shows the server message, or reloads the list
 * after a successful shipment.
 */
package com.talnevan.lchb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendActivity extends BaseActivity {
    private ListView listView;
    /**
     * First visible row and its pixel top offset, saved when scrolling stops so InitList can
     * restore the position after rebuilding the adapter.
     */
    private int nCurItem, nTop;
    private TextView mTvScanStart, mTvScanEnd, mButEnter;
    private TextView mTvCount;
    private EditText mEtStart,mEtEnd;
    /**
     * Serials returned by the last findPos call; the handler replaces it with a new list object.
     */
    private List<String>mListPos;
    /**
     * Selected serials kept as a set, with no duplicates, because AddSel checks before adding. It
     * is not cleared when the list reloads.
     */
    private List<String>mListSel;
    public static SendActivity sendActivity;

    /**
     * 1 means the next scan result fills the start field, 2 the end field; the scan buttons set it
     * before launching the scanner.
     */
    private int m_nType=1;
    /**
     * Read when building the shipment request; whatever value it holds at that moment is sent, the
     * empty string by default.
     */
    public static String m_sOrderId="";
    public static String m_sProductId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        sendActivity = this;

        InitToolbar();

        mEtStart=findViewById(R.id.etstart);
        mEtStart.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a reload; other actions return false so the
                // default handling runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    GetPoslist();
                    PublicFunction.hideIM(SendActivity.this, mEtStart);
                    return true;
                }
                return false;
            }
        });
        mEtEnd=findViewById(R.id.etend);
        mEtEnd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    GetPoslist();
                    PublicFunction.hideIM(SendActivity.this, mEtEnd);
                    return true;
                }
                return false;
            }
        });

        mTvScanStart = findViewById(R.id.scanstart);
        mTvScanStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before initiateScan, because onActivityResult uses it to decide
                // which field receives the code.
                m_nType=1;
                IntentIntegrator intentIntegrator = new IntentIntegrator(SendActivity.this);
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                // Limits the scanner to one-dimensional barcode formats, using ScanActivity as the
                // capture screen and camera 0.
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                intentIntegrator.setPrompt("扫描条形码");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.initiateScan();
            }
        });
        mTvScanEnd = findViewById(R.id.scanend);
        mTvScanEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_nType=2;
                IntentIntegrator intentIntegrator = new IntentIntegrator(SendActivity.this);
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                intentIntegrator.setPrompt("扫描条形码");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.initiateScan();
            }
        });

        listView = (ListView)findViewById(R.id.listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // firstVisiblePosition、lastVisiblePosition 对应可视范围内的第一个和最后一个项目
                if (scrollState == SCROLL_STATE_IDLE) { // 当屏幕停止滚动时
                    nCurItem = listView.getFirstVisiblePosition();
                    View view = listView.getChildAt(0);
                    // When the list has no rows, the offset falls back to 0.
                    nTop = (view == null) ? 0 : view.getTop();
                }
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        mButEnter = (TextView) findViewById((R.id.butenter));
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the confirm dialog when nothing is selected, so SendGood never runs with
                // an empty selection from this button.
                if (mListSel.isEmpty())
                {
                    PublicFunction.showToast(SendActivity.this,"未选择机具",true);
                    return;
                }
                AskDialog();
            }
        });

        mTvCount=(TextView)findViewById(R.id.count);

        mListPos=new ArrayList<>();
        mListSel=new ArrayList<>();

        GetPoslist();
    }

    private void AskDialog() {
        // The dialog cannot be dismissed by back or outside touches, so the user must pick a
        // button. Only the button labelled 确定, attached as the negative button, calls SendGood.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("是否确认发货？")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        SendGood();
                    }
                })
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
    }

    private void GetPoslist()
    {
        // The old rows are dropped at once, but the new list only arrives when the queued 273
        // message is handled.
        mListPos.clear();
        String sStart=mEtStart.getText().toString().trim();
        String sEnd=mEtEnd.getText().toString().trim();

        Map<String, Object> mapM = new HashMap<>();
        mapM.put("flag", "android");
        mapM.put("productId", m_sProductId);
        // The current agent id is sent as the warehouse id. Empty start or end fields are sent as
        // empty strings.
        mapM.put("wareId", Global.Agent);
        mapM.put("startSn", sStart);
        mapM.put("endSn", sEnd);

        String json = PublicFunction.ObjectMapToJson(mapM);
        Thread thread = new Thread() {
            @Override
            public void run() {
                String res = HttpUtils.Post(json, "app/walletBill/findPos");
                Map<String, String> mapR = PublicFunction.JsonToMap(res);
                String sCode = PublicFunction.GetMapValue(mapR, "code");
                String sMsg=PublicFunction.GetMapValue(mapR,"msg");
                String data = PublicFunction.GetMapValue(mapR, "data");
                // The data field is parsed even when the code is not "0"; only the message type
                // decides whether the list or the msg text is used.
                List<String> listData= PublicFunction.JsonDataToList(data);
                Message msg = new Message();
                if (sCode.equals("0")) {
                    msg.what = 273;
                    msg.obj=listData;
                }
                else {
                    msg.what = 274;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            // run() executes the request synchronously on the calling thread, which for these
            // callers is the UI thread. join() returns immediately because the thread was never
            // started.
            thread.run();
            thread.join();
        } catch (Exception ex) {
        }
    }

    //发货
    private void SendGood()
    {
        String sData="";
        // Joins the serials with commas and no trailing separator: ["A1","A2","A3"] becomes
        // "A1,A2,A3", and a single "A1" stays "A1".
        for (int i = 0; i < mListSel.size(); i++) {
            String sSN = mListSel.get(i);
            if (i==0)
            {
                sData=sSN;
            }
            else
            {
                sData=sData+","+sSN;
            }
        }

        Map<String, Object> mapM = new HashMap<>();
        mapM.put("flag", "android");
        // The current agent is recorded as the creating user and the static order id as the target
        // order.
        mapM.put("createUser", Global.Agent);
        mapM.put("orderId", m_sOrderId);
        mapM.put("toolsNo", sData);

        String json = PublicFunction.ObjectMapToJson(mapM);
        Thread thread = new Thread() {
            @Override
            public void run() {
                String res = HttpUtils.Post(json, "app/walletBill/saveCourier");
                Map<String, String> mapR = PublicFunction.JsonToMap(res);
                String sCode = PublicFunction.GetMapValue(mapR, "code");
                String sMsg=PublicFunction.GetMapValue(mapR,"msg");
                Message msg = new Message();
                // Code "0" sends 275, which reloads the list; any other code sends the server's
                // msg as 276 for a toast.
                if (sCode.equals("0")) {
                    msg.what = 275;
                    msg.obj=mapR;
                }
                else {
                    msg.what = 276;
                    msg.obj=sMsg;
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
     * Rebuilds the adapter from a copy of mListPos on every call, then restores the saved scroll
     * position so the list does not jump to the top.
     */
    public void InitList(){
        //1.准备数据源
        List<String> data = new ArrayList<>();
        for (int i=0;i<mListPos.size();i++)
        {
            String sSn=mListPos.get(i);
            data.add(sSn);
        }
        //2.准备Adapter
        SendAdapter adapter = new SendAdapter(
                this, //上下文：ListView是显示在Activity上的，Activity就是上下文
                R.layout.layoutsend,  //列表项的布局文件
                data);  //数据源
        //3.应用Adapter
        listView.setAdapter(adapter);//ListView使用Adapter来适配数据
        listView.setSelectionFromTop(nCurItem, nTop);

        // The count label shows the number of selected serials, not the number listed, and is
        // refreshed only here.
        mTvCount.setText(String.valueOf(mListSel.size()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go to the superclass. Null contents inside a result mean the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "扫码取消！", Toast.LENGTH_LONG).show();
            } else {
                //设置值
                if (m_nType==1)
                {
                    mEtStart.setText(result.getContents());
                }
                else if (m_nType==2)
                {
                    mEtEnd.setText(result.getContents());
                }

                // A new scan reloads the range at once, using the other field's current text
                // unchanged.
                GetPoslist();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint({"RestrictedApi"})
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        ((TextView) this.findViewById(R.id.tvback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView textView = (TextView) this.findViewById(R.id.tvtitle);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Runs on the main thread. 273 swaps in the new list and redraws, 274 and 276 show the server
     * message, and 275 refetches the list with the current range fields.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:
                    List<String> listPosNew=(List<String>) msg.obj;
                    mListPos=listPosNew;
                    InitList();
                    break;
                case 274:
                    String sMsg1=(String)msg.obj;
                    PublicFunction.showToast(SendActivity.this,sMsg1,true);
                    break;
                case 275:
                    Map<String, String> mapR = (Map<String, String>) msg.obj;
                    GetPoslist();
                    break;
                case 276:
                    String sMsg=(String)msg.obj;
                    PublicFunction.showToast(SendActivity.this,sMsg,true);
                    break;
            }
        }
    };

    /**
     * Answers whether a serial is in the current selection; the lookup is a linear scan of the
     * list.
     */
    public boolean IsSel(String sDes)
    {
        if (mListSel.contains(sDes))
        {
            return true;
        }
        return false;
    }

    /**
     * Adding a serial that is already selected does nothing, which keeps the joined shipment
     * string free of duplicates.
     */
    public void AddSel(String sDes)
    {
        if (!mListSel.contains(sDes))
        {
            mListSel.add(sDes);
        }
    }

    /**
     * Removes the first matching entry; a serial that is not selected is ignored.
     */
    public void DelSel(String sDes)
    {
        if (mListSel.contains(sDes))
        {
            mListSel.remove(sDes);
        }
    }
}
