/*
 * Serves three jobs chosen by the static nType before the screen opens: create a template (0),
 * edit one (1), or change settlement prices (2). onCreate fetches the parent agent's prices on a
 * worker thread, and handler case 775 stores them in mMapPrice. Those prices set the bounds of the
 * three wheel pickers that each row opens through initScrollDialog. When editing, the fields are
 * first filled from the static mMouldInfo. The Enter button dispatches by nType to AddMould,
 * SaveMould or ModiPrice, each of which validates the three or four fields before calling DBUtil.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itheima.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMouldActivity extends BaseActivity {
    private DBUtil dbUtil;

    /**
     * Static map holding the template being edited. It is read by InitView, SaveMould (its "id")
     * and ModiPrice (its "agent"), and is never filled in this class.
     */
    public static Map<String, String> mMouldInfo = new HashMap<String, String>();
    public static AddMouldActivity addMouldActivity;
    //模板操作类型 0新增  1修改  2修改结算价
    public static int nType = 0;          

    /**
     * The parent agent's price map, replaced whole in case 775. Its "price", "countPrice" and
     * "retnum" entries bound the pickers.
     */
    private Map<String, String> mMapPrice;

    private RelativeLayout layoutName;
    private RelativeLayout layoutPrice;
    private RelativeLayout layoutFee;
    private RelativeLayout layoutRet;

    private EditText mTvName;
    private TextView mTvPrice;
    private TextView mTvFee;
    private TextView mTvRet;

    private Button mButEnter;

    private TextView mTvBack;

    private Dialog mScrollDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mould);

        InitToolbar();

        addMouldActivity = this;

        dbUtil = new DBUtil();
        mMapPrice = new HashMap<>();

        layoutName = (RelativeLayout)findViewById(R.id.layoutname);
        mTvName = (EditText)findViewById(R.id.name);

        mTvPrice = (TextView)findViewById(R.id.price);
        layoutPrice = (RelativeLayout)findViewById(R.id.layoutprice);
        layoutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card rate can range from the parent's rate up to 0.7 in 0.01 steps. For
                // example, a parent rate of 0.6 gives 0.60, 0.61 and so on up to 0.70.
                Double dPrice = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice, "price"));
                initScrollDialog(dPrice, 0.7, 0.01 , mTvPrice, "刷卡费率");
                mScrollDialog.show();
            }
        });

        mTvFee = (TextView)findViewById(R.id.fee);
        layoutFee = (RelativeLayout)findViewById(R.id.layoutfee);
        layoutFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instant-settlement fee can range from the parent's countPrice up to 3.0 in
                // 0.1 steps.
                Double dPrice = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice, "countPrice"));
                initScrollDialog(dPrice, 3.0, 0.1, mTvFee, "秒到手续费");
                mScrollDialog.show();
            }
        });

        mTvRet = (TextView)findViewById(R.id.ret);
        layoutRet = (RelativeLayout)findViewById(R.id.layoutret);
        layoutRet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double dRet = Double.parseDouble(PublicFunction.GetMapValue000(mMapPrice, "retnum"));
                // Here the parent's value is the upper bound, not the lower one. With a retnum of
                // 20 the options are 0, 5, 10, 15 and 20, so the cashback can never exceed the
                // parent's.
                initScrollDialog(0.0, dRet, 5.0, mTvRet, "返现金额");
                mScrollDialog.show();
            }
        });

        mButEnter = (Button)findViewById(R.id.enter);
        mButEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nType values outside 0–2 make the button do nothing.
                if(nType == 0){
                    AddMould();
                }
                else if(nType ==1){
                    SaveMould();
                }
                else if(nType ==2){
                    ModiPrice();
                }
            }
        });

        if(nType == 0)
            setTitle("添加模板");
        else if(nType == 1) {
            setTitle("修改模板");
            InitView();
        }
        else if(nType == 2) {
            setTitle("修改结算价");
            // Mode 2 edits only the prices, so the name row is hidden.
            layoutName.setVisibility(View.GONE);
            InitView();
        }

        // Runs in every mode, because the picker bounds depend on the parent prices even when
        // editing.
        GetAgentInfo();

    }

    //获取上级价格
    public void GetAgentInfo(){
        LoadingUtil.Loading_show(this);
        new Thread(){
            @Override
            public void run() {
                dbUtil.GetChildAgentInfo(Global.Agent, myhandler);

            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //获取上级价格
                case 775:{
                    // The "price" entry is itself JSON and is parsed into a second map.
                    Map<String, String>  mMapInfo = (Map<String, String>)msg.obj;
                    Map<String, String>  price = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mMapInfo, "price"));
                    // The picker handlers read mMapPrice when tapped, so taps before this message
                    // arrives use the empty initial map.
                    mMapPrice = price;
                    LoadingUtil.Dialog_close();
                }
                    break;

                case 776:
                    LoadingUtil.Dialog_close();
                    break;

                    //修改完成
                case 777:
                    LoadingUtil.Dialog_close();
                    Toast.makeText(AddMouldActivity.this, "修改完成！", Toast.LENGTH_SHORT).show();
                    // Before this screen closes, the agent info screen reloads so it shows the new
                    // values.
                    AgentInfoActivity.agentInfoActivity.GetAgentInfo();
                    finish();
                    break;

                case 784:
                    LoadingUtil.Dialog_close();
                    break;

            }
        }
    };

    //初始化toolbar
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height+statusBarHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);

        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //修改结算价
    private void ModiPrice(){
        final String sPrice = mTvPrice.getText().toString().trim();
        final String sCountPrice = mTvFee.getText().toString().trim();
        final String sRet = mTvRet.getText().toString().trim();
        if(sPrice.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "刷卡费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(sCountPrice.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "秒到手续费不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(sRet.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "返现金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        // Settlement prices are changed for the agent stored in the edited template, not for
        // Global.Agent.
        final String sAgent = PublicFunction.GetMapValue(mMouldInfo, "agent");

        // The dialog opened here is closed by one of the handler cases.
        LoadingUtil.Loading_show(this);
        new Thread(){
            @Override
            public void run() {
                dbUtil.ModiPrice(sAgent, sPrice, sCountPrice, sRet, myhandler);
            }
        }.start();
    }

    //添加模板
    private void AddMould(){
        final String name = mTvName.getText().toString().trim();
        final String price = mTvPrice.getText().toString().trim();
        final String fee = mTvFee.getText().toString().trim();
        final String ret = mTvRet.getText().toString().trim();
        if(name.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "模板名称不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(price.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "刷卡费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(fee.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "秒到手续费不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(ret.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "返现金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        //数值格式不合法时在此抛出异常
        double d_price = Double.valueOf(price).doubleValue();
        double d_fee = Double.valueOf(fee).doubleValue();
        double d_ret = Double.valueOf(ret).doubleValue();

        dbUtil.AddMould(Global.Agent, name, price, fee, ret, myhandler);
    }

    //保存模板
    private void SaveMould(){
        final String name = mTvName.getText().toString().trim();
        final String price = mTvPrice.getText().toString().trim();
        final String fee = mTvFee.getText().toString().trim();
        final String ret = mTvRet.getText().toString().trim();
        if(name.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "模板名称不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(price.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "刷卡费率不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(fee.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "秒到手续费不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(ret.isEmpty()){
            Toast.makeText(AddMouldActivity.this, "返现金额不可为空！", Toast.LENGTH_SHORT).show();
            return;
        }

        double d_price = Double.valueOf(price).doubleValue();
        double d_fee = Double.valueOf(fee).doubleValue();
        double d_ret = Double.valueOf(ret).doubleValue();

        // Saving is keyed by the edited template's "id" from mMouldInfo.
        String sId = PublicFunction.GetMapValue(mMouldInfo, "id");
        dbUtil.SaveMould(sId, Global.Agent, name, price, fee, ret, myhandler);
    }

    //初始化已存在的显示
    private void InitView(){
        mTvName.setText(PublicFunction.GetMapValue(mMouldInfo, "name"));
        // The read keys "prince", "countPrince" and "retNum" differ from the "price", "countPrice"
        // and "retnum" keys used for mMapPrice.
        mTvPrice.setText(PublicFunction.GetMapValue000(mMouldInfo, "prince"));
        mTvFee.setText(PublicFunction.GetMapValue000(mMouldInfo, "countPrince"));
        mTvRet.setText(PublicFunction.GetMapValue0(mMouldInfo, "retNum"));
    }

    //初始化滚动选择值
    public void initScrollDialog(double start, double end, double step, TextView m_TvValue, String title){
        // A new dialog is built on each tap. The close and enter listeners go through the
        // mScrollDialog field, so they act on this newest dialog.
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true);
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        window.setWindowAnimations(R.style.share_animation); // 添加动画

        View view = View.inflate(this, R.layout.layoutscroll, null);

        // The current field text is captured before the options are built, so the picker can open
        // at the value already shown.
        final String sValue = m_TvValue.getText().toString().trim();

        WheelPicker wheelPicker = (WheelPicker) view.findViewById(R.id.wheelpicker);
        final WheelPicker picker = wheelPicker;

        //关闭按钮
        View close = view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog!=null && mScrollDialog.isShowing()) {
                    mScrollDialog.dismiss();
                }
            }
        });

        //选中项为第一个不小于当前值的选项
        int nSelect = 0;
        final List<String> data = new ArrayList<>();
        // The 0.001 slack keeps the end value in the list when repeated floating-point addition
        // lands just above it. For example, 0.6 plus ten steps of 0.01 may come out slightly above
        // 0.7.
        while(start <= end + 0.001){
            data.add(PublicFunction.DoubleToString(start));
            // nSelect counts the options below the current value, which puts the selection on the
            // first option that is not smaller. With options 0, 5, 10, 15, 20 and current text
            // "12", the count is 3, so 15 is selected.
            if(Double.parseDouble(sValue) > start)
                ++nSelect;
            start += step;
        }

        picker.setData(data);
        picker.setSelectedItemPosition(nSelect);

        View enter = view.findViewById(R.id.enter);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int positionIndex = picker.getCurrentItemPosition();

                // The stored string from the options list is written back, so the field holds
                // exactly the formatted option text.
                String sValue = data.get(positionIndex);
                m_TvValue.setText(sValue);

                mScrollDialog.dismiss();
            }
        });

        TextView mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvTitle.setText("请选择" + title);

        // The content is set before the layout, so the width rule applies to the inflated view.
        window.setContentView(view);
        // 保证弹窗水平满屏
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public boolean onSupportNavigateUp(){
        // The screen closes first, and then the default up-navigation result is returned.
        finish();
        return super.onSupportNavigateUp();
    }
}
