/*
 * Turns each row map of a reward report into a list item, choosing which fields to show from the
 * report and date type given at construction. getView inflates the row layout only for a new view,
 * caches its five TextViews in a ViewHolder kept as the view's tag, and then fills them. Year
 * reports show a fixed label, the money and the date. Other date types show tenant, money, SN and
 * activity, plus a reach stage for report type 2.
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

public class TenantBusinessAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<Map<String, String>> list;
    protected Context context;
    protected int resource,m_nReportType,m_nDateType;

    public TenantBusinessAdapter(Context context, int textViewResourceId, List<Map<String, String>> objects, int nReportType, int nDateType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = textViewResourceId;

        // With a null list the adapter has no rows and the report and date types stay 0; since
        // getView is never called for an empty list, they go unused.
        if (objects == null) {
            list = new ArrayList<Map<String, String>>();
        } else {
            list = objects;
            m_nReportType=nReportType;
            m_nDateType=nDateType;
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
        // The row position doubles as its id.
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A recycled view already carries its ViewHolder in the tag, so the findViewById lookups
        // run only when a row is newly inflated.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.money);
            holder.tvActivity = (TextView) convertView.findViewById(R.id.activity);
            holder.tvSn = (TextView) convertView.findViewById(R.id.sn);
            holder.tvReachStatus = (TextView) convertView.findViewById(R.id.reachstatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<Map<String, String>> ll=new ArrayList<Map<String, String>>();
        ll.add(list.get(position));

        if(ll.size()>0) {
            // Year rows hide SN and reach status with GONE, so those views take no space.
            if(m_nDateType==3)/*年报*/
            {
                holder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(ll.get(0), "money"));
                holder.tvActivity.setText(PublicFunction.GetMapValue(ll.get(0), "date"));
                holder.tvSn.setVisibility(View.GONE);
                holder.tvReachStatus.setVisibility(View.GONE);

                if(m_nReportType==1)/*商户服务费*/
                {
                    holder.tvName.setText("商户服务费奖励");
                }
                else if(m_nReportType==2)
                {
                    holder.tvName.setText("激活达标奖励");
                }
                else
                {
                    holder.tvName.setText("押金奖励");
                }
            }
            else
            {
                holder.tvName.setText(PublicFunction.GetMapValue(ll.get(0), "tenantName"));
                holder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(ll.get(0), "money"));
                holder.tvSn.setText("SN:" + PublicFunction.GetMapValue(ll.get(0), "sn"));

                holder.tvActivity.setText(PublicFunction.GetMapValue(ll.get(0), "activityName"));


                String sInfo = PublicFunction.GetMapValue(ll.get(0), "info");
                // info codes 1 to 4 become stage labels, e.g. "2" shows 二阶段达标; any other value is
                // shown as received.
                if(sInfo.equals("1"))
                    sInfo= "一阶段达标";
                else if(sInfo.equals("2"))
                    sInfo= "二阶段达标";
                else if(sInfo.equals("3"))
                    sInfo= "三阶段达标";
                else if(sInfo.equals("4"))
                    sInfo= "四阶段达标";
                holder.tvReachStatus.setText(sInfo);
                // The text is set in every case, but the reach label is visible only for report
                // type 2.
                if(m_nReportType==1)/*商户服务费*/
                {
                    holder.tvReachStatus.setVisibility(View.GONE);
                }
                else if(m_nReportType==2)
                {
                    holder.tvReachStatus.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tvReachStatus.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance lives with each inflated row.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvMoney;
        TextView tvActivity;
        TextView tvSn;
        TextView tvReachStatus;
    }
}
