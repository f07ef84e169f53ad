/*
 * Shows a list of string maps as rows in an adapter-backed list view, one row per map, each with
 * an avatar, a "name(number)" label and a tap handler. The constructor keeps the caller's list,
 * and getCount, getItem and getItemId all read it by position. getView reuses rows through a
 * ViewHolder stored as the row's tag, then fills the row from the map at that position. A tap
 * stores the row's agentNum in PersonInfoActivity.sAgentId, then starts that activity.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyChildAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;

    public MyChildAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if(list == null)
            this.list = new ArrayList<>();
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
        // The id is just the position, so it changes if items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only newly inflated rows look up their child views; recycled rows reuse the holder saved
        // as the tag.
        if(convertView == null){
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.userPic = (ImageView)convertView.findViewById(R.id.pic);
            holder.layoutInfo = (RelativeLayout)convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // This final copy of the row's map is captured by the click listener, so a tap uses the
        // data bound here.
        final List<Map<String, String>> listData = new ArrayList<>();
        listData.add(list.get(position));

        if(listData.size() > 0)
        {
            String pic = PublicFunction.GetMapValue(listData.get(0), "avatar");
            System.out.println(position + ":" + PublicFunction.GetMapValue(listData.get(0), "agentName") + ":avatar:" + pic);

            if(!pic.isEmpty())
            {
                String urlphoto = Global.apiUrlHtml + pic;
                try{
                    Picasso.get().load(urlphoto).transform(new CircleTransform()).into(holder.userPic);
                }catch(Exception e){

                }
            }
            else {
                // Cancels any load still pending for a recycled row, so an earlier row's image
                // cannot replace the placeholder.
                Picasso.get().cancelRequest(holder.userPic);
                holder.userPic.setImageResource(R.mipmap.tenantpic);
            }
            // For example, agentName "Li" and agentNum "7" give the label "Li(7)".
            holder.name.setText(PublicFunction.GetMapValue(listData.get(0), "agentName") + "(" + PublicFunction.GetMapValue(listData.get(0), "agentNum") + ")");

            // Each bind replaces the listener left on a recycled row by its previous position.
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonInfoActivity.sAgentId = PublicFunction.GetMapValue(listData.get(0), "agentNum");
                    PublicFunction.StartActivity(context, PersonInfoActivity.class);
                }
            });

        }

        return convertView;
    }

    public static class ViewHolder{
        TextView name;
        ImageView userPic;
        RelativeLayout layoutInfo;
    }
}
