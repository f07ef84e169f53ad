/*
 * Adapter that serves a list of string maps to a ListView, one row per map. Each row view is
 * inflated from the given layout resource, and its child views are cached in a ViewHolder stored
 * as the view's tag. The list passed in is stored without copying, so getCount and getItem read it
 * directly.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncomeMakeAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String,String>> list;


    protected InComeType m_incomeType = InComeType.FWF;

    public IncomeMakeAdapter(Context context, int resource, List<Map<String,String>> data,InComeType incomeType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_incomeType = incomeType;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (data == null) {
            list = new ArrayList<Map<String,String>>();
        } else {
            list = data;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated only when ListView offers no view to reuse; a reused view already
        // carries its ViewHolder as its tag, so findViewById is not repeated.
        if (convertView == null) {

            convertView = inflater.inflate(resource, null);

            holder = new ViewHolder();
            holder.tvText1 = (TextView) convertView.findViewById(R.id.text1);
            holder.tvText2 = (TextView) convertView.findViewById(R.id.text2);
            holder.tvText3 = (TextView) convertView.findViewById(R.id.text3);
            holder.layoutInfo = (LinearLayout) convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<Map<String, String>> lsTyes = new ArrayList<Map<String, String>>();
        lsTyes.add(list.get(i));

        int itemnum = lsTyes.size();
        return convertView;
    }

    public static class ViewHolder {
        TextView tvText1;
        TextView tvText2;
        TextView tvText3;
        LinearLayout layoutInfo;
    }
}
