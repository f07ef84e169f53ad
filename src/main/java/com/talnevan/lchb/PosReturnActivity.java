/*
 * Screen for returning terminals from a partner: the user picks a product in a bottom wheel
 * dialog, a partner in PosOrderFriendActivity and terminals in PosOrderHardActivity, then submits.
 * Before opening each picker the screen writes its current choices into that picker's static
 * fields. Choices come back through SetFriendSel, SetPosSel or the listPosSel object handed over
 * by reference, and onResume refreshes the labels, the list and the submit button from them.
 * Background threads load the product list and post the return request. myhandler receives each
 * result on the UI thread and either stores the products or opens the success or failure screen.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PosReturnActivity extends BaseActivity {

    /**
     * Static handle to the current instance, set in onCreate, so other screens can reach its
     * public methods.
     */
    public static PosReturnActivity posReturnActivity;

    private RelativeLayout layoutComany;
    private TextView mTvCompany;
    private Dialog mScrollDialog;
    private RelativeLayout layoutFriend;
    private TextView mTvFriend;
    private RelativeLayout layoutPos;
    private TextView mTvPosCount;
    private TextView mTvSelCount;
    private ListView listView;
    private TextView mTvEnter;
    private RelativeLayout layoutNodata;

    private List<Map<String,String>> listProductInfo;

    /**
     * Selected terminal records; the same object is given to PosOrderHardActivity, so changes made
     * there show here until SetPosSel replaces it.
     */
    public List<Map<String,String>> listPosSel=new ArrayList<Map<String,String>>();

    /**
     * An empty string means nothing chosen yet; the checks below test isEmpty.
     */
    private String m_sFriendNum="";
    private String m_sFriendName="";
    private String m_sProductCode="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_return);
        InitToolbar();

        posReturnActivity=this;
        mScrollDialog=null;

        // A fresh list on each creation, so no selection is carried over from an earlier instance.
        listPosSel=new ArrayList<Map<String,String>>();

        layoutComany=(RelativeLayout)findViewById(R.id.layoutcompany);
        layoutComany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product list arrives asynchronously through myhandler; until then, or if it
                // came back empty, a tap does nothing.
                if(listProductInfo==null||listProductInfo.isEmpty()){
                    return;
                }
                // The dialog is rebuilt on every tap so the wheel starts at the product currently
                // shown.
                initScrollDialog(listProductInfo,mTvCompany,"产品");
                mScrollDialog.show();
            }
        });
        mTvCompany = (TextView)findViewById(R.id.tvcompany);

        layoutFriend=(RelativeLayout)findViewById(R.id.layoutfriend);
        layoutFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PosOrderFriendActivity.nType=2;
                PosOrderFriendActivity.sFriendSel=m_sFriendNum;
                Intent intent = new Intent(PosReturnActivity.this, PosOrderFriendActivity.class);
                startActivity(intent);
            }
        });
        mTvFriend = (TextView)findViewById(R.id.tvfriend);

        layoutPos=(RelativeLayout)findViewById(R.id.layoutpos);
        layoutPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product and partner are both required before terminals can be picked, checked in
                // that order.
                if(m_sProductCode.isEmpty()){
                    PublicFunction.showToast(PosReturnActivity.this,"请先选择产品！",true);
                    return;
                }
                if(m_sFriendNum.isEmpty()){
                    PublicFunction.showToast(PosReturnActivity.this,"请先选择伙伴！",true);
                    return;
                }
                // The picker is configured through its static fields, and listPosSel goes over by
                // reference so its picks land in this screen's list.
                PosOrderHardActivity.m_nType=2;
                PosOrderHardActivity.m_sFriendNum=m_sFriendNum;
                PosOrderHardActivity.sProductCode=m_sProductCode;
                PosOrderHardActivity.listPosSel=listPosSel;

                Intent intent = new Intent(PosReturnActivity.this, PosOrderHardActivity.class);
                startActivity(intent);
            }
        });
        mTvPosCount = (TextView)findViewById(R.id.tvpos);
        mTvSelCount = (TextView)findViewById(R.id.tvcount);
        listView = (ListView)findViewById(R.id.listpos);
        layoutNodata=(RelativeLayout)findViewById(R.id.layoutnodata);
        mTvEnter = (TextView)findViewById(R.id.tventer);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is checked again here: it needs a partner and at least one terminal.
                if(m_sFriendNum.isEmpty()){
                    Toast.makeText(PosReturnActivity.this,"请选择要回拨机具的伙伴！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(listPosSel.isEmpty()){
                    Toast.makeText(PosReturnActivity.this,"请选择要回拨的机具！",Toast.LENGTH_SHORT).show();
                    return;
                }
                PosReturn();
            }
        });

        GetProductList();

        FreshEnterView();
    }

    /**
     * Runs the product request on a worker thread so the network call stays off the UI thread.
     */
    private void GetProductList(){
        Thread thread=new Thread(){
            public void run() {
                GetProductListDb();
            }
        };
        thread.start();
    }

    /**
     * Message codes that tell handleMessage what msg.obj holds: a product list, a response map or
     * an error string.
     */
    public final  static  int H_GETPRODULIST_SUCCESS=273;
    public final  static  int H_GETPRODULIST_FAIL=274;
    public final  static  int H_POSRETURN_SUCCESS=277;
    public final  static  int H_POSRETURN_FAIL=278;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and can touch views and start activities.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case H_GETPRODULIST_SUCCESS:
                    List<Map<String,String>> listp=(List<Map<String,String>>)msg.obj;
                    listProductInfo=listp;
                    break;
                // The server message carried by a failed product load is not shown.
                case H_GETPRODULIST_FAIL:
                    break;
                // The whole response map goes to the success screen through its static fields,
                // with type 2.
                case H_POSRETURN_SUCCESS:
                    Map<String,String> mapinfo=(Map<String,String>)msg.obj;
                    PosManageSuccessActivity.nType=2;
                    PosManageSuccessActivity.mapInfo=mapinfo;
                    Intent intent = new Intent(PosReturnActivity.this, PosManageSuccessActivity.class);
                    startActivity(intent);
                    break;
                // Shows the server message as a toast, then opens the failure screen with type 2.
                case H_POSRETURN_FAIL:
                    String sMsg=(String)msg.obj;
                    PublicFunction.showToast(PosReturnActivity.this,sMsg,true);
                    PosManageFailActivity.nType=2;
                    Intent intenteny = new Intent(PosReturnActivity.this, PosManageFailActivity.class);
                    startActivity(intenteny);
                    break;
            }
        }
    };

    /**
     * Calling run directly executes the body on the calling thread, here the worker started by
     * GetProductList; join returns at once because this inner thread was never started.
     */
    private void GetProductListDb(){
        Thread thread = new Thread(){
            public void run() {
                String sReturn = HttpUtils.Get("app/product","");
                Map<String,String> mapReturn = PublicFunction.JsonToMap(sReturn);
                String sData = PublicFunction.GetMapValue(mapReturn,"data");
                List<Map<String,String>> listinfo = PublicFunction.JsonDataToListMap(sData);
                String sCode = PublicFunction.GetMapValue(mapReturn,"code");
                String sMsg = PublicFunction.GetMapValue(mapReturn,"msg");
                Message msg = new Message();
                // Response code "0" means success; data is parsed before the check but sent only
                // on success.
                if (sCode.equals("0")) {
                    msg.what = H_GETPRODULIST_SUCCESS;
                    msg.obj = listinfo;
                } else {
                    msg.what = H_GETPRODULIST_FAIL;
                    msg.obj = sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    /**
     * With no partner chosen the label keeps its placeholder text and colour.
     */
    public void FreshFriendView(){
        if(!m_sFriendNum.isEmpty()){
            mTvFriend.setText(m_sFriendName+"("+m_sFriendNum+")");
            mTvFriend.setTextColor(ContextCompat.getColor(this,R.color.black));
        }
    }

    /**
     * Builds a bottom-anchored wheel dialog over the products' names; tvText both supplies the
     * starting choice and receives the confirmed one, and sStr finishes the title.
     */
    public void initScrollDialog(final List<Map<String,String>> listProduct,final TextView tvText,String sStr){
        mScrollDialog=new Dialog(this, R.style.dialog_bottom_full) ;
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(this,R.layout.layoutscroll,null);
        final WheelPicker wheelPicker=(WheelPicker)view.findViewById(R.id.wheelpicker);
        View tvClose =view.findViewById(R.id.close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mScrollDialog!=null&&mScrollDialog.isShowing()){
                    mScrollDialog.dismiss();
                }
            }
        });

        // preselect the product currently shown in the text view
        int nnn=0;
        // The wheel starts on the last product whose name equals the shown text, or on index 0 if
        // none does; for names [A, B, C] and text "B" it starts at 1.
        final List<String> listCompany=new ArrayList<>();
        for(int i=0;i<listProduct.size();i++){
            String sP=PublicFunction.GetMapValue(listProduct.get(i),"productName");
            listCompany.add(sP);
            if(sP.equals(tvText.getText().toString().trim())){
                nnn=i;
            }
        }
        wheelPicker.setData(listCompany);
        wheelPicker.setSelectedItemPosition(nnn);

        View mTvEnter = view.findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listCompany was built in listProduct's order, so the wheel index picks the same
                // product's map, and its "id" becomes m_sProductCode.
                int nnn=wheelPicker.getCurrentItemPosition();
                tvText.setText(listCompany.get(nnn));
                tvText.setTextColor(ContextCompat.getColor(PosReturnActivity.this,R.color.black));
                mScrollDialog.dismiss();

                for(int i=0;i<listProduct.size();i++){
                    Map<String,String> map=listProduct.get(i);
                    String sK=PublicFunction.GetMapValue(map,"productName");
                    String sV=PublicFunction.GetMapValue(map,"id");
                    if(nnn==i){
                        m_sProductCode=sV;
                    }
                }
            }
        });

        TextView tvTitle=(TextView)view.findViewById(R.id.title);
        tvTitle.setText("请选择"+sStr);

        window.setContentView(view);

        // Full screen width, height wrapping the wheel content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // Pads the toolbar by the status bar height and grows it by the same amount, so a 56-pixel
        // toolbar under a 24-pixel bar becomes 80 pixels with its content below the bar.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the same list object held by PosOrderHardActivity, unless
                // SetPosSel has replaced it.
                listPosSel.clear();
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Builds a new adapter on every call, so the list shows listPosSel as it is now.
     */
    public void InitList(){
        PosReturnAdapter adapter = new PosReturnAdapter(PosReturnActivity.this, R.layout.layoutposorder, listPosSel,2);
        listView.setAdapter(adapter);
    }

    public void SetFriendSel(String sNum,String sName){
        m_sFriendNum=sNum;
        m_sFriendName=sName;
    }

    public void SetPosSel(List<Map<String,String>> listPos){
        listPosSel=listPos;
    }

    /**
     * Joins the selected serial numbers with commas on a worker thread; "A1" and "B2" give
     * "A1,B2", and the request then runs on that same thread.
     */
    public void PosReturn(){
        Thread thread = new Thread(){
            public void run() {
                String sSns="";
                for(int i=0;i<listPosSel.size();i++){
                    if(i==0){
                        sSns=PublicFunction.GetMapValue(listPosSel.get(i),"sn");
                    }
                    else{
                        sSns+=","+PublicFunction.GetMapValue(listPosSel.get(i),"sn");
                    }
                }
                PosReturnDb(Global.Agent,m_sFriendNum,sSns);
            }
        };
        thread.start();
    }

    /**
     * Sends the current agent from Global.Agent as the receiver, the chosen partner as the source,
     * and the comma-joined serials.
     */
    private void PosReturnDb(String sAgentNum,String sFriendNum,String sSns){
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("flag","android");
        map.put("agentNum",sAgentNum);
        map.put("fromAgentNum",sFriendNum);
        map.put("snList",sSns);
        final String sLoginReq = PublicFunction.ObjectMapToJson(map);
        Thread thread = new Thread(){
            public void run() {
                String sReturn = HttpUtils.Post(sLoginReq,"app/machinePosInfo/callback");
                Map<String,String> mapReturn = PublicFunction.JsonToMap(sReturn);
                String sCode= PublicFunction.GetMapValue(mapReturn,"code");
                String sMsg=PublicFunction.GetMapValue(mapReturn,"msg");
                Message msg=new Message();
                if(sCode.equals("0")){
                    msg.what=H_POSRETURN_SUCCESS;
                    msg.obj=mapReturn;
                }
                else{
                    msg.what=H_POSRETURN_FAIL;
                    msg.obj=sMsg;
                }
                myhandler.sendMessage(msg);
            }
        };
        try {
            thread.run();
            thread.join();
        } catch (Exception e) {

        }
    }

    /**
     * Both labels show the same count; an empty selection hides the list and shows the no-data
     * layout instead.
     */
    private void  FreshPosView(){
        if(!listPosSel.isEmpty()){
            mTvPosCount.setText("总计"+listPosSel.size()+"台");
            mTvSelCount.setText("已选："+listPosSel.size()+"台");
            mTvPosCount.setTextColor(ContextCompat.getColor(this,R.color.black));
            InitList();
            listView.setVisibility(View.VISIBLE);
            layoutNodata.setVisibility(View.GONE);
        }
        else{
            mTvPosCount.setText("选择机具");
            mTvSelCount.setText("已选：0台");
            mTvPosCount.setTextColor(ContextCompat.getColor(this,R.color.backcolor));
            listView.setVisibility(View.GONE);
            layoutNodata.setVisibility(View.VISIBLE);
        }
    }

    public void FreshEnterView(){
        // The submit button is active only once a product, a partner and at least one terminal are
        // chosen.
        if(listPosSel.isEmpty()||m_sProductCode.isEmpty()||m_sFriendNum.isEmpty()){
            mTvEnter.setBackgroundResource(R.drawable.shapebuttongray);
            mTvEnter.setClickable(false);
        }
        else{
            mTvEnter.setBackgroundResource(R.drawable.shapebutton);
            mTvEnter.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        // Refreshes on every return to this screen so choices made in the picker screens appear.
        FreshFriendView();
        FreshPosView();
        FreshEnterView();
        super.onResume();
    }
}
