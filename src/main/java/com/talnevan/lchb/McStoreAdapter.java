/*
 * Adapts stock device records, each a map of strings, into rows of serial number, product name and
 * activation state. It uses the same inflate-once, ViewHolder-in-tag reuse as the other list
 * adapters, and a null list becomes an empty one.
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

public class McStoreAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public McStoreAdapter(Context context, int resource, List<Map<String, String>> list) {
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
     * 公司库存机具
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh view is inflated and has its three TextViews looked up, while a recycled
        // view returns its holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvSn = (TextView) convertView.findViewById(R.id.textsn);
            holder.tvProduct = (TextView) convertView.findViewById(R.id.textproduct);
            holder.tvActStatus = (TextView) convertView.findViewById(R.id.textactstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Wrapping the one record in a list makes the size check below always true.
        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            // Serial and product come from the sn and productName keys through GetMapValue.
            holder.tvSn.setText(PublicFunction.GetMapValue(itemList.get(0), "sn"));
            holder.tvProduct.setText(PublicFunction.GetMapValue(itemList.get(0), "productName"));

            //activateStatus 0 待激活 1 已激活
            if (PublicFunction.GetMapValue(itemList.get(0), "activateStatus").equals("1")) {
                // Only activateStatus "1" counts as activated and is drawn in black, and any other
                // value shows as pending in backcolor. Both branches set text and color, so a
                // recycled row never keeps the previous row's state.
                holder.tvActStatus.setText("已激活");
                holder.tvActStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                holder.tvActStatus.setText("待激活");
                holder.tvActStatus.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvSn;
        TextView tvProduct;
        TextView tvActStatus;
    }
}
