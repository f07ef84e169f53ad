/*
 * Adapts message records, each a map of strings, into rows with title, body, creation time and a
 * read or unread label, and opens the detail page when a row is tapped. Rows reuse views through a
 * ViewHolder kept in the tag. A new click listener is attached on each getView, so a recycled row
 * never opens the record it showed before.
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

public class MessageListAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public MessageListAdapter(Context context, int resource, List<Map<String, String>> list) {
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
     * 消息列表
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
            holder.tvMessage = (TextView) convertView.findViewById(R.id.message);
            holder.tvDate = (TextView) convertView.findViewById(R.id.datetime);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.status);
            // layoutInfo is the row area that receives the click.
            holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener can capture it, and it holds only this position's
        // record.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            holder.tvTitle.setText(PublicFunction.GetMapValue(itemList.get(0), "title"));
            holder.tvMessage.setText(PublicFunction.GetMapValue(itemList.get(0), "message"));
            // createTime is shown as the server sends it, without reformatting.
            holder.tvDate.setText(PublicFunction.GetMapValue(itemList.get(0), "createTime"));

            //status 0 未读
            if (PublicFunction.GetMapValue(itemList.get(0), "status").equals("0")) {
                // Only status "0" is unread and red, and any other value reads as read in
                // backcolor. Both branches reset the color for recycled rows.
                holder.tvStatus.setText("未读");
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                holder.tvStatus.setText("已读");
                holder.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
            }
        }

        //点击查看消息详情（详情页会置为已读）
        holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is passed through the static mapInfo field rather than the intent, so
                // it must be assigned before StartActivity opens MessageInfoActivity.
                MessageInfoActivity.mapInfo = itemList.get(0);
                PublicFunction.StartActivity(context, MessageInfoActivity.class);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        TextView tvTitle;
        TextView tvMessage;
        TextView tvDate;
        TextView tvStatus;
        RelativeLayout layoutInfo;
    }
}
