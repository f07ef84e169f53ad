/*
 * Builds the order confirmation screen from the shared static cart list mCartInfos and computes
 * the goods subtotal and the delivery fee. It also requests the user's addresses and a new order
 * number through DBUtil, and the replies come back as messages to myhandler. The two clickable
 * rows switch between home delivery and self pickup, and each re-enables or greys out the submit
 * button. On submit, AddOrder serializes a saveOrder request, and a success reply passes the
 * amount, order number and OrderInfo to PayActivity through its static fields. The cart must be
 * filled before this activity starts, because onCreate reads it only once.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrderActivity extends BaseActivity
{
    private TextView tvName, tvPhone,tvAddress, tvStoreName, tvStoreAddress,tvAddOrder,tvPackageMoney;
    private RelativeLayout layoutAddress,layoutSelStore,layoutStoreAddress;
    private ListView listView;
    private TextView tvMoney,tvTotal,tvAllTotal;
    private ImageView ivAddAddress;
    private OrderInfo mOrderInfo;
    private List<AddressInfo> mAddressInfos;

    public AddressInfo mCurAddress;
    public StoreAddressInfo mCurStoreAddress;
    private DBUtil dbUtil;

    private CheckBox cbSendAuto,cbGetSelf;

    /**
     * Static cart that callers fill before opening this screen; FreshGoodList and AddOrder both
     * read it, and AddOrder stores the same list reference in mOrderInfo.goodInfos.
     */
    public static List<CartInfo> mCartInfos = new ArrayList<>();
    /**
     * Goods subtotal without the delivery fee, recomputed by FreshGoodList and reused as the
     * amount passed to PayActivity.
     */
    private double dMoney;
    /**
     * Set to "" by GetOrderNo and replaced only when message 883 carries non-empty data, so an
     * order submitted before that reply is sent with an empty orderNo.
     */
    private String sOrderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_order);
        InitToolbar();

        dbUtil = new DBUtil();

        mOrderInfo = new OrderInfo();
        mAddressInfos = new ArrayList<>();

        mCurAddress = null;
        mCurStoreAddress = null;

        dMoney = 0;

        tvName = (TextView)findViewById(R.id.name);
        tvPhone = (TextView)findViewById(R.id.phone);
        tvAddress = (TextView)findViewById(R.id.address);
        tvStoreName = (TextView)findViewById(R.id.storename);
        tvStoreAddress = (TextView)findViewById(R.id.storeaddress);
        tvPackageMoney = (TextView)findViewById(R.id.packagemoney);
        tvTotal = (TextView)findViewById(R.id.totalmoney);
        tvAllTotal = (TextView)findViewById(R.id.alltotal);
        tvMoney = (TextView)findViewById(R.id.textmoney);
        tvAddOrder = (TextView)findViewById(R.id.textaddorder);
        layoutAddress = (RelativeLayout)findViewById(R.id.layoutaddress);
        // Hidden until FreshAddress finds a current address, so an empty address row is never
        // shown while the address request is pending.
        layoutAddress.setVisibility(View.INVISIBLE);
        ivAddAddress = (ImageView)findViewById(R.id.addaddress);

        listView = (ListView)findViewById(R.id.listgoods);

        cbSendAuto = (CheckBox)findViewById(R.id.radiosendauto);
        cbGetSelf = (CheckBox)findViewById(R.id.radiogetself);
        // Delivery is the default mode, so the store selection rows start hidden below.
        cbSendAuto.setChecked(true);

        layoutSelStore = (RelativeLayout)findViewById(R.id.layoutselstore);
        layoutStoreAddress = (RelativeLayout)findViewById(R.id.layoutstoreaddress);

        layoutSelStore.setVisibility(View.GONE);
        layoutStoreAddress.setVisibility(View.GONE);

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.layoutsendauto);
        // Switching to delivery hides the store rows and lets FreshAddress decide the address row,
        // the add icon and whether submit is enabled.
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cbSendAuto.setChecked(true);
                cbGetSelf.setChecked(false);

                layoutSelStore.setVisibility(View.GONE);
                layoutStoreAddress.setVisibility(View.GONE);

                FreshAddress();
            }
        });

        layout = (RelativeLayout)findViewById(R.id.layoutgetself);
        // Switching to pickup hides the address views and lets FreshStoreAddress enable submit
        // only once a store is chosen.
        layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cbGetSelf.setChecked(true);
                cbSendAuto.setChecked(false);

                ivAddAddress.setVisibility(View.GONE);
                layoutAddress.setVisibility(View.GONE);

                FreshStoreAddress();
            }
        });


        // The totals are drawn at once, while the address list and order number arrive later
        // through myhandler.
        FreshGoodList();
        GetAddress();

        GetOrderNo();

        // Exposes this instance through the static field declared below the handler.
        addOrderActivity = this;
    }

    public void InitToolbar()
    {
         Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // Pads the toolbar by the status bar height and grows its height by the same amount, so
        // its content sits below the status bar while the bar keeps its visible size.
        int top = PublicFunction.getStatusBarHeight(AddOrderActivity.this);
        toolbar.setPadding(0, top, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height +=top;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();//返回
            }
        });
    }

   /**
    * Starts the order number request; the reply sets sOrderNo through message 883, or closes the
    * screen through message 884.
    */
   private void GetOrderNo()
    {
        sOrderNo = "";

        dbUtil.GetOrderNo(Global.UserPhone,myhandler);
    }

    /**
     * Rebuilds the goods list and all four price labels from mCartInfos. Example: 2 units at 5.0
     * and 1 unit at 3.0 give dMoney 13.0 and nCount 3; if the last item with a non-empty nums has
     * "5", then 3 < 5 adds the fee (courierMoney, or 10 if unset), giving 23.0; any pickup item
     * (nSendType 1) sets the fee to 0, giving 13.0.
     */
    public void FreshGoodList()
    {
        int nCount = 0;

        dMoney = 0;

        List<CartInfo> cartInfos = new ArrayList<>();

        // The fee applies while the total quantity is below this threshold, and 100000 stands when
        // no item carries nums.
        int nMaxPackageMoney = 100000;
        double dPackageMoney = 10;
        boolean isBuyGood = false;   //是否有自提商品

        for (int i=0;i<mCartInfos.size();i++)
        {
            cartInfos.add(mCartInfos.get(i));

            nCount += mCartInfos.get(i).nCount;
            dMoney += mCartInfos.get(i).nCount*Double.valueOf(mCartInfos.get(i).goodInfo.pprice);

            // Each item with a non-empty nums overwrites the threshold, so the last such item in
            // the cart wins; a non-numeric value throws NumberFormatException.
            if(mCartInfos.get(i).goodInfo.nums.length()>0)
            {
                nMaxPackageMoney = Integer.parseInt(mCartInfos.get(i).goodInfo.nums);
            }

            // The courier fee comes from the system config map, and the 10 default stays when the
            // key is absent or empty; with an empty cart the loop never runs, so 10 is used.
            String temp = PublicFunction.GetMapValue(Global.mapSysConfig,"courierMoney");
            if(temp.length()>0)
            {
                dPackageMoney = Double.parseDouble(temp);
            }

            //若购买了自提商品，基本配送费为0
            if(mCartInfos.get(i).nSendType == 1)
            {
                isBuyGood = true;
            }
        }

        OrderAdapter adapter = new OrderAdapter(AddOrderActivity.this,R.layout.layoutorder,cartInfos);
        listView.setAdapter(adapter);

        // The fee shown is the same value added to all three totals, so these labels always agree.
        double temp = 0;
        if(nCount<nMaxPackageMoney)
        {
            temp = dPackageMoney;
        }
        if(isBuyGood)       //有自提商品，配送费为0元
        {
            temp = 0;
        }
        String s = "￥"+PublicFunction.ChangeFloatString(String.valueOf(temp));
        tvPackageMoney.setText(s);

        s = "￥"+PublicFunction.ChangeFloatString(String.valueOf(dMoney + temp));
        tvTotal.setText(s);

        s = "实付款：￥"+PublicFunction.ChangeFloatString(String.valueOf(dMoney+temp));
        tvAllTotal.setText(s);

        s = "￥"+PublicFunction.ChangeFloatString(String.valueOf(dMoney+temp));
        tvMoney.setText(s);
    }

   /**
    * The reply arrives as message 871 with a list of address maps, or as 872 on error.
    */
   public void GetAddress()
   {
       dbUtil.GetAddressInfo(Global.UserPhone,myhandler);
   }

    /**
     * Builds and sends the saveOrder request and mirrors the same values into mOrderInfo for
     * PayActivity. With no address selected, addressNo is "", and with no store selected, wareId
     * is "".
     */
    private void AddOrder()
    {
        String sAddressNo = "";
        if(mCurAddress != null)
        {
            sAddressNo = mCurAddress.no;
        }

        Map<String,Object> mapContent = new HashMap<>();
        mapContent.put("phone",Global.UserPhone);
        mapContent.put("orderNo",sOrderNo);
        mapContent.put("addressNo",sAddressNo);
        mapContent.put("type","1");

        mOrderInfo.phone = Global.UserPhone;
        mOrderInfo.no = sOrderNo;
        mOrderInfo.addressno = sAddressNo;
        mOrderInfo.goodInfos = mCartInfos;
        // Stores only the goods subtotal, without the delivery fee that FreshGoodList adds to the
        // displayed totals.
        mOrderInfo.money = String.valueOf(dMoney);

        List<Map<String,String>> listGoods = new ArrayList<>();
        for (int i=0;i<mCartInfos.size();i++)
        {
            Map<String,String> map = new HashMap<>();
            map.put("goodsNo",mCartInfos.get(i).goodInfo.no);
            map.put("num",String.valueOf(mCartInfos.get(i).nCount));
            // Line total as a string, for example 2 units at price "5" give "10.0"; pprice must
            // parse as a double or this throws.
            map.put("count",String.valueOf(mCartInfos.get(i).nCount*Double.valueOf(mCartInfos.get(i).goodInfo.pprice)));

            listGoods.add(map);
        }

        // The pickup checkbox sets orderType to 1 and delivery to 0, and the same value is kept in
        // mOrderInfo.nSendType.
        int nSendType = 0;
        if(cbGetSelf.isChecked())
        {
            nSendType = 1;
        }
        mOrderInfo.nSendType = nSendType;

        mapContent.put("goods",listGoods);
        mapContent.put("leave","");
        mapContent.put("orderType",String.valueOf(nSendType));
        String sWareId = "";
        if(mCurStoreAddress != null)
        {
            sWareId = mCurStoreAddress.wareId;
        }
        mapContent.put("wareId",sWareId);

        // Outer envelope: data holds the order fields, and type, method and flag are sent
        // alongside it; Gson serializes the nested maps and lists as JSON objects and arrays.
        Map<String,Object> map = new HashMap<>();
        map.put("data",mapContent);
        map.put("type",Global.CurCompanyType);
        map.put("method","saveOrder");
        map.put("flag","android");

        dbUtil.ObjectMapToJson(map);
        Gson gson = new Gson();
        String content = gson.toJson(map);

        dbUtil.SaveOrder(content,myhandler);
    }

   /**
    * Shows the current delivery address and turns submit red with AddOrder attached; with no
    * address it shows the add icon instead, and the submit button is grey with a no-op listener.
    * Both the address row and the add icon open AddressActivity.
    */
   private void FreshAddress()
   {
       if(mCurAddress != null)
       {
           tvName.setText(mCurAddress.name);
           tvPhone.setText(mCurAddress.phone);
           tvAddress.setText(mCurAddress.city + mCurAddress.address);

           layoutAddress.setVisibility(View.VISIBLE);
           ivAddAddress.setVisibility(View.INVISIBLE);

           layoutAddress.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(AddOrderActivity.this,AddressActivity.class);
                   startActivity(intent);
               }
           });

           tvAddOrder.setBackgroundColor(Color.RED);
           tvAddOrder.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   AddOrder();
               }
           });
       }
       else
       {
           tvName.setText("");
           tvPhone.setText("");
           tvAddress.setText("");

           layoutAddress.setVisibility(View.INVISIBLE);
           ivAddAddress.setVisibility(View.VISIBLE);

           ivAddAddress.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent(AddOrderActivity.this,AddressActivity.class);
                   startActivity(intent);
               }
           });

           tvAddOrder.setBackgroundColor(Color.GRAY);
           // An empty listener is how submit is disabled, since the view itself stays enabled.
           tvAddOrder.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
               }
           });

           // Without an address, submit is enabled again only when mOrderInfo.nSendType is 1, and
           // that value is set only inside AddOrder.
           if(mOrderInfo.nSendType == 1)
           {
               tvAddOrder.setBackgroundColor(Color.RED);
               tvAddOrder.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       AddOrder();
                   }
               });
           }
       }
   }

    /**
     * Mirrors FreshAddress for pickup: a chosen store fills the store row and enables submit, and
     * no store shows the select row and disables submit; both rows open StoreActivity.
     */
    public void FreshStoreAddress()
    {
        if(mCurStoreAddress != null)
        {
            tvStoreName.setText(mCurStoreAddress.wareName);
            tvStoreAddress.setText(mCurStoreAddress.wareAddress);

            layoutStoreAddress.setVisibility(View.VISIBLE);
            layoutSelStore.setVisibility(View.GONE);
            layoutStoreAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddOrderActivity.this,StoreActivity.class);
                    startActivity(intent);
                }
            });
            tvAddOrder.setBackgroundColor(Color.RED);
            tvAddOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddOrder();
                }
            });
        }
        else
        {
            tvStoreName.setText("");
            tvStoreAddress.setText("");

            layoutStoreAddress.setVisibility(View.GONE);
            layoutSelStore.setVisibility(View.VISIBLE);
            layoutSelStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddOrderActivity.this,StoreActivity.class);
                    startActivity(intent);
                }
            });
            tvAddOrder.setBackgroundColor(Color.GRAY);
            tvAddOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

   /**
    * Turns the address maps into AddressInfo objects, replacing mAddressInfos. mCurAddress is not
    * cleared first, so an earlier selection stays when no entry is marked default.
    */
   private void ParseAddress(List<Map<String,String>> mapList)
   {
       mAddressInfos.clear();
       for (int i=0;i<mapList.size();i++)
       {
           Map<String,String> mapData = mapList.get(i);

           AddressInfo info = new AddressInfo();
           info.address = PublicFunction.GetMapValue(mapData,"address");
           info.createphone = PublicFunction.GetMapValue(mapData,"mobile");
           info.no = PublicFunction.GetMapValue(mapData,"id");
           info.username = PublicFunction.GetMapValue(mapData,"username");
           info.isf = PublicFunction.GetMapValue(mapData,"isf");
           info.city = PublicFunction.GetMapValue(mapData,"area");
           info.name = PublicFunction.GetMapValue(mapData,"name");
           info.phone = PublicFunction.GetMapValue(mapData,"phone");

           // The loop keeps overwriting mCurAddress, so when several entries have isf "1", the
           // last one wins.
           if(info.isf.equals("1"))
           {
               mCurAddress = info;
           }
           mAddressInfos.add(info);
       }

       if(mCurAddress == null)   //未找到默认地址,取第一个地址
       {
           if(mAddressInfos.size()>0)
           {
               mCurAddress = mAddressInfos.get(0);
           }
       }
   }

   public static AddOrderActivity addOrderActivity;
   /**
    * Built with the no-argument Handler constructor during activity construction, so every DBUtil
    * reply is handled on the main thread, where views can be updated.
    */
   public Handler myhandler = new Handler()
   {
       @Override
       public void handleMessage(Message msg)
       {
           super.handleMessage(msg);

           switch (msg.what)
           {
               case 871:   //地址获取成功
               {
                   List<Map<String,String>> listContent = (List<Map<String,String>>)msg.obj;
                   // The current address is picked before FreshAddress draws it.
                   ParseAddress(listContent);
                   FreshAddress();
               }
               break;

               case 872:   //出错：依然可以增加地址
               {
                   // mCurAddress is left unchanged, so FreshAddress still shows any earlier
                   // choice, or the add icon when there is none.
                   mAddressInfos = new ArrayList<>();
                   FreshAddress();
               }
               break;

               case 885:   //下单成功，进入支付
               {
                   Map<String,String> map = (Map<String,String>)msg.obj;

                   Intent intent = new Intent(AddOrderActivity.this,PayActivity.class);
                   // PayActivity reads these static fields, so they must be set before
                   // startActivity.
                   PayActivity.dMoney = dMoney;
                   PayActivity.sOrderNo = sOrderNo;
                   PayActivity.mOrderInfo = mOrderInfo;
                   startActivity(intent);
               }
               break;

               case 886:  //接口失败，提示文字
               {
                   Map<String,String>  mapData = (Map<String,String>)msg.obj;
                   String sError = PublicFunction.GetMapValue(mapData,"msg");
                   if(sError.isEmpty())
                   {
                       Toast.makeText(AddOrderActivity.this,"订单生成失败，请重试！",Toast.LENGTH_SHORT).show();
                   }
                   else
                   {
                       Toast.makeText(AddOrderActivity.this,sError,Toast.LENGTH_SHORT).show();
                   }
               }
               break;

               case 883:   //订单号获取成功
               {
                   Map<String,String>  mapData = (Map<String,String>)msg.obj;
                   String sContent = PublicFunction.GetMapValue(mapData,"data");
                   // Empty data leaves sOrderNo as "".
                   if(sContent.length()>0)
                   {
                       sOrderNo = sContent;
                   }
               }
               break;

               case 884:   //订单号获取失败
               {
                   Toast.makeText(AddOrderActivity.this,"订单生成失败！",Toast.LENGTH_SHORT).show();
                   // Closing the screen here keeps the user from submitting without an order
                   // number.
                   AddOrderActivity.this.finish();   //若出错，直接返回
               }
               break;
           }
       }
   };

   //隐藏键盘
    private void hideIM(View paramView) {
        try {
            // "input_method" is the input method service name; a null window token means the view
            // is not attached, and any exception is swallowed.
            InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
            IBinder localIBinder = paramView.getWindowToken();
            if (localIBinder != null)
            {
                localInputMethodManager.hideSoftInputFromWindow(localIBinder, 0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Requires mCurAddress to be non-null, since it is dereferenced without a check; unlike
     * FreshAddress, it changes neither visibility nor the submit button.
     */
    public void FreshAddressView()
    {
        tvName.setText(mCurAddress.name);
        tvPhone.setText(mCurAddress.phone);
        tvAddress.setText(mCurAddress.city+mCurAddress.address);
    }



}
