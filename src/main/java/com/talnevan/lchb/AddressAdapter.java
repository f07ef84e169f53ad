/*
 * Displays address entries, each a map of strings, as rows of a list view. Rows are recycled: a
 * ViewHolder keeps the looked-up child views in the row's tag, so the view lookups happen only
 * when a row is first inflated. Each bind fills name, phone, business hours and address from fixed
 * map keys. It also attaches a delete handler that passes the entry's "wareId" to the static
 * AddressActivity.addressActivity instance.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;

    // 实现构造方法，目的是为了取得布局文件
    public AddressAdapter(Context context, int resource, List<Map<String, String>> list) {
        // 引入布局文件
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // 得到传递过来的list
        if (list == null) {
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
        // The id is just the position, so an entry's id changes when entries before it are added
        // or removed.
        return position;
    }

    // 根据位置得到视图显示
    @Override
    public View getView(int position,  View convertView, ViewGroup parent) {
        AddressAdapter.ViewHolder holder;
        // Only a brand-new row inflates the layout and looks up its children; the holder is then
        // stored as the tag for later reuse.
        if (convertView == null) {
            // 如果是第一次组件显示布局，则给他引入布局
            convertView = this.inflater.inflate(this.resource, null);
            // 定义一个内部类，来装载各个组件
            holder = new AddressAdapter.ViewHolder();
            // 得到布局中的组件
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.workTime = (TextView) convertView.findViewById(R.id.worktime);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.layoutAddress = (RelativeLayout) convertView.findViewById(R.id.layoutaddress);
            holder.layoutdel = (RelativeLayout) convertView.findViewById(R.id.layoutdel);
            convertView.setTag(holder);
        } else {
            // This assumes every recycled row was created by this method and so carries a
            // ViewHolder tag.
            holder = (AddressAdapter.ViewHolder) convertView.getTag();
        }

        // The row's map is wrapped in a final one-element list so the click listener below can
        // capture it.
        final List<Map<String,String>> itemList = new ArrayList<Map<String,String>>();
        itemList.add(list.get(position));
        if(itemList.size()>0) {
            holder.name.setText(PublicFunction.GetMapValue(itemList.get(0),"wareName"));
            // The raw "warePhone" value is passed through ChangePhone before it is shown.
            holder.phone.setText(PublicFunction.ChangePhone(PublicFunction.GetMapValue(itemList.get(0),"warePhone")));
            holder.workTime.setText(PublicFunction.GetMapValue(itemList.get(0),"businessHours"));
            holder.address.setText(PublicFunction.GetMapValue(itemList.get(0),"wareAddress"));
            // The listener is replaced on every bind, so a recycled row deletes the entry it
            // currently shows, not the one it showed before.
            holder.layoutdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // This calls through the static activity reference, which must already hold a
                   // live AddressActivity when the user taps.
                   AddressActivity.addressActivity.DelAddress(PublicFunction.GetMapValue(itemList.get(0),"wareId"));
               }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView name;
        TextView phone;
        TextView workTime;
        TextView address;
        RelativeLayout layoutAddress;
        RelativeLayout layoutdel;
    }
}
