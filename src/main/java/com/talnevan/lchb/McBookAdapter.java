/*
 * Adapts a list of string maps, one map per order, into rows for a list view, filling each row's
 * text views from fixed keys in that row's map. The type flag given at construction picks which
 * name key, caption and icon every row shows. Row views are recycled, and their child views are
 * cached in a ViewHolder stored as the row's tag. A numeric order-status code becomes a label and
 * a colour. Only status "1" shows a button that copies the order id and product id into static
 * fields of SendActivity and then starts that screen.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class McBookAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int resource;
    protected int index = -1;
    /**
     * Row type flag: 1 shows the goods name and business icon, and any other value shows the
     * product name and exchange icon.
     */
    protected int m_nType = 1;
    /**
     * Backing rows, each holding string values for keys such as id, price, num, payType and
     * orderType. It is never null.
     */
    protected List<Map<String, String>> list;

    public McBookAdapter(Context context, int resource,
                        List<Map<String, String>> list, int ntype) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType = ntype;
        // A null list becomes an empty one, so getCount returns 0 and the adapter can be built
        // before any data arrives.
        if (list == null)
            this.list = new ArrayList<Map<String, String>>();
        else
            this.list = list;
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
        // The row position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a fresh row is inflated and looked up once; a recycled row takes its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.pic);
            holder.tvTextName = (TextView) convertView.findViewById(R.id.textname);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvOrderId = (TextView) convertView.findViewById(R.id.orderid);
            holder.tvAgentName = (TextView) convertView.findViewById(R.id.agentname);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
            holder.tvCount = (TextView) convertView.findViewById(R.id.count);
            holder.tvDate = (TextView) convertView.findViewById(R.id.ordertime);
            holder.tvType = (TextView) convertView.findViewById(R.id.paytype);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.orderstatus);
            holder.layoutButton = (RelativeLayout) convertView.findViewById(R.id.layoutbutton);
            holder.tvButton = (TextView) convertView.findViewById(R.id.buttonsend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Wraps the current row in a final local list so the click listener below can still read
        // this row's map after getView returns.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if (itemList.size() > 0) {
            if(m_nType == 1)
            {
                holder.tvTextName.setText("商品名称：");
                String strgname = PublicFunction.GetMapValue(itemList.get(0), "goodName");
                holder.tvName.setText(strgname);
                holder.ivPic.setImageResource(R.mipmap.mcbusinesscenter);
            }
            else
            {
                holder.tvTextName.setText("兑换机具：");
                String strgname = PublicFunction.GetMapValue(itemList.get(0), "productName");
                holder.tvName.setText(strgname);
                holder.ivPic.setImageResource(R.mipmap.mcexchange);
            }
            String strOrderID = PublicFunction.GetMapValue(itemList.get(0), "id");
            holder.tvOrderId.setText(strOrderID);

            String strAgentName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
            holder.tvAgentName.setText(strAgentName);

            // Price and count go through GetMapValue000 and GetMapValue0 rather than GetMapValue,
            // so these two fields are read differently from the plain text fields.
            String strprice = PublicFunction.GetMapValue000(itemList.get(0), "price");
            holder.tvPrice.setText(strprice);

            String strcount = PublicFunction.GetMapValue0(itemList.get(0), "num");
            holder.tvCount.setText(strcount);

            String strdate = PublicFunction.GetMapValue(itemList.get(0), "createTime");
            holder.tvDate.setText(strdate);

            // Codes "1" and "2" are turned into payment-method labels, and any other value is
            // shown as the raw code.
            String strType = PublicFunction.GetMapValue(itemList.get(0), "payType");
            if(strType.equals("1"))
            {
                strType = "支付宝";
            }
            else if(strType.equals("2"))
            {
                strType = "线下支付";
            }
            holder.tvType.setText(strType);

            // The button row is hidden first on every bind because rows are recycled, and only
            // status "1" makes it visible again.
            holder.layoutButton.setVisibility(View.GONE);
            // Status codes "0" to "7" each set a label and a text colour. Any other code is shown
            // as it is and keeps the colour the row already had.
            String strstatus = PublicFunction.GetMapValue(itemList.get(0), "orderType");
            if(strstatus.equals("0"))
            {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
                strstatus = "待付款";
            }
            else if(strstatus.equals("1"))
            {
                holder.layoutButton.setVisibility(View.VISIBLE);
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
                // The listener is attached at bind time and closes over itemList, so a tap acts on
                // the order this row currently shows.
                holder.tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both static fields are set before the activity is launched, so they hold
                        // this row's ids when SendActivity starts.
                        SendActivity.m_sOrderId = PublicFunction.GetMapValue(itemList.get(0), "id");
                        SendActivity.m_sProductId = PublicFunction.GetMapValue(itemList.get(0), "productId");
                        PublicFunction.StartActivity(context, SendActivity.class);
                    }
                });
                strstatus = "待发货";
            }
            else if(strstatus.equals("2"))
            {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
                strstatus = "待收货";
            }
            else if(strstatus.equals("3"))
            {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
                strstatus = "已完成";
            }
            else if(strstatus.equals("4"))
            {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                strstatus = "支付失败";
            }
            else if(strstatus.equals("5"))
            {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
                strstatus = "已取消";
            }
            else if(strstatus.equals("6"))
            {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
                strstatus = "待审核";
            }
            else if(strstatus.equals("7"))
            {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                strstatus = "审核失败";
            }
            holder.tvStatus.setText(strstatus);

        }

        return convertView;
    }

    /**
     * Caches the child views of one inflated row, so a recycled row skips the findViewById calls.
     */
    public static class ViewHolder {
        ImageView ivPic;
        TextView tvTextName;
        TextView tvName;
        TextView tvOrderId;
        TextView tvAgentName;
        TextView tvPrice;
        TextView tvCount;
        TextView tvDate;
        TextView tvType;
        TextView tvStatus;
        /**
         * Container for the send button, and its visibility is switched per row by order status.
         */
        RelativeLayout layoutButton;
        TextView tvButton;
    }

}
