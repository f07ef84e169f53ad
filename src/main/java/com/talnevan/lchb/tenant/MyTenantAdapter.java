/*
 * Binds a list of tenant records, each a string map, into list rows showing a name, a total amount
 * and, in type 1, a status badge and a day count. The amount comes from "money" when the type is 1
 * and from "dealMoney" otherwise. The badge text and style follow the "info" value. Tapping a
 * row's info area writes that row's "tenantNum" into a static field of TenantInfoActivity and then
 * starts that activity, which shares the id through that field.
 */
package com.talnevan.lchb.tenant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyTenantAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int resource;
    protected List<Map<String, String>> list;
    /**
     * Starts at -1 and is not read or changed anywhere in this class.
     */
    protected int index = -1;

    /**
     * Display mode. A value of 1 shows the amount from "money" along with the badge and day count.
     * Any other value shows the amount from "dealMoney" and hides both.
     */
    private int m_nType = 1;

    public MyTenantAdapter(Context context, int resource,
                           List<Map<String, String>> list,
                           int nType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;

        m_nType = nType;

        // A null list is replaced by an empty one, so getCount returns 0 instead of failing. A
        // non-null list is kept by reference, so the caller's later changes to it appear after a
        // data-set change notification.
        if (null == list) {
            this.list = new ArrayList<Map<String, String>>();
        } else {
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

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the holder stored in its tag and skips inflating and lookups.
        // Every view property below is therefore set again on each call, so nothing carries over
        // from the row that previously used this view.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.name = convertView.findViewById(R.id.name);
            holder.deal = convertView.findViewById(R.id.textdeal);
            holder.reach = convertView.findViewById(R.id.textreachstatus);
            holder.dayCount = convertView.findViewById(R.id.tvdaycount);
            holder.layoutDayCount = convertView.findViewById(R.id.layoutdaycount);
            holder.layoutInfo = convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The effectively final one-item list lets the click listener capture this row's map. Its
        // size is always 1 here.
        final List<Map<String, String>> data = new ArrayList<>();
        data.add(list.get(position));

        //填充数据
        if (data.size() > 0) {
            holder.name.setText(PublicFunction.GetMapValue(data.get(0), "tenantName"));

            if (m_nType == 1)
                holder.deal.setText("交易总额：" + PublicFunction.GetMapValue000(data.get(0), "money") + "元");
            else
                holder.deal.setText("交易总额：" + PublicFunction.GetMapValue000(data.get(0), "dealMoney") + "元");
            // Default "not reached" style. It is set on every bind because a recycled view keeps
            // the previous row's colours.
            holder.reach.setBackgroundResource(R.drawable.shapereachstatus3);
            holder.reach.setTextColor(ContextCompat.getColor(context, R.color.reachstatustext3));

            String nTimes = PublicFunction.GetMapValue(data.get(0), "info");
            String sText = "未达标";

            // For example, info "2" gives the stage-two label with style 2, and "-1" gives the
            // expired label with orange text. Any other value, such as "0", keeps the default set
            // above.
            if (nTimes.equals("1")) {
                holder.reach.setBackgroundResource(R.drawable.shapereachstatus2);
                holder.reach.setTextColor(ContextCompat.getColor(context, R.color.reachstatustext2));
                sText = "一阶段达标";
            } else if (nTimes.equals("2")) {
                holder.reach.setBackgroundResource(R.drawable.shapereachstatus2);
                holder.reach.setTextColor(ContextCompat.getColor(context, R.color.reachstatustext2));
                sText = "二阶段达标";
            } else if (nTimes.equals("3")) {
                holder.reach.setBackgroundResource(R.drawable.shapereachstatus2);
                holder.reach.setTextColor(ContextCompat.getColor(context, R.color.reachstatustext2));
                sText = "三阶段达标";
            } else if (nTimes.equals("-1")) {
                holder.reach.setBackgroundResource(R.drawable.shapereachstatus1);
                holder.reach.setTextColor(ContextCompat.getColor(context, R.color.orange));
                sText = "达标失效";
            }

            holder.reach.setText(sText);

            String sDay = PublicFunction.GetMapValue0(data.get(0), "standardDay");
            holder.dayCount.setText(sDay + "天");

            if (m_nType == 1) {
                holder.reach.setVisibility(View.VISIBLE);

                // The day count is hidden at stage 3, when expired, or when standardDay is "-1".
                // For example, info "1" with standardDay "5" shows "5天".
                if (nTimes.equals("3") || nTimes.equals("-1")) {
                    holder.layoutDayCount.setVisibility(View.GONE);
                } else if (sDay.equals("-1")) {
                    holder.layoutDayCount.setVisibility(View.GONE);
                } else {
                    holder.layoutDayCount.setVisibility(View.VISIBLE);
                }
            } else {
                holder.reach.setVisibility(View.GONE);
                holder.layoutDayCount.setVisibility(View.GONE);
            }

            // A new listener is set on each bind and replaces the one left on a recycled view, so
            // a tap always uses this position's data.
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id travels through a static field rather than an intent extra, so it has
                    // to be assigned before the activity starts.
                    TenantInfoActivity.m_sTenantId = PublicFunction.GetMapValue(data.get(0), "tenantNum");

                    PublicFunction.StartActivity(context, TenantInfoActivity.class);
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView name;
        TextView deal;
        TextView reach;
        TextView dayCount;
        LinearLayout layoutDayCount;
        RelativeLayout layoutInfo;
    }
}
