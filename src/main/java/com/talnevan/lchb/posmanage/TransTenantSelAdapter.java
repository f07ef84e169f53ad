/*
 * Binds tenant rows (name, phone, sn) for the tenant picker list and turns a tap on a row into a
 * selection. getView reuses row views through ViewHolder. A tap writes the row's tenantNum,
 * tenantName and sn into the open TransTenantActivity and closes TransTenantSelectActivity, so the
 * transfer screen's onResume shows the pick.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.FinishActivityManager;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransTenantSelAdapter extends BaseAdapter {
    protected Context context;
    protected int resource;
    protected LayoutInflater inflater;
    protected List<Map<String, String>> list;
    protected int index = -1;
    private int nType = 0;

    public TransTenantSelAdapter(Context context, int resource, List<Map<String, String>> list,int nType) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = nType;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        } else {
            this.list = list;
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is passed in, and its child views are
        // cached in the tag so recycled views skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.sn = (TextView) convertView.findViewById(R.id.sn);
            holder.layoutInfo = convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A one-element final list holds this position's map so the click listener below captures
        // the row it was bound to.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            String s = PublicFunction.GetMapValue(itemList.get(0), "tenantName");
            holder.name.setText(s);
            String s1 = PublicFunction.GetMapValue(itemList.get(0), "tenantPhone");
            holder.phone.setText(s1);
            String s2 = PublicFunction.GetMapValue(itemList.get(0), "sn");
            holder.sn.setText(s2);

            // The listener is set again on every bind, so a recycled view reports the row it
            // currently shows.
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransTenantActivity.transTenantActivity.SetTenantSel(PublicFunction.GetMapValue(itemList.get(0), "tenantNum"),
                            PublicFunction.GetMapValue(itemList.get(0), "tenantName"),
                            PublicFunction.GetMapValue(itemList.get(0), "sn"));
                    // The picker is closed only if it has registered its static instance.
                    if (TransTenantSelectActivity.transTenantSelectActivity != null) {
                        FinishActivityManager.getInstance().finishActivityclass(TransTenantSelectActivity.class);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
     */
    public static class ViewHolder {
        TextView name;
        TextView phone;
        TextView sn;
        RelativeLayout layoutInfo;
    }
}
