/*
 * Backs a list view with one row per tenant map, showing the tenant's name, a stage status line,
 * the total trade amount, and either a countdown notice or a status badge. getView recycles rows
 * through a ViewHolder kept in the row's tag and reads each field from the row's map by key. It
 * derives the status and notice text from the map's "info" value through GetStandStatus and
 * GetStandNotice. The "standardStatus" value then decides whether the badge or the notice is
 * visible. Tapping a row stores the tenant number in a static field of TenantReportActivity and
 * then starts that activity.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TenantListAdapter extends BaseAdapter {
    protected Context context;
    protected int resource;
    protected LayoutInflater inflater;
    protected int index = -1;
    protected List<Map<String, String>> list;
    protected int m_nType;

    /**
     * Caches a row's child views and is stored as that row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        TextView name;
        TextView reachstatus;
        TextView dealmoney;
        TextView reachnotice;
        TextView tvReachMark;
        RelativeLayout layoutInfo;
    }

    public TenantListAdapter(Context context, int resource, List<Map<String, String>> list, int type) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        m_nType = type;
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
        // reference, so the caller's later changes show once the adapter is told the data changed.
        if (list == null) {
            this.list = new ArrayList<>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and given a holder only when no recycled view is passed in. Otherwise
        // the holder set as the tag here is read back.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.reachstatus = (TextView) convertView.findViewById(R.id.reachstatus);
            holder.dealmoney = (TextView) convertView.findViewById(R.id.dealmoney);
            holder.reachnotice = (TextView) convertView.findViewById(R.id.reachnotice);
            holder.tvReachMark = (TextView) convertView.findViewById(R.id.reachmark);
            holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Wraps this position's map in a one-element final list so the click listener below can
        // capture it.
        final List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));
        if (itemList.size() > 0) {
            holder.name.setText(PublicFunction.GetMapValue(itemList.get(0), "tenantName"));
            String sStatus = "达标状态: " + GetStandStatus(itemList.get(0));
            holder.reachstatus.setText(sStatus);
            holder.dealmoney.setText("交易总额: ￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
            String sData = GetStandNotice(itemList.get(0));
            holder.reachnotice.setText(setNumColor(sData));
            holder.reachnotice.setVisibility(View.VISIBLE);
            String sTag = PublicFunction.GetMapValue(itemList.get(0), "standardStatus");
            // Every branch sets the visibility of both the badge and the notice, because a
            // recycled row may still carry them from the tenant it showed before. "1" gives the
            // expired badge in white, and "2" gives the all-stages badge in orange. Any other
            // value hides the badge and shows the notice.
            if (sTag.equals("1")) {
                holder.tvReachMark.setText("达标失效");
                holder.tvReachMark.setTextColor(ContextCompat.getColor(context, R.color.white));
                holder.tvReachMark.setBackgroundResource(R.drawable.reachstatus1);
                holder.tvReachMark.setVisibility(View.VISIBLE);
                holder.reachnotice.setVisibility(View.GONE);
            } else if (sTag.equals("2")) {
                holder.tvReachMark.setText("全部达标");
                holder.tvReachMark.setTextColor(ContextCompat.getColor(context, R.color.orange));
                holder.tvReachMark.setBackgroundResource(R.drawable.reachstatus2);
                holder.tvReachMark.setVisibility(View.VISIBLE);
                holder.reachnotice.setVisibility(View.GONE);
            } else {
                holder.tvReachMark.setVisibility(View.GONE);
                holder.reachnotice.setVisibility(View.VISIBLE);
            }

            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tenant number reaches the report screen only through this static field
                    // and not through the intent. It must therefore be assigned before
                    // startActivity.
                    TenantReportActivity.m_sTenantNum = PublicFunction.GetMapValue(itemList.get(0), "tenantNum");
                    Intent intent = new Intent(context, TenantReportActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    // Highlights every digit in the text
    private SpannableStringBuilder setNumColor(String s) {
        // Each digit gets its own one-character span. A notice containing "12" receives two spans
        // at those two indexes, and all other characters keep the default colour.
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.orange)), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }

    /**
     * Maps the "info" code to a stage label. "0" means not reached, "1" to "4" name stages one to
     * four, and "-1" means expired. Any other value, including a missing one, yields an empty
     * string.
     */
    private String GetStandStatus(Map<String, String> map) {
        StringBuilder buffer = new StringBuilder();
        String sInfo = PublicFunction.GetMapValue(map, "info");
        if (sInfo.equals("0")) {
            buffer.append("未达标");
        } else if (sInfo.equals("1")) {
            buffer.append("第一阶段");
        } else if (sInfo.equals("2")) {
            buffer.append("第二阶段");
        } else if (sInfo.equals("3")) {
            buffer.append("第三阶段");
        } else if (sInfo.equals("4")) {
            buffer.append("第四阶段");
        } else if (sInfo.equals("-1")) {
            buffer.append("达标失效");
        }
        return buffer.toString();
    }

    /**
     * Builds the countdown line from "info" and the "standardDay" count. For "0" to "3" it names
     * the next stage, so info "1" with 5 days gives the stage-two text containing 5. "4" yields an
     * empty string, "-1" yields the expired text, and other values yield an empty string.
     */
    private String GetStandNotice(Map<String, String> map) {
        StringBuilder buffer = new StringBuilder();
        String sInfo = PublicFunction.GetMapValue(map, "info");
        String sDay = PublicFunction.GetMapValue0(map, "standardDay");
        if (sInfo.equals("0")) {
            buffer.append("距离 一阶段达标 还有 ").append(sDay).append(" 天");
        } else if (sInfo.equals("1")) {
            buffer.append("距离 二阶段达标 还有 ").append(sDay).append(" 天");
        } else if (sInfo.equals("2")) {
            buffer.append("距离 三阶段达标 还有 ").append(sDay).append(" 天");
        } else if (sInfo.equals("3")) {
            buffer.append("距离 四阶段达标 还有 ").append(sDay).append(" 天");
        } else if (sInfo.equals("4")) {
        } else if (sInfo.equals("-1")) {
            buffer.append("达标失效");
        }

        return buffer.toString();
    }

}
