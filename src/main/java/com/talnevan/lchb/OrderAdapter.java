/*
 * Adapts the cart entries of an order into rows of picture, name, specification, unit price and
 * quantity. Unlike the map-based adapters it reads typed CartInfo objects and their GoodInfo. It
 * reuses views through a ViewHolder in the tag and replaces a null list with an empty one.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<CartInfo> list;

    public OrderAdapter(Context context, int resource, List<CartInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        if (list == null)
            this.list = new ArrayList<CartInfo>();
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
     * 订单中的商品：图片、名称、规格、单价、数量
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.speci = (TextView) convertView.findViewById(R.id.speci);
            holder.pprice = (TextView) convertView.findViewById(R.id.pprice);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CartInfo cartInfo = list.get(position);
        // A null entry, or one without goodInfo, skips all binding, so the row's views keep
        // whatever they already held.
        if (cartInfo != null && cartInfo.goodInfo != null) {
            GoodInfo goodInfo = cartInfo.goodInfo;
            // A picture is requested only for a non-empty image URL. Picasso loads it
            // asynchronously into the ImageView, and any exception thrown while starting the load
            // is ignored so the text fields are still filled.
            if (goodInfo.image != null && !goodInfo.image.isEmpty()) {
                try {
                    Picasso.get().load(goodInfo.image).into(holder.pic);
                } catch (Exception e) {
                }
            }
            holder.name.setText(goodInfo.name);
            holder.speci.setText(goodInfo.speci);
            // Price and count are shown as a yen sign plus pprice and an x plus nCount; an nCount
            // of 3 shows x3.
            holder.pprice.setText("￥" + goodInfo.pprice);
            holder.count.setText("x" + cartInfo.nCount);
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView pic;    // 商品图片
        TextView name;    // 商品名称
        TextView speci;   // 规格
        TextView pprice;  // 单价
        TextView count;   // 数量
    }
}
