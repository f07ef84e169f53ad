package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

/*
        管理中心提现界面：ManageCenterActivity启动时不传值，
        可提金额取管理中心钱包的ktje（同ManageCenterActivity），提现银行卡取app/walletBill/getMyMoney（同GetMoneyActivity）
*/

public class McGetMoneyActivity extends BaseActivity {

    private TextView mTvMoneyAble; //可提金额
    private TextView mTvBankId; //银行卡号
    private TextView mTvBankName;   //银行名称

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:   //可提金额
                    Map<String, String> mapData = (Map<String, String>) msg.obj;
                    mTvMoneyAble.setText(PublicFunction.GetMapValue000(mapData, "ktje"));
                    break;
                case 274:
                    PublicFunction.showToast(McGetMoneyActivity.this, (String) msg.obj, false);
                    break;
                case 275:   //银行卡信息
                    Map<String, String> mapResult = (Map<String, String>) msg.obj;
                    mTvBankName.setText(PublicFunction.GetMapValue(mapResult, "bankName"));
                    mTvBankId.setText(PublicFunction.ChangeBankId(PublicFunction.GetMapValue(mapResult, "cardId")));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_getmoney);

        InitToolbar();  //标题栏

        mTvMoneyAble = (TextView) findViewById(R.id.moneyable);
        mTvBankId = (TextView) findViewById(R.id.bankid);
        mTvBankName = (TextView) findViewById(R.id.bankname);

        //获取可提金额和银行卡信息
        GetData();
    }

    public void GetData() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                GetMoneyAbleDb();
                GetBankInfoDb();
            }
        };
        thread.start();
    }

    //管理中心钱包：ktje 可提金额
    private void GetMoneyAbleDb() {
        String ret = HttpUtils.Get("app/walletBill/v2/walletBill/", Global.Agent);
        Map<String, String> retmap = PublicFunction.JsonToMap(ret);
        Message msg = new Message();
        if (PublicFunction.GetMapValue(retmap, "code").equals("0")) {
            msg.what = 273;
            msg.obj = PublicFunction.JsonToMap(PublicFunction.GetMapValue(retmap, "data"));
        } else {
            msg.what = 274;
            msg.obj = PublicFunction.GetMapValue(retmap, "msg");
        }
        myhandler.sendMessage(msg);
    }

    //提现银行卡
    private void GetBankInfoDb() {
        Map<String, Object> mapPam = new HashMap<>();
        mapPam.put("flag", "android");
        mapPam.put("loginAgent", Global.Agent);
        String sResult = HttpUtils.Post(PublicFunction.ObjectMapToJson(mapPam), "app/walletBill/getMyMoney");
        Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
        Message message = new Message();
        if (PublicFunction.GetMapValue(mapResult, "code").equals("0")) {
            message.what = 275;
            message.obj = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResult, "data"));
        } else {
            message.what = 274;
            message.obj = PublicFunction.GetMapValue(mapResult, "msg");
        }
        myhandler.sendMessage(message);
    }

    //初始化标题栏
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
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
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setText("提现");
    }
}
