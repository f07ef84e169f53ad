/*
 * Shows the order held in the static mOrderInfo, works out the shipping fee and the total, and
 * lets the user pay by offline bank transfer or by Alipay. onCreate makes the two payment rows and
 * their checkboxes act as an exclusive pair, fills in the bank details from Global.mapSysConfig
 * and sets the totals. The pay button accepts at most one click per five seconds. Offline payment
 * hands the amount and order to PayOfflineActivity through its static instance. Alipay asks
 * dbUtil.GetZfbConfig for an order string, which arrives in myhandler and goes to PayTask on a
 * worker thread; the payment result comes back through mHandler.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PayActivity extends BaseActivity
{
    /**
     * The what code that the payment thread puts on its result message so that mHandler can tell
     * payment results apart from authorization results.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private ListView listView;
    private DBUtil dbUtil;
    private TextView tvTotalMoney;
    private TextView tvTotalMoneyPay;
    private TextView tvPackageMoney;
    private CheckBox mRadioOffline;
    private CheckBox mRadioZfb;
    private Button mGetMoney;
    private RelativeLayout mLayoutOffline;
    private RelativeLayout mLayoutZfb;
    private RelativeLayout mLayoutBankInfo;
    public static OrderInfo mOrderInfo;
    /**
     * Set in onCreate so that other code can reach the live instance.
     */
    public static PayActivity payActivity;
    /**
     * Read, together with dPackageMoney, to build the amount that is charged. This class never
     * assigns it.
     */
    public static double dMoney;
    public static String sOrderNo = "";

    private TextView mTvComName;
    private TextView mTvBank;
    private TextView mTvBankNum;

    /**
     * Time in milliseconds of the last accepted pay click; 0 means no click has been accepted yet.
     */
    long timelast = 0;
    /**
     * Used as the shipping fee when the config has no courierMoney value. It can be replaced by
     * that value, or set to 0 for free shipping or pickup.
     */
    private double dPackageMoney = 10.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);

        payActivity = this;
        InitToolbar();

        dbUtil = new DBUtil();
        listView = (ListView) findViewById(R.id.listgood);

        tvPackageMoney = (TextView) findViewById(R.id.packagemoney);
        tvTotalMoney = (TextView) findViewById(R.id.totalmoney);
        tvTotalMoneyPay = (TextView) findViewById(R.id.alltotal);
        mRadioOffline = (CheckBox) findViewById(R.id.radiooffline);
        mRadioZfb = (CheckBox) findViewById(R.id.radiozfb);

        mLayoutOffline = (RelativeLayout) findViewById(R.id.layoutoffline);
        mLayoutOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRadioZfb.setChecked(false);
                mRadioOffline.setChecked(true);
                // The bank account details are shown only while offline transfer is selected.
                // mLayoutBankInfo is assigned later in onCreate, but that happens before any click
                // can arrive.
                mLayoutBankInfo.setVisibility(View.VISIBLE);
            }
        });
        mLayoutZfb = (RelativeLayout) findViewById(R.id.layoutzfb);
        mLayoutZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRadioZfb.setChecked(true);
                mRadioOffline.setChecked(false);
                mLayoutBankInfo.setVisibility(View.GONE);
            }
        });

        mRadioZfb = (CheckBox) findViewById(R.id.radiozfb);
        mRadioZfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRadioZfb.setChecked(true);
                mRadioOffline.setChecked(false);
                mLayoutBankInfo.setVisibility(View.GONE);
            }
        });
        mRadioOffline = (CheckBox) findViewById(R.id.radiooffline);
        mRadioOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRadioZfb.setChecked(false);
                mRadioOffline.setChecked(true);
                mLayoutBankInfo.setVisibility(View.VISIBLE);
            }
        });

        //银行转账信息
        mLayoutBankInfo = (RelativeLayout) findViewById(R.id.layoutofflineinfo);
        mLayoutBankInfo.setVisibility(View.GONE);
        mTvComName = (TextView) findViewById(R.id.tvcomname);
        mTvBank = (TextView) findViewById(R.id.tvbank);
        mTvBankNum = (TextView) findViewById(R.id.tvbanknum);

        mTvComName.setText("汇款账户：" + PublicFunction.GetMapValue(Global.mapSysConfig,"account"));
        mTvBank.setText("汇款渠道：" + PublicFunction.GetMapValue(Global.mapSysConfig,"bank"));
        mTvBankNum.setText("汇款账号：" + PublicFunction.GetMapValue(Global.mapSysConfig,"accountNumber"));

        // The fee is only worked out when an order is present, so without one the totals and list
        // stay as the layout defines them.
        if(mOrderInfo != null)
        {
            int nFreeCount = 100000;
            int nAllCount = 0;
            // nFreeCount ends up as the nums of the last item with a non-empty value; a value that
            // fails to parse is ignored. Example: counts 2 and 3 with nums "5" give nAllCount 5 >=
            // 5, so shipping is free.
            for(int i=0; i<mOrderInfo.goodInfos.size(); i++)
            {
                nAllCount += mOrderInfo.goodInfos.get(i).nCount;
                try {
                    if(mOrderInfo.goodInfos.get(i).goodInfo.nums.length() > 0)
                        nFreeCount = Integer.parseInt(mOrderInfo.goodInfos.get(i).goodInfo.nums);
                } catch (Exception e) {
                }
                // The configured courier fee is read again on each pass, so it replaces the 10.00
                // default whenever it is non-empty.
                String str = PublicFunction.GetMapValue(Global.mapSysConfig,"courierMoney");
                if(str.length() > 0)
                    dPackageMoney = Double.parseDouble(str);
            }
            if(nAllCount >= nFreeCount)
                dPackageMoney = 0;
            // Send type 1 also means no shipping fee, whatever the item count.
            if(mOrderInfo.nSendType == 1)
                dPackageMoney = 0;
            double dRealPay = 0;
            if(!mOrderInfo.money.isEmpty())
                dRealPay = Double.parseDouble(mOrderInfo.money);

            // The threshold skips adding a fee that is 0 or only a rounding residue. Example:
            // money "30" with a fee of 8 shows 38.
            if(dPackageMoney > 0.01)
                dRealPay += dPackageMoney;
            String sTemp = PublicFunction.DoubleToString(dRealPay);
            String sPackageMoney = PublicFunction.DoubleToString(dPackageMoney);
            tvPackageMoney.setText("￥" + sPackageMoney);
            tvTotalMoney.setText("￥" + sTemp);
            tvTotalMoneyPay.setText("实付款：￥" + sTemp);

            List<CartInfo> data = new ArrayList<CartInfo>();
            for(int i=0; i<mOrderInfo.goodInfos.size(); i++)
            {
                CartInfo goodForOrder = mOrderInfo.goodInfos.get(i);
                data.add(goodForOrder);
            }
            OrderAdapter adapter=new OrderAdapter(this,R.layout.layoutorder,data);
            listView.setAdapter(adapter);
        }

        mGetMoney = (Button) findViewById(R.id.butpay);
        mGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throttle: the first click is accepted and recorded. A later click within 5000 ms
                // is rejected, and timelast is left unchanged. Example: clicks at 0, 3000 and 6000
                // ms are accepted, rejected and accepted.
                Date d = new Date();
                if(timelast == 0){
                    timelast = d.getTime();
                }else {
                    long timenow = d.getTime();
                    if(timenow - timelast <= 5 * 1000){
                        Toast.makeText(PayActivity.this, "点击支付按钮需间隔5秒！", Toast.LENGTH_SHORT).show();
                        return;
                    }else {
                        timelast = timenow;
                    }
                }

                boolean bOffline = mRadioOffline.isChecked();
                boolean bZfb = mRadioZfb.isChecked();
                // If neither box is checked, the click does nothing beyond being recorded by the
                // throttle.
                if(bOffline)
                {
                    // The amount charged comes from dMoney plus the fee, not from the total shown
                    // on screen.
                    String sMoney = String.valueOf(PayActivity.dMoney + dPackageMoney);
                    sMoney = PublicFunction.ChangeFloatString(sMoney);
                    // The amount and order are written into the existing PayOfflineActivity
                    // instance before the activity is started.
                    PayOfflineActivity.payOfflineActivity.sMoney = sMoney;
                    PayOfflineActivity.payOfflineActivity.mOrderInfo = PayActivity.mOrderInfo;
                    Intent intent = new Intent(PayActivity.this,PayOfflineActivity.class);
                    startActivity(intent);
                }
                if(bZfb)
                {
                    String sMoney = String.valueOf(PayActivity.dMoney + dPackageMoney);
                    sMoney = PublicFunction.ChangeFloatString(sMoney);
                    // The reply arrives later as message 889 on myhandler.
                    PayActivity.this.dbUtil.GetZfbConfig(PayActivity.sOrderNo, sMoney, myhandler);
                }
            }
        });
    }

    /**
     * Created when the activity is constructed, on the main thread, so every message it receives
     * is handled on the main thread.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String sCode = "";
            String sMessage = "";
            String sData = "";

            switch (msg.what)
            {
                // Reply to GetZfbConfig. When code is "0", data holds the signed order string that
                // PayTask needs.
                case 889:
                    Map<String,String> map = (Map<String,String>)msg.obj;
                    sCode = PublicFunction.GetMapValue(map,"code");
                    sMessage = PublicFunction.GetMapValue(map,"msg");
                    sData = PublicFunction.GetMapValue(map,"data");
                    if(sCode.equals("0"))
                    {
                        final String orderInfo = sData;
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayActivity.this);
                                // payV2 blocks until the Alipay flow ends, which is why it runs on
                                // its own thread. The true argument asks the SDK to show a loading
                                // view while it works.
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                // The result is posted to mHandler so that it is handled back on
                                // the main thread.
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    break;
                case 891:
                    break;
                // On success, the message is shown and the screens behind the checkout are closed
                // along with this one.
                case 887:
                    map = (Map<String,String>)msg.obj;
                    sCode = PublicFunction.GetMapValue(map,"code");
                    sMessage = PublicFunction.GetMapValue(map,"msg");
                    if(sCode.equals("0"))
                    {
                        Toast.makeText(PayActivity.this, sMessage, Toast.LENGTH_SHORT).show();
                        if(AddOrderActivity.addOrderActivity!=null)
                            AddOrderActivity.addOrderActivity.finish();
                        if(GoodActivity.goodActivity!=null)
                            GoodActivity.goodActivity.finish();
                        PayActivity.this.finish();
                    }
                    break;
                case 896:
                    break;
            }
        }
    };

    //支付宝
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only status 9000 is acted on. Any other status leaves the user on this screen,
                // and nothing is shown.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if(AddOrderActivity.addOrderActivity!=null)
                            AddOrderActivity.addOrderActivity.finish();
                        if(GoodActivity.goodActivity!=null)
                            GoodActivity.goodActivity.finish();
                        PayActivity.this.finish();
                    }
                    break;
                }
                // An authorization result is parsed, but success needs no action here.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，此处不做其他处理
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Pushes the toolbar content below the status bar. Example: a toolbar of height h gets top
     * padding equal to the status bar height s and grows to h+s, so its content keeps height h.
     */
    public void InitToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += statusBarHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView textView = (TextView)findViewById(R.id.tvback);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back text closes only this screen.
                finish();
            }
        });
    }

    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * With a null listener, the dialog just closes when it is dismissed.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    private static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Formats every entry as "key=>value" on its own line. A null bundle gives the text "null",
     * and an empty bundle gives an empty string.
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }
}
