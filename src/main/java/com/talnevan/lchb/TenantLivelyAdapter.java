/*
 * Backs a list view with one row per tenant map, showing the name, phone number and total trade
 * amount, each read from the map by key. Rows are recycled through a ViewHolder held in the view's
 * tag. Tapping a row's info area sets TenantReportActivity's static tenant number and then starts
 * that activity.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TenantLivelyAdapter extends BaseAdapter {
    protected Context context;
    protected int resource;
    protected LayoutInflater inflater;
    protected int index = -1;
    protected List<Map<String, String>> list;
    protected int m_nType;

    /**
     * Holds a row's child views so that recycled rows reuse them instead of searching the layout
     * again.
     */
    public static class ViewHolder {
        TextView name;
        TextView phone;
        TextView dealmoney;
        RelativeLayout layoutInfo;
    }

    public TenantLivelyAdapter(Context context, int resource, List<Map<String, String>> list, int type) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        m_nType = type;
        // A null list becomes an empty one, giving zero rows. Otherwise the caller's list is used
        // by reference.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a null convertView leads to inflation and a new holder. A recycled view already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.dealmoney = (TextView) convertView.findViewById(R.id.dealmoney);
            holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A one-element final list lets the click listener below capture this position's map.
        final List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));
        if (itemList.size() > 0) {
            holder.name.setText(PublicFunction.GetMapValue(itemList.get(0), "tenantName"));
            holder.phone.setText("手  机  号:" + PublicFunction.GetMapValue(itemList.get(0), "tenantPhone"));
            holder.dealmoney.setText("交易总额: ￥" + PublicFunction.GetMapValue(itemList.get(0), "dealMoney"));

            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No extra is put on the intent. Setting this static field before
                    // startActivity is what passes the chosen tenant to the report screen.
                    TenantReportActivity.m_sTenantNum = PublicFunction.GetMapValue(itemList.get(0), "tenantNum");
                    Intent intent = new Intent(context, TenantReportActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }
}
