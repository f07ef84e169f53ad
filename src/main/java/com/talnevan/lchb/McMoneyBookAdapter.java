/*
 * Adapts a list of fund-flow records, each a map of strings, into rows showing amount, time and a
 * colored status label. Views are inflated once and then reused through a ViewHolder stored in the
 * view's tag, so findViewById runs only for new rows. A null list is replaced by an empty one, so
 * getCount returns 0 instead of throwing.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class McMoneyBookAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public McMoneyBookAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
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
     * 资金流水（点击由McMoneyBookActivity处理，打开McMoneyBookInfoActivity）
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvmoney);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvtime);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The record is wrapped in a one-element list, so the size check below always passes and
        // itemList.get(0) is this position's record.
        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            // tradeMoney is read with GetMapValue000 and shown after a yen sign.
            holder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "tradeMoney"));
            holder.tvTime.setText(PublicFunction.GetMapValue(itemList.get(0), "tradeTime"));

            String sStatus = PublicFunction.GetMapValue(itemList.get(0), "tradeStatus");
            String sText = "";
            // Orange is the default and stays for statuses 2 and 3, while 1 and 4 switch to black
            // and 100 to red. The color is set on every call because the view may be reused from
            // another row.
            holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
            if (sStatus.equals("1")) {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
                sText = "发货奖励已到账";
            } else if (sStatus.equals("2")) {
                sText = "提现申请待审核";
            } else if (sStatus.equals("3")) {
                sText = "提现申请已审核";
            } else if (sStatus.equals("4")) {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
                sText = "提现成功已打款";
            } else if (sStatus.equals("100")) {
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                sText = "提现申请已拒绝";
            }
            // Any status not listed leaves sText empty, so the label shows nothing while staying
            // orange.
            holder.tvStatus.setText(sText);
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvMoney;
        TextView tvTime;
        TextView tvStatus;
    }
}
