/*
 * Adapts per-period statistics, each a map of strings, into rows of date, new partners and
 * purchased devices. The date type passed to the constructor decides how the date is shown, while
 * the source type is only stored. Views are reused through a ViewHolder in the tag, and a null
 * list becomes an empty one.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewCalcAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;
    protected int m_nType;      // 来源类型 sourceType（两种来源的行内容相同）
    protected int m_nDateType;  // 1:日 2:月（每天一行） 3:年（每月一行）

    public NewCalcAdapter(Context context, int resource, List<Map<String, String>> list, int nType, int nDateType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType = nType;
        this.m_nDateType = nDateType;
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
     * 新增统计：日期、新增伙伴、采购机具
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.textdate);
            holder.tvAgent = (TextView) convertView.findViewById(R.id.textagent);
            holder.tvPos = (TextView) convertView.findViewById(R.id.textpos);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A one-element list, so the check below always passes.
        List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            // 日期：日、月为 yyyy-MM-dd，年为 yyyy-MM
            String sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
            // In year mode, a seven-character yyyy-MM value is rebuilt as the four year digits,
            // then 年, then the two month digits (indices 5 and 6, skipping the dash), then 月. Any
            // other length or mode is shown as it comes.
            if (m_nDateType == 3 && sDate.length() == 7)
                sDate = sDate.substring(0, 4) + "年" + sDate.substring(5, 7) + "月";
            holder.tvDate.setText(sDate);
            // Counts go through GetMapValue0 and get 人 or 台 appended as unit suffixes.
            holder.tvAgent.setText(PublicFunction.GetMapValue0(itemList.get(0), "newAgent") + "人");
            holder.tvPos.setText(PublicFunction.GetMapValue0(itemList.get(0), "newPos") + "台");
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvDate;   // 日期
        TextView tvAgent;  // 新增伙伴
        TextView tvPos;    // 采购机具
    }
}
