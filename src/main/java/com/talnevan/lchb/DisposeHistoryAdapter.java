/*
 * Turns a list of string maps, one record per row, into list rows showing a formatted creation
 * time, a count and a person's name and phone number. The constructor fixes the row layout and a
 * type flag. getView reuses each recycled row's cached TextViews and fills them from the record at
 * that position, using the transferor keys when the type is 1 and the receiver keys otherwise.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DisposeHistoryAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String,String>> list;
    protected int resource;

    protected int index = -1;
    /**
     * Row mode: 1 labels and fills the person fields as the transferor from agentName and
     * agentPhone; any other value uses toAgentName and toAgentPhone as the receiver.
     */
    protected int m_nType = 1;

    public DisposeHistoryAdapter(Context context, int resource, List<Map<String,String>>list,int nType){
        inflater = LayoutInflater.from(context);
        this.context= context;
        this.resource = resource;
        // A null list becomes an empty one, so getCount returns 0; in that case nType is not
        // stored and the mode stays 1.
        if(list==null)
            this.list = new ArrayList<Map<String,String>>();
        else {
            this.list = list;
            m_nType  = nType;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            // Inflated without a parent, so layout params declared on the row's root are not
            // applied against the list.
            convertView = inflater.inflate(resource, null);
            //创建一个ViewHolder,把TextView缓存起来
            holder=new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.date);
            holder.tvNameText = (TextView) convertView.findViewById(R.id.nametext);
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.tvPhoneText = (TextView) convertView.findViewById(R.id.phonetext);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.phone);
            holder.tvCount = (TextView) convertView.findViewById(R.id.count);
            holder.layoutInfo = (LinearLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        }else{
            //通过Tag把ViewHolder对象取出
            holder=(ViewHolder) convertView.getTag();
        }

        // The record at this position is wrapped in a one-element list and read back as element 0
        // below.
        List<Map<String,String>> listMap = new ArrayList<>();
        listMap.add(list.get(position));

        if(listMap.size()>0)
        {
            holder.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(listMap.get(0),"createTime")));
            // The posCount value is shown with the 台 counting suffix appended.
            holder.tvCount.setText(PublicFunction.GetMapValue0(listMap.get(0),"posCount")+"台");
            if(m_nType==1)
            {
                // 转让人 labels the transferor; the other branch uses 接收人 for the receiver.
                holder.tvNameText.setText("转让人");
                holder.tvName.setText(PublicFunction.GetMapValue(listMap.get(0),"agentName"));

                holder.tvPhoneText.setText("转让人手机号");
                holder.tvPhone.setText(PublicFunction.GetMapValue(listMap.get(0),"agentPhone"));
            }
            else {
                holder.tvNameText.setText("接收人");
                holder.tvName.setText(PublicFunction.GetMapValue(listMap.get(0),"toAgentName"));

                holder.tvPhoneText.setText("接收人手机号");
                holder.tvPhone.setText(PublicFunction.GetMapValue(listMap.get(0),"toAgentPhone"));
            }
        }

        return convertView;
    }

    /**
     * Holds a row's views, looked up once at inflation and stored as the row's tag, so rebinding a
     * recycled row skips findViewById.
     */
    public static class  ViewHolder{
        TextView tvDate;
        TextView tvNameText;
        TextView tvName;
        TextView tvPhoneText;
        TextView tvPhone;
        TextView tvCount;

        LinearLayout layoutInfo;
    }
}
