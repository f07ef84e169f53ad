/*
 * A list adapter that shows pickup stores from StoreAddressInfo objects: name, phone, opening
 * hours and address. Tapping a row hands that store to each open order page (AddOrderActivity or
 * HardPointActivity) through its static instance field, asks it to refresh via FreshStoreAddress,
 * and then closes StoreActivity. Rows are inflated once and reuse a ViewHolder stored in the view
 * tag.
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

public class StoreAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<StoreAddressInfo> list;

    public StoreAdapter(Context context, int resource, List<StoreAddressInfo> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced with an empty one, so the adapter shows nothing instead of
        // throwing in getCount.
        if (list == null)
            this.list = new ArrayList<StoreAddressInfo>();
        else
            this.list = list;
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
        // The row position is used as the id.
        return position;
    }

    /*
     * 自提门店，点击选中并回到下单页面
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows inflate the layout and cache four TextViews; recycled rows fetch the cached
        // holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.workTime = (TextView) convertView.findViewById(R.id.worktime);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StoreAddressInfo storeInfo = list.get(position);
        // A null entry skips binding, so a recycled row keeps the previous store's texts and click
        // listener.
        if (storeInfo != null) {
            holder.name.setText(storeInfo.wareName);
            holder.phone.setText(storeInfo.warePhone);
            holder.workTime.setText(storeInfo.businessHours);
            holder.address.setText(storeInfo.wareAddress);

            // Set on every bind, so a recycled row selects the store it currently shows. Each
            // order page that is alive and not finishing is updated independently, so if both
            // exist, both receive the selection.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回填到打开本页的下单页面（商城下单 / 兑换机具）
                    if (AddOrderActivity.addOrderActivity != null && !AddOrderActivity.addOrderActivity.isFinishing()) {
                        AddOrderActivity.addOrderActivity.mCurStoreAddress = storeInfo;
                        AddOrderActivity.addOrderActivity.FreshStoreAddress();
                    }
                    if (HardPointActivity.hardPointActivity != null && !HardPointActivity.hardPointActivity.isFinishing()) {
                        HardPointActivity.hardPointActivity.mCurStoreAddress = storeInfo;
                        HardPointActivity.hardPointActivity.FreshStoreAddress();
                    }
                    // StoreActivity is finished whether or not either order page was there to take
                    // the selection.
                    if (StoreActivity.storeActivity != null)
                        StoreActivity.storeActivity.finish();
                }
            });
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView name;      // 门店名称
        TextView phone;     // 联系电话
        TextView workTime;  // 营业时间
        TextView address;   // 门店地址
    }
}
