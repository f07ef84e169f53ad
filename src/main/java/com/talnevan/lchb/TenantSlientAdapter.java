/*
 * Binds a list of string maps to ListView rows that show a tenant's name and phone, and opens
 * TenantReportActivity when a row's info area is tapped. Rows come from the constructor's layout
 * resource and are recycled through a ViewHolder kept in each row's tag.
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
import java.util.Map;

public class TenantSlientAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected int m_nType;
    protected List<Map<String,String>> list;
    protected int index = -1;

    public TenantSlientAdapter(Context context, int resource, List<Map<String,String>> listData,int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType=nType;
        // A null list becomes an empty one so getCount returns 0; a non-null list is kept by
        // reference, not copied.
        if(listData == null)
        {
            this.list = new ArrayList<>();
        }
        else
        {
            this.list = listData;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView name;
        TextView phone;
        RelativeLayout layoutInfo;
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Only freshly inflated rows get a holder tag; a recycled row's tag is read back as its
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.phone=(TextView)convertView.findViewById(R.id.phone);
            holder.layoutInfo=(RelativeLayout)convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<Map<String,String>> itemList=new ArrayList<>();
        itemList.add(list.get(position));
        if (itemList.size()>0)
        {
            holder.name.setText(PublicFunction.GetMapValue(itemList.get(0),"tenantName"));
            holder.phone.setText("手  机  号:"+PublicFunction.GetMapValue(itemList.get(0),"tenantPhone"));
            // The listener is replaced on every bind, so a recycled row opens the tenant it now
            // shows.
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The tenant number is passed through a static field, so it is assigned before
                    // startActivity.
                    TenantReportActivity.m_sTenantNum=PublicFunction.GetMapValue(itemList.get(0),"tenantNum");
                    Intent mIntent=new Intent(context,TenantReportActivity.class);
                    context.startActivity(mIntent);
                }
            });
        }
        return convertView;
    }
}
