/*
 * Binds each order map to a row of the layout passed as resource, reusing row views through a
 * ViewHolder kept in the view's tag. Each bind fills the agent, order, product and voucher fields.
 * It also picks which action buttons to show from orderType and attaches fresh click listeners.
 * Cancel and Delete call back into PaperChangeActivity through its static paperChangeActivity
 * field. Send hands the order to ChangeSendAcvivity through that class's static fields.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnevan.lchb.Global;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperChangeAdapter extends BaseAdapter {
    protected Context context;
    protected List<Map<String, String>> list;
    protected int index = -1;
    protected int resource;
    protected LayoutInflater inflater;

    public PaperChangeAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (list == null) this.list = new ArrayList<Map<String, String>>();
        else this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is rebuilt.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 如果缓存convertView为空，则需要创建View
        ViewHolder holder;
        // Child views are looked up only once per inflated row; recycled rows get them back from
        // the tag.
        if(convertView == null) {
            convertView = inflater.inflate(this.resource, null);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvname);
            holder.layoutCall = convertView.findViewById(R.id.layoutcall);
            holder.tvOrderId = convertView.findViewById(R.id.orderid);
            holder.tvStatus = convertView.findViewById(R.id.tvstatus);
            holder.goodPic = convertView.findViewById(R.id.goodpic);
            holder.goodName = convertView.findViewById(R.id.goodname);
            holder.goodPrice = convertView.findViewById(R.id.goodprice);
            holder.goodCount = convertView.findViewById(R.id.goodcount);
            holder.orderDate = convertView.findViewById(R.id.tvdate);
            holder.paperCount = convertView.findViewById(R.id.papercount);
            holder.butSend = convertView.findViewById(R.id.tvsend);
            holder.butCancel = convertView.findViewById(R.id.tvcancel);
            holder.butDel = convertView.findViewById(R.id.tvdelete);
            holder.layoutInfo = convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Wraps the row's map in a one-element list so the click listeners below can read it as
        // itemList.get(0) when clicked.
        List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(this.list.get(position));
        if (itemList.size() > 0) {
            final String agentname = PublicFunction.GetMapValue(itemList.get(0), "agentName");
            final String agentnum = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
            holder.tvName.setText(agentname + "(" + agentnum + ")");
            holder.layoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with agentPhone filled in and does not place
                    // the call itself.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + PublicFunction.GetMapValue(itemList.get(0), "agentPhone")));
                    context.startActivity(intent);
                }
            });
            String OrderId = PublicFunction.GetMapValue(itemList.get(0), "id");
            holder.tvOrderId.setText("订单号 " + OrderId);
            String OrderStatus = PublicFunction.GetMapValue(itemList.get(0), "orderType");
            // All three buttons are hidden first because the row may be recycled from another
            // order. Only orderType "1" shows Send and Cancel, and "5" shows Delete; any other
            // type shows none.
            holder.butSend.setVisibility(View.GONE);
            holder.butCancel.setVisibility(View.GONE);
            holder.butDel.setVisibility(View.GONE);
            if(OrderStatus.equals("1")) {
                holder.tvStatus.setText("待发货");
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.maincolor));
                holder.butSend.setVisibility(View.VISIBLE);
                holder.butCancel.setVisibility(View.VISIBLE);
                holder.butDel.setVisibility(View.GONE);
            }
            else if(OrderStatus.equals("5")) {
                holder.tvStatus.setText("已取消");
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
                holder.butSend.setVisibility(View.GONE);
                holder.butCancel.setVisibility(View.GONE);
                holder.butDel.setVisibility(View.VISIBLE);
            }
            String HeadUrl = PublicFunction.GetMapValue(itemList.get(0), "goodImage");
            // Loads only when goodImage is non-empty, appending it to Global.apiUrlHtml.
            // Exceptions from the Picasso call are caught so the rest of the row still binds.
            if (!HeadUrl.isEmpty()) {
                String aa = Global.apiUrlHtml + HeadUrl;
                try {
                    Picasso.get().load(aa).transform(new ProductRoundTransform()).into(holder.goodPic);
                }
                catch (Exception ex) {

                }
            }
            String goodName = PublicFunction.GetMapValue(itemList.get(0), "goodName");
            holder.goodName.setText(goodName);
            String goodPrice = PublicFunction.GetMapValue000(itemList.get(0), "price");
            holder.goodPrice.setText("￥" + goodPrice);
            String GoodCount = PublicFunction.GetMapValue0(itemList.get(0), "num");
            holder.goodCount.setText("x" + GoodCount);
            String OrderDate = PublicFunction.GetMapValue(itemList.get(0), "createTime");
            holder.orderDate.setText(OrderDate);
            String PaperCount = PublicFunction.GetMapValue0(itemList.get(0), "exchangeLength");
            // With exchangeLength 3, the row reads "实付：3张券".
            holder.paperCount.setText("实付：" + PaperCount + "张券");
            // Listeners are replaced on every bind so that a recycled row acts on its current
            // order id.
            holder.butCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing if no activity instance has been stored.
                    if (PaperChangeActivity.paperChangeActivity != null) {
                        PaperChangeActivity.paperChangeActivity.CancelOrder(PublicFunction.GetMapValue(itemList.get(0), "id"));
                    }
                }
            });
            holder.butDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PaperChangeActivity.paperChangeActivity != null) {
                        PaperChangeActivity.paperChangeActivity.DelOrder(PublicFunction.GetMapValue(itemList.get(0), "id"));
                    }
                }
            });

            holder.butSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes productCode, id and num through static fields that are set before the
                    // activity is started.
                    ChangeSendAcvivity.m_sProductCode = PublicFunction.GetMapValue(itemList.get(0), "productCode");
                    ChangeSendAcvivity.m_sChangeOrderId = PublicFunction.GetMapValue(itemList.get(0), "id");
                    ChangeSendAcvivity.m_sChangeCount = PublicFunction.GetMapValue(itemList.get(0), "num");
                    PublicFunction.StartActivity(context, ChangeSendAcvivity.class);
                }
            });

        }
        return convertView;
    }

    /**
     * Holds one row's child views, found once and stored as the row view's tag.
     */
    public static class ViewHolder {
        TextView tvName;
        RelativeLayout layoutCall;
        TextView tvOrderId;
        TextView tvStatus;
        ImageView goodPic;
        TextView goodName;
        TextView goodPrice;
        TextView goodCount;
        TextView orderDate;
        TextView paperCount;
        TextView butSend;
        TextView butCancel;
        TextView butDel;
        LinearLayout layoutInfo;
    }
}
