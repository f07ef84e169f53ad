/*
 * Shows the signed-in user's orders under five tabs, filtering one locally held list rather than
 * fetching again per tab. onCreate wires each tab to set nSelType and then call FreshView (tab
 * styling) and FreshList (filter plus adapter), and it starts one background fetch whose reply
 * reaches myhandler. Code 897 on that handler rebuilds mOrderInfos through GetDetail before both
 * refreshes run. Between onStart and onStop a scheduled executor posts to mHandler every 5
 * seconds. Each tick counts down every order's restOf and moves expired orders to a new status,
 * refreshing the list only when a status changed.
 */
package com.talnevan.lchb;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

//我的订单 activity
public class BookActivity extends BaseActivity {

    /**
     * Drives both FreshView and FreshList, and only the values 1 to 5 are handled. Any other value
     * leaves the tab styling as it was and makes FreshList match nothing, so the empty placeholder
     * is shown.
     */
    private int nSelType = 1; // 1-全部 2-待付款，3-待发货，4-待收货,5-已完成

    private TextView mTvBack;
    private TextView text1;
    private View line1;
    private RelativeLayout layout1;
    private TextView text2;
    private View line2;
    private RelativeLayout layout2;
    private TextView text3;
    private View line3;
    private RelativeLayout layout3;
    private TextView text4;
    private View line4;
    private RelativeLayout layout4;
    private TextView text5;
    private View line5;
    private RelativeLayout layout5;

    private RelativeLayout layoutNobook;
    private ListView listView;

    private DBUtil dbUtil;

    /**
     * Assigned at the end of onCreate and never cleared in this class, so it keeps pointing at the
     * most recently created instance even after that instance finishes.
     */
    public static BookActivity bookActivity;

    /**
     * Holds every parsed order whatever tab is selected. FreshList copies references out of it,
     * and mHandler edits restOf and paystatus on these same objects.
     */
    private ArrayList<OrderInfo> mOrderInfos;

    //订单列表处理函数
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> _Map0;
            switch (msg.what) {
                // Order-list reply. The list is rebuilt before FreshView and FreshList run, so the
                // filter always works on the new data under the current tab.
                case 897: {
                    _Map0 = (Map<String, String>) msg.obj;
                    List<Map<String, String>> _List0 = PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(_Map0, "list"));
                    GetDetail(_List0);

                    FreshView();

                    FreshList();

                    LoadingUtil.Dialog_close();
                }
                break;
                case 899: {

                    _Map0 = (Map<String, String>) msg.obj;
                    String _result = PublicFunction.GetMapValue(_Map0, "msg");
                    // The toast text is fixed and does not depend on the "msg" value read from the
                    // reply.
                    Toast.makeText(BookActivity.this, "订单已取消！", Toast.LENGTH_SHORT).show();

                    LoadingUtil.Dialog_close();
                }
                break;
                case 901: {
                    Toast.makeText(BookActivity.this, "确认收货成功！", Toast.LENGTH_SHORT).show();

                    LoadingUtil.Dialog_close();
                }
                break;
                case 4353: {
                    Toast.makeText(BookActivity.this, "提醒发货信息发送成功！", Toast.LENGTH_SHORT).show();

                    LoadingUtil.Dialog_close();
                }
                break;
                default:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before InitToolbar and the findViewById calls below, because they
        // look up views in it.
        setContentView(R.layout.activity_book);

        InitToolbar();

        text1 = (TextView)findViewById(R.id.text1);
        line1 = findViewById(R.id.line1);
        layout1 = (RelativeLayout)findViewById(R.id.layout1);
        // Switching tabs only refilters mOrderInfos. No request is made, so the rows reflect
        // whatever the last 897 reply and the countdown left in memory.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nSelType = 1;
                FreshView();
                FreshList();
            }
        });
        text2 = (TextView)findViewById(R.id.text2);
        line2 = findViewById(R.id.line2);
        layout2 = (RelativeLayout)findViewById(R.id.layout2);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nSelType = 2;
                FreshView();
                FreshList();
            }
        });
        text3 = (TextView)findViewById(R.id.text3);
        line3 = findViewById(R.id.line3);
        layout3 = (RelativeLayout)findViewById(R.id.layout3);
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nSelType = 3;
                FreshView();
                FreshList();
            }
        });
        text4 = (TextView)findViewById(R.id.text4);
        line4 = findViewById(R.id.line4);
        layout4 = (RelativeLayout)findViewById(R.id.layout4);
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nSelType = 4;
                FreshView();
                FreshList();
            }
        });
        text5 = (TextView)findViewById(R.id.text5);
        line5 = findViewById(R.id.line5);
        layout5 = (RelativeLayout)findViewById(R.id.layout5);
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nSelType = 5;
                FreshView();
                FreshList();
            }
        });

        layoutNobook = (RelativeLayout)findViewById(R.id.layoutnobook);
        listView = (ListView)findViewById(R.id.listorder);
        // This item listener is replaced each time FreshList installs its own. Both listeners only
        // toast the clicked position.
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Toast.makeText(BookActivity.this, String.valueOf(position), Toast.LENGTH_SHORT).show();
            }
        });

        dbUtil = new DBUtil();

        // Must exist before the first timer tick in onStart and before the 897 reply, because both
        // iterate or clear this list.
        mOrderInfos = new ArrayList<>();

       // Runs the request on a worker thread, so onCreate continues and the list stays empty until
       // myhandler receives code 897.
       GetOrderInfo();

       bookActivity = this;
    }

    /**
     * Colors the selected tab with colorPrimary and the others with backcolor, and shows only the
     * selected tab's underline. For example, nSelType 3 highlights text3 and makes only line3
     * visible.
     */
    private void FreshView() {

        if (nSelType==1) {
            text1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (nSelType==2) {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (nSelType==3) {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (nSelType==4) {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            text5.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.VISIBLE);
            line5.setVisibility(View.INVISIBLE);
        } else if (nSelType==5) {
            text1.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text2.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text3.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text4.setTextColor(ContextCompat.getColor(this, R.color.backcolor));
            text5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            line1.setVisibility(View.INVISIBLE);
            line2.setVisibility(View.INVISIBLE);
            line3.setVisibility(View.INVISIBLE);
            line4.setVisibility(View.INVISIBLE);
            line5.setVisibility(View.VISIBLE);
        }
    }

    //Title初始化
    public void InitToolbar() {

        // Moves the toolbar content below the status bar and grows the toolbar by the same amount
        // so the content keeps its height. For example, 56 plus a 24 status bar gives a height of
        // 80 with 24 of top padding. This only works when the layout height is a fixed size, not
        // MATCH_PARENT or WRAP_CONTENT.
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);
        int stBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, stBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + stBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    public void GetOrderInfo() {

        // The dialog opened here is closed by myhandler when the reply arrives, whatever its code.
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                // Passes the user's phone and the fixed arguments "1" and "10000". The result
                // comes back as a Message to myhandler, not as a return value.
                dbUtil.GetOrderInfo(Global.UserPhone, "1", "10000", myhandler);
            }
        }.start();
    }

    /**
     * Clears mOrderInfos and rebuilds it with one OrderInfo per entry of the reply's "list". The
     * nested JSON strings are parsed separately: "goods" becomes a list of CartInfo, "wareInfo"
     * fills storeInfo, and "courier" becomes a map.
     */
    private void GetDetail(List<Map<String, String>> _list) {

        mOrderInfos.clear();

        for (int i=0; i<_list.size(); ++i) {

            Map<String, String> _Map1 = _list.get(i); // 订单项

            OrderInfo _OrderInfo = new OrderInfo();

            _OrderInfo.address = PublicFunction.GetMapValue(_Map1, "address");
            _OrderInfo.paytype= PublicFunction.GetMapValue(_Map1, "payType");
            _OrderInfo.paystatus = PublicFunction.GetMapValue(_Map1, "payStatus");
            _OrderInfo.no = PublicFunction.GetMapValue(_Map1, "id");
            _OrderInfo.createtime = PublicFunction.GetMapValue(_Map1, "createTime");
            _OrderInfo.addressno = PublicFunction.GetMapValue(_Map1, "addressNo");
            _OrderInfo.name = PublicFunction.GetMapValue(_Map1, "name");
            _OrderInfo.goods = PublicFunction.GetMapValue(_Map1, "goods");
            _OrderInfo.addressphone = PublicFunction.GetMapValue(_Map1, "addressPhone");
            _OrderInfo.phone = PublicFunction.GetMapValue(_Map1, "phone");
            _OrderInfo.money = PublicFunction.GetMapValue(_Map1, "count");
            _OrderInfo.courier = PublicFunction.JsonToMap(PublicFunction.GetMapValue(_Map1, "courier"));

            _OrderInfo.addressname = PublicFunction.GetMapValue(_Map1, "addressName");
            _OrderInfo.message = PublicFunction.GetMapValue(_Map1, "leavel");
            _OrderInfo.restOf = PublicFunction.GetMapValue(_Map1, "restOf");
            // Integer.valueOf throws NumberFormatException if orderType is not a plain decimal
            // integer. In that case the rebuild stops partway and mOrderInfos keeps only the
            // orders parsed so far.
            _OrderInfo.nSendType = Integer.valueOf(PublicFunction.GetMapValue0(_Map1, "orderType"));

            Map<String, String> _map7 = PublicFunction.JsonToMap(PublicFunction.GetMapValue(_Map1, "wareInfo"));
            _OrderInfo.storeInfo.sStoreName =  PublicFunction.GetMapValue(_map7, "wareName");
            _OrderInfo.storeInfo.sStoreAddress = PublicFunction.GetMapValue(_map7, "wareAddress");
            _OrderInfo.storeInfo.sStorePhone = PublicFunction.GetMapValue(_map7, "warePhone");
            _OrderInfo.storeInfo.sStoreTime = PublicFunction.GetMapValue(_map7, "businessHours");

            _OrderInfo.goodInfos = new ArrayList<>();

            // The order's goods field is itself a JSON array string, so each order's items are
            // parsed after the order's own fields.
            List<Map<String, String>> _list2 = dbUtil.JsonDataToListMap(_OrderInfo.goods);

            for (int j=0; j<_list2.size(); ++j) {

                CartInfo _CartInfo = new CartInfo();

                GoodInfo _GoodInfo = new GoodInfo();

                Map<String, String> _Map2 = _list2.get(j); // 物品

                _GoodInfo.speci = PublicFunction.GetMapValue(_Map2, "speci");
                _GoodInfo.pprice = PublicFunction.GetMapValue(_Map2, "pprice");
                _GoodInfo.price = PublicFunction.GetMapValue(_Map2, "price");
                _GoodInfo.describe = PublicFunction.GetMapValue(_Map2, "describe");
                _GoodInfo.no = PublicFunction.GetMapValue(_Map2, "id");
                _GoodInfo.createtime = PublicFunction.GetMapValue(_Map2, "createTime");
                _GoodInfo.image= PublicFunction.GetMapValue(_Map2, "image");
                _GoodInfo.name = PublicFunction.GetMapValue(_Map2, "name");
                _GoodInfo.details= PublicFunction.GetMapValue(_Map2, "details");
                _GoodInfo.nums= PublicFunction.GetMapValue(_Map2, "nums");

                _CartInfo.goodInfo = _GoodInfo;

                // Falls back to a quantity of 1 for an empty value, the literal text "null", or
                // more than four characters. For example, "3" gives 3 and "12345" gives 1. A short
                // non-numeric value such as "ab" reaches Integer.valueOf and throws.
                String sCount = PublicFunction.GetMapValue(_Map2, "num");
                if (sCount.isEmpty() || sCount.equals("null") || sCount.length() > 4)
                    _CartInfo.nCount = 1;
                else
                    _CartInfo.nCount = Integer.valueOf(sCount);

                _OrderInfo.goodInfos.add(_CartInfo);
            }

            mOrderInfos.add(_OrderInfo);
        }
    }

    /**
     * Maps statuses to tabs: "0" goes to tab 2, "1" and "2" to tab 3, "4" to tab 4, and "5" and
     * "7" to tab 5. Tab 1 shows all of these. Any other status, such as the "6" set by the
     * countdown, appears under no tab.
     */
    private void FreshList() {

        ArrayList<OrderInfo> mAddInfos2 = new ArrayList<>();

        for (int i=0; i<mOrderInfos.size(); ++i) {

            OrderInfo _OrderInfo = mOrderInfos.get(i);

            if (_OrderInfo.paystatus.equals("0") && (nSelType==1 || nSelType==2)) {
                mAddInfos2.add(mOrderInfos.get(i));
                continue;
            }
            if ((_OrderInfo.paystatus.equals("1") || _OrderInfo.paystatus.equals("2")) && (nSelType==1 || nSelType==3)) {
                mAddInfos2.add(mOrderInfos.get(i));
                continue;
            }
            if (_OrderInfo.paystatus.equals("4") && (nSelType==1 || nSelType==4)) {
                mAddInfos2.add(mOrderInfos.get(i));
                continue;
            }
            if ((_OrderInfo.paystatus.equals("5") || _OrderInfo.paystatus.equals("7")) && (nSelType==1 || nSelType==5)) {
                mAddInfos2.add(mOrderInfos.get(i));
                continue;
            }
        }

        // A new adapter is built on every refresh over a fresh list. The rows share OrderInfo
        // objects with mOrderInfos, so timer edits reach the same objects the adapter holds.
        BookAdapter myadapter = new BookAdapter(BookActivity.this, R.layout.layoutmyorder, mAddInfos2);
        listView.setAdapter(myadapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Toast.makeText(BookActivity.this, String.valueOf(position), Toast.LENGTH_SHORT).show();
            }
        });


        // Exactly one of the placeholder and the list is visible, chosen by whether the current
        // filter matched anything.
        if (mAddInfos2.isEmpty()) {
            layoutNobook.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            layoutNobook.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Installs an adapter over an empty list so old rows disappear while a new order list is
     * requested. mOrderInfos itself is left untouched.
     */
    private void ClearList() {

        ArrayList<OrderInfo> mAddress2 = new ArrayList<>();

        BookAdapter myadapter = new BookAdapter(BookActivity.this, R.layout.layoutmyorder, mAddress2);
        listView.setAdapter(myadapter);
    }

    /**
     * Clears the rows, then issues the delete and the refetch one after the other on the calling
     * thread. Their replies (899, then 897) are handled by myhandler, which repopulates the list.
     */
    public void DelOrder(String _sOrderNo) {

        ClearList();

        dbUtil.DelOrderInfo(_sOrderNo, myhandler);
        dbUtil.GetOrderInfo(Global.UserPhone, "1", "10000", myhandler);

    }

    /**
     * Global.listReminder remembers which orders have already been reminded. A repeat request for
     * the same order makes no call and just shows the success text. The order is recorded as soon
     * as the call is issued, whatever its outcome.
     */
    public void SendReminder(String _sOrderNo) {
        //一单只能提醒一次
        if (!Global.listReminder.contains(_sOrderNo)) {
            dbUtil.SendReminder(_sOrderNo, myhandler);
            Global.listReminder.add(_sOrderNo);
        }
        else {
            Toast.makeText(BookActivity.this, "提醒发货信息发送成功！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike DelOrder, the request here is issued before the rows are cleared. The refetch then
     * refills the list through the 897 reply.
     */
    public void TakeOver(String _sOrderNo) {

        dbUtil.TakeOver(_sOrderNo, myhandler);

        ClearList();

        dbUtil.GetOrderInfo(Global.UserPhone, "1", "10000", myhandler);

    }

    /**
     * A fresh executor is created in each onStart because one that has been shut down in onStop
     * cannot accept new tasks.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void onStart()
    {
        super.onStart();

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        // The first run happens at once, and each later run starts 5 seconds after the previous
        // one finishes. TimeTask only posts a message, so the countdown itself runs on mHandler
        // rather than on the executor thread.
        scheduledExecutorService.scheduleWithFixedDelay(
                new TimeTask(),
                0,
                5,
                TimeUnit.SECONDS);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // The null check and reset let onStop run safely more than once, and they make the next
        // onStart build a new executor.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }

    }

    // 倒计时刷新
    private class TimeTask implements Runnable {
        @Override
        public void run() {

            // Posting an empty message keeps all mOrderInfos changes on the handler's thread
            // instead of the executor's thread.
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Subtracts 5000 from each order's restOf per tick and floors it at "0". For example, "12000"
     * becomes 7000, then 2000, then 0 on the third tick. An empty restOf counts as 0, so that
     * order expires on the first tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            boolean bChanged = false;
            for (int i=0; i< mOrderInfos.size(); ++i) {

                OrderInfo _OrderInfo = mOrderInfos.get(i);

                int restof = 0;
                // Integer.valueOf throws on a non-numeric restOf, which would end this tick before
                // any refresh.
                if (_OrderInfo.restOf.length() > 0)
                    restof = Integer.valueOf(_OrderInfo.restOf);

                restof -= 5000;
                if (restof > 0) {
                    _OrderInfo.restOf = String.valueOf(restof);
                } else {
                    _OrderInfo.restOf = "0";
                    if (_OrderInfo.paystatus.equals("0")) {
                        _OrderInfo.paystatus = "6"; // 订单失效
                        bChanged = true;
                    } else if (_OrderInfo.paystatus.equals("4")) {
                        _OrderInfo.paystatus = "5"; // 到期自动签收
                        bChanged = true;
                    }
                }

                mOrderInfos.set(i, _OrderInfo);
            }

            // The list is rebuilt only when a status changed. Changes to restOf alone never
            // trigger a refresh.
            if (bChanged) {
                FreshList();
            }

        }
    };

}
