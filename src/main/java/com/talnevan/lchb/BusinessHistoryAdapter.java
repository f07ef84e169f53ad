/*
 * Fills reusable rows for a list of exchange records, each a string map, with the order number,
 * creation time, count and amount. Views are looked up once per inflated row and kept in a
 * ViewHolder stored in the tag. The adapter sets no click listeners itself.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BusinessHistoryAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public BusinessHistoryAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one, so the list shows no rows instead of failing in
        // getCount.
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
        return position;
    }

    /*
     * 创业金兑换记录，点击行由页面打开兑换详情
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.orderno);
            holder.tvDate = (TextView) convertView.findViewById(R.id.orderdate);
            holder.tvCount = (TextView) convertView.findViewById(R.id.count);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so only the texts are rewritten
            // below.
            holder = (ViewHolder) convertView.getTag();
        }

        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            // Fixed labels wrap the map values: 订单号： goes before orderId, 共 and 张 go around num,
            // and ￥ goes before money; createTime is shown as stored.
            holder.tvOrderNo.setText("订单号：" + PublicFunction.GetMapValue(itemList.get(0), "orderId"));
            holder.tvDate.setText(PublicFunction.GetMapValue(itemList.get(0), "createTime"));
            holder.tvCount.setText("共" + PublicFunction.GetMapValue0(itemList.get(0), "num") + "张");
            holder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
        }

        return convertView;
    }

    /**
     * Holder for the four text views; one instance lives in the tag of each inflated row.
     */
    public static class ViewHolder {
        TextView tvOrderNo;   // 订单号
        TextView tvDate;      // 兑换时间
        TextView tvCount;     // 兑换张数
        TextView tvMoney;     // 兑换金额
    }
}
