/*
 * Shows a searchable list of POS terminal records fetched from the server and hands the user's
 * choice back to the screen that opened it. On create, GetPosList starts a background thread that
 * fetches either the current agent's list (m_nType 1) or a partner's list (m_nType 2) and posts it
 * to myhandler. myhandler stores the list in listPosInfo and calls InitList. InitList rebuilds the
 * adapter filtered by the search box, and it reruns on every text change, including scan results
 * and the clear button. The confirm button writes the selection into PosOrderActivity or
 * PosReturnActivity before closing.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosOrderHardActivity extends BaseActivity {
    /**
     * First visible row, paired with nTop as its pixel offset; both are saved when scrolling stops
     * and reapplied by InitList so a rebuilt adapter keeps the user's place.
     */
    private int nCurItem;

    private EditText editPos;

    private ListView listView;
    private int nTop;

    private TextView mTvEnter;

    /**
     * Product code sent with every list request; it is read here but not assigned in this file.
     */
    public static String sProductCode = "";

    /**
     * Mode switch: 1 loads the current agent's terminals and returns a single serial to
     * PosOrderActivity, 2 loads a partner's terminals and returns listPosSel to PosReturnActivity;
     * any other value loads nothing.
     */
    public static int m_nType = 0;

    /**
     * Full unfiltered result of the last successful request; it starts empty so InitList can run
     * before any data arrives.
     */
    List<Map<String,String>> listPosInfo;
    private TextView mTvCount;

    /**
     * Static reference to the live instance, set in onCreate.
     */
    public static PosOrderHardActivity posOrderHardActivity;

    private ImageView mIvCancel;
    private ImageView mIvScan;

    /**
     * Single serial passed back in mode 1; nSnType decides whether it becomes the start serial (1)
     * or the end serial (any other value).
     */
    public static String sPosSel = "";
    public static int nSnType = 0;

    /**
     * Partner number for mode 2; when it is empty no request is made and a toast asks the user to
     * pick a partner first.
     */
    public static String m_sFriendNum = "";

    /**
     * Multi-selection for mode 2, kept static so it is shared across instances; isSel and addSel
     * match entries by their sn value.
     */
    public static List<Map<String,String>> listPosSel = new ArrayList<>();

    /**
     * Linear scan over the selection; an empty selection returns false.
     */
    public boolean isSel(String sn){
        for(int i = 0;i < listPosSel.size();i++){
            if(sn.equals(PublicFunction.GetMapValue(listPosSel.get(i),"sn")))
                return true;
        }
        return false;
    }
    public void addSel(Map<String,String> mapData){
        // A second map with an sn already present is ignored, so the selection holds at most one
        // entry per sn.
        if(!isSel(PublicFunction.GetMapValue(mapData,"sn")))
            listPosSel.add(mapData);
    }
    public void delSel(Map<String,String> mapData){
        // Removal is only attempted when some selected entry shares this sn.
        if(isSel(PublicFunction.GetMapValue(mapData,"sn")))
            listPosSel.remove(mapData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order_hard);

        InitToolbar();

        posOrderHardActivity = this;

        listPosInfo = new ArrayList<>();

        nCurItem = 0;
        listView = (ListView)findViewById(R.id.listpos);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Position is captured only at SCROLL_STATE_IDLE, so it reflects where scrolling
                // stopped; with no child view the offset falls back to 0.
                if(i == SCROLL_STATE_IDLE){
                    nCurItem = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    // Example: if row 5 is first and shifted 30px above the list top, nCurItem
                    // becomes 5 and nTop becomes -30.
                    nTop = (v==null)? 0 : v.getTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        editPos = (EditText)findViewById(R.id.etfind);
        editPos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable == null)
                    return;

                // The trimmed text decides whether the clear icon shows, and InitList refilters on
                // every change.
                String sPosCode = editPos.getText().toString().trim();
                if(sPosCode.length() > 0)
                    mIvCancel.setVisibility(View.VISIBLE);
                else
                    mIvCancel.setVisibility(View.GONE);

                InitList();
            }
        });

        mIvCancel = (ImageView)findViewById(R.id.findcancel);
        mIvCancel.setVisibility(View.GONE);
        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text triggers afterTextChanged, which hides this icon and restores
                // the unfiltered list.
                editPos.setText("");
            }
        });

        mIvScan = (ImageView)findViewById(R.id.findscan);
        mIvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ScanActivity for one-dimensional barcodes on camera 0; the result comes
                // back through onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(PosOrderHardActivity.this);
                intentIntegrator.setCaptureActivity(ScanActivity.class);
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
                intentIntegrator.setPrompt("扫描条形码");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(true);
                intentIntegrator.initiateScan();
            }
        });

        mTvEnter = (TextView)findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 1 the selection is only written when the order screen instance exists;
                // in every case the screen closes.
                if(m_nType == 1 && PosOrderActivity.posOrderActivity != null) {
                    if(nSnType == 1)
                        PosOrderActivity.posOrderActivity.m_sStartSn = sPosSel;
                    else
                        PosOrderActivity.posOrderActivity.m_sEndSn = sPosSel;

                    finish();
                }
                else if(m_nType == 2 && PosReturnActivity.posReturnActivity != null){
                    PosReturnActivity.posReturnActivity.SetPosSel(listPosSel);
                    finish();
                }
                else
                    finish();
            }
        });

        mTvCount = (TextView)findViewById(R.id.tvcount);

        GetPosList();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for requests the scanner did not start, and those are
        // passed to the superclass.
        IntentResult intentResult =
                IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
        if(intentResult != null){
            String contents = intentResult.getContents();
            // Null contents means the scan was cancelled; otherwise the code goes into the search
            // box, whose watcher filters the list by it.
            if(contents == null){
                Toast.makeText(this,"扫码取消！",Toast.LENGTH_LONG).show();
            }
            else{
                editPos.setText(contents);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        // The status bar height is added both as top padding and to the toolbar height, so the
        // content sits below the status bar; e.g. a 56px toolbar with a 24px bar becomes 80px with
        // 24px top padding.
        int nStatusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,nStatusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView mTvTitle = (TextView)findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
    private void GetPosList(){
        // The request runs on a new thread so the network call stays off the UI thread; results
        // reach the views only through myhandler.
        new Thread(){
            @Override
            public void run() {
                if(m_nType == 1)
                    GetPosListDb();
                else if(m_nType == 2){
                    if(m_sFriendNum.isEmpty())
                        PublicFunction.showToast(PosOrderHardActivity.this,"请先选择伙伴！",true);
                    else
                        GetReturnListDb(m_sFriendNum);
                }
            }
        }.start();
    }
    private void GetPosListDb(){
        Map<String,Object> listParam = new HashMap<>();
        listParam.put("flag","android");
        // Sends the current agent's number, unlike GetReturnListDb, which sends the partner's;
        // both serial bounds are sent empty.
        listParam.put("agentNum",Global.Agent);
        listParam.put("startSn","");
        listParam.put("endSn","");
        listParam.put("productCode",sProductCode);

        final String json = PublicFunction.ObjectMapToJson(listParam);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String sReturn = HttpUtils.Post(json,"app/machinePosInfo/callbackPosList");
                Map<String,String> mapReturn = PublicFunction.JsonToMap(sReturn);
                List<Map<String,String>> listPosInfoReturn = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapReturn,"data"));
                String sCode = PublicFunction.GetMapValue(mapReturn,"code");
                String sMsg = PublicFunction.GetMapValue(mapReturn,"msg");

                // 273: success with list, 274: failure with message
                Message message = new Message();
                // Only code "0" counts as success; any other code sends the server message instead
                // of a list.
                if(sCode.equals("0")){
                    message.what = 273;
                    message.obj = listPosInfoReturn;
                }
                else {
                    message.what = 274;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };

        // run() executes on the calling thread, so the request stays synchronous here
        try {
            thread.run();
            thread.join();
        }
        catch (Exception e){

        }
    }
    /**
     * Same request as GetPosListDb, except that agentNum carries the given partner number.
     */
    private void GetReturnListDb(String sAgentNum){
        Map<String,Object> listParam = new HashMap<>();
        listParam.put("flag","android");
        listParam.put("agentNum",sAgentNum);
        listParam.put("startSn","");
        listParam.put("endSn","");
        listParam.put("productCode",sProductCode);

        final String json = PublicFunction.ObjectMapToJson(listParam);

        Thread thread = new Thread() {
            @Override
            public void run() {
                String sReturn = HttpUtils.Post(json,"app/machinePosInfo/callbackPosList");
                Map<String,String> mapReturn = PublicFunction.JsonToMap(sReturn);
                List<Map<String,String>> listPosInfoReturn = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(mapReturn,"data"));
                String sCode = PublicFunction.GetMapValue(mapReturn,"code");
                String sMsg = PublicFunction.GetMapValue(mapReturn,"msg");

                Message message = new Message();
                if(sCode.equals("0")){
                    message.what = 273;
                    message.obj = listPosInfoReturn;
                }
                else {
                    message.what = 274;
                    message.obj = sMsg;
                }
                myhandler.sendMessage(message);
            }
        };

        try {
            thread.run();
            thread.join();
        }
        catch (Exception e){

        }
    }
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message 273 updates the screen; 274 carries the server message but leaves the
            // current list unchanged.
            if(msg.what == 273){
                List<Map<String,String>> listPosInfoReturn = (List<Map<String, String>>) msg.obj;
                // Replaces the list wholesale, then refilters with whatever is in the search box.
                listPosInfo = listPosInfoReturn;

                InitList();
            }
        }
    };
    public void InitList(){
        String sFindCode = editPos.getText().toString().trim();

        List<Map<String,String>> listData = new ArrayList<>();

        // An empty filter keeps every record; otherwise a record is kept when its sn contains the
        // text anywhere, e.g. filter 123 keeps sn 9912345.
        for(int i = 0;i < listPosInfo.size();i++){
            if(sFindCode.isEmpty())
                listData.add(listPosInfo.get(i));
            else {
                String sPosCode = PublicFunction.GetMapValue(listPosInfo.get(i),"sn");
                if(sPosCode.contains(sFindCode))
                    listData.add(listPosInfo.get(i));
            }
        }

        // A new adapter is built on each call, so the scroll position saved by the scroll listener
        // is reapplied afterwards.
        PosOrderhardAdapter posOrderhardAdapter = new PosOrderhardAdapter(this,
                R.layout.layoutposorderhard,
                listData,
                m_nType);
        listView.setAdapter(posOrderhardAdapter);
        listView.setSelectionFromTop(nCurItem,nTop);

        // The count shows the filtered rows, not the full list.
        mTvCount.setText("总计：" + listData.size());
    }
}
