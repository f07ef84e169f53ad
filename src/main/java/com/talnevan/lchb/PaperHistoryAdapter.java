/*
 * Renders exchange-history entries and opens the matching detail screen on tap. Each row's look
 * depends on sStatus: 0 and 1 show a text label, and 5 swaps the label for an image. The tapped
 * entry is handed to the detail activity through a static field set just before startActivity, so
 * the detail screen gets whichever entry was set last.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PaperHistoryAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;
    protected Context context;
    protected int index = -1;
    protected int resource;
    protected ArrayList<PaperHistoryInfo> list;

    public PaperHistoryAdapter(Context context, int resource, ArrayList<PaperHistoryInfo> list)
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
            // Child views are looked up once per inflated row and kept in the tag for reuse when
            // the view is recycled.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvValue1 =  convertView.findViewById(R.id.value1);
            holder.tvValue2 =  convertView.findViewById(R.id.value2);
            holder.tvValue3 =  convertView.findViewById(R.id.value3);
            holder.tvValue4 =  convertView.findViewById(R.id.value4);
            holder.tvStatus =  convertView.findViewById(R.id.textstatus);
            holder.ivStatusGood=  convertView.findViewById(R.id.ivstatusgood);
            holder.layoutInfo =  convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The final one-item list lets the click listener capture this row's entry; each bind
        // installs a new listener, so a recycled view opens its current row.
        final List<PaperHistoryInfo> itemList = new ArrayList<>();
        itemList.add(list.get(position));
        if (itemList.size() > 0)
        {
            // 状态：0：待发货，1：已发货
            if(itemList.get(0).sStatus.equals("0"))
            {
                holder.tvValue1.setText("兑换机具");
                holder.tvValue2.setText(itemList.get(0).sNo);
                holder.tvValue3.setText(PublicFunction.GetMapValue(itemList.get(0).mGood,"name"));
                holder.tvValue4.setText(itemList.get(0).sCreateTime);

                holder.tvStatus.setText("待发货");
                // Both status widgets are set on every bind because the view may be recycled from
                // a row with another status.
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.ivStatusGood.setVisibility(View.INVISIBLE);
            }
            else if(itemList.get(0).sStatus.equals("1"))
            {
                holder.tvValue1.setText("兑换机具");
                holder.tvValue2.setText(itemList.get(0).sNo);
                holder.tvValue3.setText(PublicFunction.GetMapValue(itemList.get(0).mGood,"name"));
                holder.tvValue4.setText(itemList.get(0).sCreateTime);

                holder.tvStatus.setText("已发货");
                holder.tvStatus.setVisibility(View.VISIBLE);
                holder.ivStatusGood.setVisibility(View.INVISIBLE);
            }
            else if(itemList.get(0).sStatus.equals("5"))
            {
                holder.tvValue1.setText("兑换机具");
                holder.tvValue2.setText(itemList.get(0).sNo);
                holder.tvValue3.setText(PublicFunction.GetMapValue(itemList.get(0).mGood,"name"));
                holder.tvValue4.setText(itemList.get(0).sCreateTime);

                // Status 5 hides the text with INVISIBLE rather than GONE, so the label keeps its
                // space and the row's layout does not shift.
                holder.tvStatus.setVisibility(View.INVISIBLE);
                holder.ivStatusGood.setVisibility(View.VISIBLE);
            }

            holder.layoutInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // 状态：0：待发货，1：已发货
                    if(itemList.get(0).sStatus.equals("0")||itemList.get(0).sStatus.equals("1"))
                    {
                        // The entry travels in this static field, not in the intent, so it must be
                        // set before startActivity.
                        PaperDetailActivity.mHistory=itemList.get(0);
                        Intent intent=new Intent(context,PaperDetailActivity.class);
                        context.startActivity(intent);
                    }
                    else if(itemList.get(0).sStatus.equals("5"))
                    {
                        PaperDetailTwoActivity.mHistory=itemList.get(0);
                        Intent intent=new Intent(context,PaperDetailTwoActivity.class);
                        context.startActivity(intent);
                    }

                }
            });
        }
        return convertView;
    }

    public static class ViewHolder
    {
        TextView tvValue1,tvValue2,tvValue3,tvValue4,tvStatus;
        ImageView ivStatusGood;
        RelativeLayout layoutInfo;
    }
}
