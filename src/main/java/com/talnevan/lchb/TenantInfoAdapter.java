/*
 * Turns each business row map into a list item showing its date, money amount and count, with
 * three tappable areas. getView reuses recycled views through ViewHolder and rebinds the text and
 * click listeners on every call. Each tap writes a mode number, the merchant ID from
 * TenantInfoActivity.sTenantId and the row's raw date into static fields of TotalDealActivity,
 * then starts it, so that activity reads its inputs from those statics.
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

public class TenantInfoAdapter extends BaseAdapter{

    protected LayoutInflater inflater;
    protected int resource;
    protected List<Map<String,String>> list;
    protected Context context;

    public TenantInfoAdapter(Context context, int resource, List<Map<String,String>> data){
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.resource=resource;

        // A null list is replaced by an empty one so getCount and getItem need no null checks; a
        // non-null list is used directly, not copied.
        if(data==null)
            this.list=new ArrayList<Map<String,String>>();
        else
            this.list=data;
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
        // The row position doubles as the ID, so IDs do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null) {
            // Inflated with a null parent, so the layout params on the item's XML root are not
            // applied.
            convertView=inflater.inflate(resource,null);
            holder=new ViewHolder();

            holder.tvDate = (TextView)convertView.findViewById(R.id.textdate);
            holder.tvTotalDeal = (TextView)convertView.findViewById(R.id.texttotaldeal);
            holder.tvTotalDealCount = (TextView)convertView.findViewById(R.id.texttotaldealcount);
            holder.tvMoneyCount = (TextView)convertView.findViewById(R.id.textmoneycount);
            holder.layoutTotalDeal = (RelativeLayout)convertView.findViewById(R.id.layouttotaldeal);
            holder.layoutTotalDealCount = (RelativeLayout)convertView.findViewById(R.id.layouttotaldealcount);
            holder.layoutMoneyCount = (RelativeLayout)convertView.findViewById(R.id.layoutmoneycount);

            // The holder is stored in the tag so recycled views skip the lookups; the else branch
            // relies on every convertView having come from this inflate.
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }

        // Wraps the row in a final one-element list so the anonymous listeners below can capture
        // it.
        final List<Map<String,String>> itemList = new ArrayList<Map<String,String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0){
            // The date is parsed as yyyyMMdd and shown as yyyy-MM-dd; if parsing fails, the
            // exception is swallowed and the raw string is shown.
            SimpleDateFormat fromSdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat toSdf = new SimpleDateFormat("yyyy-MM-dd");
            String sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
            try {
                Date dDate = fromSdf.parse(sDate);
                sDate = toSdf.format(dDate);
            }catch (Exception ex){}
            holder.tvDate.setText(sDate);
            // The same count value fills both count fields, each followed by the 笔 suffix.
            holder.tvTotalDeal.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
            holder.tvTotalDealCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "count") + "笔");
            holder.tvMoneyCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "count") + "笔");

            // The listeners are replaced on every bind, so a recycled view never keeps the
            // previous row's date. The three handlers differ only in nType 4, 5 and 6, and each
            // passes the raw, unformatted date.
            holder.layoutTotalDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TotalDealActivity.nType = 4;
                    TotalDealActivity.sTenantId = TenantInfoActivity.sTenantId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    // context must be able to start activities; TenantInfoActivity passes itself.
                    context.startActivity(intent);
                }
            });
            holder.layoutTotalDealCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TotalDealActivity.nType = 5;
                    TotalDealActivity.sTenantId = TenantInfoActivity.sTenantId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.layoutMoneyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TotalDealActivity.nType = 6;
                    TotalDealActivity.sTenantId = TenantInfoActivity.sTenantId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);
                }
            });

        }
        return convertView;
    }

    /**
     * Holds the looked-up views of one inflated item; its fields are package-private and set only
     * in getView.
     */
    public static class ViewHolder{

        TextView tvDate;
        TextView tvTotalDeal;
        TextView tvTotalDealCount;
        TextView tvMoneyCount;
        RelativeLayout layoutTotalDeal;
        RelativeLayout layoutTotalDealCount;
        RelativeLayout layoutMoneyCount;
    }

}
