/*
 * Backs a list view whose rows each show one agent from a list of string maps, with a round avatar
 * and a label of name and number. getView reuses recycled row views through a ViewHolder stored as
 * the view's tag. Tapping a row passes that agent's number and name to the static
 * TransTenantActivity instance, then closes TransFriendActivity if its static instance is set. The
 * TransTenantActivity instance must therefore exist whenever a row can be tapped.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.CircleTransform;
import com.talnevan.lchb.FinishActivityManager;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransFriendAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    /**
     * resource is the layout id inflated for each new row.
     */
    protected int resource, index = -1;
    private int nType = 0;

    public TransFriendAdapter(Context context, int resource, List<Map<String, String>> list,int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = nType;

        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (list == null) {
            this.list = new ArrayList<>();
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
        // Ids are just positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TransFriendAdapter.ViewHolder holder;

        // Only a new row is inflated and looked up; a recycled row gets its views back from the
        // tag set below.
        if (null == convertView) {

            convertView = inflater.inflate(this.resource, null);
            holder = new TransFriendAdapter.ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.layoutInfo = convertView.findViewById(R.id.layoutinfo);
            holder.userPic = (ImageView) convertView.findViewById(R.id.pic);

            convertView.setTag(holder);
        } else {
            holder = (TransFriendAdapter.ViewHolder) convertView.getTag();
        }

        // The row's map is held in a final list so the click listener keeps this position's item
        // even after the view is rebound.
        final List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {

            String sUrl = PublicFunction.GetMapValue(itemList.get(0), "avatar");
            if (!sUrl.isEmpty()) {
                // The last character of the base URL is dropped before the avatar path is
                // appended, so a base ending in "/" plus a path "/a.png" gives one slash, not two.
                sUrl = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + sUrl;
                try {
                    Picasso.get().load(sUrl).transform(new CircleTransform()).into(holder.userPic);
                } catch (Exception ex) {

                }
            } else {
                // A recycled row may still have a pending load from its earlier item; cancelling
                // it keeps that image from replacing the default one.
                Picasso.get().cancelRequest(holder.userPic);
                holder.userPic.setImageResource(R.mipmap.posorderpic);
            }
            String sNum = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
            String sName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
            // An empty name is shown as a fixed placeholder label, and the number always follows
            // in parentheses.
            if(sName.isEmpty())
                sName = "未实名";
            holder.name.setText(sName + "(" + sNum + ")");


            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TransTenantActivity.transTenantActivity.SetFriendSel(PublicFunction.GetMapValue(itemList.get(0),"agentNum"),PublicFunction.GetMapValue(itemList.get(0),"agentName"));
                    if(TransFriendActivity.transFriendActivity != null){
                        FinishActivityManager.getInstance().finishActivityclass(TransFriendActivity.class);
                    }
                }
            });
        }
        return convertView;
    }

    public static class ViewHolder {
        TextView name;
        ImageView userPic;
        RelativeLayout layoutInfo;
    }
}
