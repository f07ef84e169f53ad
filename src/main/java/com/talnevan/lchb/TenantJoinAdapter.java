/*
 * Binds TenantInfo rows to a list item layout, showing the name, number, POS serial and a status
 * icon, and opens TenantReportActivity for the tapped tenant. getView reuses recycled item views
 * through a ViewHolder stored as each view's tag.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TenantJoinAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<TenantInfo> list;
    protected int resource;
    protected int index = -1;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing.
     */
    public TenantJoinAdapter(Context context, int resource, ArrayList<TenantInfo> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        if (list == null) {
            this.list = new ArrayList<TenantInfo>();
        } else {
            this.list = list;
        }
    }

    /**
     * @see BaseAdapter#getCount()
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * @see BaseAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);

    }

    /**
     * @see BaseAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position is used as the id.
        return position;
    }

    /**
     * Caches the child views of one item layout so a recycled view skips findViewById.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvNum;
        TextView tvSn;
        ImageView ivReach;
        RelativeLayout layoutInfo;
    }

    /**
     * @see BaseAdapter#getView(int, View, ViewGroup)
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates and caches the views only for a new item; a recycled convertView already has
        // its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName=(TextView) convertView.findViewById(R.id.name);
            viewHolder.tvNum =(TextView) convertView.findViewById(R.id.num);
            viewHolder.tvSn=(TextView) convertView.findViewById(R.id.sn);
            viewHolder.ivReach =(ImageView)convertView.findViewById(R.id.reachstatus);
            viewHolder.layoutInfo=(RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A final one-element list that the click listener below can capture, fixing the row bound
        // at this position.
        final List<TenantInfo> item = new ArrayList<TenantInfo>();
        item.add(list.get(position));
        if (item.size() > 0) {
            viewHolder.tvName.setText(item.get(0).tenantName);
            viewHolder.tvSn.setText(item.get(0).tenantPosSn);
            viewHolder.tvNum.setText(item.get(0).tenantNum);

            String reach=item.get(0).reachStatus;
            // Status codes "0" to "4" select matching icons; any other value falls back to the "0"
            // icon.
            if (reach.equals("0")) {
                viewHolder.ivReach.setImageResource(R.mipmap.reachno);
            }else if (reach.equals("1")) {
                viewHolder.ivReach.setImageResource(R.mipmap.reachone);
            }else if (reach.equals("2")) {
                viewHolder.ivReach.setImageResource(R.mipmap.reachtwo);
            }else if (reach.equals("3")) {
                viewHolder.ivReach.setImageResource(R.mipmap.reachthree);
            }else if (reach.equals("4")) {
                viewHolder.ivReach.setImageResource(R.mipmap.reachfour);
            }else{
                viewHolder.ivReach.setImageResource(R.mipmap.reachno);
            }


            // The listener is reset on every bind, so a recycled view never opens the tenant it
            // showed before.
            viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tenant number is passed through a static field on TenantReportActivity,
                    // and it must be set before startActivity.
                    TenantReportActivity.m_sTenantNum=item.get(0).tenantNum;
                    Intent intent = new Intent(context, TenantReportActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Converts dp to pixels, rounding to the nearest value: 3 dp at density 1.5 gives 4.5 + 0.5 =
     * 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
