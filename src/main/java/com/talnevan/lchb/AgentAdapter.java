/*
 * Lists selectable names for two screens, and nType picks which one. With nType 1, rows show
 * "agentName" and "agent" and are matched against TeamBusinessActivity.sAgentId. With any other
 * value, rows show "tenantName" and are matched on "tenantNum" against
 * PersonBusinessActivity.sTenantId. The selection lives in those static fields, not in the
 * adapter. A tap stores the row's key there and calls FreshList on the matching static activity
 * instance, and the highlight is recomputed from the stored key on each bind.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Color;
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

public class AgentAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    /**
     * A value of 1 selects team mode; every other value selects tenant mode.
     */
    protected int nType;

    // 实现构造方法，目的是为了取得布局文件
    public AgentAdapter(Context context, int resource, List<Map<String, String>> list, int nType) {
        // 引入布局文件
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = nType;
        // 得到传递过来的list
        if (list == null) {
            // A null list becomes empty, so the list shows no rows.
            this.list = new ArrayList<Map<String, String>>();
        } else {
            this.list = list;
        }
    }

    // 实现数据总个数
    @Override
    public int getCount() {
        return list.size();
    }

    // 根据位置得到数据对象
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    // 根据位置得到数据ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    // 根据位置得到视图显示
    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        AgentAdapter.ViewHolder holder;
        // New rows look up their child views once and keep them in a tagged ViewHolder; recycled
        // rows read that holder back.
        if (convertView == null) {
            // 如果是第一次组件显示布局，则给他引入布局
            convertView = this.inflater.inflate(this.resource, null);
            // 定义一个内部类，来装载各个组件
            holder = new AgentAdapter.ViewHolder();
            // 得到布局中的组件
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.layoutName = (RelativeLayout) convertView.findViewById(R.id.layoutname);
            convertView.setTag(holder);
        } else {
            holder = (AgentAdapter.ViewHolder) convertView.getTag();
        }

        // A final one-element list lets the click listeners capture this row's map.
        final List<Map<String,String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if(itemList.size()>0) {
            if(nType == 1) {
                holder.name.setText(PublicFunction.GetMapValue(itemList.get(0),
                        "agentName"));

                // The row named "团队业绩" hides its number and other rows show it; both branches set
                // visibility because a recycled row may carry the other state.
                if(PublicFunction.GetMapValue(itemList.get(0),
                        "agentName").equals("团队业绩")) {
                    holder.num.setVisibility(View.GONE);
                } else {
                    holder.num.setVisibility(View.VISIBLE);
                }

                holder.num.setText(PublicFunction.GetMapValue(itemList.get(0),
                        "agent"));

                // The row is highlighted only when its agent equals a non-empty sAgentId. For
                // example, sAgentId "A9" highlights the row whose agent is "A9", and an empty
                // sAgentId highlights none.
                if (PublicFunction.GetMapValue(itemList.get(0),
                        "agent").equals(TeamBusinessActivity.sAgentId) && !TeamBusinessActivity.sAgentId.isEmpty()) {
                    holder.layoutName.setBackgroundColor(Color.WHITE);
                    holder.name.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
                    holder.num.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
                } else {
                    // Normal colours are set explicitly because a recycled row may still carry the
                    // highlight from another position.
                    holder.name.setTextColor(ContextCompat.getColor(this.context, R.color.backcolor));
                    holder.num.setTextColor(ContextCompat.getColor(this.context, R.color.backcolor));
                    holder.layoutName.setBackgroundColor(ContextCompat.getColor(this.context, R.color.listback));
                }

                holder.layoutName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap stores the selection first, so the FreshList call that follows
                        // sees the new key; the static teamBusinessActivity must be live at that
                        // point.
                        TeamBusinessActivity.sAgentId = PublicFunction.GetMapValue(itemList.get(0),"agent");
                        TeamBusinessActivity.teamBusinessActivity.FreshList();
                    }
                });
            } else {
                // Tenant rows set only the colour of num, never its text or visibility.
                holder.name.setText(PublicFunction.GetMapValue(itemList.get(0),
                        "tenantName"));

                // Same rule as team mode: a row is highlighted only when its tenantNum equals a
                // non-empty sTenantId.
                if (PublicFunction.GetMapValue(itemList.get(0),
                        "tenantNum").equals(PersonBusinessActivity.sTenantId) && !PersonBusinessActivity.sTenantId.isEmpty()) {
                    holder.layoutName.setBackgroundColor(Color.WHITE);
                    holder.name.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
                    holder.num.setTextColor(ContextCompat.getColor(this.context, R.color.colorPrimary));
                } else {
                    holder.name.setTextColor(ContextCompat.getColor(this.context, R.color.backcolor));
                    holder.num.setTextColor(ContextCompat.getColor(this.context, R.color.backcolor));
                    holder.layoutName.setBackgroundColor(ContextCompat.getColor(this.context, R.color.listback));
                }

                holder.layoutName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tap stores the selection and then calls FreshList on the static
                        // personBusinessActivity, which must exist.
                        PersonBusinessActivity.sTenantId = PublicFunction.GetMapValue(itemList.get(0),"tenantNum");
                        PersonBusinessActivity.personBusinessActivity.FreshList();
                    }
                });
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView name;
        TextView num;
        RelativeLayout layoutName;
    }
}
