/*
 * Read-only adapter that shows each selected terminal's "sn" value in one row per record; unlike
 * PosOrderhardAdapter it has no checkbox and sets no click handlers.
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

public class PosReturnAdapter  extends  BaseAdapter{

    public static class ViewHolder {
        RelativeLayout layoutInfo;
        TextView sn;
    }

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;
    private int nType=0;

    /**
     * A null list becomes an empty list, so getCount returns 0; otherwise the caller's list is
     * kept by reference.
     */
    public PosReturnAdapter(Context context, int resource, List<Map<String, String>> list,int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType=nType;
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are cached in a holder on the tag; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.sn = (TextView) convertView.findViewById(R.id.sn);
            viewHolder.layoutInfo=(RelativeLayout)convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The record at this position is wrapped in a one-item list, and its "sn" becomes the row
        // text.
        List<Map<String, String>> listinfo = new ArrayList<Map<String, String>>();
        listinfo.add(list.get(position));
        if (listinfo.size() > 0) {
            viewHolder.sn.setText(PublicFunction.GetMapValue(listinfo.get(0),"sn"));
        }
        return convertView;
    }
}
