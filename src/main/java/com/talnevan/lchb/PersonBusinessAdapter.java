/*
 * Renders one business record per row as a date, a money total and a count, in daily mode when
 * nType is 1 and monthly mode otherwise. Tapping any of the three value areas writes a detail
 * type, the selected tenant from PersonBusinessActivity.sTenantId and the row's date into
 * TotalDealActivity's static fields, then starts that activity. In monthly mode the date handed on
 * loses its last two characters, which matches the month key built by
 * PersonBusinessActivity.InitMonthdata.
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

public class PersonBusinessAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected int resource;
    protected List<Map<String, String>> list;
    protected Context context;
    protected int nType;

    public PersonBusinessAdapter(Context context, int resource, List<Map<String, String>> list,
                                 int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = nType;
        // A null list becomes an empty one, so the adapter reports zero rows instead of throwing.
        if (list == null) this.list = new ArrayList<Map<String, String>>();
        else this.list = list;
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

    /**
     * Holds the three text views and the three tappable layouts around them, stored in the row's
     * tag for reuse.
     */
    public static class ViewHolder {
        TextView tvDate;
        TextView tvTotalDealCount;
        TextView tvTotalDeal;
        TextView tvMoneyCount;
        RelativeLayout layoutTotalDealCount;
        RelativeLayout layoutTotalDeal;
        RelativeLayout layoutMoneyCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonBusinessAdapter.ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new PersonBusinessAdapter.ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.textdate);
            holder.tvTotalDeal = (TextView) convertView.findViewById(R.id.texttotaldeal);
            holder.tvTotalDealCount = (TextView) convertView.findViewById(R.id.texttotaldealcount);
            holder.tvMoneyCount = (TextView) convertView.findViewById(R.id.textmoneycount);
            holder.layoutTotalDeal = convertView.findViewById(R.id.layouttotaldeal);
            holder.layoutTotalDealCount = convertView.findViewById(R.id.layouttotaldealcount);
            holder.layoutMoneyCount = convertView.findViewById(R.id.layoutmoneycount);
            convertView.setTag(holder);
        } else {
            holder = (PersonBusinessAdapter.ViewHolder) convertView.getTag();
        }
        // The row map sits in a final one-element list so each click listener captures the row
        // currently bound; the listeners are replaced on every call, so a recycled view never
        // keeps an old row.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if (itemList.size() > 0) {
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM");
            // Stored dates are parsed as yyyyMMdd and shown as yyyy-MM-dd in daily mode or yyyy-MM
            // in monthly mode; a date that fails to parse is shown as stored, since the exception
            // is ignored.
            SimpleDateFormat dd = new SimpleDateFormat("yyyyMMdd");
            String str = PublicFunction.GetMapValue(itemList.get(0),"date");
            try {
                Date date = dd.parse(str);
                if (nType == 1) {
                    str = dateFormat1.format(date);
                } else {
                    str = dateFormat2.format(date);
                }
            } catch (Exception e) {
            }

            holder.tvDate.setText(str);
            holder.tvTotalDeal.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0),"money"));
            // The same count value fills both count views.
            holder.tvTotalDealCount.setText(PublicFunction.GetMapValue0(itemList.get(0),"count") + "笔");
            holder.tvMoneyCount.setText(PublicFunction.GetMapValue0(itemList.get(0),"count") + "笔");
            holder.layoutTotalDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The three handlers differ only in the detail type they set. Every static is
                    // written before startActivity, and the Intent itself carries no extras.
                    TotalDealActivity.nType = 4;
                    TotalDealActivity.sTenantId = PersonBusinessActivity.sTenantId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    // In monthly mode the row's date is its first day's date, so dropping the last
                    // two characters leaves the month key; for example, an eight-digit day becomes
                    // six digits.
                    if (nType == 2) {
                        String strd = PublicFunction.GetMapValue(itemList.get(0), "date");
                        TotalDealActivity.sDate = strd.substring(0,strd.length() - 2);
                    }
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);
                }
            });
            holder.layoutTotalDealCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TotalDealActivity.nType = 5;
                    TotalDealActivity.sTenantId = PersonBusinessActivity.sTenantId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    if (nType == 2) {
                        String strd = PublicFunction.GetMapValue(itemList.get(0), "date");
                        TotalDealActivity.sDate = strd.substring(0,strd.length() - 2);
                    }
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);

                }
            });
            holder.layoutMoneyCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TotalDealActivity.nType = 6;
                    TotalDealActivity.sTenantId = PersonBusinessActivity.sTenantId;
                    TotalDealActivity.sDate = PublicFunction.GetMapValue(itemList.get(0), "date");
                    if (nType == 2) {
                        String strd = PublicFunction.GetMapValue(itemList.get(0), "date");
                        TotalDealActivity.sDate = strd.substring(0,strd.length() - 2);
                    }
                    Intent intent = new Intent(context, TotalDealActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
