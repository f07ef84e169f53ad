/*
 * Binds a list of OrderInfo orders to ListView rows, one card per order showing its number,
 * status, date, amount paid and a nested ListView of its goods filled by OrderAdapter. getView
 * inflates the row layout only when no recycled view is given, caches the child views in a
 * ViewHolder stored as the view's tag, and on every call rewrites the texts, picks which
 * action-button row is visible from paystatus, and reattaches all click listeners. The listeners
 * pass the bound order to other screens through static fields on OrderInfoActivity and
 * PayActivity, or call methods on the static BookActivity.bookActivity and
 * HardActivity.hardActivity instances.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BookAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Orders backing the rows; the caller's list is kept by reference, so later changes to it show
     * up in getCount and getView.
     */
    protected ArrayList<OrderInfo> list;
    protected LayoutInflater inflater;
    /**
     * Layout resource id inflated for each new row; getView expects it to contain every view id
     * looked up there.
     */
    protected int resource;
    protected int index = -1;

    public BookAdapter(Context context, int resource, ArrayList<OrderInfo> list) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) this.list = new ArrayList<OrderInfo>();
        else this.list = list;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public static class ViewHolder {
        TextView no;
        TextView status;
        TextView date;
        TextView money;

        ListView lvOrder;

        RelativeLayout layoutpay;
        RelativeLayout layoutbuttonpay;
        Button butPay;
        Button butDel;
        RelativeLayout layoutbuttonsend;
        Button butSend;
        RelativeLayout layoutbuttonget;
        Button butGet;
        Button butLogi;
        RelativeLayout layoutbuttonagain;
        Button butAgain;

        RelativeLayout layoutstatus;
        RelativeLayout layoutgoods;
        RelativeLayout layoutmoney;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list is reordered or
        // changed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row root's own layout params from the resource are
            // not applied.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.no = (TextView) convertView.findViewById(R.id.orderno);
            holder.status = (TextView) convertView
                    .findViewById(R.id.status);
            holder.date = (TextView) convertView
                    .findViewById(R.id.orderdate);
            holder.money = (TextView) convertView
                    .findViewById(R.id.totalmoney);

            holder.lvOrder = (ListView) convertView
                    .findViewById(R.id.listgood);

            holder.layoutpay = (RelativeLayout) convertView
                    .findViewById(R.id.layoutpay);

            holder.layoutbuttonpay = (RelativeLayout) convertView
                    .findViewById(R.id.layoutbuttonpay);

            holder.butPay = (Button) convertView
                    .findViewById(R.id.buttonpay);
            holder.butDel = (Button) convertView
                    .findViewById(R.id.buttondel);
            holder.layoutbuttonsend = (RelativeLayout) convertView
                    .findViewById(R.id.layoutbuttonsend);
            holder.butSend = (Button) convertView
                    .findViewById(R.id.buttonsend);

            holder.layoutbuttonget = (RelativeLayout) convertView
                    .findViewById(R.id.layoutbuttonget);
            holder.butGet = (Button) convertView
                    .findViewById(R.id.buttonget);

            holder.butLogi = (Button) convertView
                    .findViewById(R.id.buttonlogi);

            holder.layoutbuttonagain = (RelativeLayout) convertView
                    .findViewById(R.id.layoutbuttonagain);
            holder.butAgain = (Button) convertView
                    .findViewById(R.id.buttonagain);

            holder.layoutstatus = (RelativeLayout) convertView
                    .findViewById(R.id.layoutstatus);
            holder.layoutgoods = (RelativeLayout) convertView
                    .findViewById(R.id.layoutgood);
            holder.layoutmoney = (RelativeLayout) convertView
                    .findViewById(R.id.layoutmoney);

            // 将设置好的属性保存到卡片中
            convertView.setTag(holder);
        } else {
            // 取出保存的卡片
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置全部值
        List<OrderInfo> itemList = new ArrayList<>();
        // Holds exactly the one order at this position, so the size check below always passes;
        // list.get throws if the position is out of range.
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            holder.no.setText("订单号 " + itemList.get(0).no);
            // Status "0" means awaiting payment and shows the pay/cancel button row while hiding
            // the others.
            if (itemList.get(0).paystatus.equals("0")) {
                holder.status.setText("待付款");
                holder.layoutpay.setVisibility(View.VISIBLE);
                holder.layoutbuttonpay.setVisibility(View.VISIBLE);
                holder.layoutbuttonsend.setVisibility(View.INVISIBLE);
                holder.layoutbuttonget.setVisibility(View.INVISIBLE);
                holder.layoutbuttonagain.setVisibility(View.INVISIBLE);
            }
            else if (itemList.get(0).paystatus.equals("1") || itemList.get(0).paystatus.equals("2")) {
                // Status "1" or "2" shows only the row with the reminder button that calls
                // SendReminder.
                holder.status.setText("待发货");
                holder.layoutpay.setVisibility(View.VISIBLE);
                holder.layoutbuttonpay.setVisibility(View.INVISIBLE);
                holder.layoutbuttonsend.setVisibility(View.VISIBLE);
                holder.layoutbuttonget.setVisibility(View.INVISIBLE);
                holder.layoutbuttonagain.setVisibility(View.INVISIBLE);
            }
            else if (itemList.get(0).paystatus.equals("4")) {
                // Status "4" shows only the row with the confirm-receipt and logistics buttons.
                holder.status.setText("待收货");
                holder.layoutpay.setVisibility(View.VISIBLE);
                holder.layoutbuttonpay.setVisibility(View.INVISIBLE);
                holder.layoutbuttonsend.setVisibility(View.INVISIBLE);
                holder.layoutbuttonget.setVisibility(View.VISIBLE);
                holder.layoutbuttonagain.setVisibility(View.INVISIBLE);
            }
            else if (itemList.get(0).paystatus.equals("5") || itemList.get(0).paystatus.equals("7")) {
                // Status "5" or "7" shows only the buy-again row.
                holder.status.setText("已完成");
                holder.layoutpay.setVisibility(View.VISIBLE);
                holder.layoutbuttonpay.setVisibility(View.INVISIBLE);
                holder.layoutbuttonsend.setVisibility(View.INVISIBLE);
                holder.layoutbuttonget.setVisibility(View.INVISIBLE);
                holder.layoutbuttonagain.setVisibility(View.VISIBLE);
            }
            else {
                // Any other status clears the label and hides all four button rows; layoutpay's
                // visibility is not touched here.
                holder.status.setText("");
                holder.layoutbuttonpay.setVisibility(View.INVISIBLE);
                holder.layoutbuttonsend.setVisibility(View.INVISIBLE);
                holder.layoutbuttonget.setVisibility(View.INVISIBLE);
                holder.layoutbuttonagain.setVisibility(View.INVISIBLE);
            }
            holder.date.setText(itemList.get(0).createtime);

            int nSendType = itemList.get(0).nSendType;
            // Default postage of 10 is used unless the courierMoney system setting is non-empty.
            double dPostage = 10;
            // Free-shipping item count; it ends as the last good whose nums parses as an int, and
            // a parse failure leaves the previous value.
            int nFree = 100000;
            int nCount = 0;
            // Sums item quantities across the order while reading the threshold and the configured
            // postage.
            for (int k = 0; k < itemList.get(0).goodInfos.size(); k ++) {
                nCount = nCount + itemList.get(0).goodInfos.get(k).nCount;
                try {
                    if (itemList.get(0).goodInfos.get(k).goodInfo.nums.length() > 0) {
                        nFree = Integer.parseInt(itemList.get(0).goodInfos.get(k).goodInfo.nums);
                    }
                }
                catch (Exception e) {
                }
                String sPostage = PublicFunction.GetMapValue(Global.mapSysConfig, "courierMoney");
                if(sPostage.length() > 0){
                    dPostage = Double.parseDouble(sPostage);
                }
            }
            // Example: 3 items with a threshold of 3 gives free shipping; a send type of 1 also
            // drops the postage whatever the count.
            if(nCount >= nFree){
                dPostage = 0;
            }
            if(nSendType == 1){
                dPostage = 0;
            }
            double dMoney = 0;
            if (!itemList.get(0).money.isEmpty()) {
                dMoney = Double.parseDouble(itemList.get(0).money);
            }
            // Example: money "88.5" and postage 12 display 100.5; postage of 0 (or anything up to
            // 0.01) displays just 88.5.
            String sMoney = PublicFunction.DoubleToString(dPostage > 0.01? dMoney + dPostage : dMoney);
            holder.money.setText("实付款：￥" + sMoney);

            // Copies the order's goods into a new list so the nested adapter does not hold the
            // order's own list.
            ArrayList<CartInfo> goodInfos = new ArrayList<>();
            for (int k = 0; k < itemList.get(0).goodInfos.size(); k ++) {
                goodInfos.add(itemList.get(0).goodInfos.get(k));
            }
            OrderAdapter myListViewAdapter = new OrderAdapter(BookActivity.bookActivity, R.layout.layoutorder, goodInfos);
            // Sizes the nested ListView to 100 dp per good, e.g. 3 goods at density 2.0 give 600
            // px, so every good is laid out without an inner scroll.
            int width = goodInfos.size() * dip2px(context, 100);
            ViewGroup.LayoutParams layoutParams = holder.lvOrder.getLayoutParams();
            layoutParams.height = width;
            holder.lvOrder.setLayoutParams(layoutParams);
            holder.lvOrder.setAdapter(myListViewAdapter);

            // Removes the divider so the row height above matches the items alone.
            holder.lvOrder. setDividerHeight(0);//去掉分割线
            // ListView列表选择处理函数
            holder.lvOrder.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
                    // The order is passed through a static field that is set before the activity
                    // is started.
                    OrderInfoActivity.mOrderInfo = itemList.get(0);
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.butPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The amount handed to payment is the order money alone, without the postage
                    // added to the displayed total.
                    double dMoney = 0;
                    if (!itemList.get(0).money.isEmpty()) {
                        dMoney = Double.valueOf(itemList.get(0).money);
                    }
                    PayActivity.dMoney = dMoney;
                    PayActivity.sOrderNo = itemList.get(0).no;
                    PayActivity.mOrderInfo = itemList.get(0);
                    Intent intent = new Intent(context, PayActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.butDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for confirmation first; only the positive button cancels the order, and
                    // the negative button just closes the dialog.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.drawable.ic_notifications_black_24dp);
                    builder.setTitle("提示");
                    builder.setMessage("确定取消该笔订单吗？");
                    builder.setPositiveButton("取消订单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String orderNo = itemList.get(0).no;
                            // Nothing happens if the BookActivity instance is null.
                            if (BookActivity.bookActivity != null) {
                                BookActivity.bookActivity.DelOrder(orderNo);
                            }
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
            holder.butSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String orderNo = itemList.get(0).no;
                    // Skipped when no BookActivity instance is set.
                    if (BookActivity.bookActivity != null) {
                        BookActivity.bookActivity.SendReminder(orderNo);
                    }
                }
            });
            holder.butGet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receipt is confirmed only after the user accepts the dialog, which then
                    // calls TakeOver with this order's number.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setIcon(R.drawable.ic_notifications_black_24dp);
                    builder.setTitle("提示");
                    builder.setMessage("确定确认收货？");
                    builder.setPositiveButton("确认收货", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String orderNo = itemList.get(0).no;
                            if (BookActivity.bookActivity != null) {
                                BookActivity.bookActivity.TakeOver(orderNo);
                            }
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
            holder.butLogi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the courier number from the order's courier map and gives it to
                    // CopyButtonLibrary with this button before opening the tracking page in a
                    // browser.
                    String sNo = PublicFunction.GetMapValue(itemList.get(0).courier, "courierNo");
                    CopyButtonLibrary copyButtonLibrary = new CopyButtonLibrary(context, holder.butLogi);
                    copyButtonLibrary.init(sNo);

                    Intent it = new Intent();
                    // ACTION_VIEW with a web URI lets the system choose an app that can show the
                    // page.
                    it.setAction(Intent.ACTION_VIEW);
                    it.setData(Uri.parse("https://m.kuaidi100.com/"));
                    context.startActivity(it);
                }
            });
            holder.butAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<CartInfo> goodInfos = itemList.get(0).goodInfos;
                    String sGoodNo = "";
                    // The loop leaves sGoodNo as the last good's number, or an empty string when
                    // the order has no goods.
                    for (int k = 0; k < goodInfos.size(); k ++) {
                        sGoodNo = goodInfos.get(k).goodInfo.no;
                    }

                    HardActivity.hardActivity.GotoGoodInfo(sGoodNo);
                }
            });

            // The status, goods and money areas all open the same order detail screen as tapping a
            // good.
            holder.layoutstatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderInfoActivity.mOrderInfo = itemList.get(0);
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.layoutgoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderInfoActivity.mOrderInfo = itemList.get(0);
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.layoutmoney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderInfoActivity.mOrderInfo = itemList.get(0);
                    Intent intent = new Intent(context, OrderInfoActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Converts density-independent pixels to pixels, rounding to the nearest pixel by adding 0.5
     * before truncating.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Example: 100 dp at density 2.75 gives 275 + 0.5 = 275.5, truncated to 275.
        return (int) (dpValue * scale + 0.5f);
    }
}
