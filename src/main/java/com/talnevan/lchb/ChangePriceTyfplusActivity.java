/*
 * Lets the user edit four transaction rates and a service-fee percentage for an agent, then
 * submits them. On create it loads the parent agent's price map on a worker thread, and the reply
 * reaches myhandler to become the bound of each picker; the static mMapPrice supplies the current
 * values shown in the rows. Tapping a row opens a bottom wheel dialog built by initScrollDialog,
 * which writes the chosen value back into that row's TextView. ModiPrice reads the five TextViews,
 * validates them, merges changes into mMapPrice, asks for confirmation and sends the map
 * off-thread, after which myhandler refreshes other screens and closes this one.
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

public class ChangePriceTyfplusActivity extends BaseActivity {

    /**
     * Built with the no-argument constructor on the main thread, so it is bound to the main
     * looper. Worker threads started by GetAgentInfo and by the confirm dialog pass results back
     * through it, and every case here runs on the UI thread, where views and dialogs may be
     * touched.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 775:
                    // The reply object is a string map whose "price" entry holds JSON. That JSON
                    // becomes the parent price map, which is the lower bound of each rate picker
                    // and the upper bound of the percentage picker.
                    Map<String, String> map = PublicFunction.JsonToMap(PublicFunction.GetMapValue((Map<String, String>) msg.obj, "price"));
                    mMapParentPrice = map;
                    LoadingUtil.Dialog_close();
                    break;

                case 4208:  //错误提示
                    LoadingUtil.Dialog_close();
                    String result = (String) msg.obj;
                    PublicFunction.showToast(ChangePriceTyfplusActivity.this, result, true);
                    break;
                case 4201:  //修改价格成功提示
                    // Static references to other screens are null when those screens are not
                    // alive, so each is checked before it is asked to reload its data after a
                    // successful change.
                    if(AgentInfoTyfplusActivity.agentInfoTyfplusActivity != null){
                        AgentInfoTyfplusActivity.agentInfoTyfplusActivity.GetAgentInfo();
                    }
                    if(MyFriendActivity.myFriendActivity != null){
                        MyFriendActivity.myFriendActivity.GetData();
                    }
                    // mMapPrice is static and outlives this activity; clearing it after success
                    // keeps the submitted values from seeding the next opening, where InitPriceMap
                    // refills missing keys with its defaults.
                    mMapPrice.clear();
                    finish();
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangePriceTyfplusActivity.this, "变更已受理", true);
                    break;
                case 776:
                    LoadingUtil.Dialog_close();
                    break;

            }
        }
    };

    /**
     * Static id sent with the modified prices to ModiPriceXzf; this class reads it but never sets
     * it.
     */
    public static String sAgentId = "";
    /**
     * Static map of the values being edited, keyed shareRate1, shareRate2, qrcodeRate, shareRate,
     * shareProfitPercent and standMoney1 to standMoney4. It is shared across instances and
     * restored from a snapshot if the user backs out of the confirmation.
     */
    public static Map<String, String> mMapPrice = new HashMap<String, String>();
    /**
     * Parent prices from the 775 reply; an empty map until that reply arrives.
     */
    private Map<String, String> mMapParentPrice;
    private DBUtil dbUtil;

    private RelativeLayout layoutPrice1;
    private RelativeLayout layoutPrice2;
    private RelativeLayout layoutPrice3;
    private RelativeLayout layoutPrice4;
    private RelativeLayout layoutPersent;
    private Button mButEnter;
    private TextView mTvPrice1;
    private TextView mTvPrice2;
    private TextView mTvPrice3;
    private TextView mTvPrice4;
    private TextView mTvPersent;
    private TextView mTvPriceTitle;
    /**
     * Recreated by initScrollDialog on every row tap, so it holds the dialog for the most recently
     * tapped row.
     */
    private Dialog mScrollDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price_tyfplus);
        InitToolbar();

        //初始化数据库操作类
        dbUtil = new DBUtil();
        mMapParentPrice = new HashMap<String, String>();
        mTvPriceTitle = (TextView)findViewById(R.id.pricetitle);

        mTvPrice1 = (TextView)findViewById(R.id.price1);
        layoutPrice1 = (RelativeLayout)findViewById(R.id.layoutprice1);
        layoutPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Global.EditPrice is "1" the four rate rows ignore taps; InitView also puts
                // a right-side drawable on them in that case.
                if(Global.EditPrice.equals("1")){
                    return;
                }
                // The parent's rate is the lowest choice and 0.55 the highest, in steps of 0.005;
                // e.g. a parent rate of 0.53 offers 0.530, 0.535, 0.540, 0.545, 0.550.
                Double mDataFrom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate1"));
                initScrollDialog(mDataFrom,0.55,0.005,mTvPrice1,"消费费率",false);
                mScrollDialog.show();
            }
        });

        mTvPrice2 = (TextView)findViewById(R.id.price2);
        layoutPrice2 = (RelativeLayout)findViewById(R.id.layoutprice2);
        layoutPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1")){
                    return;
                }
                Double mDataFrom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate2"));
                initScrollDialog(mDataFrom,0.49,0.005,mTvPrice2,"优享费率",false);
                mScrollDialog.show();
            }
        });

        mTvPrice3 = (TextView)findViewById(R.id.price3);
        layoutPrice3 = (RelativeLayout)findViewById(R.id.layoutprice3);
        layoutPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1")){
                    return;
                }
                Double mDataFrom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "qrcodeRate"));
                // Same range rule as the first row, with the top of the range set to 0.38.
                initScrollDialog(mDataFrom,0.38,0.005,mTvPrice3,"扫码费率",false);
                mScrollDialog.show();
            }
        });

        mTvPrice4 = (TextView)findViewById(R.id.price4);
        layoutPrice4 = (RelativeLayout)findViewById(R.id.layoutprice4);
        layoutPrice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1")){
                    return;
                }
                Double mDataFrom = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice, "shareRate"));
                initScrollDialog(mDataFrom,0.38,0.005,mTvPrice4,"闪付费率",false);
                mScrollDialog.show();
            }
        });

        mTvPersent = (TextView)findViewById(R.id.persent);
        layoutPersent = (RelativeLayout)findViewById(R.id.layoutpersent);
        layoutPersent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row has no EditPrice guard, and its range is reversed: it runs upward from
                // the current value in mMapPrice to the parent's percentage in whole steps of 5. A
                // current value of 60 and a parent value of 80 give 60, 65, 70, 75, 80; if the
                // current value exceeds the parent's, the list is empty.
                Double mDataFrom = Double.parseDouble(PublicFunction.GetMapValue0(mMapParentPrice, "shareProfitPercent"));
                Double mCurrentTime = Double.parseDouble(PublicFunction.GetMapValue0(mMapPrice, "shareProfitPercent"));
                initScrollDialog(mCurrentTime,mDataFrom,5,mTvPersent,"服务费比例",true);
                mScrollDialog.show();
            }
        });

        mButEnter = (Button)findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModiPrice();
            }
        });

        // Started before InitPriceMap and InitView, but the parent map arrives later through
        // myhandler, so a row tapped before then builds its range from the still-empty
        // mMapParentPrice.
        GetAgentInfo();

        InitPriceMap();
        InitView();
    }

    /**
     * Fills only keys that are absent or map to an empty value, so values already in the static
     * map are kept; the standMoney keys get "0" and are not bound to any row here.
     */
    public void InitPriceMap(){
        if (!mMapPrice.containsKey("shareRate1") || PublicFunction.GetMapValue(mMapPrice, "shareRate1").isEmpty()) {
            mMapPrice.put("shareRate1", "0.55");
        }
        if (!mMapPrice.containsKey("shareRate2") || PublicFunction.GetMapValue(mMapPrice, "shareRate2").isEmpty()) {
            mMapPrice.put("shareRate2", "0.49");
        }
        if (!mMapPrice.containsKey("qrcodeRate") || PublicFunction.GetMapValue(mMapPrice, "qrcodeRate").isEmpty()) {
            mMapPrice.put("qrcodeRate", "0.38");
        }
        if (!mMapPrice.containsKey("shareRate") || PublicFunction.GetMapValue(mMapPrice, "shareRate").isEmpty()) {
            mMapPrice.put("shareRate", "0.38");
        }

        if (!mMapPrice.containsKey("shareProfitPercent") || PublicFunction.GetMapValue(mMapPrice, "shareProfitPercent").isEmpty()) {
            mMapPrice.put("shareProfitPercent", "60");
        }
        if (!mMapPrice.containsKey("standMoney1") || PublicFunction.GetMapValue(mMapPrice, "standMoney1").isEmpty()) {
            mMapPrice.put("standMoney1", "0");
        }
        if (!mMapPrice.containsKey("standMoney2") || PublicFunction.GetMapValue(mMapPrice, "standMoney2").isEmpty()) {
            mMapPrice.put("standMoney2", "0");
        }
        if (!mMapPrice.containsKey("standMoney3") || PublicFunction.GetMapValue(mMapPrice, "standMoney3").isEmpty()) {
            mMapPrice.put("standMoney3", "0");
        }
        if (!mMapPrice.containsKey("standMoney4") || PublicFunction.GetMapValue(mMapPrice, "standMoney4").isEmpty()) {
            mMapPrice.put("standMoney4", "0");
        }

    }

    /**
     * Shows the loading overlay and then queries on a worker thread with Global.Agent; the overlay
     * is closed by whichever handler case receives the reply.
     */
    public void GetAgentInfo() {
        LoadingUtil.Loading_show(ChangePriceTyfplusActivity.this);
        new Thread(){
            @Override
            public void run() {
                dbUtil.GetChildAgentInfo(Global.Agent, myhandler);
        }}.start();
    }

    /**
     * Validation stops at the first bad field with a toast, before mMapPrice is touched, so a
     * rejected submit leaves the map unchanged.
     */
    private void ModiPrice(){
        String strprice1 = mTvPrice1.getText().toString().trim();
        String strprice2 = mTvPrice2.getText().toString().trim();
        String strprice3 = mTvPrice3.getText().toString().trim();
        String strprice4 = mTvPrice4.getText().toString().trim();
        String strpersent = mTvPersent.getText().toString().trim();

        int Flag = 0;
        if(strprice1.isEmpty()){
            Toast.makeText(ChangePriceTyfplusActivity.this,"消费费率不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Each field is parsed as a number and values below 0.01 are rejected, so a row showing
        // 0.000 or 0 cannot be submitted.
        if(Double.parseDouble(strprice1) < 0.01){
            Toast.makeText(ChangePriceTyfplusActivity.this,"消费费率不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(strprice2.isEmpty()){
            Toast.makeText(ChangePriceTyfplusActivity.this,"优享费率不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(strprice2) < 0.01){
            Toast.makeText(ChangePriceTyfplusActivity.this,"优享费率不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(strprice3.isEmpty()){
            Toast.makeText(ChangePriceTyfplusActivity.this,"扫码费率不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(strprice3) < 0.01){
            Toast.makeText(ChangePriceTyfplusActivity.this,"扫码费率不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(strprice4.isEmpty()){
            Toast.makeText(ChangePriceTyfplusActivity.this,"闪付费率不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(strprice4) < 0.01){
            Toast.makeText(ChangePriceTyfplusActivity.this,"闪付费率不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(strpersent.isEmpty()){
            Toast.makeText(ChangePriceTyfplusActivity.this,"服务费比例不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(strpersent) < 0.01){
            Toast.makeText(ChangePriceTyfplusActivity.this,"服务费比例不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }

        // Snapshot taken before any merge, so the cancel and negative handlers can put the map
        // back as it was; copying entries suffices because keys and values are immutable strings.
        final Map<String, String> mOldPrice = new HashMap<String, String>(mMapPrice);
        // A field counts as changed only when its text differs as a string from the stored value,
        // so "0.5" and "0.500" are treated as different.
        if(!strprice1.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate1"))){
            mMapPrice.put("shareRate1", strprice1);
            Flag = 1;
        }

        if(!strprice2.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate2"))){
            mMapPrice.put("shareRate2", strprice2);
            Flag = 1;
        }

        if(!strprice3.equals(PublicFunction.GetMapValue(mMapPrice,"qrcodeRate"))){
            mMapPrice.put("qrcodeRate", strprice3);
            Flag = 1;
        }

        if(!strprice4.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate"))){
            mMapPrice.put("shareRate", strprice4);
            Flag = 1;
        }

        if(!strpersent.equals(PublicFunction.GetMapValue(mMapPrice,"shareProfitPercent"))){
            mMapPrice.put("shareProfitPercent", strpersent);
            Flag = 1;
        }
        // Restores default entries for any key that is missing or empty, including the standMoney
        // keys, before the map is sent.
        InitPriceMap();

        // Flag stays 0 when every field matches the stored text; then nothing is sent and only a
        // toast is shown.
        if(Flag == 1){
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePriceTyfplusActivity.this);
            builder.setIcon(R.drawable.ic_notifications_black_24dp);
            builder.setTitle("提示");
            builder.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    LoadingUtil.Setting_show(ChangePriceTyfplusActivity.this);
                    new Thread(){
                        @Override
                        public void run() {
                            // Sends the whole merged map, not only the changed keys; the outcome
                            // comes back to myhandler as a success or error message.
                            dbUtil.ModiPriceXzf(sAgentId, mMapPrice, myhandler);
                    }}.start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mMapPrice.clear();
                    mMapPrice.putAll(mOldPrice);
                }
            });
            // Back or an outside touch counts as a cancel and restores the snapshot just as the
            // negative button does, so only the continue path leaves the merged values in
            // mMapPrice.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mMapPrice.clear();
                    mMapPrice.putAll(mOldPrice);
                }
            });
            builder.show();
        }else{
            Toast.makeText(ChangePriceTyfplusActivity.this,"未做任何修改！",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds, but does not show, a bottom dialog whose wheel lists values from dataCurrent to
     * dataFrom in steps of point; callers call show() afterwards. Confirming writes the chosen
     * value into mTextView, and the close button dismisses without changing it.
     */
    public void initScrollDialog(double dataCurrent, double dataFrom, double point, TextView mTextView, String title,boolean isPersent) {
        //底部弹出框
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(this, R.layout.layoutscroll, null);
        //当前选择的值
        String mTextValue = mTextView.getText().toString().trim();

        final WheelPicker picker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });
        final List<String> data = new ArrayList<>();

        //生成可选值，并定位当前值所在的位置
        int i = 0;
        // The 0.0001 slack keeps the last step despite floating-point drift: repeated additions of
        // 0.005 can land slightly above 0.55, which would otherwise drop 0.550.
        for (; dataCurrent <= (dataFrom + 0.0001);){
            String strPoint = String.format("%.3f",dataCurrent);
            if(isPersent){
                // Percentages are listed as whole numbers, rates with three decimals.
                strPoint = String.format("%.0f",dataCurrent);
            }
            data.add(strPoint);
            // i counts the listed values strictly below the row's current text, which is the index
            // of the first value not below it; e.g. text 0.540 over 0.530, 0.535, 0.540 gives i =
            // 2.
            if (Double.parseDouble(mTextValue) > dataCurrent) {
                i++;
            }
            dataCurrent += point;
        }
        picker.setData(data);
        picker.setSelectedItemPosition(i);

        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty range leaves the row's text unchanged.
                if (data.isEmpty()) {
                    mScrollDialog.dismiss();
                    return;
                }
                int day_position = picker.getCurrentItemPosition();
                mTextView.setText(data.get(day_position));
                mScrollDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText("请选择" + title);
        window.setContentView(view);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void InitView(){
        String value1 = PublicFunction.GetMapValue0000(mMapPrice, "shareRate1");
        mTvPrice1.setText(value1);

        String value2 = PublicFunction.GetMapValue0000(mMapPrice, "shareRate2");
        mTvPrice2.setText(value2);

        String value3 = PublicFunction.GetMapValue0000(mMapPrice, "qrcodeRate");
        mTvPrice3.setText(value3);

        String value4 = PublicFunction.GetMapValue0000(mMapPrice, "shareRate");
        mTvPrice4.setText(value4);

        String value5 = PublicFunction.GetMapValue0(mMapPrice, "shareProfitPercent");
        mTvPersent.setText(value5);

        // With EditPrice "1", the rate rows, which then ignore taps, get the rightarrwhite
        // drawable on their right side; the percentage row is left as is.
        if(Global.EditPrice.equals("1")){
            Drawable drawable = getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            mTvPrice4.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    public void InitToolbar(){
        //初始化标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // Pads the toolbar by the status bar height and grows its height by the same amount, so
        // its content keeps its size while sitting below the status bar.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height +=  statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView textView = (TextView) findViewById(R.id.tvback);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this way sends nothing, and mMapPrice keeps whatever it holds at that
                // moment.
                finish();
            }
        });
    }
}
