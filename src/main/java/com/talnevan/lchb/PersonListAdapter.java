/*
 * Binds a list of string maps to rows that each show one name and a call button. nType, fixed in
 * the constructor, decides which map key supplies the name. getView reuses row views through a
 * ViewHolder kept in the view tag. Tapping a row's call area opens the phone dialer with that
 * row's "phone" value. The adapter keeps the list reference it is given and never changes it.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonListAdapter extends BaseAdapter {
    protected List<Map<String, String>> list;
    protected int resource;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Chooses the key shown as the name: 1 and 2 read "name", 3 "agent_name", 4 "agentName", 5
     * "tenantName"; any other value sets no text, so a recycled row keeps whatever it showed
     * before.
     */
    protected int nType;
    public static class ViewHolder {
        TextView tvName;
        RelativeLayout layoutCall;
    }
    public PersonListAdapter(Context context,int textViewResourceld, List<Map<String, String>> list,int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = textViewResourceld;
        this.nType = nType;
        // A null list becomes an empty one so getCount returns 0 instead of failing.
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
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row gets the same
        // holder back from the tag set below.
        if (convertView == null) {
            convertView = inflater.inflate(resource,null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.textname);
            holder.layoutCall = (RelativeLayout) convertView.findViewById(R.id.layoutcall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<Map<String,String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));
        if(itemList.size() > 0){
            if(nType == 1){
                holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0),"name"));
            }
            else if(nType == 2){
                holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0),"name"));
            }
            else if(nType == 3){
                holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0),"agent_name"));
            }
            else if(nType == 4){
                holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0),"agentName"));
            }
            else if(nType == 5){
                holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0),"tenantName"));
            }
            // The listener is replaced on every bind, so a recycled row dials the number of the
            // record it now shows, not the one it showed first.
            holder.layoutCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+PublicFunction.GetMapValue(itemList.get(0),"phone")));
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
