/*
 * Adapts a list of string maps to rows of the given layout, one map per row. Each row shows the
 * map's sn, sourceSn and denomination values after fixed labels. Child views are kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip the view lookups.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExchangeDetailAdapter extends BaseAdapter {

    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected LayoutInflater inflater;

    /**
     * A null list is replaced by an empty one, so getCount and getItem need no null checks; a
     * non-null list is kept by reference.
     */
    public ExchangeDetailAdapter(Context con, int res, List<Map<String, String>> lis) {
        inflater = LayoutInflater.from(con);
        context = con;
        resource = res;
        if (lis == null) {
            list = new ArrayList<>();
        } else {
            list = lis;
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
        // The position doubles as the id, so an item's id changes if items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Child views are inflated and looked up only for a new row; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            vh = new ViewHolder();
            vh.tvSn = convertView.findViewById(R.id.sn);
            vh.tvPaperNo = convertView.findViewById(R.id.papernum);
            vh.tvStatus = convertView.findViewById(R.id.tvstatus);
            vh.tvMoney = convertView.findViewById(R.id.tvmoney);
            vh.layoutPaper = convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        List<Map<String, String>> subList = new ArrayList<>();
        Map<String, String> map = list.get(position);
        subList.add(map);
        if (subList.size() > 0) {
            // Each label is fixed text followed by the map value for that key.
            vh.tvPaperNo.setText("券码：" + PublicFunction.GetMapValue(subList.get(0), "sn"));
            vh.tvSn.setText("来源SN号：" + PublicFunction.GetMapValue(subList.get(0), "sourceSn"));
            // The amount gets a 元 suffix, so a denomination of 50 shows as 50元.
            vh.tvMoney.setText(PublicFunction.GetMapValue(subList.get(0), "denomination") + "元");
        }
        return convertView;
    }

    /**
     * Holds the child views of one row so they are looked up only once.
     */
    public static class ViewHolder {
        TextView tvPaperNo;
        TextView tvSn;
        TextView tvStatus;
        TextView tvMoney;
        RelativeLayout layoutPaper;
    }
}
