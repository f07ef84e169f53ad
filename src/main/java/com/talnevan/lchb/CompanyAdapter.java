/*
 * Lists companies by productName and lets the user pick one. The selection lives in the static
 * AddCompanyActivity.sCompanyNum: getView highlights the row whose id equals it, and a tap stores
 * that row's id and calls notifyDataSetChanged. Every visible row is then redrawn, so only the
 * newly chosen one stays highlighted.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompanyAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public CompanyAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is swapped for an empty one, so getCount returns 0.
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
     * 可签约的公司，点击选中（AddCompanyActivity.sCompanyNum）
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.layoutName = (RelativeLayout) convertView.findViewById(R.id.layoutname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The final one-element list lets the click listener capture this row's map.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            holder.name.setText(PublicFunction.GetMapValue(itemList.get(0), "productName"));
            // 选中的公司高亮
            if (PublicFunction.GetMapValue(itemList.get(0), "id").equals(AddCompanyActivity.sCompanyNum)) {
                // Both branches set the background and text color, because a recycled row would
                // otherwise keep the previous row's highlight.
                holder.layoutName.setBackgroundColor(0xffffffff);
                holder.name.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                holder.layoutName.setBackgroundColor(ContextCompat.getColor(context, R.color.listback));
                holder.name.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            holder.layoutName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCompanyActivity.sCompanyNum = PublicFunction.GetMapValue(itemList.get(0), "id");
                    // Redraws all rows, so the old highlight is cleared in the same pass that
                    // draws the new one.
                    notifyDataSetChanged();
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView name;              // 公司名称
        RelativeLayout layoutName;
    }
}
