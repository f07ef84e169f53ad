/*
 * A list adapter that shows one newly joined person per row from a string map, using the
 * agentName, phone and createTime keys. getView inflates a row once and caches its views in a
 * ViewHolder stored as the view tag, then rebinds the texts on each call. The phone number is
 * masked for display, but the row's call button dials the unmasked number.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonList2Adapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public PersonList2Adapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing. A
        // non-null list is kept by reference, so the caller's later changes show after
        // notifyDataSetChanged.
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
        // The row position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    /*
     * 新人报到：姓名、手机号、加入时间，可直接拨打电话
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up views only for new rows; recycled rows get their ViewHolder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.textname);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.textphone);
            holder.tvDate = (TextView) convertView.findViewById(R.id.textdate);
            holder.layoutCall = (RelativeLayout) convertView.findViewById(R.id.layoutcall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Wraps the row's map in a final one-element list so the click listener can capture it;
        // the size check that follows always holds.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0), "agentName"));
            // ChangePhone masks only 11-character numbers, for example 13800001234 becomes
            // 138****1234; other lengths are shown as they are.
            holder.tvPhone.setText(PublicFunction.ChangePhone(PublicFunction.GetMapValue(itemList.get(0), "phone")));
            // Keeps the first ten characters, dropping any time part after the date.
            holder.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0), "createTime")));
            // Set again on every bind, so a recycled row dials the person it currently shows
            // rather than the previous occupant.
            holder.layoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PublicFunction.GetMapValue(itemList.get(0), "phone")));
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName;    // 姓名
        TextView tvPhone;   // 手机号
        TextView tvDate;    // 加入时间
        RelativeLayout layoutCall;
    }
}
