/*
 * Lets the user edit a subordinate agent's three settlement rates and service-fee percentage, then
 * submit them. onCreate wires four rows to a bottom wheel-picker dialog built by initScrollDialog.
 * It starts a background fetch of the parent agent's rates, then fills the static price map with
 * defaults and shows it. The fetch and the submit in ModiPrice run on worker threads and report
 * back through myhandler by message code, which either replaces mMapParentPrice or finishes the
 * screen. mMapParentPrice supplies the lower bounds of the three rate pickers, and mMapPrice is
 * the baseline that edits are compared against before upload.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePriceSftActivity extends BaseActivity{
    private TextView mTvPriceTitle;
    private TextView mTvPrice1;
    private TextView mTvPrice2;
    private TextView mTvPrice3;
    private TextView mTvPersent;

    private RelativeLayout layoutPrice1;
    private RelativeLayout layoutPrice2;
    private RelativeLayout layoutPrice3;
    private RelativeLayout layoutPersent;

    private Button mButEnter;

    /**
     * Single dialog slot: each row tap replaces it with a newly built picker, and the close and
     * confirm buttons dismiss whatever this field holds at that moment.
     */
    private Dialog mScrollDialog;

    //服务器交互工具
    private DBUtil dbUtil;
    //父级费率
    private Map<String,String> mMapParentPrice;

    /**
     * Nothing in this class assigns it; its current value is passed to ModiPriceXzf as the agent
     * whose rates are changed.
     */
    public static String sAgentId = "";
    /**
     * Static, so it outlives this activity: it is the baseline shown in the fields and compared
     * against on submit, gets defaults from InitPriceMap, and is cleared only on message 4201.
     */
    public static Map<String, String> mMapPrice = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price_sft);

        InitToolbar();

        dbUtil = new DBUtil();

        mMapParentPrice = new HashMap<>();

        mTvPriceTitle = (TextView)findViewById(R.id.pricetitle);
        mTvPrice1 = (TextView)findViewById(R.id.price1);
        layoutPrice1 = (RelativeLayout)findViewById(R.id.layoutprice1);
        layoutPrice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Global.EditPrice is "1" the three rate rows ignore taps; the percentage row
                // has no such check.
                if(Global.EditPrice.equals("1")) {
                    return;
                }
                // The parent's card rate is the lowest choice and 0.60 the highest, in 0.005
                // steps; e.g. a parent rate of 0.55 yields 0.550, 0.555 … 0.600, eleven items.
                // mMapParentPrice is empty until message 775 replaces it.
                Double startPrice = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice,"shareRate1"));
                initScrollDialog(startPrice,0.60,0.005, mTvPrice1, "刷卡费率",false);
                mScrollDialog.show();
            }
        });

        mTvPrice2 = (TextView)findViewById(R.id.price2);
        layoutPrice2 = (RelativeLayout)findViewById(R.id.layoutprice2);
        layoutPrice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1")) {
                    return;
                }
                // Same as the card row, but the parent's shareRate2 is the floor and the ceiling
                // is 0.38.
                Double startPrice = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice,"shareRate2"));
                initScrollDialog(startPrice,0.38,0.005, mTvPrice2, "扫码费率",false);
                mScrollDialog.show();
            }
        });

        mTvPrice3 = (TextView)findViewById(R.id.price3);
        layoutPrice3 = (RelativeLayout)findViewById(R.id.layoutprice3);
        layoutPrice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Global.EditPrice.equals("1")) {
                    return;
                }
                // Floor from the parent's qrcodeRate, ceiling also 0.38.
                Double startPrice = Double.parseDouble(PublicFunction.GetMapValue0000(mMapParentPrice,"qrcodeRate"));
                initScrollDialog(startPrice,0.38,0.005, mTvPrice3, "云闪付优惠费率",false);
                mScrollDialog.show();
            }
        });

        mTvPersent = (TextView)findViewById(R.id.persent);
        layoutPersent = (RelativeLayout)findViewById(R.id.layoutpersent);
        layoutPersent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rate rows, this range runs from the child's saved percentage up to
                // the parent's, in steps of 5, shown as whole numbers; e.g. saved 60 and parent 80
                // give 60, 65, 70, 75, 80.
                Double startPrice = Double.parseDouble(PublicFunction.GetMapValue0(mMapParentPrice,"shareProfitPercent"));
                Double edPrice = Double.parseDouble(PublicFunction.GetMapValue0(mMapPrice,"shareProfitPercent"));

                initScrollDialog(edPrice,startPrice,5, mTvPersent, "服务费比例",true);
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

        // The parent-rate fetch returns later through myhandler; defaults are filled before
        // InitView so every field has a value to show.
        GetAgentInfo();

        InitPriceMap();
        InitView();
    }

    //初始化费率数据
    public void InitPriceMap() {
        // A key gets a default only when absent or empty, so values already in the static map are
        // kept; the standMoney entries are never shown but are still sent on submit because
        // ModiPrice copies the whole map.
        if(!mMapPrice.containsKey("shareRate1") || PublicFunction.GetMapValue(mMapPrice,"shareRate1").isEmpty()) {
            mMapPrice.put("shareRate1","0.6");
        }
        if(!mMapPrice.containsKey("shareRate2") || PublicFunction.GetMapValue(mMapPrice,"shareRate2").isEmpty()) {
            mMapPrice.put("shareRate2","0.38");
        }
        if(!mMapPrice.containsKey("qrcodeRate") || PublicFunction.GetMapValue(mMapPrice,"qrcodeRate").isEmpty()) {
            mMapPrice.put("qrcodeRate","0.38");
        }
        if(!mMapPrice.containsKey("shareProfitPercent") || PublicFunction.GetMapValue(mMapPrice,"shareProfitPercent").isEmpty()) {
            mMapPrice.put("shareProfitPercent","60");
        }
        if(!mMapPrice.containsKey("standMoney1") || PublicFunction.GetMapValue(mMapPrice,"standMoney1").isEmpty()) {
            mMapPrice.put("standMoney1","99");
        }
        if(!mMapPrice.containsKey("standMoney2") || PublicFunction.GetMapValue(mMapPrice,"standMoney2").isEmpty()) {
            mMapPrice.put("standMoney2","99");
        }
        if(!mMapPrice.containsKey("standMoney3") || PublicFunction.GetMapValue(mMapPrice,"standMoney3").isEmpty()) {
            mMapPrice.put("standMoney3","208");
        }
        if(!mMapPrice.containsKey("standMoney4") || PublicFunction.GetMapValue(mMapPrice,"standMoney4").isEmpty()) {
            mMapPrice.put("standMoney4","199");
        }
    }

    //获取代理商信息
    public void GetAgentInfo() {
        // The loading dialog opened here is closed in myhandler when a reply code arrives.
        LoadingUtil.Loading_show(ChangePriceSftActivity.this);
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread; the result comes back as a message to myhandler.
                dbUtil.GetChildAgentInfo(Global.Agent,myhandler);
            }
        }.start();
    }

    //修改费率
    private void ModiPrice() {
        String price1 = mTvPrice1.getText().toString().trim();
        String price2 = mTvPrice2.getText().toString().trim();
        String price3 = mTvPrice3.getText().toString().trim();
        String persent = mTvPersent.getText().toString().trim();

        // Checks run field by field and stop at the first failure with a toast; any value below
        // 0.01, including 0, is rejected.
        if (price1.isEmpty()) {
            Toast.makeText(this,"刷卡费率不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(price1) < 0.01) {
            Toast.makeText(this,"刷卡费率不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (price2.isEmpty()) {
            Toast.makeText(this,"扫码费率不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(price2) < 0.01) {
            Toast.makeText(this,"扫码费率不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (price3.isEmpty()) {
            Toast.makeText(this,"云闪付优惠费率不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(price3) < 0.01) {
            Toast.makeText(this,"云闪付优惠费率不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }

        if (persent.isEmpty()) {
            Toast.makeText(this,"服务费比例不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }
        if(Double.parseDouble(persent) < 0.01) {
            Toast.makeText(this,"服务费比例不可为零！",Toast.LENGTH_SHORT).show();
            return;
        }

        // Starts from a copy of the whole baseline, so unchanged keys, including the standMoney
        // entries, are sent too; only edited keys are overwritten.
        final Map<String, String> mapModi = new HashMap<>(mMapPrice);
        boolean bModi = false;
        // Changes are detected by string comparison, so the same number written differently, e.g.
        // "0.6" in the map against "0.600" from the picker, counts as a change.
        if(!price1.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate1"))) {
            bModi = true;
            mapModi.put("shareRate1",price1);
        }
        if(!price2.equals(PublicFunction.GetMapValue(mMapPrice,"shareRate2"))) {
            bModi = true;
            mapModi.put("shareRate2",price2);
        }
        if(!price3.equals(PublicFunction.GetMapValue(mMapPrice,"qrcodeRate"))) {
            bModi = true;
            mapModi.put("qrcodeRate",price3);
        }
        if(!persent.equals(PublicFunction.GetMapValue(mMapPrice,"shareProfitPercent"))) {
            bModi = true;
            mapModi.put("shareProfitPercent",persent);
        }

        InitPriceMap();

        // Nothing is sent unless at least one field differs, and even then only after the user
        // confirms the dialog.
        if(bModi) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ChangePriceSftActivity.this);
            builder.setIcon(R.drawable.ic_notifications_black_24dp);
            builder.setTitle("提示");
            builder.setMessage("此变更将影响该代理体系下所有代理商的结算价，并于次日生效，是否继续？");
            builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    LoadingUtil.Setting_show(ChangePriceSftActivity.this);
                    new Thread() {
                        @Override
                        public void run() {
                            // myhandler treats reply code 4201 as success and 4208 as an error
                            // carrying a message string.
                            dbUtil.ModiPriceXzf(sAgentId,mapModi,myhandler);
                        }
                    }.start();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();
        } else {
            Toast.makeText(this,"未做任何修改！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds, but does not show, a bottom dialog whose wheel lists values from startVal to edVal
     * by step, preselects the value currently in tvval, and writes the chosen item back into tvval
     * on confirm. isZc selects whole-number formatting instead of three decimals.
     */
    public void initScrollDialog(double startVal , double edVal, double step, final TextView tvval,String title,final boolean isZc) {
        mScrollDialog = new Dialog(ChangePriceSftActivity.this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View layout = View.inflate(ChangePriceSftActivity.this, R.layout.layoutscroll, null);
        // The current displayed value; it decides the preselected position in the loop below.
        String sVal = tvval.getText().toString().trim();

        final WheelPicker picker = layout.findViewById(R.id.wheelpicker);
        View iv = layout.findViewById(R.id.close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mScrollDialog != null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });

        final List<String> items = new ArrayList<>();
        int selectPos = 0;
        // The 0.0001 slack keeps the end value despite floating error from repeated addition; if
        // startVal already exceeds edVal the list stays empty.
        while(startVal <= edVal + 0.0001) {
            if(isZc) {
                String sDval = String.format("%.0f",startVal);
                items.add(sDval);
                // selectPos counts items below the current value, so the wheel lands on the first
                // item not less than it; e.g. items 0.550, 0.555, 0.560 … with current 0.560 give
                // position 2, ignoring floating error.
                if(Double.parseDouble(sVal) > startVal) {
                    selectPos++;
                }
            } else {
                String sDval = String.format("%.3f",startVal);
                items.add(sDval);
                if(Double.parseDouble(sVal) > startVal) {
                    selectPos++;
                }
            }
            startVal = startVal + step;
        }
        picker.setData(items);
        picker.setSelectedItemPosition(selectPos);
        //dialog确认按钮
        View mEnter = layout.findViewById(R.id.enter);
        mEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty range leaves nothing to pick, so confirm only closes the dialog.
                if (items.isEmpty()) {
                    mScrollDialog.dismiss();
                    return;
                }
                int pos = picker.getCurrentItemPosition();
                // The formatted item text is what ModiPrice later compares and submits.
                String newVal = items.get(pos);
                tvval.setText(newVal);
                mScrollDialog.dismiss();
            }
        });

        final TextView titleview = (TextView)layout.findViewById(R.id.title);
        titleview.setText("请选择" + title);

        // The layout goes straight into the window, which is stretched to full width at the
        // bottom.
        window.setContentView(layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void InitView() {
        String shareRate1 = PublicFunction.GetMapValue0000(mMapPrice,"shareRate1");
        mTvPrice1.setText(shareRate1);

        String shareRate2 = PublicFunction.GetMapValue0000(mMapPrice,"shareRate2");
        mTvPrice2.setText(shareRate2);

        String qrcodeRate = PublicFunction.GetMapValue0000(mMapPrice,"qrcodeRate");
        mTvPrice3.setText(qrcodeRate);

        String shareProfitPercent = PublicFunction.GetMapValue0(mMapPrice,"shareProfitPercent");
        mTvPersent.setText(shareProfitPercent);

        // With editing locked, the three rate fields get a different trailing arrow icon; the
        // percentage field keeps its own.
        if(Global.EditPrice.equals("1")) {
            Drawable d= getResources().getDrawable(R.mipmap.rightarrwhite);
            mTvPrice1.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
            mTvPrice2.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
            mTvPrice3.setCompoundDrawablesWithIntrinsicBounds(null,null,d,null);
        }
    }

    /**
     * Created on the UI thread during construction, so it binds to the main looper and
     * worker-thread messages are handled there.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // On success, asks the agent-info and friend-list screens to reload if they are
                // open. It then clears the shared price map so the next opening starts from fresh
                // data, and closes this screen.
                case 4201: {
                    if(AgentInfoSftActivity.agentInfoSftActivity != null) {
                        AgentInfoSftActivity.agentInfoSftActivity.GetAgentInfo();
                    }
                    if(MyFriendActivity.myFriendActivity != null) {
                        MyFriendActivity.myFriendActivity.GetData();
                    }
                    mMapPrice.clear();
                    ChangePriceSftActivity.this.finish();
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangePriceSftActivity.this,"变更已受理",true);
                }
                break;
                case 4208:
                    LoadingUtil.Dialog_close();
                    // The error text arrives in msg.obj.
                    String sert = (String)msg.obj;
                    PublicFunction.showToast(ChangePriceSftActivity.this,sert,true);
                    break;
                case 776: {
                    LoadingUtil.Dialog_close();
                }
                break;
                case 775: {
                    // The reply map holds the parent's rates as JSON text under "price"; the
                    // parsed map replaces mMapParentPrice entirely and becomes the floor of each
                    // rate picker.
                    Map<String, String> maprtn = (Map<String, String>) msg.obj;
                    String sPrice = PublicFunction.GetMapValue(maprtn,"price");
                    Map<String, String> mapPrice = PublicFunction.JsonToMap(sPrice);
                    mMapParentPrice = mapPrice;

                    LoadingUtil.Dialog_close();
                }
                break;
            }
        }
    };

    public void InitToolbar() {
        Toolbar toolbar = this.findViewById(R.id.layouttoolbar);
        // Adds the status-bar height both as top padding and to the toolbar height, so the
        // toolbar's content sits below the status bar without shrinking.
        int sTopHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, sTopHeight, 0, 0);
        ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
        lp.height += sTopHeight;
        toolbar.setLayoutParams(lp);
        this.setSupportActionBar(toolbar);
        TextView tvback = (TextView) this.findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePriceSftActivity.this.finish();
            }
        });
    }

}
