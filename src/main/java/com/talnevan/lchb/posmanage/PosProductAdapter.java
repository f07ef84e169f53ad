/*
 * Lists products with their machine counts, one row per map in the list. getView fills each row
 * through a ViewHolder stored as the view's tag. It also wires a tap on the row's info area to
 * open, which passes the product to PosOrderActivity through its static fields and starts it.
 * Subclasses override open to send the tap elsewhere.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PosProductAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    /**
     * A null list becomes an empty one, so getCount gives 0 instead of throwing; a given list is
     * kept as is, so later changes to it show after notifyDataSetChanged.
     */
    public PosProductAdapter(Context context, int resource, List<Map<String, String>> list) {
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
        // The position is the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    /*
     * 可划拨的产品及机具数量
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
            holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            // Keeping the holder on the view lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's map is held in a final one-element list, so the click listener below can reach
        // the map for this position.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0), "productName"));
            // posCount is shown with the suffix 台; for example, 5 shows as 5台.
            holder.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "posCount") + "台");
        }

        // A new listener replaces the old one on each bind, so a recycled row opens its current
        // item and not the one it showed before.
        holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(itemList.get(0));
            }
        });

        return convertView;
    }

    //划拨该产品的机具
    protected void open(Map<String, String> item) {
        // The code and name are set on PosOrderActivity before StartActivity, so they are already
        // in place when that screen starts.
        PosOrderActivity.m_sProductCode = PublicFunction.GetMapValue(item, "productCode");
        PosOrderActivity.m_sProductName = PublicFunction.GetMapValue(item, "productName");
        PublicFunction.StartActivity(context, PosOrderActivity.class);
    }

    public static class ViewHolder {
        TextView tvName;
        TextView tvCount;
        RelativeLayout layoutInfo;
    }
}
