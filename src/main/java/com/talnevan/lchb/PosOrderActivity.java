/*
 * Runs a form screen for moving a set of devices, identified by serial numbers, to another agent.
 * The user picks a product, a receiving agent, and a start and end SN. Background threads make
 * HTTP calls and post the results to myhandler, which updates the fields and views on the UI
 * thread. The agent and SN values live in fields that other screens reach through the static
 * posOrderActivity reference or through static fields on those screens. onResume redraws the form
 * from those fields each time it returns to the front.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosOrderActivity extends BaseActivity {

    /**
     * Set in onCreate so that other code can reach this instance, for example to read m_sFriendNum
     * in PosOrder.
     */
    public static PosOrderActivity posOrderActivity;
    private TextView mTvCompany,mTvFriend,mTvCount,mTvStart,mTvEnd,mTvEnter;
    private Dialog mScrollDialog;
    private RelativeLayout layoutComany,layoutFriend,layoutStart,layoutEnd;
    /**
     * Public and empty until set; FreshPosView only asks for the device list once both are
     * non-empty.
     */
    public String m_sStartSn = "",m_sEndSn = "";
    private String m_sFriendNum = "",m_sFriendName = "",m_sProductCode = "";
    /**
     * Filled by the product request and read by the picker dialog; each map is expected to carry
     * "productName" and "id".
     */
    private List<Map<String,String>> listProductInfo;
    List<Map<String,String>> listPosSelInfo;
    /**
     * Created while the activity is being built, so it uses the main thread's looper and its cases
     * can touch views. Result codes not listed here, such as 274 for a failed product request,
     * fall to default and are ignored.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 产品列表获取成功
                case 273:
                    listProductInfo = (List<Map<String, String>>)msg.obj;
                    break;
                // 选中机具列表获取成功
                case 275:
                    listPosSelInfo = (List<Map<String, String>>)msg.obj;
                    // The total is the number of entries the server returned, not end minus start.
                    mTvCount.setText("总计：" + listPosSelInfo.size());
                    break;
                // 选中机具列表获取失败
                case 276:
                    // Reset so that PosOrder sends an empty SN list instead of entries left over
                    // from an earlier range.
                    listPosSelInfo = new ArrayList<>();
                    mTvCount.setText("总计：0");
                    break;
                // 机具划拨成功
                case 277:
                    Map<String,String> map = (Map<String, String>)msg.obj;
                    // The success screen reads its data from static fields, so both are set before
                    // it starts.
                    PosManageSuccessActivity.mapInfo = map;
                    PosManageSuccessActivity.nType = 1;
                    Intent intent = new Intent(PosOrderActivity.this, PosManageSuccessActivity.class);
                    startActivity(intent);
                    break;
                // 机具划拨失败
                case 278:
                    String sMsg = (String)msg.obj;
                    PublicFunction.showToast(PosOrderActivity.this,sMsg,true);
                    PosManageFailActivity.nType = 1;
                    Intent intent1 = new Intent(PosOrderActivity.this, PosManageFailActivity.class);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_order);
        InitToolbar();
        posOrderActivity = this;
        listProductInfo = new ArrayList<>();
        listPosSelInfo = new ArrayList<>();
        layoutComany = (RelativeLayout)findViewById(R.id.layoutcompany);
        layoutComany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing opens while the product list is empty, either before the request returns
                // or after it fails.
                if(listProductInfo.isEmpty()) return;
                // A new dialog is built on each click so that the wheel starts on the product now
                // shown in mTvCompany.
                initScrollDialog(listProductInfo,mTvCompany,"产品");
                mScrollDialog.show();
            }
        });
        mTvCompany = (TextView)findViewById(R.id.tvcompany);
        layoutFriend = (RelativeLayout)findViewById(R.id.layoutfriend);
        layoutFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selection goes through static fields on the target screen, so they
                // must be set before startActivity.
                PosOrderFriendActivity.nType = 1;
                PosOrderFriendActivity.sFriendSel = m_sFriendNum;
                Intent intent = new Intent(PosOrderActivity.this,PosOrderFriendActivity.class);
                startActivity(intent);
            }
        });
        mTvFriend = (TextView)findViewById(R.id.tvfriend);
        mTvCount = (TextView)findViewById(R.id.tvcount);
        layoutStart = (RelativeLayout)findViewById(R.id.layoutstart);
        layoutStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_sProductCode.isEmpty()){
                    PublicFunction.showToast(PosOrderActivity.this,"请先选择产品！",true);
                }else {
                    // nSnType is 1 here and 2 for the end SN; sPosSel passes the value already
                    // chosen for that end.
                    PosOrderHardActivity.m_nType = 1;
                    PosOrderHardActivity.nSnType = 1;
                    PosOrderHardActivity.sProductCode = m_sProductCode;
                    PosOrderHardActivity.sPosSel = m_sStartSn;
                    Intent intent = new Intent(PosOrderActivity.this,PosOrderHardActivity.class);
                    startActivity(intent);
                }
            }
        });
        mTvStart = (TextView)findViewById(R.id.tvstart);
        layoutEnd = (RelativeLayout)findViewById(R.id.layoutend);
        layoutEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m_sProductCode.isEmpty()){
                    PublicFunction.showToast(PosOrderActivity.this,"请先选择产品！",true);
                }else {
                    PosOrderHardActivity.m_nType = 1;
                    PosOrderHardActivity.nSnType = 2;
                    PosOrderHardActivity.sProductCode = m_sProductCode;
                    PosOrderHardActivity.sPosSel = m_sEndSn;
                    Intent intent = new Intent(PosOrderActivity.this,PosOrderHardActivity.class);
                    startActivity(intent);
                }
            }
        });
        mTvEnd = (TextView)findViewById(R.id.tvend);
        mTvEnter = (TextView)findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosOrder();
            }
        });
        // The confirm button starts out disabled; FreshEnterView in onResume enables it once all
        // four values are set.
        mTvEnter.setBackgroundResource(R.drawable.shapebuttongray);
        mTvEnter.setClickable(false);
        GetProductList();
    }

    private void GetProductList(){
        //1、获取产品列表
        Thread thread = new Thread(){
            @Override
            public void run() {
                GetProductListDb();
            }
        };
        thread.start();
    }

    private void GetProductListDb(){
        // run() runs the body directly on the calling thread, which is the worker started by
        // GetProductList, so the network call stays off the UI thread and join returns straight
        // away.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                String sUrlName = "app/product";
                String sCmd = "";
                    String sRes = HttpUtils.Get(sUrlName, sCmd);
                    Map<String,String> mapRes = PublicFunction.JsonToMap(sRes);
                    List<Map<String, String>> list = null;
                    String sData = PublicFunction.GetMapValue(mapRes, "data");
                    list = PublicFunction.JsonDataToListMap(sData);
                    String sCode = PublicFunction.GetMapValue(mapRes,"code");
                    String sMsg = PublicFunction.GetMapValue(mapRes,"msg");
                    Message msg = new Message();
                    // Only the code "0" counts as success; any other code, including an empty one,
                    // yields 274 with the server's message.
                    if(sCode.equals("0")){
                        msg.what = 273;
                        msg.obj = list;
                    }else{
                        msg.what = 274;
                        msg.obj = sMsg;
                    }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        }catch (Exception e){
        }
    }

    /**
     * 初始化标题栏
     */
    public void InitToolbar(){
        final Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        // 设置 Toolbar 的高度及 Padding
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        // The toolbar grows by the status bar height, and the top padding added above keeps its
        // content below the status bar.
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosOrderActivity.this.finish();
            }
        });
        TextView mTvTitle = (TextView)findViewById(R.id.tvtitle);
        Typeface font = Typeface.DEFAULT_BOLD;
        mTvTitle.setTypeface(font);
    }

    /**
     * The list provides both the wheel labels ("productName") and the codes ("id"); tvText is both
     * read, to find the first wheel position, and written with the confirmed choice.
     */
    public void initScrollDialog(final List<Map<String,String>> listProduct , final TextView tvText, String sType) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(this, R.layout.layoutscroll, null);

        final WheelPicker picker = view.findViewById(R.id.wheelpicker);

        View mTvClose = view.findViewById(R.id.close);
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        final List<String> listCompany = new ArrayList<>();
        int nIndex = 0;
        // The starting position is the index whose name equals the trimmed label text. For
        // example, with products [A, B, C] and the label "B", nIndex becomes 1. If nothing matches
        // it stays 0, and if a name repeats, the last match wins.
        for (int i = 0 ; i < listProduct.size() ; i ++) {
            String sProductName = PublicFunction.GetMapValue(listProduct.get(i),"productName");
            listCompany.add(sProductName);
            String sSelId = tvText.getText().toString().trim();
            if (sProductName.equals(sSelId))
                nIndex = i;
        }
        picker.setData(listCompany);
        picker.setSelectedItemPosition(nIndex);
        View mTvEnter = view.findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position indexes listCompany and listProduct alike, because both were
                // filled in the same order.
                int nIndex = picker.getCurrentItemPosition();
                tvText.setText(listCompany.get(nIndex));
                tvText.setTextColor(ContextCompat.getColor(PosOrderActivity.this,R.color.black));
                mScrollDialog.dismiss();
                // Of the whole loop, only the entry at nIndex changes anything: its "id" becomes
                // m_sProductCode, which the SN screens and the device list request need.
                for(int i = 0; i < listProduct.size() ; i ++){
                    Map<String,String> map = listProduct.get(i);
                    String sProductName = PublicFunction.GetMapValue(map,"productName");
                    String sProductCode = PublicFunction.GetMapValue(map,"id");
                    if(nIndex == i)
                        m_sProductCode = sProductCode;
                }
            }
        });
        TextView mTvTitle = (TextView)view.findViewById(R.id.title);
        mTvTitle.setText("请选择" + sType);

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void FreshEnterView(){
        // All four values must be non-empty. Otherwise the button is greyed out and
        // setClickable(false) blocks PosOrder.
        if(m_sEndSn.isEmpty() || m_sStartSn.isEmpty() || m_sProductCode.isEmpty() || m_sFriendNum.isEmpty()){
            mTvEnter.setBackgroundResource(R.drawable.shapebuttongray);
            mTvEnter.setClickable(false);
        }else{
            mTvEnter.setBackgroundResource(R.drawable.shapebutton);
            mTvEnter.setClickable(true);
        }
    }

    /**
     * Only stores the values; the label changes on the next onResume through FreshFriendView.
     */
    public void SetFriendSel(String sAgentNum,String sAgentName){
        m_sFriendNum = sAgentNum;
        m_sFriendName = sAgentName;
    }

    public void PosOrder(){
        new Thread() {
            @Override
            public void run() {
                String snList = "";
                // Joins the "sn" values with commas and no trailing comma. For example, entries
                // S1, S2 and S3 give "S1,S2,S3". An empty list gives "".
                for (int i = 0 ; i < listPosSelInfo.size() ; i ++){
                    if(i == 0)
                        snList = PublicFunction.GetMapValue(listPosSelInfo.get(i),"sn");
                    else
                        snList += "," + PublicFunction.GetMapValue(listPosSelInfo.get(i),"sn");
                }
                // The receiving agent is the chosen friend, and the sending agent is Global.Agent.
                PosOrderDb(posOrderActivity.m_sFriendNum,Global.Agent,snList);
            }
        }.start();
    }

    /**
     * Builds the request body on the caller's worker thread and then runs the POST body in place,
     * as GetProductListDb does.
     */
    private void PosOrderDb(final String agentNum, final String fromAgentNum, final String snList) {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "android");
        map.put("agentNum", agentNum);
        map.put("fromAgentNum", fromAgentNum);
        map.put("snList", snList);
        final String json = PublicFunction.ObjectMapToJson(map);
        final Thread thread = new Thread() {
            @Override
            public void run() {
                String sUrlName = "app/machinePosInfo/transfer";
                String sRes = HttpUtils.Post(json, sUrlName);
                Map<String,String> mapRes = PublicFunction.JsonToMap(sRes);
                String sCode = PublicFunction.GetMapValue(mapRes,"code");
                String sMsg = PublicFunction.GetMapValue(mapRes,"msg");
                Message msg = new Message();
                // On code "0", the whole response map is passed on for the success screen.
                // Otherwise only its "msg" is passed, to be shown as a toast.
                if(sCode.equals("0")){
                    msg.what = 277;
                    msg.obj = mapRes;
                }else{
                    msg.what = 278;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        }catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        // The order matters: labels and SN count first, then the enabled state of the confirm
        // button, which needs all four values to be current.
        FreshFriendView();
        FreshPosView();
        FreshEnterView();
        super.onResume();
    }

    private void FreshFriendView(){
        // An empty agent number leaves the label as it is in the layout.
        if(!m_sFriendNum.isEmpty()){
            mTvFriend.setText(m_sFriendName + "(" + m_sFriendNum + ")");
            mTvFriend.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
    }

    private void FreshPosView(){
        mTvStart.setText("开始SN号：" + m_sStartSn);
        mTvEnd.setText("结束SN号：" + m_sEndSn);
        // The list is requested only when both ends are set; otherwise the count is reset to 0 and
        // listPosSelInfo keeps its previous contents.
        if(m_sStartSn.isEmpty() || m_sEndSn.isEmpty())
            mTvCount.setText("总计：0");
        else
            GetSelPosList();
    }

    private void GetSelPosList(){
        new Thread(){
            @Override
            public void run() {
                GetSelPosListDb();
            }
        }.start();
    }

    /**
     * Posts the current agent, the SN range and the product code. The reply reaches myhandler as
     * 275 with the list, or as 276, which clears it.
     */
    private void GetSelPosListDb(){
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "android");
        map.put("agentNum", Global.Agent);
        map.put("startSn", m_sStartSn);
        map.put("endSn", m_sEndSn);
        map.put("productCode", m_sProductCode);
        final String json = PublicFunction.ObjectMapToJson(map);
        final Thread thread = new Thread() {
            @Override
            public void run() {
                String sUrlName = "app/machinePosInfo/callbackPosList";
                String sRes = HttpUtils.Post(json, sUrlName);
                Map<String,String> mapRes = PublicFunction.JsonToMap(sRes);
                List<Map<String, String>> list = null;
                String sData = PublicFunction.GetMapValue(mapRes, "data");
                list = PublicFunction.JsonDataToListMap(sData);
                String sCode = PublicFunction.GetMapValue(mapRes,"code");
                String sMsg = PublicFunction.GetMapValue(mapRes,"msg");
                Message msg = new Message();
                // As with the product request, any code other than "0" counts as failure.
                if(sCode.equals("0")){
                    msg.what = 275;
                    msg.obj = list;
                }else{
                    msg.what = 276;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        }catch (Exception e){
        }
    }

}
