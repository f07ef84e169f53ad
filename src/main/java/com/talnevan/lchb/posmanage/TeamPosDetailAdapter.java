/*
 * Shows one row per product, with its name and a machine count, over a list of string maps.
 * getView reuses rows through a ViewHolder stored as the view's tag, and the rows have no click
 * handling.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeamPosDetailAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    /**
     * A null list becomes an empty one, so the list shows no rows; a given list is kept as is, so
     * later changes to it show after notifyDataSetChanged.
     */
    public TeamPosDetailAdapter(Context context, int resource, List<Map<String, String>> list) {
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
        // The position is the id, so an item's id shifts when items before it are added or
        // removed.
        return position;
    }

    /*
     * 伙伴伞下机具：每个产品一行
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters of the row layout are not
            // applied.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvCount = (TextView) convertView.findViewById(R.id.count);
            // Keeping the holder on the view lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0), "productName"));
            // The count comes from the key cont, not posCount as in PosProductAdapter, and gets
            // the suffix 台; for example, 12 shows as 12台.
            holder.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "cont") + "台");
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName;
        TextView tvCount;
    }
}
