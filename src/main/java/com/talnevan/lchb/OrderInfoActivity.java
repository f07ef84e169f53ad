/*
 * Shows the detail screen for one order held in the static mOrderInfo: a status banner, a delivery
 * or pickup address, the goods, the fees, and the action buttons that fit the order's paystatus
 * code. onCreate binds the views and their listeners, then calls InitData, which draws everything
 * from mOrderInfo. A single-thread scheduler started in onStart posts to mHandler every 5 seconds.
 * mHandler counts restOf down, may move the status on, and calls InitData again to redraw. Cancel,
 * shipping reminder and confirm-receipt go through the static BookActivity instance when it
 * exists, while pay passes the order to PayActivity through that class's static fields. SetAddress
 * sends the order out through DBUtil, and myhandler receives the reply.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class OrderInfoActivity extends BaseActivity {

    /**
     * Callers must assign this before the activity starts. mHandler changes its restOf and
     * paystatus in place, so any other holder of the same object sees the countdown changes too.
     */
    public static OrderInfo mOrderInfo;
    private DBUtil dbUtil;
    private TextView mTvBack;
    private ImageView ivStatus;
    private TextView tvStatus;
    private TextView tvRightArr;
    private TextView tvExtra;
    private RelativeLayout layoutAddress;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private RelativeLayout layoutStoreAddress;
    private TextView tvStoreName;
    private TextView tvStoreAddress;
    private TextView tvStoreTime;
    private TextView tvStoreRightArr;
    private TextView tvStorePhone;
    private TextView tvOrderNo;
    private TextView tvOrderTime;
    private TextView tvPackageMoney;
    private TextView tvTotalMoney;
    private TextView tvTotalMoneyPay;
    private TextView tvPosCount;
    private RelativeLayout layoutCourierName;
    private RelativeLayout layoutCourterNo;
    private TextView tvCourierName;

    private TextView tvCourierNo;
    private ListView listView;
    private Button butDel;    // 取消订单
    private Button butPay;    // 订单待付款
    private Button butAgain;    // 再来一单
    private Button butSend;    // 订单待配送
    private Button butLogi;    // 物流
    private RelativeLayout layoutButPay;
    private RelativeLayout layoutButSend;
    private RelativeLayout layoutButGet;
    private RelativeLayout layoutButAgain;
    private RelativeLayout layoutPosNo;
    private Button butGet;    // 订单待收货
    /**
     * Amount shown as paid: the order money plus any shipping fee, computed in InitData.
     */
    private double dMoneyPay = 0.0;

    /**
     * Holds the current instance in a static field, set only once onCreate has bound every view
     * and drawn the data.
     */
    public static OrderInfoActivity orderInfoActivity = null;

    /**
     * Receives replies for requests sent with it, such as SetAddress's SaveOrder call. Only code
     * 901 has a visible effect here.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 885: {
                    Map<String, Object> mapRes = (Map<String, Object>) msg.obj;


                    break;
                }
                case 886: {
                    Map<String, Object> mapRes = (Map<String, Object>) msg.obj;

                    break;
                }
                case 901: {
                    // A 901 message carries a map whose "msg" entry is the text to show.
                    String sErr = PublicFunction.GetMapValue((Map<String, Object>) msg.obj, "msg");

                    Toast.makeText(OrderInfoActivity.this, sErr, Toast.LENGTH_SHORT).show();

                    break;
                }
            }
        }
    };

    /**
     * A new scheduler is created in each onStart and shut down in onStop, so the countdown only
     * ticks while the screen is visible.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ListView listPos;
    /**
     * Device numbers that InitData parses from the courier map's "toolsNo". They feed the count
     * label and the bottom dialog list.
     */
    private List<String> listNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        InitToolbar();
        dbUtil = new DBUtil();

        ivStatus = findViewById(R.id.ivstatus);
        tvStatus = findViewById(R.id.textstatus);
        tvExtra = findViewById(R.id.textextra);
        layoutAddress = findViewById(R.id.layoutaddress);
        tvName = findViewById(R.id.name);
        tvPhone = findViewById(R.id.phone);
        tvAddress = findViewById(R.id.address);
        tvRightArr = findViewById(R.id.arrrignt);
        // The address can be changed only while paystatus is "0" (unpaid). For any other status
        // the tap is ignored.
        layoutAddress.setOnClickListener(new View.OnClickListener() {    // 地址
            @Override
            public void onClick(View view) {
                if (!mOrderInfo.paystatus.equals("0")) {    // 已付款后不能修改地址
                    return;
                }
                Intent mIntent = new Intent(OrderInfoActivity.this, AddressActivity.class);
                startActivity(mIntent);
            }
        });

        layoutStoreAddress = findViewById(R.id.layoutstoreaddress);
        tvStoreName = findViewById(R.id.storename);
        tvStoreAddress = findViewById(R.id.storeaddress);
        tvStoreTime = findViewById(R.id.storetime);
        tvStorePhone = findViewById(R.id.storephone);
        tvStorePhone.setOnClickListener(new View.OnClickListener() {   // 点击门店电话

            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the store number filled in but does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mOrderInfo.storeInfo.sStorePhone);
                intent.setData(data);
                startActivity(intent);
            }
        });

        tvOrderNo = findViewById(R.id.orderno);
        tvOrderTime = findViewById(R.id.ordertime);
        tvPackageMoney = findViewById(R.id.packagemoney);
        tvTotalMoney = findViewById(R.id.totalmoney);
        tvTotalMoneyPay = findViewById(R.id.alltotal);

        listNo = new ArrayList<String>();
        layoutPosNo = findViewById(R.id.layoutposnum);
        layoutPosNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();//显示机头列表
            }
        });
        tvPosCount = findViewById(R.id.poscount);
        layoutCourierName = findViewById(R.id.layoutcouriername);
        layoutCourterNo = findViewById(R.id.layoutcourierno);
        tvCourierName = findViewById(R.id.couriername);
        tvCourierNo = findViewById(R.id.courierno);

        layoutButPay = findViewById(R.id.layoutbuttonpay);
        butPay = findViewById(R.id.buttonpay);
        butDel = findViewById(R.id.buttondel);
        layoutButSend = findViewById(R.id.layoutbuttonsend);
        butSend = findViewById(R.id.buttonsend);
        layoutButGet = findViewById(R.id.layoutbuttonget);
        butGet = findViewById(R.id.buttonget);
        butLogi = findViewById(R.id.buttonlogi);
        layoutButAgain = findViewById(R.id.layoutbuttonagain);
        butAgain = findViewById(R.id.buttonagain);

        listView = findViewById(R.id.listgood);

        butPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {    // 去支付
                // An empty money string is passed as 0.0. PayActivity receives the order through
                // static fields rather than intent extras, so they are set before startActivity.
                PayActivity.dMoney = mOrderInfo.money.isEmpty() ? 0.0 : Double.parseDouble(mOrderInfo.money);
                PayActivity.sOrderNo = mOrderInfo.no;
                PayActivity.mOrderInfo = mOrderInfo;

                Intent mIntent = new Intent(OrderInfoActivity.this, PayActivity.class);
                startActivity(mIntent);
            }
        });

        butDel.setOnClickListener(new View.OnClickListener() {    // 撤销订单
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderInfoActivity.this);//实例化builder
                builder.setIcon(R.drawable.ic_notifications_black_24dp);
                builder.setTitle("提示");
                builder.setMessage("确定取消该笔订单吗？");
                builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // BookActivity's instance performs the cancel. When no instance exists,
                        // nothing is sent, but the screen still closes.
                        String orderId = mOrderInfo.no;

                        if (BookActivity.bookActivity != null) {
                            BookActivity.bookActivity.DelOrder(orderId);
                        }

                        finish();
                    }
                });

                builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show(); // 显示dialog
            }
        });

        butSend.setOnClickListener(new View.OnClickListener() {    // 发货提醒
            @Override
            public void onClick(View view) {

                String orderId = mOrderInfo.no;

                // Only asks BookActivity to send the reminder. The screen stays open and nothing
                // is redrawn here.
                if (BookActivity.bookActivity != null) {
                    BookActivity.bookActivity.SendReminder(orderId);
                }

            }
        });

        butGet.setOnClickListener(new View.OnClickListener() {    // 确认收货
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrderInfoActivity.this);//实例化builder
                builder.setIcon(R.drawable.ic_notifications_black_24dp);
                builder.setTitle("提示");
                builder.setMessage("确定确认收货？");
                builder.setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // As with cancel, receipt is confirmed only through a live BookActivity,
                        // and this screen finishes either way.
                        String orderId = mOrderInfo.no;

                        if (BookActivity.bookActivity != null) {
                            BookActivity.bookActivity.TakeOver(orderId);
                        }

                        finish();
                    }
                });

                builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show(); // 显示dialog
            }
        });

        butLogi.setOnClickListener(new View.OnClickListener() {    // 物流
            @Override
            public void onClick(View view) {
                // Passes the courier number to CopyButtonLibrary, bound to this button, then opens
                // an external tracking page with a VIEW intent.
                String courierNo = PublicFunction.GetMapValue(mOrderInfo.courier, "courierNo");

                CopyButtonLibrary copyButton = new CopyButtonLibrary(OrderInfoActivity.this, butLogi);
                copyButton.init(courierNo);

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://m.kuaidi100.com/");
                intent.setData(content_url);
                OrderInfoActivity.this.startActivity(intent);
            }
        });

        butAgain.setOnClickListener(new View.OnClickListener() {    // 来一单
            @Override
            public void onClick(View view) {
                // Each pass overwrites goodNo, so it ends as the last cart entry's product number.
                // An empty list leaves it "" when GotoGoodInfo is called.
                List<CartInfo> listCart = mOrderInfo.goodInfos;

                String goodNo = "";
                for (int i=0; i<listCart.size(); i++) {
                    GoodInfo info = listCart.get(i).goodInfo;
                    goodNo = info.no;
                }
                HardActivity.hardActivity.GotoGoodInfo(goodNo);
            }
        });

        // Reset before InitData because InitData overwrites it only when money is non-empty.
        dMoneyPay = 0.0;
        InitData();

        orderInfoActivity = this;
    }

    /**
     * Pads the toolbar's top by the status bar height and grows its height by the same amount. For
     * example, a 56px bar with a 24px status bar becomes 80px, with its content starting 24px
     * down. The toolbar is then installed as the action bar, with a back label that finishes the
     * activity.
     */
    public void InitToolbar() {
        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + height;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        mTvBack = findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Redraws the screen from mOrderInfo. It runs once from onCreate and again on every mHandler
     * tick, so each call rebuilds listNo, the totals and the goods adapter afresh. It returns
     * without touching any view when no order was set.
     */
    private void InitData() {
        if (null == mOrderInfo) {
            return;
        }

        // Splits the comma list of device numbers and drops empty pieces. For example, "A1,,B2"
        // gives [A1, B2], and an empty value gives an empty list, which the label shows as 共0台.
        String sNums = PublicFunction.GetMapValue(mOrderInfo.courier, "toolsNo");
        String[] arrNums = sNums.split(",");
        listNo.clear();
        for (int i=0; i<arrNums.length; i++) {
            if (!arrNums[i].isEmpty()) {    // 未发货时没有机具号
                listNo.add(arrNums[i]);
            }
        }

        // Status codes handled: "0" unpaid, "1" or "2" awaiting shipment, "4" awaiting receipt,
        // "6" cancelled, "5" or "7" completed. Any other code leaves the buttons and banner in
        // whatever state they already had.
        if (mOrderInfo.paystatus.equals("0")) {    // 待付款
            layoutButPay.setVisibility(View.VISIBLE);
            layoutButSend.setVisibility(View.INVISIBLE);
            layoutButGet.setVisibility(View.INVISIBLE);
            layoutButAgain.setVisibility(View.INVISIBLE);
            tvRightArr.setVisibility(View.VISIBLE);
            layoutPosNo.setVisibility(View.GONE);
            ivStatus.setImageResource(R.mipmap.paystatus1);
            tvStatus.setText("待付款");
            tvExtra.setText("商品未付款，请尽快付款");
            // GetExtra formats restOf, so restOf "3725000" makes this read 1小时2分钟后自动取消订单. This
            // text replaces the one set just above.
            String sExtra = GetExtra() + "后自动取消订单";
            tvExtra.setText(sExtra);
            tvExtra.setVisibility(View.VISIBLE);

            layoutCourierName.setVisibility(View.GONE);
            layoutCourterNo.setVisibility(View.GONE);
        } else if (mOrderInfo.paystatus.equals("1") || mOrderInfo.paystatus.equals("2")) {    // 待发货
            layoutButPay.setVisibility(View.INVISIBLE);
            layoutButSend.setVisibility(View.VISIBLE);
            layoutButGet.setVisibility(View.INVISIBLE);
            layoutButAgain.setVisibility(View.INVISIBLE);
            tvRightArr.setVisibility(View.INVISIBLE);
            layoutPosNo.setVisibility(View.GONE);
            ivStatus.setImageResource(R.mipmap.paystatus2);
            tvStatus.setText("待发货");
            tvExtra.setVisibility(View.INVISIBLE);

            // nSendType 1 is treated as self-pickup throughout this class. It zeroes the shipping
            // fee, shows the store block instead of the address, and names the courier 用户自提.
            if (1 == mOrderInfo.nSendType) {
                tvExtra.setVisibility(View.VISIBLE);
                tvExtra.setText("请联系并前往提货点提货");
            }

            layoutCourierName.setVisibility(View.GONE);
            layoutCourterNo.setVisibility(View.GONE);
        } else if (mOrderInfo.paystatus.equals("4")) {    // 待收货
            layoutButPay.setVisibility(View.INVISIBLE);
            layoutButSend.setVisibility(View.INVISIBLE);
            layoutButGet.setVisibility(View.VISIBLE);
            layoutButAgain.setVisibility(View.INVISIBLE);
            tvRightArr.setVisibility(View.INVISIBLE);
            layoutPosNo.setVisibility(View.VISIBLE);
            ivStatus.setImageResource(R.mipmap.paystatus3);
            tvStatus.setText("待收货");

            // The remaining time counts toward automatic confirmation, which mHandler performs on
            // this screen by switching "4" to "5" when restOf reaches 0.
            String sExtra = GetExtra() + "后自动确认收货";
            tvExtra.setText(sExtra);
            tvExtra.setVisibility(View.VISIBLE);

            layoutCourierName.setVisibility(View.VISIBLE);
            layoutCourterNo.setVisibility(View.VISIBLE);

            // For pickup orders, the countdown text is replaced and the courier number row is
            // hidden.
            if (1 == mOrderInfo.nSendType) {    // 快递和自提
                tvExtra.setText("请及时前往取货点提货");

                tvCourierName.setText("用户自提");
                layoutCourterNo.setVisibility(View.GONE);
            }
        } else if (mOrderInfo.paystatus.equals("6")) {    // 已取消
            layoutButPay.setVisibility(View.INVISIBLE);
            layoutButSend.setVisibility(View.INVISIBLE);
            layoutButGet.setVisibility(View.INVISIBLE);
            layoutButAgain.setVisibility(View.INVISIBLE);
            tvRightArr.setVisibility(View.INVISIBLE);
            layoutPosNo.setVisibility(View.GONE);
            tvStatus.setText("已取消");
            tvExtra.setVisibility(View.INVISIBLE);

            layoutCourierName.setVisibility(View.GONE);
            layoutCourterNo.setVisibility(View.GONE);
        } else if (mOrderInfo.paystatus.equals("5") || mOrderInfo.paystatus.equals("7")) {    // 已完成
            layoutButPay.setVisibility(View.INVISIBLE);
            layoutButSend.setVisibility(View.INVISIBLE);
            layoutButGet.setVisibility(View.INVISIBLE);
            layoutButAgain.setVisibility(View.VISIBLE);
            tvRightArr.setVisibility(View.INVISIBLE);
            layoutPosNo.setVisibility(View.VISIBLE);

            ivStatus.setImageResource(R.mipmap.paystatus4);
            tvStatus.setText("已完成");
            tvExtra.setVisibility(View.INVISIBLE);

            layoutCourierName.setVisibility(View.VISIBLE);
            layoutCourterNo.setVisibility(View.VISIBLE);

            if (1 == mOrderInfo.nSendType) {    // 快递和自提
                tvCourierName.setText("用户自提");
                layoutCourterNo.setVisibility(View.GONE);
            }
        }

        // Picks the home address block or the store block according to nSendType.
        FreshAddressView();

        // Runs after the status branches, so these courier map values replace any name set there.
        // The pickup check just below restores 用户自提 for nSendType 1.
        tvCourierName.setText(PublicFunction.GetMapValue(mOrderInfo.courier, "courierName"));
        tvCourierNo.setText(PublicFunction.GetMapValue(mOrderInfo.courier, "courierNo"));
        if (1 == mOrderInfo.nSendType) {
            tvCourierName.setText("用户自提");
        }

        tvOrderNo.setText(mOrderInfo.no);
        tvOrderTime.setText(mOrderInfo.createtime);
        tvPosCount.setText("共" + listNo.size() + "台");

        // The fee defaults to 10.00, with a free-shipping threshold of 100000 items. The last good
        // with a numeric nums string sets the threshold, and a non-empty "courierMoney" in the
        // system config replaces the fee.
        int nSendType = mOrderInfo.nSendType;
        int nCount = 0;    // 总数量
        int nLimit = 100000;    // 默认免运费数量
        double dCourierMax = 10.00;    // 默认运费
        for (int i=0; i<mOrderInfo.goodInfos.size(); i++) {
            nCount += mOrderInfo.goodInfos.get(i).nCount;

            // A nums string that is not an integer is ignored, and the previous threshold stays.
            try {
                String sLimit = mOrderInfo.goodInfos.get(i).goodInfo.nums;

                if (sLimit.length() > 0) {
                    nLimit = Integer.parseInt(sLimit);
                }
            } catch (Exception e) {
            }

            String sMoney = PublicFunction.GetMapValue(Global.mapSysConfig, "courierMoney");
            if (sMoney.length() > 0) {
                dCourierMax = Double.parseDouble(sMoney);
            }
        }

        // For example, counts 2 and 3 with nums "5" give nCount 5 ≥ 5, so the fee becomes 0.
        // Pickup orders always get a zero fee just below.
        if (nCount >= nLimit) {
            dCourierMax = 0.00;
        }

        if (1 == nSendType) {    // 自提
            dCourierMax = 0.00;
        }

        if (!mOrderInfo.money.isEmpty()) {
            dMoneyPay = Double.parseDouble(mOrderInfo.money);
        }
        // A fee at or below 0.01 is not added. With money "99.5" and a fee of 10.00, the shown
        // total is 109.5.
        if (dCourierMax > 0.01) {
            dMoneyPay += dCourierMax;
        }

        String sAll = PublicFunction.DoubleToString(dMoneyPay);
        String sMaxFee = PublicFunction.DoubleToString(dCourierMax);

        tvPackageMoney.setText("￥" + sMaxFee);
        tvTotalMoney.setText("￥" + sAll);
        tvTotalMoneyPay.setText("实付款：￥" + sAll);

        // Copies the goods into a new ArrayList for the adapter. A new adapter is set on every
        // InitData call.
        ArrayList<CartInfo> itemList = new ArrayList<CartInfo>();
        for (int i=0; i<mOrderInfo.goodInfos.size(); i++) {
            itemList.add(mOrderInfo.goodInfos.get(i));
        }

        OrderAdapter adapter = new OrderAdapter(OrderInfoActivity.this, R.layout.layoutorder, itemList);
        listView.setAdapter(adapter);
    }

    /**
     * Fills both the delivery address rows and the store rows, then shows only the block that
     * matches nSendType: the store for pickup (1), the home address otherwise.
     */
    public void FreshAddressView() {    // 刷新地址信息显示

        tvName.setText(mOrderInfo.addressname);
        tvPhone.setText(mOrderInfo.addressphone);
        tvAddress.setText(mOrderInfo.address);

        tvStoreName.setText(mOrderInfo.storeInfo.sStoreName);
        tvStoreAddress.setText(mOrderInfo.storeInfo.sStoreAddress);
        tvStoreTime.setText(mOrderInfo.storeInfo.sStoreTime);

        if (1 == mOrderInfo.nSendType) {    // 自提
            layoutAddress.setVisibility(View.GONE);
            layoutStoreAddress.setVisibility(View.VISIBLE);
        } else {
            layoutAddress.setVisibility(View.VISIBLE);
            layoutStoreAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Sends a "saveOrder" request carrying the user's phone, the order number, the current address
     * number and the pay type, plus one entry per good. The reply goes to myhandler.
     */
    public void SetAddress() {
        Map<String, Object> mapPara = new HashMap<>();
        mapPara.put("phone", Global.UserPhone);
        mapPara.put("orderNo", mOrderInfo.no);
        mapPara.put("addressNo", mOrderInfo.addressno);
        mapPara.put("type", mOrderInfo.paytype);

        List<Map<String, Object>> listGoods = new ArrayList<>();
        for (int i=0; i<mOrderInfo.goodInfos.size(); i++) {
            Map<String, Object> mapGood = new HashMap<>();
            mapGood.put("goodsNo", mOrderInfo.goodInfos.get(i).goodInfo.no);
            mapGood.put("num", String.valueOf(mOrderInfo.goodInfos.get(i).nCount));

            // Line total is the count times the unit price. For example, 3 items at pprice "12.5"
            // give "37.5". pprice must parse as a number, and both num and count are sent as
            // strings.
            double dAll = mOrderInfo.goodInfos.get(i).nCount * Double.valueOf(mOrderInfo.goodInfos.get(i).goodInfo.pprice);

            mapGood.put("count", String.valueOf(dAll));
            listGoods.add(mapGood);
        }

        mapPara.put("goods", listGoods);
        mapPara.put("leave", "");

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("data", mapPara);
        mapData.put("type", Global.CurCompanyType);
        mapData.put("method", "saveOrder");
        mapData.put("flag", "android");

        dbUtil.ObjectMapToJson(mapData);

        Gson gson = new Gson();
        // Gson turns the nested maps and the goods list into the JSON text passed to SaveOrder.
        String query = gson.toJson(mapData);

        dbUtil.SaveOrder(query, myhandler);
    }

    /**
     * Bound to the looper of the thread that constructs the activity, so it can update views.
     * restOf holds milliseconds, and each tick takes 5000 off: "12000" becomes "7000", then
     * "2000", then "0". When time runs out, unpaid "0" becomes cancelled "6" and "4" becomes
     * completed "5", while other statuses stay. Either way, InitData redraws.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int nSecond = 0;
            // An empty restOf counts as 0, so the first tick ends the countdown at once.
            if (mOrderInfo.restOf.length() > 0) {
                nSecond = Integer.valueOf(mOrderInfo.restOf);
            }

            nSecond -= 5000;
            if (nSecond > 0) {
                mOrderInfo.restOf = String.valueOf(nSecond);
            } else {
                mOrderInfo.restOf = "0";

                if (mOrderInfo.paystatus.equals("0")) {    // 未付款:已取消
                    mOrderInfo.paystatus = "6";
                } else if (mOrderInfo.paystatus.equals("4")) {    // 已发货:已完成
                    mOrderInfo.paystatus = "5";
                }
            }

            InitData();
        }
    };

    /**
     * Runs on the scheduler's background thread and only posts an empty message, leaving all order
     * and view changes to mHandler.
     */
    private class TimeTask implements Runnable {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //启动定时任务，每5秒刷新订单剩余时间和状态
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // An initial delay of 0 means a tick fires as soon as the screen starts, so 5 seconds come
        // off restOf on every onStart.
        scheduledExecutorService.scheduleWithFixedDelay(new TimeTask(), 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Shutting down stops further periodic runs. Clearing the field lets the next onStart
        // create a fresh scheduler.
        if (null != scheduledExecutorService) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }

    /**
     * Turns restOf milliseconds into days, hours and minutes, omitting zero units. Seconds appear
     * only when less than a minute is left. For example, "90061000" is 90061 s, giving 1天1小时1分钟
     * (the leftover second is dropped), and "45000" gives 45秒.
     */
    private String GetExtra() {
        int nSecond = 0;
        if (mOrderInfo.restOf.length() > 0) {
            nSecond = Integer.valueOf(mOrderInfo.restOf);
        }
        nSecond /= 1000;

        int nMin = nSecond / 60;
        int nHour = nSecond / 3600;
        int nDay = nHour / 24;

        nHour = nHour % 24;
        nMin = nMin % 60;

        String sExtra = "";
        if (nDay > 0) {
            sExtra += String.valueOf(nDay) + "天";
        }

        if (nHour > 0) {
            sExtra += String.valueOf(nHour) + "小时";
        }

        if (nMin > 0) {
            sExtra += String.valueOf(nMin) + "分钟";
        }

        if (nDay < 1 && nHour < 1 && nMin < 1) {
            sExtra += String.valueOf(nSecond) + "秒";
        }

        return sExtra;
    }

    /**
     * Rebuilt on every showBottomDialog call, so the list always reflects the current listNo.
     */
    private Dialog mBottomDialog;//底部弹出对话框
    public void showBottomDialog() {
        initBottomDialog();
        mBottomDialog.show();
    }

    /**
     * Creates a full-width dialog anchored to the bottom that lists each device number with a row
     * number. Tapping outside, pressing back, or tapping the close icon dismisses it.
     */
    public void initBottomDialog() {
        //创建dialog，传入style
        mBottomDialog = new Dialog(OrderInfoActivity.this, R.style.dialog_bottom_full);

        //点击外部可取消
        mBottomDialog.setCanceledOnTouchOutside(true);

        //设置是否可以点击其他地方取消dialog,默认可以取消
        mBottomDialog.setCancelable(true);

        //获取dialog扩展视图
        Window window = mBottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置为居中，底部等
        window.setWindowAnimations(R.style.share_animation);  //添加动画

        final View in = View.inflate(this, R.layout.layoutposmanageres, null);
        in.findViewById(R.id.picclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mBottomDialog && mBottomDialog.isShowing()) {
                    mBottomDialog.dismiss();
                }
            }
        });

        TextView tv = in.findViewById(R.id.count);
        listPos = in.findViewById(R.id.listpos);
        listPos.setDividerHeight(0);
        tv.setText("共" + String.valueOf(listNo.size()) + "台");


        // 机头
        int nCount = listNo.size();
        String[] arrSn = new String[nCount];
        String[] arrSnNo = new String[nCount];
        // k stays one ahead of i, so rows are numbered from 1. For example, [A1, B2] give rows "1
        // A1" and "2 B2".
        int k = 0;
        for (int i=0; i<listNo.size(); i++) {
            k++;
            arrSn[i] = String.valueOf(k);
            arrSnNo[i] = listNo.get(i);
        }

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int m = 0; m < arrSn.length; m++) {

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("textNum", arrSn[m]);
            map.put("textSn", arrSnNo[m]);
            list.add(map);
        }

        // Maps the keys "textNum" and "textSn" onto the row views textnum and textsn in
        // layoutposbottomlist.
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, list,
                R.layout.layoutposbottomlist,
                new String[] { "textNum", "textSn" },
                new int[] { R.id.textnum, R.id.textsn });
        listPos.setAdapter(mSimpleAdapter);



        // The inflated view becomes the window content. The layout call after it makes the dialog
        // span the screen width while its height follows the list.
        window.setContentView(in);

        // 宽度填满，高度自适应
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
