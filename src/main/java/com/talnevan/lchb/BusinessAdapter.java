/*
 * List adapter for team performance rows, one map per day or per month depending on nOrderType.
 * getView reuses rows through a ViewHolder kept in the tag, reformats the yyyyMMdd date for the
 * mode, fills the amount and count fields, and wires three cells to OpenTotalDeal. OpenTotalDeal
 * hands the detail type, the agent id from TeamBusinessActivity.sAgentId and the date to
 * TotalDealActivity through its static fields, then starts it.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BusinessAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;
    /**
     * Any value other than 1 is treated as monthly, both for the date shown and for the date
     * passed to the detail page.
     */
    protected int nOrderType;   // 1:按日 2:按月

    public BusinessAdapter(Context context, int resource, List<Map<String, String>> list, int nOrderType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nOrderType = nOrderType;
        // A null list is swapped for an empty one, so getCount and getItem work on an empty list
        // instead of null.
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
     * 团队业绩：每行一天（或一月）
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.textdate);
            holder.tvTotalDeal = (TextView) convertView.findViewById(R.id.texttotaldeal);
            holder.tvTotalDealCount = (TextView) convertView.findViewById(R.id.texttotaldealcount);
            holder.tvMoneyCount = (TextView) convertView.findViewById(R.id.textmoneycount);
            holder.tvNewTenantCount = (TextView) convertView.findViewById(R.id.textnewtenantcount);
            holder.tvOnLineTenantCount = (TextView) convertView.findViewById(R.id.textonlinetenantcount);
            holder.tvChildCount = (TextView) convertView.findViewById(R.id.textchildcount);
            holder.layoutTotalDeal = (RelativeLayout) convertView.findViewById(R.id.layouttotaldeal);
            holder.layoutTotalDealCount = (RelativeLayout) convertView.findViewById(R.id.layouttotaldealcount);
            holder.layoutMoneyCount = (RelativeLayout) convertView.findViewById(R.id.layoutmoneycount);
            // The holder is stored in the tag so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's map is held in a final one-element list so the click listeners below can
        // capture it.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            // 日期 yyyyMMdd：按日显示年月日，按月显示年月
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMdd");
            String sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
            try {
                // The stored date is read as yyyyMMdd and printed again as yyyy-MM-dd when
                // nOrderType is 1 and as yyyy-MM otherwise; if parsing throws, the empty catch
                // leaves the raw map text on screen.
                Date dt = format3.parse(sDate);
                if (nOrderType == 1)
                    sDate = format1.format(dt);
                else
                    sDate = format2.format(dt);
            } catch (Exception e) {
            }
            holder.tvDate.setText(sDate);
            // 按月时金额是页面累加的，统一保留两位小数
            holder.tvTotalDeal.setText("￥" + PublicFunction.ChangeFloatString(PublicFunction.GetMapValue000(itemList.get(0), "money")));
            holder.tvTotalDealCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "dealCount") + "笔");
            holder.tvMoneyCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "dealCount") + "笔");
            holder.tvNewTenantCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "tenantCount") + "个");
            holder.tvOnLineTenantCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "inWebTenantCount") + "个");
            holder.tvChildCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "agentCount") + "个");

            // 总交易款
            holder.layoutTotalDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener reads the unformatted date from the captured map, not the text
                    // shown in tvDate, so OpenTotalDeal gets the stored yyyyMMdd string.
                    OpenTotalDeal(1, PublicFunction.GetMapValue(itemList.get(0), "date"));
                }
            });
            // 总交易笔数
            holder.layoutTotalDealCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenTotalDeal(2, PublicFunction.GetMapValue(itemList.get(0), "date"));
                }
            });
            // 收款笔数
            holder.layoutMoneyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OpenTotalDeal(3, PublicFunction.GetMapValue(itemList.get(0), "date"));
                }
            });
        }

        return convertView;
    }

    // 打开交易明细：当前选中的代理（团队业绩时为自己），按月时日期取 yyyyMM
    private void OpenTotalDeal(int nType, String sDate) {
        // Detail parameters travel through static fields of TotalDealActivity rather than Intent
        // extras, so they must be set before startActivity, and each call overwrites the values
        // from the previous one.
        TotalDealActivity.nType = nType;
        TotalDealActivity.sAgentId = TeamBusinessActivity.sAgentId;
        TotalDealActivity.sDate = sDate;
        // In monthly mode the last two characters are cut, so an 8-character yyyyMMdd value
        // becomes the 6-character yyyyMM; strings of length 2 or less pass unchanged.
        if (nOrderType == 2 && sDate.length() > 2)
            TotalDealActivity.sDate = sDate.substring(0, sDate.length() - 2);
        Intent intent = new Intent(context, TotalDealActivity.class);
        context.startActivity(intent);
    }

    /**
     * Caches a row's views; the three RelativeLayouts are the tappable cells for total amount,
     * total count and collection count, which map to detail types 1, 2 and 3.
     */
    public static class ViewHolder {
        TextView tvDate;              // 日期
        TextView tvTotalDeal;         // 总交易款
        TextView tvTotalDealCount;    // 总交易笔数
        TextView tvMoneyCount;        // 收款笔数
        TextView tvNewTenantCount;    // 激活商户
        TextView tvOnLineTenantCount; // 在网商户
        TextView tvChildCount;        // 直推伙伴
        RelativeLayout layoutTotalDeal;
        RelativeLayout layoutTotalDealCount;
        RelativeLayout layoutMoneyCount;
    }
}
