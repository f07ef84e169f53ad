/*
 * Binds POS records to rows showing a serial number and an activation label. getView reuses row
 * views through a ViewHolder kept in the view tag. It colors the label by the record's
 * activateStatus.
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

public class PosListAdapter extends BaseAdapter {
    protected List<Map<String, String>> list;
    protected int resource;
    protected Context context;
    protected LayoutInflater inflater;
    protected int index =-1;
    public static class ViewHolder {
        TextView sn;
        TextView status;
    }
    public PosListAdapter(Context context,int textViewResourceld, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = textViewResourceld;
        // A null list becomes an empty one, so the list shows no rows instead of failing.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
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
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource,null);
            holder = new ViewHolder();
            holder.sn = (TextView) convertView.findViewById(R.id.textsn);
            holder.status = (TextView) convertView.findViewById(R.id.textstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<Map<String,String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));
        if(itemList.size() > 0){
            holder.sn.setText(PublicFunction.GetMapValue(itemList.get(0),"sn"));
            String temp = PublicFunction.GetMapValue(itemList.get(0),"activateStatus");
            // Only the exact string "1" counts as activated; any other value shows 未激活.
            if (temp.equals("1")) { //1-已激活
                holder.status.setText("已激活");
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.backcolor));
            }
            else{
                holder.status.setText("未激活");
                holder.status.setTextColor(ContextCompat.getColor(context,R.color.red));
            }
        }
        return convertView;
    }
}
