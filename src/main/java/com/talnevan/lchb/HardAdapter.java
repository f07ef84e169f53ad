/*
 * Fills reusable rows of store goods from GoodInfo objects: a picture loaded by Picasso, name,
 * description, price and a struck-through original price. Each row's click forwards the good's no
 * to GotoGoodInfo on the static HardActivity.hardActivity, so that field must hold a live activity
 * while the list is shown.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HardAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    /**
     * Public and replaced from outside; getView reads it on every call, so a swapped list shows up
     * on the next redraw.
     */
    public List<GoodInfo> list;    // HardActivity 刷新时直接替换

    public HardAdapter(Context context, int resource, List<GoodInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is swapped for an empty one, so getCount returns 0.
        if (list == null)
            this.list = new ArrayList<GoodInfo>();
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
     * 商城商品，点击进入商品详情
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.describe = (TextView) convertView.findViewById(R.id.describe);
            holder.pprice = (TextView) convertView.findViewById(R.id.pprice);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final GoodInfo goodInfo = list.get(position);
        if (goodInfo != null) {
            // The image request is made only for a non-empty URL, and any exception from Picasso
            // is swallowed so one bad URL does not stop the row from being filled.
            if (goodInfo.image != null && !goodInfo.image.isEmpty()) {
                try {
                    Picasso.get().load(goodInfo.image).into(holder.pic);
                } catch (Exception e) {
                }
            }
            holder.name.setText(goodInfo.name);
            holder.describe.setText(goodInfo.describe);
            holder.pprice.setText("￥" + goodInfo.pprice);
            // 原价划线
            holder.price.setText("￥" + goodInfo.price);
            // Strike-through is set on the price view's own Paint, so the original price is drawn
            // crossed out.
            holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // The listener captures this position's final goodInfo and is replaced each time the
            // row is bound again.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HardActivity.hardActivity.GotoGoodInfo(goodInfo.no);
                }
            });
        }

        return convertView;
    }

    /**
     * Holder for the five views, stored in the tag of each inflated row.
     */
    public static class ViewHolder {
        ImageView pic;      // 商品图片
        TextView name;      // 商品名称
        TextView describe;  // 描述
        TextView pprice;    // 售价
        TextView price;     // 原价
    }
}
