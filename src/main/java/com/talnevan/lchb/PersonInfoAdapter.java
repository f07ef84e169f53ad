/*
 * Adapts a list of per-period statistics rows, one map per row, to a ListView. Each row shows the
 * formatted date plus deal, tenant and partner counts. nDayType chooses daily display (1) or
 * monthly display. Tapping the total-amount, deal-count or money-count cells passes a type,
 * PersonInfoActivity.sAgentId and a date to TotalDealActivity through its static fields, then
 * starts it. Views are reused through a ViewHolder stored in each row's tag.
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

public class PersonInfoAdapter extends BaseAdapter {

    /**
     * Never null after construction: a null argument is replaced by an empty list, so getCount
     * returns 0.
     */
    protected List<Map<String, String>> list;
    protected Context context;
    protected LayoutInflater inflater;
    protected int resource;
    /**
     * 1 means each row is a day. 2 means each row is a month, which also shortens the date passed
     * on tap. Other values format like months but pass the full date.
     */
    protected int nDayType;

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder {
        TextView tvDate;  // 日期
        TextView tvTotalDeal;       // 总交易款
        TextView tvTotalDealCount;  // 总交易数
        TextView tvMoneyCount;      // 总收款数
        TextView tvNewTenantCount;  // 激活量
        TextView tvOnLineTenantCount; // 在网量
        TextView tvChildCount;      // 直推伙伴

        RelativeLayout layoutTotalDeal; //  总交易款
        RelativeLayout layoutTotalDealCount;  // 总交易笔数
        RelativeLayout layoutMoneyCount;      // 收款笔数
        RelativeLayout layoutNewtenant;       // 激活商户
        RelativeLayout layoutOnLineTenant;    // 在网商户
        RelativeLayout layoutChildCount;      // 直推伙伴
    }

    /**
     * 构造函数
     */

    public PersonInfoAdapter(Context context, int resource, List<Map<String, String>> list, int nDayType) {
        this.inflater=LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nDayType = nDayType;
        if (list == null) {
            this.list=new ArrayList<Map<String, String>>();
        }else {
            this.list=list;
        }
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, since the rows carry no stable key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;

        if(convertView==null) {
            // Inflates without a parent, so the root view's layout parameters from the XML are not
            // applied against the ListView.
            convertView=inflater.inflate(this.resource, null);
            holder=new ViewHolder();
            holder.tvDate=(TextView)convertView.findViewById(R.id.textdate);
            holder.tvTotalDeal=(TextView)convertView.findViewById(R.id.texttotaldeal);
            holder.tvTotalDealCount=(TextView)convertView.findViewById(R.id.texttotaldealcount);
            holder.tvMoneyCount=(TextView)convertView.findViewById(R.id.textmoneycount);
            holder.tvNewTenantCount=(TextView)convertView.findViewById(R.id.textnewtenantcount);
            holder.tvOnLineTenantCount=(TextView)convertView.findViewById(R.id.textonlinetenantcount);
            holder.tvChildCount=(TextView)convertView.findViewById(R.id.textchildcount);

            holder.layoutTotalDeal=(RelativeLayout)convertView.findViewById(R.id.layouttotaldeal);
            holder.layoutTotalDealCount=(RelativeLayout)convertView.findViewById(R.id.layouttotaldealcount);
            holder.layoutMoneyCount=(RelativeLayout)convertView.findViewById(R.id.layoutmoneycount);
            holder.layoutNewtenant=(RelativeLayout)convertView.findViewById(R.id.layoutnewtenantcount);
            holder.layoutOnLineTenant=(RelativeLayout)convertView.findViewById(R.id.layoutonlinetenantcount);
            holder.layoutChildCount=(RelativeLayout)convertView.findViewById(R.id.layoutchildcount);

            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        // Wraps the current row in a final one-element list so the anonymous click listeners below
        // can capture it. Each listener then reads the row that was bound when getView last ran
        // for this view.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if(itemList.size() > 0) {
            // 格式化日期：按日显示年月日，否则显示年月
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM");
            SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMdd");
            // Expects the date as yyyyMMdd. With nDayType 1 it is shown as yyyy-MM-dd, otherwise
            // as yyyy-MM. If parsing fails, the raw string is shown unchanged.
            String sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
            try {
                Date dt = format3.parse(sDate);
                if (nDayType == 1) {
                    sDate = format1.format(dt);
                }
                else
                {
                    sDate = format2.format(dt);
                }
            }
            catch (Exception ex)
            {
            }
            holder.tvDate.setText(sDate);
            // Amounts use GetMapValue000 and get a currency sign prefix; the counts use
            // GetMapValue0 with a unit suffix.
            holder.tvTotalDeal.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
            holder.tvTotalDealCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "dealCount") + "笔");
            holder.tvMoneyCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "dealCount") + "笔");
            holder.tvNewTenantCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "tenantCount") + "个");
            holder.tvOnLineTenantCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "inWebTenantCount") + "个");
            holder.tvChildCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "agentCount") + "个");

            // Listeners are reattached on every bind, so a recycled view never keeps a listener
            // for the row it showed before.
            holder.layoutTotalDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nType tells TotalDealActivity which figure was tapped: 1 for the total
                    // amount, 2 for the deal count, 3 for the money count.
                    TotalDealActivity.nType = 1;
                    TotalDealActivity.sAgentId = PersonInfoActivity.sAgentId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    // For monthly rows the last two characters are dropped, so an eight-digit
                    // yyyyMMdd value becomes a six-digit yyyyMM value. The date must have at least
                    // two characters, or substring throws.
                    if(nDayType == 2) {
                        String sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                        TotalDealActivity.sDate = sDate.substring(0, sDate.length() - 2);
                    }
                    // Starts the activity from the adapter's context. This needs an Activity
                    // context, or a non-activity context would require FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.layoutTotalDealCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TotalDealActivity.nType = 2;
                    TotalDealActivity.sAgentId = PersonInfoActivity.sAgentId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    if(nDayType == 2) {
                        String sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                        TotalDealActivity.sDate = sDate.substring(0, sDate.length() - 2);
                    }
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);
                }
            });

            holder.layoutMoneyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TotalDealActivity.nType = 3;
                    TotalDealActivity.sAgentId = PersonInfoActivity.sAgentId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    if(nDayType == 2) {
                        String sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                        TotalDealActivity.sDate = sDate.substring(0, sDate.length() - 2);
                    }
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);
                }
            });

        }

        return convertView;
    }

}
