/*
 * Screen for exchanging vouchers for devices, either delivered to a saved address or picked up at
 * a store. onCreate wires the views, then starts two requests through DBUtil: GetPaper for the
 * voucher balance and product, and GetAddress for the saved addresses. Both reply through
 * myhandler by message code, and the replies fill the shared fields mProduct, mCurAddress and the
 * limits. The enter button checks the inputs, asks for confirmation and calls HardPointPay. If
 * that reply carries payment data, PayCouriseMoney runs the Alipay payV2 call on a worker thread
 * and posts the result to mHandler, which refreshes the balance and closes screens on success.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HardPointActivity extends BaseActivity {

    private DBUtil dbUtil;

    private TextView mTvTotalCount;

    private TextView mTvPoint;
    private TextView mTvCountActed;
    private TextView mTvCountChangeAble;
    /**
     * Default of 5, replaced by the product's "exchangeMoneyCount" value when the 4115 reply holds
     * one.
     */
    public int nCountMoneyAble = 5;
    /**
     * Shipping fee quoted in the confirm dialog; replaced by the product's "courierMoney" value
     * when present.
     */
    public double dCourseMoney = 10;
    /**
     * Below this many units a delivery order is warned about the fee; replaced by the product's
     * "mailCount" value when present.
     */
    public int nCourseCount = 5;
    private TextView mTvCountNotice;
    private TextView mTvPaper;
    private RelativeLayout layoutHistory;

    private ImageView mIvPicture;
    private TextView mTvCountPos;
    private TextView mTvCountCut;
    private TextView mTvCountAdd;

    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private TextView mTvAddressAdd;
    private RelativeLayout layoutAddress;
    private RelativeLayout layoutAddressAdd;

    private TextView mTvEnter;

    private List<AddressInfo> mAddressInfos;
    /**
     * Starts as an empty AddressInfo in onCreate and is replaced by ParseAddress; the enter button
     * uses its no as the address id.
     */
    public AddressInfo mCurAddress;
    /**
     * Set to null in onCreate and not assigned elsewhere in this class; because it is public,
     * other code may set it before FreshStoreAddress reads it.
     */
    public StoreAddressInfo mCurStoreAddress;

    /**
     * Product fields parsed from the "product" JSON of the 4115 reply; the keys read are id,
     * exchangePosDown, image, exchangeMoneyCount, courierMoney and mailCount.
     */
    private Map<String,String> mProduct;
    /**
     * Static handle to the latest created instance, set in onCreate so other code can reach this
     * screen.
     */
    public static HardPointActivity hardPointActivity;

    private RelativeLayout layoutSelStore;
    private RelativeLayout layoutStoreAddress;
    private TextView tvStoreName;
    private TextView tvStoreAddress;

    private CheckBox cbGetSelf;
    private CheckBox cbSendAuto;
    private LinearLayout layoutGetSelf;
    private LinearLayout layoutSendAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_point);
        InitToolbar();
        hardPointActivity = this;
        dbUtil = new DBUtil();
        mTvCountNotice = findViewById(R.id.countextra);
        mTvPaper = findViewById(R.id.tvpaper);
        mTvPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HardPointActivity.this,PaperActivity.class);
                startActivity(intent);
            }
        });
        layoutHistory = findViewById(R.id.layouthistory);
        layoutHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HardPointActivity.this,HardPointHistoryActivity.class);
                startActivity(intent);
            }
        });
        mTvPoint = findViewById(R.id.point);
        mTvCountActed = findViewById(R.id.countleft);
        mTvCountChangeAble = findViewById(R.id.countright);

        mIvPicture = findViewById(R.id.picture);
        mTvCountPos = findViewById(R.id.countnum);
        mTvCountCut = findViewById(R.id.countcut);
        mTvCountCut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound is the product's exchangePosDown, else 1, and the count never drops
                // below it; with a minimum of 3, a count of 5 becomes 4, while a count of 3 stays
                // 3.
                int nCount =  Integer.valueOf(mTvCountPos.getText().toString());
                String sDown = PublicFunction.GetMapValue(mProduct,"exchangePosDown");
                int nMin = 1;
                if (sDown.length()>0){
                    nMin = Integer.valueOf(sDown);
                }
                if (nCount>nMin){
                    nCount--;
                }
                mTvCountPos.setText(String.valueOf(nCount));
                FreshCount();
            }
        });
        mTvCountAdd = findViewById(R.id.countadd);
        mTvCountAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nCount =  Integer.valueOf(mTvCountPos.getText().toString());
                // Upper bound of 1000: a count of 999 becomes 1000, and 1000 stays 1000.
                if (nCount<1000){
                    nCount++;
                }
                mTvCountPos.setText(String.valueOf(nCount));
                FreshCount();
            }
        });

        layoutAddress = findViewById(R.id.layoutaddrssedit);
        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HardPointActivity.this,AddressActivity.class);
                startActivity(intent);
            }
        });
        layoutAddressAdd = findViewById(R.id.layoutaddrssadd);
        mTvAddressAdd = findViewById(R.id.addressaddpic);
        mTvAddressAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HardPointActivity.this,AddressActivity.class);
                startActivity(intent);
            }
        });
        mTvName = findViewById(R.id.name);
        mTvPhone = findViewById(R.id.phone);
        mTvAddress = findViewById(R.id.address);

        tvStoreName = findViewById(R.id.storename);
        tvStoreAddress = findViewById(R.id.storeaddress);

        mTvTotalCount = findViewById(R.id.count);

        layoutSelStore = findViewById(R.id.layoutselstore);
        layoutStoreAddress =findViewById(R.id.layoutstoreaddress);

        // Delivery is the default mode, so the store rows start hidden.
        layoutSelStore.setVisibility(View.GONE);
        layoutStoreAddress.setVisibility(View.GONE);

        cbGetSelf = findViewById(R.id.radiogetself);
        cbSendAuto = findViewById(R.id.radiosendauto);
        layoutGetSelf = findViewById(R.id.layoutgetself);
        layoutGetSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pick-up mode: the address rows are hidden and the store rows are shown through
                // FreshStoreAddress.
                cbGetSelf.setChecked(true);
                cbSendAuto.setChecked(false);
                layoutAddress.setVisibility(View.GONE);
                layoutAddressAdd.setVisibility(View.GONE);
                FreshStoreAddress();
            }
        });
        layoutSendAuto = findViewById(R.id.layoutsendauto);
        layoutSendAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery mode: the store rows are hidden and the address rows are shown again
                // through FreshAddress.
                cbGetSelf.setChecked(false);
                cbSendAuto.setChecked(true);
                layoutSelStore.setVisibility(View.GONE);
                layoutStoreAddress.setVisibility(View.GONE);
                FreshAddress();
            }
        });

        // The address rows are filled only when the 871 or 872 reply calls FreshAddress.
        cbSendAuto.setChecked(true);
        mTvEnter = findViewById(R.id.enter);
        mTvEnter.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Throttle: a press within 5000 ms of the last accepted press is rejected and does
                // not move timelast. For presses at 0 s, 3 s and 6 s, the 3 s press is rejected
                // and the 6 s press is accepted. The time is recorded before the checks below, so
                // a press that fails them still starts the 5 s window.
                if (timelast!=0){
                    long time = new Date().getTime();
                    if (time - timelast <= 5000) {
                        Toast.makeText(HardPointActivity.this, "点击兑换按钮需间隔5秒！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    timelast = time;
                }else{
                    timelast = new Date().getTime();
                }
                // The balance is read back from the label that the 4115 reply filled.
                int nTotalPoint = Integer.parseInt(mTvPoint.getText().toString().trim());
                String sCount = mTvCountPos.getText().toString();
                int nTotalCountpos =  Integer.valueOf(sCount);

                String sAddrId = "";
                if (mCurAddress!=null){
                    sAddrId = mCurAddress.no;
                }
                String sGoodId = PublicFunction.GetMapValue(mProduct,"id");

                String sOrderType;
                // Order type "1" means store pick-up and "0" means delivery; the rest of the
                // checks branch on this string.
                if (cbGetSelf.isChecked()) {
                    sOrderType = "1";
                }else{
                    sOrderType = "0";
                }
                if (sOrderType.equals("0") && sAddrId.isEmpty()){
                    Toast.makeText(HardPointActivity.this,"请先选择收货地址！",Toast.LENGTH_SHORT).show();
                    return;
                }
                String sStoreId = "";
                if (sOrderType.equals("1")){
                    if (mCurStoreAddress==null){
                        Toast.makeText(HardPointActivity.this,"请先选择收货地址！",Toast.LENGTH_SHORT).show();
                        return;
                    }else{
                        // Pick-up orders send the store's wareId; delivery orders send an empty
                        // store id.
                        sStoreId = mCurStoreAddress.wareId.toString();
                    }
                }
                // Example: a count of 3 with a balance of 2 is refused before any dialog appears.
                if (nTotalCountpos>nTotalPoint){
                    PublicFunction.showToast(HardPointActivity.this, "兑换券不足！",false);
                    return;
                }

                String sTextNoet = "确定兑换机具吗？";
                // The fee notice shows only for delivery orders below the threshold. With the
                // defaults, 3 units gives a message quoting 5 units and "10.0" yuan, because the
                // double is concatenated.
                if (nTotalCountpos<nCourseCount&&cbSendAuto.isChecked()){
                    sTextNoet = "兑换机具不满"+nCourseCount+"台，需支付"+dCourseMoney+"元运费，是否确认兑换机具?";
                }

                // Copies are needed because the anonymous dialog listener can capture only
                // effectively final locals; sCount already is one.
                String finalSAddrId1 = sAddrId;
                String finalSGoodId1 = sGoodId;
                String finalSOrderType1 = sOrderType;
                String finalSStoreId1 = sStoreId;
                AlertDialog.Builder builder = new AlertDialog.Builder(HardPointActivity.this);
                builder.setIcon(R.drawable.ic_notifications_black_24dp);
                builder.setTitle("提示");
                builder.setMessage(sTextNoet);
                builder.setPositiveButton("确定兑换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button sends the order; the negative button just
                        // closes the dialog.
                        HardPointPay(finalSAddrId1,finalSGoodId1,sCount,finalSOrderType1, finalSStoreId1);
                    }
                });
                builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
        // The fields are set after the listeners are wired but before the requests start, so the
        // replies find the map and list ready. FreshCount shows the count text from the layout
        // until the 4115 reply resets it.
        mProduct = new HashMap<>();
        mAddressInfos = new ArrayList<>();
        mCurAddress = new AddressInfo();
        mCurStoreAddress = null;
        GetPaper();
        GetAddress();
        FreshCount();
    }

    private void FreshCount(){
        // Builds the voucher label from the count field; an empty count leaves the label
        // unchanged.
        String sCount = mTvCountPos.getText().toString().trim();
        if (sCount.isEmpty()){
            return;
        }
        mTvTotalCount.setText("兑换券："+sCount+"张");
    }

    /**
     * Runs on the calling thread, unlike GetPaper; the result arrives as message 871 (list of
     * address maps) or 872.
     */
    public void GetAddress(){
        dbUtil.GetAddressInfo(Global.UserPhone,myhandler);
    }
    /**
     * Rebuilds the address list. Any entry with isf "1" becomes current, and the last such entry
     * wins. mCurAddress is not cleared first, so when no entry is flagged an earlier current
     * address with a non-empty id is kept. Otherwise the first entry is taken.
     */
    private void ParseAddress(List<Map<String,String>> lists){
        mAddressInfos.clear();
        for (int n=0;n<lists.size();n++){
            Map<String,String> map = lists.get(n);
            AddressInfo addressInfo = new AddressInfo();
            addressInfo.address = PublicFunction.GetMapValue(map,"address");
            addressInfo.createphone= PublicFunction.GetMapValue(map,"mobile");
            addressInfo.no = PublicFunction.GetMapValue(map,"id");
            addressInfo.username = PublicFunction.GetMapValue(map,"username");
            addressInfo.isf= PublicFunction.GetMapValue(map,"isf");
            addressInfo.city= PublicFunction.GetMapValue(map,"area");
            addressInfo.name= PublicFunction.GetMapValue(map,"name");
            addressInfo.phone= PublicFunction.GetMapValue(map,"phone");
            if (addressInfo.isf.equals("1")){
                mCurAddress = addressInfo;
            }
            mAddressInfos.add(addressInfo);
        }
        if (mCurAddress.no.isEmpty()){
            if (mAddressInfos.size()>0){   //取第一个
                mCurAddress = mAddressInfos.get(0);
            }
        }
    }
    public void FreshAddress(){
        // Both branches attach a listener that opens AddressActivity, re-set on each refresh, to
        // whichever row they make visible.
        if (mCurAddress!=null){
            mTvName.setText(mCurAddress.name);
            mTvPhone.setText(mCurAddress.phone);
            mTvAddress.setText(mCurAddress.city + mCurAddress.address);
            layoutAddress.setVisibility(View.VISIBLE);
            mTvAddressAdd.setVisibility(View.INVISIBLE);
            layoutAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HardPointActivity.this,AddressActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            mTvName.setText("");
            mTvPhone.setText("");
            mTvAddress.setText("");
            layoutAddress.setVisibility(View.INVISIBLE);
            mTvAddressAdd.setVisibility(View.VISIBLE);
            mTvAddressAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HardPointActivity.this,AddressActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
    public void FreshStoreAddress(){
        // Mirrors FreshAddress for stores: a chosen store shows its name and address, otherwise
        // the select row shows; both open StoreActivity.
        if (mCurStoreAddress!=null){
            tvStoreName.setText(mCurStoreAddress.wareName);
            tvStoreAddress.setText(mCurStoreAddress.wareAddress);
            layoutStoreAddress.setVisibility(View.VISIBLE);
            layoutSelStore.setVisibility(View.GONE);
            layoutStoreAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HardPointActivity.this,StoreActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            tvStoreName.setText("");
            tvStoreAddress.setText("");
            layoutStoreAddress.setVisibility(View.GONE);
            layoutSelStore.setVisibility(View.VISIBLE);
            layoutSelStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HardPointActivity.this,StoreActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Shows the loading dialog and sends the order on a new thread. The reply is 4129 or 4130 on
     * myhandler, and both close the dialog.
     */
    public void HardPointPay(String sAddressId,String sGoodId,String sCount,String sOrderType,String sStoreId) {
        LoadingUtil.Loading_show(this);
        Thread thread = new Thread() {
            @Override
            public void run() {
                dbUtil.HardPointPay(sAddressId, sGoodId,sCount,sOrderType, sStoreId,myhandler);
            }
        };
        thread.start();
    }

    public void InitToolbar(){
        // Adds the status bar height to both the top padding and the height, so the content keeps
        // its size below the bar. A 100 px toolbar with a 60 px bar becomes 160 px high with 60 px
        // top padding.
        Toolbar toolbar = findViewById(R.id.layouttoolbar);

        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBarHeight,0,0);
        ViewGroup.LayoutParams layoutParams= toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height+statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);
        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the loading dialog, which the 4115 or 4116 reply closes. It is called again after a
     * fee-free exchange and after every payment result, to refresh the balance.
     */
    public void GetPaper() {
        LoadingUtil.Loading_show(this);
        Thread thread = new Thread() {
            @Override
            public void run() {
                dbUtil.GetPaper(Global.Agent, myhandler);
            }
        };
        thread.start();
    }
    /**
     * Time in ms of the last accepted enter press; 0 means no press yet.
     */
    long timelast = 0;
    /**
     * Built with the no-argument Handler on the thread that creates the activity, so background
     * replies from DBUtil are handled there and can update views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 871: {
                    List<Map<String, String>> message = (List<Map<String, String>>) msg.obj;
                    ParseAddress(message);
                    FreshAddress();
                    break;
                }
                case 872: {
                    // The list is emptied but mCurAddress is kept, so FreshAddress redraws the
                    // current address.
                    mAddressInfos = new ArrayList<>();
                    FreshAddress();
                    break;
                }
                case 4115:
                    // Voucher counts and product data; GetMapValue0 is used for the three
                    // counters.
                    Map<String, String> message = (Map<String, String>) msg.obj;
                    mTvPoint.setText(PublicFunction.GetMapValue0(message,"count"));
                    mTvCountActed.setText(PublicFunction.GetMapValue0(message,"activeCount"));
                    mTvCountChangeAble.setText(PublicFunction.GetMapValue0(message,"standCount"));

                    mProduct = PublicFunction.JsonToMap(PublicFunction.GetMapValue(message,"product"));

                    String sDown = PublicFunction.GetMapValue(mProduct,"exchangePosDown");
                    // The minimum notice is shown only when the product sets a minimum.
                    if (!sDown.isEmpty()) {
                        String sExtra = "兑换券低于"+sDown+"张，无法兑换";
                        mTvCountNotice.setText(sExtra);
                    }

                    //下载一张图
                    String sPic = PublicFunction.GetMapValue(mProduct,"image");
                    // The image is fetched inside the handler before it is set on the view.
                    Bitmap bitmap = PublicFunction.GetUrlBitmap(sPic);
                    mIvPicture.setImageBitmap(bitmap);

                    // Each refresh resets the count to the product minimum, or 1 without one;
                    // after an exchange the count starts again from that value.
                    if (sDown.isEmpty()){
                        sDown = "1";
                    }
                    mTvCountPos.setText(sDown);
                    FreshCount();

                    // Each optional field overrides its default only when non-empty, so missing
                    // keys keep the current value.
                    String sCountMoney = PublicFunction.GetMapValue(mProduct,"exchangeMoneyCount");
                    if (!sCountMoney.isEmpty()){
                        nCountMoneyAble = Integer.valueOf(sCountMoney);
                    }
                    String sCourseMoney = PublicFunction.GetMapValue(mProduct,"courierMoney");
                    if (!sCourseMoney.isEmpty()){
                        dCourseMoney =Double.parseDouble(sCourseMoney);
                    }
                    String sCourseCount = PublicFunction.GetMapValue(mProduct,"mailCount");
                    if (!sCourseCount.isEmpty()){
                        nCourseCount= Integer.parseInt(sCourseCount);
                    }


                    LoadingUtil.Dialog_close();
                    break;
                case 4116:
                    LoadingUtil.Dialog_close();
                    break;
                case 4129: {
                    LoadingUtil.Dialog_close();
                    // A non-empty reply is payment data for the shipping fee and goes to the
                    // payment flow; an empty reply means the exchange finished with no fee.
                    String message1 = (String) msg.obj;
                    if (message1.length() > 0) {
                        PayCouriseMoney(message1);   //需要运费的，去支付
                    } else {
                        GetPaper();
                        PublicFunction.showToast(HardPointActivity.this, "兑换成功，详情请看兑换记录！",false);
                    }
                    break;
                }
                case 4130:
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(HardPointActivity.this, "兑换失败！",false);
                    break;
            }
        }
    };

    /**
     * Message codes posted to mHandler; PayCouriseMoney posts SDK_PAY_FLAG.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private TextView mTvBack;
    /**
     * Receives payment results posted from the pay thread and handles them on the thread that
     * built it.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The balance is refreshed whatever the payment status.
                    GetPaper();
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        // On success, AddOrderActivity and GoodActivity are closed through their
                        // static handles, then this screen; any exception is swallowed so this
                        // handler does not throw.
                        try{
                            if (AddOrderActivity.addOrderActivity!=null){
                                AddOrderActivity.addOrderActivity.finish();
                            }
                            if (GoodActivity.goodActivity!=null){
                                GoodActivity.goodActivity.finish();
                            }
                            finish();
                        }catch (Exception e){

                        }
                    }
                    break;
                }
                // Both branches are empty, so an auth result changes nothing.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    } else {
                        // 其他状态值则为授权失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payV2 blocks until the user finishes paying, so it runs on its own thread; true asks the SDK
     * to show its loading view. The result map is logged and posted to mHandler as SDK_PAY_FLAG.
     */
    private void PayCouriseMoney(final String sDataPay){
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(HardPointActivity.this);
                Map<String, String> result = alipay.payV2(sDataPay, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Shorthand for the three-argument form with no dismiss listener.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    /**
     * Modal message with a single confirm button that just dismisses; onDismiss runs after any
     * dismissal and may be null.
     */
    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new android.app.AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    /**
     * Long toast, unlike the short toasts used by the enter button.
     */
    private static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }
    /**
     * Returns "null" for a null bundle; otherwise one "key=>value" line per key in keySet order,
     * so a bundle with a=1 and b=2 can yield "a=>1\nb=>2\n".
     */
    private static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key: bundle.keySet()) {
            sb.append(key).append("=>").append(bundle.get(key)).append("\n");
        }
        return sb.toString();
    }

}
