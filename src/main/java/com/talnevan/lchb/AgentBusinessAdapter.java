/*
 * Shows one row per reward record with a fixed title, an amount, and the record's date. The third
 * line depends on the date type: type 3 shows a record count, and other types show the source
 * agent's name. The reach-status view is hidden on every bind.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AgentBusinessAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected int m_nDateType;
    protected List<Map<String, String>> list;
    protected int resource;

    // 实现构造方法，目的是为了取得布局文件
    public AgentBusinessAdapter(Context context, int resource, List<Map<String, String>> list, int nDateType) {
        // 引入布局文件
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // 得到传递过来的list
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        } else {
            this.list = list;
            // The date type is stored only for a non-null list; a null list gives an empty
            // adapter, so getView never reads the default 0.
            this.m_nDateType = nDateType;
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
        AgentBusinessAdapter.ViewHolder holder;
        // New rows look up their five text views once and tag them on the row, and recycled rows
        // reuse that holder.
        if (convertView == null) {
            // 如果是第一次组件显示布局，则给他引入布局
            convertView = this.inflater.inflate(this.resource, null);
            // 定义一个内部类，来装载各个组件
            holder = new AgentBusinessAdapter.ViewHolder();
            // 得到布局中的组件
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.money);
            holder.tvActivity = (TextView) convertView.findViewById(R.id.activity);
            holder.tvSn = (TextView) convertView.findViewById(R.id.sn);
            holder.tvReachStatus = (TextView) convertView.findViewById(R.id.reachstatus);
            convertView.setTag(holder);
        } else {
            holder = (AgentBusinessAdapter.ViewHolder) convertView.getTag();
        }

        List<Map<String,String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if(itemList.size()>0) {
            holder.tvName.setText("伙伴服务费奖励");
            // The amount is shown after "￥" as formatted by GetMapValue000.
            holder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0),"money"));
            holder.tvActivity.setText(PublicFunction.GetMapValue(itemList.get(0),"date"));
            // For example, type 3 with num "5" shows "笔数：5笔", while types 1 and 2 show "来源代理："
            // followed by the agentName.
            if(m_nDateType == 3) {
                holder.tvSn.setText("笔数：" + PublicFunction.GetMapValue(itemList.get(0),"num") + "笔");
            } else {
                holder.tvSn.setText("来源代理：" + PublicFunction.GetMapValue(itemList.get(0),"agentName"));
            }
            // Hidden on every bind, so no row shows it.
            holder.tvReachStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName;
        TextView tvMoney;
        TextView tvActivity;
        TextView tvSn;
        TextView tvReachStatus;
    }
}
