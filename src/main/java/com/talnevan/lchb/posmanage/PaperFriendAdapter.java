/*
 * Binds a list of string maps to list rows that each show an avatar and an "agentName(agentNum)"
 * label. getView reuses recycled rows through a ViewHolder kept in the view tag and loads avatars
 * with Picasso as circles. Tapping a row hands that row's number and name to the static
 * PaperGiveActivity instance, then finishes PaperFriendActivity.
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

public class PaperFriendAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;// 管理器
    protected List<Map<String,String>> list;
    protected int resource;
    protected int index=-1;
    private int nType=0;

    public PaperFriendAdapter(Context ctx, int resource,
         List<Map<String,String>> list,int nType) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.resource = resource;
        this.nType=nType;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list==null)
            this.list=new ArrayList<>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows get their cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.layoutInfo = (RelativeLayout)convertView.findViewById(R.id.layoutinfo);
            holder.userPic = (ImageView)convertView.findViewById(R.id.pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //取出姓名和编号
        final List<Map<String,String>> itemList=new ArrayList<>(); //把单条信息插入到新的list里，并显示。
        // The row's map is wrapped in a one-element list that the click listener captures, so
        // nCount is 1 and the branch runs for every row.
        Map<String,String> friendInfoMap=list.get(position);
        itemList.add(friendInfoMap);
        final int nCount=itemList.size();
        if (nCount>0) {
            String sfilePath=PublicFunction.GetMapValue(itemList.get(0),"avatar");
            if (!sfilePath.isEmpty()) {
                // The last character of apiUrlHtml is dropped before appending the avatar path,
                // e.g. base "X/" with path "/a.png" gives "X/a.png".
                String srealpath=Global.apiUrlHtml.substring(0,Global.apiUrlHtml.length()-1)+sfilePath;
                try {
                    Picasso.get().load(srealpath).transform(new CircleTransform()).into(holder.userPic);
                } catch (Exception e) {}
            }
            else {
                // Any pending load is cancelled so a recycled row does not later receive an
                // earlier row's avatar, and the default picture is shown instead.
                Picasso.get().cancelRequest(holder.userPic);
                holder.userPic.setImageResource(R.mipmap.posorderpic);
            }
            String sPhone=PublicFunction.GetMapValue(itemList.get(0), "agentNum");
            String sName=PublicFunction.GetMapValue(itemList.get(0), "agentName");
            // An empty name shows a placeholder, while the number is shown even when empty, e.g.
            // "()" after the placeholder.
            if (sName.isEmpty())
                sName="未实名";
            holder.name.setText(sName+"("+sPhone+")");
            // The listener is replaced on each bind so it always refers to the map now shown in
            // this row.
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sphone=PublicFunction.GetMapValue(itemList.get(0), "agentNum");
                    String sname=PublicFunction.GetMapValue(itemList.get(0), "agentName");
                    // Nothing happens unless the give screen's static instance is set.
                    if (PaperGiveActivity.paperGiveActivity!=null) {
                        PaperGiveActivity.paperGiveActivity.SetFriendSel(sphone,sname);
                        FinishActivityManager.getInstance().finishActivityclass(PaperFriendActivity.class);
                    }
                }
            });
        }
        return convertView;
    }
    public static class ViewHolder {
        TextView name;
        RelativeLayout layoutInfo;
        ImageView userPic;
    }
}
