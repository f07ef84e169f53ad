/*
 * Renders a list of named rows in one of two modes, chosen by nType. With 1, each row shows
 * agentName and is matched against TeamBusinessActivity.sAgentId; otherwise it shows tenantName
 * and is matched against PersonBusinessActivity.sTenantId. The row whose id equals that shared
 * static id is drawn as selected. Tapping a row writes its id into the same static and calls
 * FreshList on the activity's static instance, which rebuilds the list so the highlight moves to
 * the tapped row.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected int resource;
    protected List<Map<String, String>> list;
    protected Context context;
    protected int nType;

    /**
     * A null list is replaced by an empty one so getCount and getItem never see null; any other
     * list is stored as given, not copied.
     */
    public PersonAdapter(Context context, int resource, List<Map<String, String>> list,
                         int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = nType;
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
     * Caches a row's views in that row's tag so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        TextView name;
        RelativeLayout layoutName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.layoutName = convertView.findViewById(R.id.layoutname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's map is wrapped in a final one-element list so the click listeners below can
        // capture it; because the listeners are set again on every call, a recycled view always
        // acts on the row it currently shows.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if (itemList.size() > 0) {
            if(nType == 1) {  // 业务员
                holder.name.setText(PublicFunction.GetMapValue(itemList.get(0), "agentName"));
                // Selection needs a non-empty static id as well as a match, so no row is
                // highlighted while nothing is chosen.
                if (PublicFunction.GetMapValue(itemList.get(0), "agent").equals(TeamBusinessActivity.sAgentId) &&
                        TeamBusinessActivity.sAgentId.length() > 0) {
                    holder.layoutName.setBackgroundColor(0xffffffff);
                    holder.name.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
                } else {
                    holder.name.setTextColor(ContextCompat.getColor(context,R.color.backcolor));
                    holder.layoutName.setBackgroundColor(ContextCompat.getColor(context,R.color.listback));
                }
                holder.layoutName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FreshList is called through the static activity reference, so a null
                        // reference there would make the tap throw.
                        TeamBusinessActivity.sAgentId = PublicFunction.GetMapValue(itemList.get(0), "agent");
                        TeamBusinessActivity.teamBusinessActivity.FreshList();
                    }
                });
            } else { // 商户
                holder.name.setText(PublicFunction.GetMapValue(itemList.get(0), "tenantName"));
                if (PublicFunction.GetMapValue(itemList.get(0), "tenantNum").equals(PersonBusinessActivity.sTenantId) &&
                        PersonBusinessActivity.sTenantId.length() > 0) {
                    holder.layoutName.setBackgroundColor(0xffffffff);
                    holder.name.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
                } else {
                    holder.name.setTextColor(ContextCompat.getColor(context,R.color.backcolor));
                    holder.layoutName.setBackgroundColor(ContextCompat.getColor(context,R.color.listback));
                }
                holder.layoutName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PersonBusinessActivity.sTenantId = PublicFunction.GetMapValue(itemList.get(0), "tenantNum");
                        PersonBusinessActivity.personBusinessActivity.FreshList();
                    }
                });
            }
        }
        return convertView;
    }
}
