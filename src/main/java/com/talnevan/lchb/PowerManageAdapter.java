/*
 * A list adapter that shows a direct partner per row from a string map: the name with its agent
 * code in brackets, and the masked phone number. Rows are inflated once and reuse a ViewHolder
 * kept in the view tag. Row clicks are not handled here, so the hosting page's item click listener
 * receives them.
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

public class PowerManageAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public PowerManageAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list becomes an empty one so the list shows no rows. A non-null list is kept by
        // reference, so the caller's edits appear after notifyDataSetChanged.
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
        // The row position is used as the id, so it changes when rows are inserted or removed.
        return position;
    }

    /*
     * 直属伙伴：姓名（编号）、手机号，点击行由页面打开权限设置
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate the layout and cache both TextViews; recycled rows reuse the cached
        // holder and are fully overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        // A single-element list around this row's map, so the size check below always passes.
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            // GetMapValue returns "" for missing keys, so a row without an agent code shows the
            // name followed by "()".
            holder.name.setText(PublicFunction.GetMapValue(itemList.get(0), "agentName") + "(" + PublicFunction.GetMapValue(itemList.get(0), "agent") + ")");
            // Only 11-character numbers get their middle four digits replaced by stars; other
            // values pass through unchanged.
            holder.phone.setText(PublicFunction.ChangePhone(PublicFunction.GetMapValue(itemList.get(0), "phone")));
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView name;   // 姓名（编号）
        TextView phone;  // 手机号
    }
}
