/*
 * Shows one income record per list row by reading string values out of each map and writing them
 * into six TextViews. Rows are built through the usual BaseAdapter cycle: getCount sizes the list,
 * and getView inflates the row layout once per recycled view and caches its TextViews in a
 * ViewHolder tag. The income type is fixed at construction and decides whether getView fills the
 * row at all. Values are fetched through PublicFunction helpers, and units are appended to the
 * money and count fields.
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

public class IncomeRichAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int resource;
    protected List<Map<String, String>> list;
    protected InComeType m_incomeType = InComeType.TEAM;

    public IncomeRichAdapter(Context context, int resource,
                             List<Map<String, String>> list, InComeType incomeType) {
        // A null list becomes an empty list, so getCount returns 0 and no row is requested, rather
        // than failing on list.size().
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_incomeType = incomeType;
        if(list == null) {
            this.list = new ArrayList<Map<String, String>>();
        }else {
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

    /**
     * Caches the six row TextViews so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        TextView tvDate;
        TextView tvMoney;
        TextView tvMoneyStatus;
        TextView tvFriend;
        TextView tvGoodCount;
        TextView tvActCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 一个item的UI布局
        if (convertView == null) {
            // A new row is inflated and its views are looked up only when there is no recycled
            // view; otherwise the holder stored by setTag is reused.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tvmoney);
            holder.tvMoneyStatus = (TextView) convertView.findViewById(R.id.tvmoneystatus);
            holder.tvFriend = (TextView) convertView.findViewById(R.id.tvfriend);
            holder.tvGoodCount = (TextView) convertView.findViewById(R.id.tvgoodcount);
            holder.tvActCount = (TextView) convertView.findViewById(R.id.tvactcount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // listcur holds just the map at this position, so index 0 below always refers to the
        // current row.
        List<Map<String, String>> listcur = new ArrayList<Map<String, String>>();

        listcur.add(list.get(position));

        // Only the TEAM type writes text; for any other type the views are left as they are.
        if (listcur.size() > 0) {
            // setText()接受的是int类型时，会从res/values中找资源，因此直接填入一个int时会找不到while not found 的error
            if(m_incomeType == InComeType.TEAM) {
                holder.tvDate.setText(PublicFunction.GetMapValue(listcur.get(0), "activateDate"));
                holder.tvMoney.setText(PublicFunction.GetMapValue0(listcur.get(0), "money") + "元");
                holder.tvMoneyStatus.setText(PublicFunction.GetMapValue0(listcur.get(0), "billStatus"));
                // The friend column joins the name and code as "name(code)".
                holder.tvFriend.setText(PublicFunction.GetMapValue(listcur.get(0), "agentName") + "("
                        + PublicFunction.GetMapValue(listcur.get(0), "TcCode") + ")");
                holder.tvGoodCount.setText(PublicFunction.GetMapValue0(listcur.get(0), "posNum") + "台");
                holder.tvActCount.setText(PublicFunction.GetMapValue0(listcur.get(0), "actPosNum") + "台");
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

}
