/*
 * Lists vouchers, showing each one's voucher text, serial and amount in yuan, and opens
 * VoucherInfoActivity for the tapped voucher. Row views are cached in a ViewHolder, and the chosen
 * item travels through a static field rather than the intent.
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

import java.util.ArrayList;
import java.util.List;

public class PaperVoucherAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;
    protected Context context;
    protected int index = -1;
    protected int resource;
    protected ArrayList<VoucherInfo> list;

    public PaperVoucherAdapter(Context context, int resource, ArrayList<VoucherInfo> list)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list becomes an empty one, so getCount returns 0.
        if(list==null) this.list=new ArrayList<>();
        else this.list=list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvValue1 =  convertView.findViewById(R.id.value1);
            holder.tvValue2 =  convertView.findViewById(R.id.value2);
            holder.tvValue3 =  convertView.findViewById(R.id.value3);
            holder.tvValue4 =  convertView.findViewById(R.id.value4);
            holder.layoutInfo =  convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The final one-item list lets the click listener capture this row's VoucherInfo;
        // rebinding a recycled view replaces the listener with one for the new row.
        final List<VoucherInfo> itemList = new ArrayList<>();
        itemList.add(list.get(position));
        if (itemList.size() > 0)
        {
            holder.tvValue1.setText(itemList.get(0).sVoucher);
            holder.tvValue2.setText(itemList.get(0).sSn);
            // The amount is shown as stored, with 元 appended and no number formatting, so "50"
            // becomes "50元".
            holder.tvValue4.setText(itemList.get(0).sMoney+"元");

            holder.layoutInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The intent carries no extras, so this static field, set before
                    // startActivity, is the only hand-off of the tapped voucher.
                    VoucherInfoActivity.mVoucherInfo=itemList.get(0);
                    Intent intent=new Intent(context,VoucherInfoActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder
    {
        TextView tvValue1,tvValue2,tvValue3,tvValue4;
        RelativeLayout layoutInfo;
    }
}
