/*
 * Lets the user pick a new settlement rate and fixed per-transaction fee for the agent in
 * sAgentId, then sends the whole price map to the server. The static nType selects which keys are
 * edited: shareRate1/shareFee1 when it is 1, shareRate2/shareFee2 otherwise. On create it fetches
 * the parent agent's prices on a worker thread. Those prices set the lowest value each
 * bottom-sheet wheel picker offers, while fixed caps set the highest. Worker threads report back
 * through myhandler, which stores the parent prices, rolls back edits after a rejected save, or
 * refreshes other screens and closes this one.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePriceTyfActivity extends BaseActivity {
    /**
     * Static, so its value is shared with other classes and outlives this instance. The save
     * request is sent for this agent id.
     */
    public static String sAgentId = "";
    /**
     * Shared price map that is edited in place and sent whole on save. It is emptied only when
     * message 4201 arrives.
     */
    public static Map<String, String> mMapPrice = new HashMap<String, String>();
    /**
     * 1 selects the shareRate1/shareFee1 pair with a 0.5 rate cap; any other value selects the
     * pair ending in 2 with a 0.68 cap.
     */
    public static int nType = 0;

    private DBUtil dbUtil;
    private TextView mTvBack;
    /**
     * Parent agent's prices. The map starts empty and is replaced when message 775 arrives; its
     * rate and fee become the wheel pickers' lowest options.
     */
    private Map<String, String> mMapParentPrice;
    /**
     * Copy of mMapPrice taken just before a save changes it, so that message 4208 can restore the
     * previous values.
     */
    private Map<String, String> mMapPriceBackup;
    private TextView mTvPriceTitle;
    private TextView mTvPrice;
    private TextView mTvFee;
    private RelativeLayout layoutPrice;
    private RelativeLayout layoutFee;
    private Button mButEnter;
    /**
     * Rebuilt by initScrollDialog on every row tap; the close and confirm buttons dismiss
     * whichever dialog is current.
     */
    private Dialog mScrollDialog;


    /**
     * Listeners are set up before the data loads. GetAgentInfo returns at once, so a row tapped
     * before message 775 arrives reads the still-empty parent map. InitPriceMap runs before
     * InitView so that missing keys show their defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price_tyf);

        InitToolbar();
        dbUtil = new DBUtil();
        mMapParentPrice = new HashMap<String, String>();

        mTvPriceTitle = (TextView)findViewById(R.id.pricetitle);
        if(ChangePriceTyfActivity.nType == 1)
            mTvPriceTitle.setText("结算价(商户费率0.5%+3元/笔)");
        else
            mTvPriceTitle.setText("结算价(商户费率0.68%+3元/笔)");

        mTvPrice = (TextView)findViewById(R.id.price);
        layoutPrice = (RelativeLayout)findViewById(R.id.layoutprice);
        layoutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Global.EditPrice is "1", the rows ignore taps and the price and fee cannot
                // be changed here.
                if(Global.EditPrice.equals("1")) return;

                if(ChangePriceTyfActivity.nType == 1)
                {
                    // For type 1, rate options run from the parent's shareRate1 up to 0.5 in steps
                    // of 0.01.
                    double minval = Double.parseDouble(PublicFunction.GetMapValue000(mMapParentPrice, "shareRate1"));
                    initScrollDialog(minval, 0.5, 0.01, mTvPrice, "结算费率");
                    mScrollDialog.show();
                }
                else
                {
                    double minval = Double.parseDouble(PublicFunction.GetMapValue000(mMapParentPrice, "shareRate2"));
                    initScrollDialog(minval, 0.68, 0.01, mTvPrice, "结算费率");
                    mScrollDialog.show();
                }
            }
        });

        mTvFee = (TextView)findViewById(R.id.fee);
        layoutFee = (RelativeLayout)findViewById(R.id.layoutfee);
        layoutFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1")) return;

                if(ChangePriceTyfActivity.nType == 1)
                {
                    // Fee options run from the parent's fixed fee up to 3.0 in steps of 0.5. For
                    // example, a parent fee of 1.0 gives 1.0, 1.5, 2.0, 2.5 and 3.0.
                    double minval = Double.parseDouble(PublicFunction.GetMapValue000(mMapParentPrice, "shareFee1"));
                    initScrollDialog(minval, 3.0, 0.5, mTvFee, "固定值");
                    mScrollDialog.show();
                }
                else
                {
                    double minval = Double.parseDouble(PublicFunction.GetMapValue000(mMapParentPrice, "shareFee2"));
                    initScrollDialog(minval, 3.0, 0.5, mTvFee, "固定值");
                    mScrollDialog.show();
                }
            }
        });

        mButEnter = (Button)findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModiPrice();
            }
        });

        GetAgentInfo();
        InitPriceMap();
        InitView();
    }

    /**
     * Fills each of the seven keys that is absent or reads as empty with its default. This keeps
     * both type pairs and the three standMoney entries present, even though only one pair is
     * edited here. Existing non-empty values are left unchanged.
     */
    public void InitPriceMap(){
        if(!mMapPrice.containsKey("shareRate1") || PublicFunction.GetMapValue(mMapPrice, "shareRate1").isEmpty()) mMapPrice.put("shareRate1", "0.50");
        if(!mMapPrice.containsKey("shareRate2") || PublicFunction.GetMapValue(mMapPrice, "shareRate2").isEmpty()) mMapPrice.put("shareRate2", "0.68");
        if(!mMapPrice.containsKey("shareFee1") || PublicFunction.GetMapValue(mMapPrice, "shareFee1").isEmpty()) mMapPrice.put("shareFee1", "3.00");
        if(!mMapPrice.containsKey("shareFee2") || PublicFunction.GetMapValue(mMapPrice, "shareFee2").isEmpty()) mMapPrice.put("shareFee2", "3.00");
        if(!mMapPrice.containsKey("standMoney1") || PublicFunction.GetMapValue(mMapPrice, "standMoney1").isEmpty()) mMapPrice.put("standMoney1", "0");
        if(!mMapPrice.containsKey("standMoney2") || PublicFunction.GetMapValue(mMapPrice, "standMoney2").isEmpty()) mMapPrice.put("standMoney2", "0");
        if(!mMapPrice.containsKey("standMoney3") || PublicFunction.GetMapValue(mMapPrice, "standMoney3").isEmpty()) mMapPrice.put("standMoney3", "0");
    }

    public void GetAgentInfo() {
        LoadingUtil.Loading_show(this);

        // The lookup runs off the main thread; its result returns as a message to myhandler, which
        // also closes the loading dialog.
        new Thread() {
            public void run() {
                dbUtil.GetChildAgentInfo(Global.Agent, myhandler);
            }
        }.start();
    }

    private void ModiPrice(){
        String sPrice = mTvPrice.getText().toString().trim();
        String sFee = mTvFee.getText().toString().trim();
        boolean bModi = false;

        if(sPrice.isEmpty()){
            Toast.makeText(ChangePriceTyfActivity.this, "结算费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rates below 0.01, including 0, are refused before anything in the map is changed.
        if(Double.parseDouble(sPrice) < 0.01){
            Toast.makeText(ChangePriceTyfActivity.this, "结算费率不可为零！", Toast.LENGTH_SHORT).show();
            return;
        }

        if(sFee.isEmpty()){
            Toast.makeText(ChangePriceTyfActivity.this, "固定值不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The backup is taken before any put, so a rejected save can restore the exact previous
        // map.
        mMapPriceBackup = new HashMap<String, String>(mMapPrice);
        if(ChangePriceTyfActivity.nType == 1)
        {
            // Values are compared as strings, so "0.5" against a stored "0.50" counts as a change.
            if(!sPrice.equals(PublicFunction.GetMapValue(mMapPrice, "shareRate1"))){
                mMapPrice.put("shareRate1", sPrice);
                bModi = true;
            }

            if(!sFee.equals(PublicFunction.GetMapValue(mMapPrice, "shareFee1"))){
                mMapPrice.put("shareFee1", sFee);
                bModi = true;
            }
        }
        else
        {
            if(!sPrice.equals(PublicFunction.GetMapValue(mMapPrice, "shareRate2"))){
                mMapPrice.put("shareRate2", sPrice);
                bModi = true;
            }

            if(!sFee.equals(PublicFunction.GetMapValue(mMapPrice, "shareFee2"))){
                mMapPrice.put("shareFee2", sFee);
                bModi = true;
            }
        }

        //补充数据
        InitPriceMap();

        // When neither value differs, no request is sent, and the map keeps its old entries plus
        // any defaults InitPriceMap just added.
        if(!bModi){
            Toast.makeText(ChangePriceTyfActivity.this, "未做任何修改！", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingUtil.Setting_show(this);
        //发起请求
        new Thread() {
            public void run() {
                // The shared map itself is handed to the worker thread. The reply arrives as
                // message 4201 or 4208.
                dbUtil.ModiPriceXzf(sAgentId, mMapPrice, myhandler);
            }
        }.start();
    }

    /**
     * Builds a new bottom sheet whose wheel lists values from min up to value, stepping by setp,
     * and writes the chosen entry as text into m_TvValue. The caller still has to show the dialog.
     * The current text of m_TvValue is parsed as a number once per option.
     */
    public void initScrollDialog(double min, double value, double setp, TextView m_TvValue, String title) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View layoutscroll = View.inflate(this, R.layout.layoutscroll, null);
        String sValue = m_TvValue.getText().toString().trim();
        final WheelPicker wheelPicker = (WheelPicker) layoutscroll.findViewById(R.id.wheelpicker);
        View closeDialog = layoutscroll.findViewById(R.id.close);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });

        //从最小值按步长生成选项，并定位到当前值处
        final List<Object> data = new ArrayList<>();
        int curIndex = 0;
        // The 0.001 slack keeps the cap as the last option when repeatedly adding the step drifts
        // just above it. If min is already above value, the list stays empty.
        while (min <= value + 0.001){
            data.add(PublicFunction.DoubleToString(min));
            double db = Double.parseDouble(sValue);
            // curIndex counts the options below the current value, so the wheel lands on the first
            // option not below it. Example: min 1.0, cap 3.0, step 0.5 and current 2.0 give five
            // options; 1.0 and 1.5 are below 2.0, so index 2 selects 2.0.
            if(db > min) curIndex++;
            min+=setp;
        }
        wheelPicker.setData(data);
        wheelPicker.setSelectedItemPosition(curIndex);

        View enter = layoutscroll.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = wheelPicker.getCurrentItemPosition();
                // The wheel position indexes straight into data, so the displayed text is exactly
                // the formatted option string.
                m_TvValue.setText((CharSequence)data.get(index));
                mScrollDialog.dismiss();
            }
        });

        TextView tvtitle = (TextView) layoutscroll.findViewById(R.id.title);
        tvtitle.setText("请选择"+title);

        window.setContentView(layoutscroll);
        // Full width and content height, together with bottom gravity, make the dialog a sheet
        // along the bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the selected type's pair from mMapPrice. After InitPriceMap these values are present,
     * for example 0.68 and 3.00 for a type-2 map that had neither key.
     */
    private void InitView(){
        if(ChangePriceTyfActivity.nType == 1)
        {
            mTvPrice.setText(PublicFunction.GetMapValue000(mMapPrice, "shareRate1"));
            mTvFee.setText(PublicFunction.GetMapValue000(mMapPrice, "shareFee1"));
        }
        else
        {
            mTvPrice.setText(PublicFunction.GetMapValue000(mMapPrice, "shareRate2"));
            mTvFee.setText(PublicFunction.GetMapValue000(mMapPrice, "shareFee2"));
        }
    }

    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        // The toolbar is padded down by the status bar height and grown by the same amount, so its
        // contents sit below the status bar while its background fills that strip.
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePriceTyfActivity.this.finish();
            }
        });
    }

    /**
     * A Handler built without a Looper argument binds to the thread that creates it, here the main
     * thread building the activity. The cases below can therefore touch views, while the worker
     * threads only post messages.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = "";

            switch (msg.what) {
                case 775:
                    // The reply's "price" entry is a JSON string that becomes the new parent price
                    // map.
                    Map dataMap = (Map)msg.obj;
                    String res = PublicFunction.GetMapValue(dataMap, "price");
                    Map<String, String> temp = PublicFunction.JsonToMap(res);
                    mMapParentPrice = temp;

                    LoadingUtil.Dialog_close();
                    break;
                // Only the loading dialog is closed, and the parent map keeps whatever it held
                // before.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
                case 4208:
                    LoadingUtil.Dialog_close();
                    // Restores the map to its state before ModiPrice edited it, then shows the
                    // text carried by the message.
                    result = (String) msg.obj;
                    if (mMapPriceBackup != null) {
                        mMapPrice.clear();
                        mMapPrice.putAll(mMapPriceBackup);
                    }
                    PublicFunction.showToast(ChangePriceTyfActivity.this, result, true);
                    break;
                case 4201:
                    // Asks any open agent-info and friend-list screens to reload, then clears the
                    // static shared map, which would otherwise keep these values, and closes this
                    // screen.
                    if(AgentInfoTyfActivity.agentInfoTyfActivity != null)
                        AgentInfoTyfActivity.agentInfoTyfActivity.GetAgentInfo();
                    if(MyFriendActivity.myFriendActivity != null)
                        MyFriendActivity.myFriendActivity.GetData();
                    ChangePriceTyfActivity.mMapPrice.clear();
                    ChangePriceTyfActivity.this.finish();

                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
}
