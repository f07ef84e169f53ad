/*
 * Shows each agent map as a list row with an avatar, a name plus agent number, a phone number and
 * a check box, and keeps at most the one row whose agentNum matches AddStoreActivity.sFriendSel
 * checked. getView binds each row from the map at its position. Tapping a row's check box or its
 * info area writes that row's agentNum into the shared static sFriendSel and then calls InitList
 * on the activity held in AddStoreActivity.addStoreActivity. Because each row's checked state is
 * recomputed from sFriendSel whenever it is bound, the static selection decides what is shown, not
 * the state a recycled view had before.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddStoreAdapter extends BaseAdapter {

    protected int index =  -1;

    protected Context context;
    /**
     * Each row's data lives in one map, read by the keys avatar, agentNum, agentName and mobile.
     */
    protected List<Map<String, String>> list;
    protected int resource;
    protected LayoutInflater inflater;

    public AddStoreAdapter(Context context,
                               int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context=context;
        this.resource=resource;
        // A null list is swapped for an empty one, so getCount returns 0 rather than failing.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        } else {

            this.list = list;
        }
    }

    public static class ViewHolder {

        TextView name;
        TextView phone;
        CheckBox radio;
        ImageView userPic;
        RelativeLayout layoutInfo;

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

        // The row position doubles as its id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row view is inflated only when none is recycled, and its child views are cached in
        // a ViewHolder stored as the view's tag so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.radio = (CheckBox) convertView.findViewById(R.id.radio);
            holder.userPic = (ImageView) convertView.findViewById(R.id.pic);
            holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's map is wrapped in a one-element list, which the click listeners below read
        // when they fire.
        List<Map<String, String>> listView = new ArrayList<Map<String, String>>();
        listView.add(list.get(position));
        if (listView.size() > 0) {
            final String sAvatar = PublicFunction.GetMapValue(listView.get(0), "avatar");
            if (!sAvatar.isEmpty()) {
                // The avatar value is appended to Global.apiUrlHtml, and the image is drawn
                // through CircleTransform; any exception thrown while starting the load is
                // ignored.
                String sUrl = Global.apiUrlHtml + sAvatar;
                try {
                    Picasso.get().load(sUrl).transform(new CircleTransform()).into(holder.userPic);
                } catch (Exception e) {

                }
            }
            else {
                // A recycled row may still have a load pending for an earlier row's avatar, so it
                // is cancelled before the placeholder is set.
                Picasso.get().cancelRequest(holder.userPic);
                holder.userPic.setImageResource(R.mipmap.posorderpic);
            }
            String sID = PublicFunction.GetMapValue(listView.get(0), "agentNum");
            final String sRealName = PublicFunction.GetMapValue(listView.get(0), "agentName");
            // An empty agentName falls back to a fixed label; with agentName "Li" and agentNum
            // "1001" the row reads "Li(1001)".
            final String sName = (sRealName.isEmpty()) ? "未实名" : sRealName;
            holder.name.setText(sName + "(" + sID + ")");
            String sMobile = PublicFunction.GetMapValue(listView.get(0), "mobile");
            holder.phone.setText(sMobile);
            String sAgentNo = PublicFunction.GetMapValue(listView.get(0), "agentNum");
            // Both branches set the check box, so a recycled view never keeps the checked state of
            // the row it showed before. An empty selection checks no row.
            if (sAgentNo.equals(AddStoreActivity.sFriendSel) && AddStoreActivity.sFriendSel.length() > 0) {
                holder.radio.setChecked(true);
            }
            else {
                holder.radio.setChecked(false);
            }
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a CheckBox toggles it, so tapping a row that is already checked
                    // would clear it; it is forced back to checked first.
                    if (!holder.radio.isChecked()) {
                        holder.radio.setChecked(true);
                    }
                    AddStoreActivity.sFriendSel = PublicFunction.GetMapValue(listView.get(0), "agentNum");
                    AddStoreActivity.addStoreActivity.InitList();
                }
            });
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!holder.radio.isChecked()) {
                        holder.radio.setChecked(true);
                    }
                    AddStoreActivity.sFriendSel = PublicFunction.GetMapValue(listView.get(0), "agentNum");
                    AddStoreActivity.addStoreActivity.InitList();
                }
            });
        }
        return convertView;
    }
}
