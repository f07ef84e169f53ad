package com.talnevan.lchb;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

/*
        管理中心提现界面：可提金额为管理中心钱包的可提金额（ktje）
*/

public class McGetMoneyActivity extends BaseActivity {

    private String sMoneyAble = "0.00"; //可提金额
    private TextView mTvMoneyAble; //可提金额显示
    private TextView mTvMoneyAbleText;
    private TextView mTvMoneyMark; //提现金额超出可提金额时提示

    private EditText mEtMoney;	//提现金额
    private TextView mTvAll;	//全部

    private TextView mTvBankId; //银行卡号
    private TextView mTvBankName;   //银行名称

    private Button mGetMoney;       //确认提现
    private boolean bSending;       //提现请求中，不能重复点击

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 273:   //可提金额
                {
                    Map<String, String> mapData = (Map<String, String>) msg.obj;
                    sMoneyAble = PublicFunction.GetMapValue000(mapData, "ktje");
                    mTvMoneyAble.setText(sMoneyAble);
                    FreshMarkView();
                    FreshButtonView();
                }
                break;
                case 274:
                case 278:
                    PublicFunction.showToast(McGetMoneyActivity.this, (String) msg.obj, false);
                    break;
                case 275://提现申请成功
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(McGetMoneyActivity.this, "申请成功", true);
                    finish();
                    break;
                case 276://提现申请失败
                    LoadingUtil.Dialog_close();
                    bSending = false;
                    FreshButtonView();
                    PublicFunction.showToast(McGetMoneyActivity.this, (String) msg.obj, true);
                    break;
                case 277:   //银行卡信息
                {
                    Map<String, String> mapResult = (Map<String, String>) msg.obj;
                    mTvBankName.setText(PublicFunction.GetMapValue(mapResult, "bankName"));
                    mTvBankId.setText(PublicFunction.ChangeBankId(PublicFunction.GetMapValue(mapResult, "cardId")));
                }
                break;
                default:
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
        mTvMoneyMark = (TextView) findViewById(R.id.moneymark);
        mTvMoneyAbleText = (TextView) findViewById(R.id.moneyabletext);
        mTvMoneyAble.setText(sMoneyAble);
        mTvMoneyMark.setVisibility(View.INVISIBLE);

        mEtMoney = (EditText) findViewById(R.id.editmoney);
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FreshMarkView();
                FreshButtonView();
            }
        });

        mTvAll = (TextView) findViewById(R.id.moneyall);
        mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtMoney.setText(sMoneyAble);
                mEtMoney.setSelection(mEtMoney.getText().length());
            }
        });

        mTvBankId = (TextView) findViewById(R.id.bankid);
        mTvBankName = (TextView) findViewById(R.id.bankname);

        mGetMoney = (Button) findViewById(R.id.butgetmoney);
        mGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CanGetMoney()) {
                    return;
                }
                bSending = true;
                FreshButtonView();
                GetMoney(mEtMoney.getText().toString().trim());
            }
        });
        FreshButtonView();

        //获取可提金额和银行卡信息
        GetData();
    }

    //输入的金额超出可提金额时显示提示
    private void FreshMarkView() {
        double dMoney = PublicFunction.stringToDouble(mEtMoney.getText().toString().trim());
        if (PublicFunction.Compare(dMoney, PublicFunction.stringToDouble(sMoneyAble)) == 1) {
            mTvMoneyAbleText.setVisibility(View.INVISIBLE);
            mTvMoneyAble.setVisibility(View.INVISIBLE);
            mTvMoneyMark.setVisibility(View.VISIBLE);
        } else {
            mTvMoneyAbleText.setVisibility(View.VISIBLE);
            mTvMoneyAble.setVisibility(View.VISIBLE);
            mTvMoneyMark.setVisibility(View.INVISIBLE);
        }
    }

    //金额（最多两位小数）大于0且不超过可提金额时可以提现
    private boolean CanGetMoney() {
        String sEdit = mEtMoney.getText().toString().trim();
        double dMoney = PublicFunction.stringToDouble(sEdit);
        return !bSending && sEdit.matches("\\d+(\\.\\d{1,2})?") && dMoney > 0
                && PublicFunction.Compare(dMoney, PublicFunction.stringToDouble(sMoneyAble)) != 1;
    }

    private void FreshButtonView() {
        if (CanGetMoney()) {
            mGetMoney.setEnabled(true);
            mGetMoney.setBackgroundResource(R.drawable.shapeloginbutton);
        } else {
            mGetMoney.setEnabled(false);
            mGetMoney.setBackgroundResource(R.drawable.shapeloginbutton2);
        }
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

    //管理中心钱包：zje 总金额，ktje 可提金额
    private void GetMoneyAbleDb() {
        String ret = HttpUtils.Get("app/walletBill/v2/walletBill/", Global.Agent);
        Map<String, String> retmap = PublicFunction.JsonToMap(ret);
        Message msg = new Message();
        if (PublicFunction.GetMapValue(retmap, "code").equals("0")) {
            msg.what = 273;
            msg.obj = PublicFunction.JsonToMap(PublicFunction.GetMapValue(retmap, "data"));
        } else {
            msg.what = 274;
            msg.obj = "未获取可提金额！";
        }
        myhandler.sendMessage(msg);
    }

    //提现到的银行卡
    private void GetBankInfoDb() {
        Map<String, Object> mapPam = new HashMap<>();
        mapPam.put("flag", "android");
        mapPam.put("loginAgent", Global.Agent);
        String sResult = HttpUtils.Post(PublicFunction.ObjectMapToJson(mapPam), "app/walletBill/getMyMoney");
        Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
        Message message = new Message();
        if (PublicFunction.GetMapValue(mapResult, "code").equals("0")) {
            message.what = 277;
            message.obj = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapResult, "data"));
        } else {
            message.what = 278;
            message.obj = "未获取银行卡信息！";
        }
        myhandler.sendMessage(message);
    }

    //到服务器申请提现
    private void GetMoney(String sGetMoney) {
        LoadingUtil.Setting_show(this);
        Map<String, Object> mapPam = new HashMap<>();
        mapPam.put("flag", "android");
        mapPam.put("agentNum", Global.Agent);
        mapPam.put("tradeMoney", sGetMoney); //提现金额
        final String sPam = PublicFunction.ObjectMapToJson(mapPam);

        Thread thread = new Thread() {
            public void run() {
                String sResult = HttpUtils.Post(sPam, "app/walletBill/withdrawal");
                Map<String, String> mapResult = PublicFunction.JsonToMap(sResult);
                String sCode = PublicFunction.GetMapValue(mapResult, "code");
                String sMsg = PublicFunction.GetMapValue(mapResult, "msg");
                Message message = new Message();
                if (sCode.equals("0")) {
                    message.what = 275;
                    message.obj = mapResult;
                } else {
                    message.what = 276;
                    message.obj = sMsg.isEmpty() ? "提现申请失败" : sMsg;
                }
                myhandler.sendMessage(message);
            }
        };
        thread.start();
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
