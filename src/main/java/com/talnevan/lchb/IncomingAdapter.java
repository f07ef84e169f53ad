/*
 * Adapts a list of string maps to rows showing a reward's type label, order time and amount. Row
 * views are inflated once and reused through a ViewHolder kept in each view's tag.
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

public class IncomingAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    /**
     * The rows' data: one map per row, read by key in getView.
     */
    protected List<Map<String, String>> list;

    public IncomingAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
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
        // The position doubles as the row id, so ids are not stable when the list changes.
        return position;
    }

    /*
     * 本月未入账明细
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its cached TextViews; only a new row is inflated and looked up.
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            // The awardType code is turned into a label by GetMoneyType.
            holder.name.setText(GetMoneyType(PublicFunction.GetMapValue(itemList.get(0), "awardType")));
            holder.date.setText(PublicFunction.GetMapValue(itemList.get(0), "orderTime"));
            // The amount comes from GetMapValue000 with a ￥ prefix.
            holder.money.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
        }

        return convertView;
    }

    //奖励类型
    private String GetMoneyType(String typ) {
        // A code not in the chain, for example "4", returns "", which leaves the name cell blank;
        // "10" returns 商户终端交易奖励.
        String ret = "";
        if (typ.equals("2"))
            ret = "商户服务费奖励";
        else if (typ.equals("10"))
            ret = "商户终端交易奖励";
        else if (typ.equals("11"))
            ret = "伙伴服务费奖励";
        else if (typ.equals("3"))
            ret = "交易达标奖励";
        else if (typ.equals("5"))
            ret = "终端销售奖励";
        else if (typ.equals("21"))
            ret = "运营中心奖励";
        else if (typ.equals("20"))
            ret = "雏鹰计划奖励";
        else if (typ.equals("22"))
            ret = "管理津贴奖励";
        else if (typ.equals("23"))
            ret = "其他奖励";

        return ret;
    }

    /**
     * Caches a row's three TextViews so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView name;
        TextView date;
        TextView money;
    }
}
