/*
 * Edits one agent's settlement prices: four fee rates and a service-fee percentage. The values
 * under edit sit in the static mMapPrice, which is public so it can be filled before the screen
 * opens; onCreate starts a background load of the parent agent's prices, and myhandler stores them
 * in mMapParentPrice as the floor of each rate picker. Tapping a row builds a bottom wheel dialog
 * whose choice is written into that row's TextView. The enter button compares those texts with
 * mMapPrice and, after confirmation, submits a changed copy on another thread, with the outcome
 * returned through myhandler.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePriceTyfmposActivity extends BaseActivity {

    private DBUtil dbUtil;
    /**
     * Target agent id handed to ModiPriceXzf; it is static and is not assigned anywhere in this
     * class, so it must be set before submission.
     */
    public static String sAgentId = "";
    /**
     * Static, so its contents outlive this activity; InitPriceMap fills gaps with defaults and a
     * successful submit (message 4201) clears it.
     */
    public static Map<String, String> mMapPrice = new HashMap<>();
    /**
     * Parent agent's prices parsed from the "price" JSON of message 775; it stays an empty map
     * until that message arrives.
     */
    private Map<String, String> mMapParentPrice;

    //控件
    private TextView mTvPriceTitle,mTvPrice1,mTvPrice2,mTvPrice3,mTvPrice4;
    private RelativeLayout layoutPrice1,layoutPrice2,layoutPrice3,layoutPrice4,layoutPersent;
    private Button mButEnter;
    private TextView mTvPersent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price_tyfmpos);

        InitToolbar();

        dbUtil = new DBUtil();
        mMapParentPrice = new HashMap<>();

        mTvPriceTitle = (TextView) findViewById(R.id.pricetitle);
        mTvPrice1 = (TextView) findViewById(R.id.price1);
        layoutPrice1 = (RelativeLayout) findViewById(R.id.layoutprice1);
        layoutPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When Global.EditPrice is "1" the four rate rows ignore taps, while the
                // service-fee row below has no such check.
                if(Global.EditPrice.equals("1")) return;
                // The picker spans the parent's rate up to a fixed top at 0.005 steps, e.g. parent
                // 0.530 and top 0.550 give 0.530, 0.535, 0.540, 0.545, 0.550.
                Double dBottom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate1"));
                Double dTop = 0.550;
                Double dStep = 0.005;
                initScrollDialog(dBottom,dTop,dStep,mTvPrice1,"消费费率",false);
                mScrollDialog.show();
            }
        });
        mTvPrice2 = (TextView) findViewById(R.id.price2);
        layoutPrice2 = (RelativeLayout) findViewById(R.id.layoutprice2);
        layoutPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                Double dBottom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate2"));
                Double dTop = 0.490;
                Double dStep = 0.005;
                initScrollDialog(dBottom,dTop,dStep,mTvPrice2,"优享费率",false);
                mScrollDialog.show();
            }
        });
        mTvPrice3 = (TextView) findViewById(R.id.price3);
        layoutPrice3 = (RelativeLayout) findViewById(R.id.layoutprice3);
        layoutPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                Double dBottom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "qrcodeRate"));
                Double dTop = 0.380;
                Double dStep = 0.005;
                initScrollDialog(dBottom,dTop,dStep,mTvPrice3,"扫码费率",false);
                mScrollDialog.show();
            }
        });
        mTvPrice4 = (TextView) findViewById(R.id.price4);
        layoutPrice4 = (RelativeLayout) findViewById(R.id.layoutprice4);
        layoutPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Global.EditPrice.equals("1")) return;
                Double dBottom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate"));
                Double dTop = 0.380;
                Double dStep = 0.005;
                initScrollDialog(dBottom,dTop,dStep,mTvPrice4,"闪付费率",false);
                mScrollDialog.show();
            }
        });
        mTvPersent = (TextView) findViewById(R.id.persent);
        layoutPersent = (RelativeLayout) findViewById(R.id.layoutpersent);
        layoutPersent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Arguments are swapped compared with the rate rows: the current percentage is the
                // lower end and the parent's the upper end, so e.g. current 60 and parent 80 offer
                // 60, 65, 70, 75, 80; if the current value exceeds the parent's the list is empty.
                Double dBottom = Double.parseDouble(PublicFunction.GetMapValue0(mMapParentPrice,"shareProfitPercent"));
                Double dVluae = Double.parseDouble(PublicFunction.GetMapValue0(mMapPrice,"shareProfitPercent"));
                Double dStep = 5.0;
                initScrollDialog(dVluae,dBottom,dStep,mTvPersent,"服务费比例",true);
                mScrollDialog.show();
            }
        });
        mButEnter = (Button) findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ModiPrice();
            }
        });

        // GetAgentInfo only starts a thread, so InitPriceMap and InitView run at once and show
        // mMapPrice before the parent prices have arrived.
        GetAgentInfo();

        InitPriceMap();

        InitView();
    }

    /**
     * Puts a default into each key that is missing or empty and keeps existing values; the rate
     * defaults equal the top of each row's picker range, and the four standMoney keys default to
     * "0".
     */
    public void InitPriceMap(){
        if(!mMapPrice.containsKey("shareRate1") || PublicFunction.GetMapValue(mMapPrice,"shareRate1").isEmpty()){
            mMapPrice.put("shareRate1","0.55");
        }
        if(!mMapPrice.containsKey("shareRate2") || PublicFunction.GetMapValue(mMapPrice,"shareRate2").isEmpty()){
            mMapPrice.put("shareRate2","0.49");
        }
        if(!mMapPrice.containsKey("qrcodeRate") || PublicFunction.GetMapValue(mMapPrice,"qrcodeRate").isEmpty()){
            mMapPrice.put("qrcodeRate","0.38");
        }
        if(!mMapPrice.containsKey("shareRate") || PublicFunction.GetMapValue(mMapPrice,"shareRate").isEmpty()){
            mMapPrice.put("shareRate","0.38");
        }
        if(!mMapPrice.containsKey("shareProfitPercent") || PublicFunction.GetMapValue(mMapPrice,"shareProfitPercent").isEmpty()){
            mMapPrice.put("shareProfitPercent","60");
        }
        if(!mMapPrice.containsKey("standMoney1") || PublicFunction.GetMapValue(mMapPrice,"standMoney1").isEmpty()){
            mMapPrice.put("standMoney1","0");
        }
        if(!mMapPrice.containsKey("standMoney2") || PublicFunction.GetMapValue(mMapPrice,"standMoney2").isEmpty()){
            mMapPrice.put("standMoney2","0");
        }
        if(!mMapPrice.containsKey("standMoney3") || PublicFunction.GetMapValue(mMapPrice,"standMoney3").isEmpty()){
            mMapPrice.put("standMoney3","0");
        }
        if(!mMapPrice.containsKey("standMoney4") || PublicFunction.GetMapValue(mMapPrice,"standMoney4").isEmpty()){
            mMapPrice.put("standMoney4","0");
        }
    }

    /**
     * Shows the loading dialog, then runs the DBUtil query off the main thread; myhandler closes
     * the loading dialog on message 775 or 776.
     */
    public void GetAgentInfo(){
        //loading
        LoadingUtil.Loading_show(this);

        new Thread(){
            public void run(){
                // Queries with Global.Agent, not sAgentId, and the reply supplies the parent
                // prices used as picker floors.
                dbUtil.GetChildAgentInfo(Global.Agent,myhandler);
            }
        }.start();
    }

    /**
     * Validates the five row texts in order, stopping at the first failure with a toast; then
     * builds a full copy of mMapPrice with only the changed keys replaced, and asks for
     * confirmation before sending it.
     */
    private void ModiPrice() {
        String percent1 = mTvPrice1.getText().toString().trim();
        String percent2 = mTvPrice2.getText().toString().trim();
        String percent3 = mTvPrice3.getText().toString().trim();
        String percent4 = mTvPrice4.getText().toString().trim();
        String percent5 = mTvPersent.getText().toString().trim();
        if(percent1.isEmpty()){
            Toast.makeText(this,"消费费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // A value below 0.01 counts as zero here, so 0.005 is rejected as well as 0.
        if(Double.parseDouble(percent1) < 0.01){
            Toast.makeText(this,"消费费率不可为零！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(percent2.isEmpty()){
            Toast.makeText(this,"优享费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(percent2) < 0.01){
            Toast.makeText(this,"优享费率不可为零！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(percent3.isEmpty()){
            Toast.makeText(this,"扫码费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(percent3) < 0.01){
            Toast.makeText(this,"扫码费率不可为零！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(percent4.isEmpty()){
            Toast.makeText(this,"闪付费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(percent4) < 0.01){
            Toast.makeText(this,"闪付费率不可为零！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(percent5.isEmpty()){
            Toast.makeText(this,"服务费比例不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(percent5) < 0.01){
            Toast.makeText(this,"服务费比例不可为零！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Copying the whole map means keys this screen never edits, such as standMoney1 to
        // standMoney4, are submitted unchanged.
        final Map<String, String> mMapEdit = new HashMap<>(mMapPrice);
        boolean bEdit = false;
        // The comparison is on text, so "0.550" from the picker differs from a stored "0.55" and
        // counts as an edit even though the number is equal.
        if(!percent1.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate1"))) {
            mMapEdit.put("shareRate1", percent1);
            bEdit = true;
        }
        if(!percent2.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate2"))) {
            mMapEdit.put("shareRate2", percent2);
            bEdit = true;
        }
        if(!percent3.equals(PublicFunction.GetMapValue(mMapPrice,"qrcodeRate"))) {
            mMapEdit.put("qrcodeRate", percent3);
            bEdit = true;
        }
        if(!percent4.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate"))) {
            mMapEdit.put("shareRate", percent4);
            bEdit = true;
        }
        if(!percent5.equals(PublicFunction.GetMapValue(mMapPrice,"shareProfitPercent"))) {
            mMapEdit.put("shareProfitPercent", percent5);
            bEdit = true;
        }
        // Runs after the copy is taken, so it touches only mMapPrice and not the map being
        // submitted.
        InitPriceMap();

        if(bEdit){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_notifications_black_24dp);
            builder.setTitle("提示");
            builder.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LoadingUtil.Setting_show(ChangePriceTyfmposActivity.this);
                    new Thread(){
                        public void run(){
                            // mMapEdit is final so the thread can read it; the server result comes
                            // back as message 4201 or 4208.
                            dbUtil.ModiPriceXzf(sAgentId,mMapEdit,myhandler);
                        }
                    }.start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();
        }else{
            Toast.makeText(this,"未做任何修改！", Toast.LENGTH_SHORT).show();
        }
    }

    // BottomDialog
    private Dialog mScrollDialog;
    /**
     * Builds a fresh bottom dialog each call, stores it in mScrollDialog, and leaves showing it to
     * the caller; the confirm button writes the chosen string into m_TvValue. bHasPersent switches
     * the labels from three decimals to whole numbers.
     */
    public void initScrollDialog(double dBottom,double dTop,double dStep,final TextView m_TvValue,
                                 String sTitle,boolean bHasPersent){

        // Each call replaces the previous dialog object, so the close and confirm handlers act on
        // whichever dialog was built last.
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(this, R.layout.layoutscroll, null);

        String sCurrVale = m_TvValue.getText().toString().trim();

        //初始化滚动条数值
        //数据
        int iI = 0;
        final List<String> data = new ArrayList<>();
        // The 0.0001 margin lets the top value stay in the list when repeated double additions
        // land slightly above it, e.g. 0.530 plus four steps of 0.005 ending just over 0.550.
        while (dBottom <= dTop + 0.0001) {
            String sValue = String.format("%.3f", dBottom);
            if(bHasPersent){
                sValue = String.format("%.0f", dBottom);
            }
            data.add(sValue);
            // The start position is the count of entries below the current text; with 0.530 to
            // 0.550 and current 0.540, two entries are smaller, so item 2 (0.540) is preselected.
            if(Double.parseDouble(sCurrVale) > dBottom){
                iI ++;
            }
            dBottom += dStep;
        }

        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mScrollDialog != null && mScrollDialog.isShowing())
                    mScrollDialog.dismiss();
            }
        });
        picker.setData(data);
        //获取当前位置
        picker.setSelectedItemPosition(iI);
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list happens when the lower bound exceeds the upper one; confirming
                // then just closes the dialog and leaves the row text unchanged.
                if (data.isEmpty()) {
                    mScrollDialog.dismiss();
                    return;
                }
                int position = picker.getCurrentItemPosition();
                m_TvValue.setText(data.get(position));
                mScrollDialog.dismiss();
            }
        });
        TextView mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvTitle.setText("请选择"+sTitle);

        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives results of the DBUtil calls on the thread that created the activity, where the
     * views and dialogs may be touched.
     */
    public Handler myhandler=new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Replaces the empty initial map with the parent's parsed prices, so picker floors
                // are only meaningful after this message.
                case 775:{
                    Map<String, String> mMapData = (Map<String, String>) msg.obj;
                    Map<String, String> mMapPriceInfo = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mMapData, "price"));
                    mMapParentPrice = mMapPriceInfo;

                    LoadingUtil.Dialog_close();
                }
                break;
                case 776:{
                    LoadingUtil.Dialog_close();
                }
                break;
                // On accepted change, refreshes the agent info and friend list screens if they are
                // still open, then closes this one.
                case 4201:{
                    if (AgentInfoTyfmposActivity.agentInfoTyfmposActivity != null)
                    {
                        AgentInfoTyfmposActivity.agentInfoTyfmposActivity.GetAgentInfo();
                    }
                    if (MyFriendActivity.myFriendActivity != null)
                    {
                        MyFriendActivity.myFriendActivity.GetData();
                    }
                    // Clearing the shared static map stops stale values from showing the next time
                    // this screen opens without new data.
                    mMapPrice.clear();
                    finish();
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangePriceTyfmposActivity.this, "变更已受理", true);
                }
                break;
                // msg.obj carries the failure text, which is shown to the user as is.
                case 4208:{
                    LoadingUtil.Dialog_close();
                    String sMessage = (String) msg.obj;
                    PublicFunction.showToast(ChangePriceTyfmposActivity.this, sMessage, true);
                }
                break;
            }
        }
    };

    /**
     * Fills the five rows from mMapPrice, so InitPriceMap must run first for defaults to appear in
     * empty fields.
     */
    private void InitView()
    {
        mTvPrice1.setText(PublicFunction.GetMapValue0000(mMapPrice, "shareRate1"));
        mTvPrice2.setText(PublicFunction.GetMapValue0000(mMapPrice, "shareRate2"));
        mTvPrice3.setText(PublicFunction.GetMapValue0000(mMapPrice, "qrcodeRate"));
        mTvPrice4.setText(PublicFunction.GetMapValue0000(mMapPrice, "shareRate"));
        mTvPersent.setText(PublicFunction.GetMapValue0(mMapPrice, "shareProfitPercent"));

        // The same right-arrow drawable goes on all four rate rows only in the locked mode, where
        // their taps are ignored.
        if(Global.EditPrice.equals("1")){
            Drawable drawable = getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
            mTvPrice4.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
        }
    }

    /**
     * Extends the toolbar under the status bar and makes the back text close the activity.
     */
    public void InitToolbar() {
        Toolbar toolbar=(Toolbar) findViewById(R.id.layouttoolbar);

        int iHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,iHeight,0,0);
        ViewGroup.LayoutParams layoutparams = toolbar.getLayoutParams();
        // Adds the status bar height to the layout height to match the added top padding; this
        // works only when the height is a fixed pixel size, because MATCH_PARENT and WRAP_CONTENT
        // are negative constants.
        layoutparams.height = layoutparams.height + iHeight;
        toolbar.setLayoutParams(layoutparams);

        setSupportActionBar(toolbar);
        TextView tvback = (TextView) findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
