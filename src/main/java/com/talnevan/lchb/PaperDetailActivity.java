/*
 * Shows one order's details from the static mHistory, which must be set before this activity
 * starts, because onCreate ends in GetData, and GetData reads mHistory.sNo at once. onCreate binds
 * the views and click actions, then GetData shows a loading dialog and calls DBUtil on a
 * background thread, passing it myhandler. When message 4371 arrives on the main thread with a
 * map, GetDetail copies its fields into mHistory, InitData sets the layout by status and order
 * type, and the loading dialog closes. The buttons send a reminder, confirm receipt through
 * HardPointHistoryActivity, or copy the tracking number and open a web page. A bottom dialog lists
 * the serial numbers taken from the courier map.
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
import android.view.WindowManager;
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

public class PaperDetailActivity extends BaseActivity {
    /**
     * Set to this instance in onCreate so other classes can reach the open screen; nothing here
     * clears it.
     */
    public static PaperDetailActivity paperDetailActivity = null;
    /**
     * The order being shown. GetDetail overwrites its fields in place, and the click handlers read
     * it directly, so it must not be null while this screen is open.
     */
    public static PaperHistoryInfo mHistory = null;
    private ImageView ivStatus;
    private TextView tvStatus, tvExtra, tvRightArr;
    private RelativeLayout layoutAddress, layoutStoreAddress, layoutPosNum;
    private RelativeLayout layoutCourierName, layoutCourterNo, layoutButSend, layoutButGet;
    private TextView tvStoreName, tvStoreAddress, tvStoreTime, tvStorePhone;
    private TextView tvName, tvPhone, tvAddress;
    private TextView tvOrderNo, tvOrderTime, tvOrderDate;
    private TextView tvPosName, tvPosCount, tvCourierName, tvCourierNo;
    private Button butLogi, butSend, butDel, butGet;
    private Dialog mBottomDialog;
    /**
     * Serial numbers split from the courier map's "pos" value. InitData refills it, and
     * initBottomDialog reads it for the count and the list rows.
     */
    private List<String>    listNo;
    private DBUtil dbUtil;


    /**
     * The raw detail map from the latest 4371 message; SetAddress reads its "goods" entry, so
     * SetAddress needs a detail response to have arrived first.
     */
    private Map<String, String> mapInfo = new HashMap<>();
    /**
     * A no-argument Handler binds to the creating thread's Looper; this field is created with the
     * activity on the main thread, so toasts and view updates in handleMessage run on the UI
     * thread.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 885:
                    break;
                case 886:
                    break;
                case 4353:
                    Toast.makeText(PaperDetailActivity.this, "提醒发货信息发送成功！", Toast.LENGTH_SHORT).show();
                    break;
                case 4354:
                    Toast.makeText(PaperDetailActivity.this, "提醒发货信息发送失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 4371:
                    // Unchecked cast: whoever sends 4371 must put a Map<String, String> in obj.
                    // GetDetail must run before InitData, because InitData reads the mHistory
                    // fields that GetDetail fills.
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    mapInfo = map;
                    GetDetail(map);
                    InitData();
                    LoadingUtil.Dialog_close();
                    break;
                case 4372:
                    // On 4372 only the loading dialog closes, so the views keep the layout
                    // defaults or the values from an earlier load.
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_detail);

        paperDetailActivity = this;
        InitToolbar();
        dbUtil = new DBUtil();
        ivStatus = (ImageView) findViewById(R.id.ivstatus);
        tvStatus = (TextView) findViewById(R.id.textstatus);
        tvExtra = (TextView) findViewById(R.id.textextra);
        layoutAddress = (RelativeLayout) findViewById(R.id.layoutaddress);
        tvName = (TextView) findViewById(R.id.name);
        tvPhone = (TextView) findViewById(R.id.phone);
        tvAddress = (TextView) findViewById(R.id.address);
        tvRightArr = (TextView) findViewById(R.id.arrrignt);
        layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address row opens AddressActivity only while the status is "0", the
                // awaiting-shipment state in InitData; in other states a tap does nothing.
                if (mHistory.sStatus.equals("0")){
                    Intent intent = new Intent(PaperDetailActivity.this, AddressActivity.class);
                    startActivity(intent);
                }
            }
        });
        layoutStoreAddress = (RelativeLayout) findViewById(R.id.layoutstoreaddress);
        tvStoreName = (TextView) findViewById(R.id.storename);
        tvStoreAddress = (TextView) findViewById(R.id.storeaddress);
        tvStoreTime = (TextView) findViewById(R.id.storetime);
        tvStorePhone = (TextView) findViewById(R.id.storephone);
        tvStorePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the store number filled in but does not place
                // the call, so no call permission is needed.
                Intent intent=new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+mHistory.storeInfo.sStorePhone));//设置数据
                startActivity(intent);
            }
        });
        tvOrderNo = (TextView) findViewById(R.id.orderno);
        tvOrderTime = (TextView) findViewById(R.id.ordertime);
        tvOrderDate = (TextView) findViewById(R.id.orderdate);

        // Created before GetData runs, so InitData can clear and refill it when the response
        // arrives.
        listNo = new ArrayList<>();
        layoutPosNum = (RelativeLayout) findViewById(R.id.layoutposnum);
        layoutPosNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
        tvPosName = (TextView) findViewById(R.id.posname);
        tvPosCount = (TextView) findViewById(R.id.poscount);
        layoutCourierName = (RelativeLayout) findViewById(R.id.layoutcouriername);
        layoutCourterNo = (RelativeLayout) findViewById(R.id.layoutcourierno);
        tvCourierName = (TextView) findViewById(R.id.couriername);
        tvCourierNo = (TextView) findViewById(R.id.courierno);
        layoutButSend = (RelativeLayout) findViewById(R.id.layoutbuttonsend);
        butSend = (Button) findViewById(R.id.buttonsend);
        butDel = (Button) findViewById(R.id.buttondel);
        layoutButGet = (RelativeLayout) findViewById(R.id.layoutbuttonget);
        butGet = (Button) findViewById(R.id.buttonget);
        butLogi = (Button) findViewById(R.id.buttonlogi);
        butDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive choice only calls finish(), and the negative choice just lets the
                // dialog close.
                AlertDialog.Builder builder = new AlertDialog.Builder(PaperDetailActivity.this);
                builder.setIcon(R.drawable.ic_notifications_black_24dp);
                builder.setTitle("提示");
                builder.setMessage("确定取消该笔订单吗？");
                builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which){//确定按钮的响应事件
                        finish();
                    }

                });
                builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                    }

                });
                builder.show();//在按键响应事件中显示此对话框
            }
        });
        butSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order number is read at tap time, so it reflects whatever GetDetail last
                // wrote.
                String sNo = mHistory.sNo;
                SendReminder(sNo);
            }
        });
        butGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PaperDetailActivity.this);
                builder.setIcon(R.drawable.ic_notifications_black_24dp);
                builder.setTitle("提示");
                builder.setMessage("确定确认收货？");
                builder.setPositiveButton("确认收货", new DialogInterface.OnClickListener() {//添加确定按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which){//确定按钮的响应事件
                        // Goes through HardPointHistoryActivity's static instance, so that
                        // activity must still be alive, then closes this screen.
                        String sNo = mHistory.sNo;
                        HardPointHistoryActivity.hardPointHistoryActivity.TakeOver(sNo);
                        finish();
                    }

                });
                builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {//添加返回按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {//响应事件
                    }

                });
                builder.show();//在按键响应事件中显示此对话框
            }
        });
        butLogi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "no" entry of the courier map is copied through CopyButtonLibrary tied to
                // butLogi. Then an ACTION_VIEW intent opens a tracking page in the browser, where
                // the user can paste it.
                String s = PublicFunction.GetMapValue(mHistory.mCourier, "no");
                CopyButtonLibrary btn2 = new CopyButtonLibrary(PaperDetailActivity.this, butLogi);
                btn2.init(s);

                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://m.kuaidi100.com/");
                intent.setData(content_url);
                startActivity(intent);
            }
        });

        // Called last, so every view and listener exists before a response can reach myhandler.
        GetData();
    }

    /**
     * Receives the empty messages that TimeTask posts every five seconds; its handleMessage body
     * is empty, so those messages change nothing on screen.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

        }
    };

    public void SendReminder(String sNo){
        // Global.listReminder keeps order numbers already reminded. A repeat number gets the
        // success toast without a new request. The number is added as soon as the request is
        // issued, whatever reply follows.
        if (Global.listReminder.contains(sNo)){
            Toast.makeText(PaperDetailActivity.this, "提醒发货信息发送成功！", Toast.LENGTH_SHORT).show();
            return;
        }
        dbUtil.SendReminder(sNo, myhandler);
        Global.listReminder.add(sNo);
    }


    private void GetData(){
        // The loading dialog is shown on the UI thread before the worker starts, and only
        // myhandler's 4371 or 4372 case closes it.
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetExchangeInfo(mHistory.sNo, myhandler);
            }
        }.start();
    }

    public void InitToolbar(){
        // Stretches the toolbar under the status bar: top padding and extra height both equal the
        // status bar height. For example, a 56 px toolbar with a 24 px status bar becomes 80 px
        // tall, with its content pushed down 24 px.
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        TextView tvback = (TextView) findViewById(R.id.tvback);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Sets labels, texts and visibility from mHistory. A null mHistory leaves the screen as it is.
     */
    private void InitData(){
        if (mHistory == null){
            return;
        }
        String sNoList = PublicFunction.GetMapValue(mHistory.mCourier, "pos");
        listNo.clear();
        // The empty check matters because splitting "" yields one empty element, which would count
        // as one device. For example, "A1,B2" gives two entries and later "共2台".
        if (!sNoList.isEmpty()){
            String[] sn = sNoList.split(",");
            for(int i=0;i<sn.length;i++){
                listNo.add(sn[i]);
            }
        }
        // Statuses "0", "1" and "5" each set the buttons, icon and texts. Any other status keeps
        // the layout's default visibility and only gets the shared texts set below.
        if (mHistory.sStatus.equals("0")) {
            //待发货 0
            layoutButSend.setVisibility(View.VISIBLE);
            layoutButGet.setVisibility(View.INVISIBLE);
            tvRightArr.setVisibility(View.VISIBLE);
            layoutPosNum.setVisibility(View.GONE);
            ivStatus.setImageResource(R.mipmap.paystatus2);
            tvStatus.setText("待发货");
            tvExtra.setText("等待平台发货");
            tvExtra.setVisibility(View.VISIBLE);
            // Order type 1 is the pickup case: FreshAddressView shows the store block instead of
            // the delivery address, and the courier name becomes "用户自提".
            if (mHistory.nOrderType==1){
                tvExtra.setText("请及时联系提货点并提货");
            }
            layoutCourierName.setVisibility(View.GONE);
            layoutCourterNo.setVisibility(View.GONE);
        }else if (mHistory.sStatus.equals("1")){
            //已发货 1
            layoutButSend.setVisibility(View.INVISIBLE);
            layoutButGet.setVisibility(View.VISIBLE);
            tvRightArr.setVisibility(View.INVISIBLE);
            ivStatus.setImageResource(R.mipmap.paystatus3);
            tvStatus.setText("已发货");
            tvExtra.setVisibility(View.VISIBLE);
            // In status "1", pickup orders also hide the courier number row.
            tvExtra.setText("7天后自动确认收货");
            if (mHistory.nOrderType==1){
                layoutCourterNo.setVisibility(View.GONE);
            }
        }else if (mHistory.sStatus.equals("5")){
            //已完成 5
            layoutButSend.setVisibility(View.GONE);
            layoutButGet.setVisibility(View.GONE);
            tvRightArr.setVisibility(View.INVISIBLE);
            ivStatus.setImageResource(R.mipmap.paystatus4);
            tvStatus.setText("已完成");
            tvExtra.setVisibility(View.INVISIBLE);
            layoutCourierName.setVisibility(View.VISIBLE);
            layoutCourterNo.setVisibility(View.VISIBLE);

            if (mHistory.nOrderType==1){
                layoutCourterNo.setVisibility(View.GONE);
            }
        }
        // Fills the address and store blocks and picks which of the two is visible, using the same
        // order-type rule.
        FreshAddressView();

        tvCourierName.setText(PublicFunction.GetMapValue(mHistory.mCourier, "name"));
        tvCourierNo.setText(PublicFunction.GetMapValue(mHistory.mCourier, "no"));

        tvOrderNo.setText(mHistory.sNo);
        tvOrderTime.setText(mHistory.sCreateTime);
        // sGoods is a JSON string; its start and end times are joined with "至". A missing key adds
        // whatever GetMapValue returns for it.
        Map<String, String> mGood = PublicFunction.JsonToMap(mHistory.sGoods);
        String sDate = PublicFunction.GetMapValue(mGood, "activityStartTime") + "至" +PublicFunction.GetMapValue(mGood, "activityEndTime");
        tvOrderDate.setText(sDate);
        tvPosName.setText(PublicFunction.GetMapValue(mHistory.mGood, "name"));
        tvPosCount.setText("共"+listNo.size()+"台");
        // Runs after tvCourierName is set from the courier map, so pickup orders always show
        // "用户自提" there.
        if (mHistory.nOrderType==1){
            tvCourierName.setText("用户自提");
        }
    }

    public void FreshAddressView(){
        tvName.setText(mHistory.sName);
        tvPhone.setText(mHistory.sAddressPhone);
        // The city is put in front only when the address does not already contain it. For city "X"
        // and address "Y Rd", the text is "XY Rd"; for "X Y Rd" it stays unchanged.
        if (mHistory.sAddress.contains(mHistory.sCity)){
            tvAddress.setText(mHistory.sAddress);
        }else
        {
            tvAddress.setText(mHistory.sCity+mHistory.sAddress);
        }
        tvStoreName.setText(mHistory.storeInfo.sStoreName);
        tvStoreAddress.setText(mHistory.storeInfo.sStoreAddress);
        tvStoreTime.setText(mHistory.storeInfo.sStoreTime);
        if (mHistory.nOrderType == 1){
            layoutAddress.setVisibility(View.GONE);
            layoutStoreAddress.setVisibility(View.VISIBLE);
        }else {
            layoutAddress.setVisibility(View.VISIBLE);
            layoutStoreAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a "saveOrder" request: an inner data map with the user phone, order number, address
     * id, status, order type, goods and an empty "leave", wrapped with company type, method and
     * "android" flag. Gson then turns it into JSON and DBUtil.SaveOrder sends it with myhandler.
     */
    public void SetAddress(){
        Map<String, String> mru = new HashMap<>();
        mru.put("phone", Global.UserPhone);
        mru.put("orderNo", mHistory.sNo);
        mru.put("addressNo", mHistory.sAddressId);
        mru.put("type", mHistory.sStatus);
        mru.put("orderType", String.valueOf(mHistory.nOrderType));
        mru.put("goods", PublicFunction.GetMapValue(mapInfo, "goods"));
        mru.put("leave", "");

        Map<String, Object> mruall = new HashMap<>();
        mruall.put("data", mru);
        mruall.put("type", Global.CurCompanyType);
        mruall.put("method", "saveOrder");
        mruall.put("flag", "android");

        dbUtil.ObjectMapToJson(mruall);

        Gson gson = new Gson();
        String json = gson.toJson(mruall);
        dbUtil.SaveOrder(json, myhandler);
    }

    private void GetDetail(Map<String, String> map){
        // Both sAddressPhone and sPhone come from the same "phone" key, and mGood is parsed from
        // the same goods string stored in sGoods.
        mHistory.sNo = PublicFunction.GetMapValue(map, "id");
        mHistory.sCount = PublicFunction.GetMapValue(map, "count");
        mHistory.sStatus = PublicFunction.GetMapValue(map, "status");
        mHistory.sCreateTime = PublicFunction.GetMapValue(map, "date");
        mHistory.mCourier = PublicFunction.JsonToMap(PublicFunction.GetMapValue(map, "courier"));
        mHistory.sAddress = PublicFunction.GetMapValue(map, "address");
        mHistory.sName = PublicFunction.GetMapValue(map, "name");
        mHistory.sGoods = PublicFunction.GetMapValue(map, "goods");
        mHistory.sAddressPhone = PublicFunction.GetMapValue(map, "phone");
        mHistory.sPhone = PublicFunction.GetMapValue(map, "phone");
        mHistory.sAddressName = PublicFunction.GetMapValue(map, "addressName");
        mHistory.mGood = PublicFunction.JsonToMap(mHistory.sGoods);
        // Integer.valueOf throws NumberFormatException if the "orderType" value is not an integer
        // string.
        mHistory.nOrderType = Integer.valueOf(PublicFunction.GetMapValue0(map, "orderType"));
    }

    /**
     * Created in each onStart and shut down in onStop, so at most one timer runs while the screen
     * is visible.
     */
    private ScheduledExecutorService scheduledExecutorService;
    @Override
    public void onStart() {
        super.onStart();
        // A new executor every start, because a shut-down executor cannot be scheduled again. It
        // runs TimeTask with no initial delay and then five seconds after each run ends.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 第二个参数为首次执行的延时时间，第三个参数为定时执行的间隔时间
        scheduledExecutorService.scheduleWithFixedDelay(new TimeTask(), 0, 5, TimeUnit.SECONDS);

    }
    @Override
    public void onStop() {
        super.onStop();
        // 定时器调用shutdown()停止;
        if (scheduledExecutorService != null) {
            // shutdown stops later runs; clearing the field keeps a second onStop from shutting it
            // down again.
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
    }
    /**
     * Runs on the scheduler thread and only posts a message, which mHandler then handles on the
     * main thread.
     */
    private class TimeTask implements Runnable {
        @Override
        public void run() {
            // 需要做的事:发送消息
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Formats sRestOf, in milliseconds, as days, hours and minutes, skipping zero parts. For
     * example, 90061000 ms gives 90061 s, which is 1501 min: 1 min, 25 h, so 1 h and 1 day, giving
     * "1天1小时1分钟". Under one minute it shows seconds, so 45000 gives "45秒", and an empty string
     * gives "0秒".
     */
    private String GetExtra(){
        int totalSec = 0;
        if (mHistory.sRestOf.length()>0) {
            totalSec = Integer.valueOf(mHistory.sRestOf);
        }
        totalSec = totalSec/1000;
        String sCheck = "";
        int total = totalSec / 60;
        int min = total % 60;
        int h = total / 60;
        int h2 = h % 24;
        int d = h / 24;
        if (d > 0){
            sCheck+=(d +"天");
        }
        if (h2 > 0){
            sCheck+=(h2 +"小时");
        }
        if (min > 0){
            sCheck+=(min +"分钟");
        }
        if (d < 1 && h2 < 1&& min < 1){
            sCheck+=(totalSec +"秒");
        }
        return sCheck;
    }

    /**
     * Builds a new dialog on every tap, so the list always matches the current listNo.
     */
    public void showBottomDialog() {
        //1、使用Dialog、设置style
        initBottomDialog();
        mBottomDialog.show();
    }
    /**
     * dialog样式设置
     */
    public void initBottomDialog() {

        // Can be closed by the back key or a touch outside. It sits at the bottom with the
        // share_animation style.
        mBottomDialog = new Dialog(this, R.style.dialog_bottom_full);
        //点击外部取消
        mBottomDialog.setCanceledOnTouchOutside(true);
        mBottomDialog.setCancelable(true);
        Window window = mBottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        View view = View.inflate(this, R.layout.layoutposmanageres, null);
        View ivclose = view.findViewById(R.id.picclose);
        TextView tvCount = (TextView) view.findViewById(R.id.count);
        ListView listPos = (ListView) view.findViewById(R.id.listpos);
        listPos.setDividerHeight(0);
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBottomDialog!=null&&mBottomDialog.isShowing()) {
                    mBottomDialog.dismiss();
                }
            }
        });
        tvCount.setText("共"+String.valueOf(listNo.size())+"台");
        String[] textNum = new String[listNo.size()];
        String[] textSn = new String[listNo.size()];
        int nNum = 0;
        // nNum always equals i + 1, so rows are numbered from 1 next to their serial numbers.
        for (int i = 0; i < listNo.size(); i++) {
            nNum++;
            textNum[i] = String.valueOf(nNum);
            textSn[i] = listNo.get(i);
        }
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < textNum.length; i++)
        {
            Map<String, Object> showitem = new HashMap<String, Object>();
            showitem.put("textNum", textNum[i]);
            showitem.put("textSn", textSn[i]);
            listItem.add(showitem);
        }
        // SimpleAdapter puts each row map's "textNum" and "textSn" values into the textnum and
        // textsn views of the row layout.
        SimpleAdapter adapter1 = new SimpleAdapter(this, listItem, R.layout.layoutposbottomlist, new String[] { "textNum", "textSn" }, new int[] { R.id.textnum, R.id.textsn });

        listPos.setAdapter(adapter1);
        window.setContentView(view);
        // Called after setContentView so the sheet spans the full screen width, with its height
        // set by the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
