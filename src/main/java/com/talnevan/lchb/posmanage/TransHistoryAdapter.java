/*
 * Adapter for a list of transfer records. Each row shows tenant name and phone, sn, source and
 * target agent numbers, creation time and a direction label. The label comes from the type given
 * to the constructor, so every row of one adapter shows the same label: 1 gives "迁出" and any other
 * value gives "迁入". Rows reuse their views through ViewHolder tags.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransHistoryAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource, index = -1, m_nHistoryType = 1;

    /**
     * nType picks the direction label for all rows. A null list becomes an empty one, so getCount
     * returns 0.
     */
    public TransHistoryAdapter(Context context, int resource, List<Map<String, String>> list, int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nHistoryType = nType;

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        TransHistoryAdapter.ViewHolder holder;

        // New rows look up their child views once and store them in the tag; recycled rows read
        // them back.
        if (null == convertView) {

            convertView = inflater.inflate(this.resource, null);
            holder = new TransHistoryAdapter.ViewHolder();
            holder.tvTenant = convertView.findViewById(R.id.texttenant);
            holder.tvPhone = convertView.findViewById(R.id.textphone);
            holder.tvSn = convertView.findViewById(R.id.textsn);
            holder.tvDir = convertView.findViewById(R.id.textdir);
            holder.tvBefore = convertView.findViewById(R.id.textbefore);
            holder.tvAfter = convertView.findViewById(R.id.textafter);
            holder.tvDate = convertView.findViewById(R.id.textdate);
            holder.layoutinfo = convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(holder);
        } else {
            holder = (TransHistoryAdapter.ViewHolder) convertView.getTag();
        }

        // itemList holds exactly the row at position, so the branch below runs for every row.
        List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {

            holder.tvTenant.setText(PublicFunction.GetMapValue(itemList.get(0),"tenantName"));
            holder.tvPhone.setText(PublicFunction.GetMapValue(itemList.get(0),"tenantPhone"));
            holder.tvSn.setText(PublicFunction.GetMapValue(itemList.get(0),"sn"));
            holder.tvBefore.setText(PublicFunction.GetMapValue(itemList.get(0),"fromAgentNum"));
            holder.tvAfter.setText(PublicFunction.GetMapValue(itemList.get(0),"toAgentNum"));
            holder.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0),"createTime")));
            // The label depends only on the adapter-wide type, not on any field of the record.
            if(m_nHistoryType == 1) // 迁出
            {
                holder.tvDir.setText("迁出");
            }
            else {
                holder.tvDir.setText("迁入");
            }

        }

        holder.layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, kept in the row's tag so findViewById runs only on inflation.
     */
    public static class ViewHolder {
        TextView tvTenant,tvPhone,tvSn,tvDir,tvBefore,tvAfter,tvDate;
        RelativeLayout layoutinfo;
    }
}
