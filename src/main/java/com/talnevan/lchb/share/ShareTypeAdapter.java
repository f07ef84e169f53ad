/*
 * Feeds the list of share types and draws the row whose id equals ShareActivity.m_sCurTypeId as
 * selected. Tapping a row hands its id to ShareActivity.shareActivity.SetShareId, so the selection
 * is kept in ShareActivity and not in this adapter. Each getView call sets every style property
 * for both states, since a recycled row may carry the other state's look.
 */
package com.talnevan.lchb.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareTypeAdapter extends BaseAdapter
{
    /**
     * Holds the views of one row, found once at inflate time and kept on the row with setTag.
     */
    static public class ViewHolder
    {
        TextView tvName;
        RelativeLayout layoutInfo;
        View rect;
    }

    protected LayoutInflater inflater;
    /**
     * Holds entries keyed by "id" and "name"; a null list is replaced by an empty one.
     */
    protected ArrayList<Map<String,String>> list;
    protected int resource;
    protected Context context;

    public ShareTypeAdapter(Context context_, int resource_, ArrayList<Map<String,String>> list_)
    {
        inflater = LayoutInflater.from(context_);
        context = context_;
        resource = resource_;
        if(list_ == null) list = new ArrayList<>();
        else list = list_;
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
        ViewHolder holder;
        if(null==convertView) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.rect = convertView.findViewById(R.id.rect);
            holder.tvName = (TextView)convertView.findViewById(R.id.name);
            holder.layoutInfo = (RelativeLayout)convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        }
        else  {
            holder = (ViewHolder) convertView.getTag();
        }

        final List<Map<String,String>> data = new ArrayList<>();
        data.add(list.get(position));
        if (data.size() > 0) {
            // Highlight the currently selected type
            String sId =  PublicFunction.GetMapValue(data.get(0),"id");
            // The entry's id, not the row position, decides the highlight, so a reordered list
            // still marks the right row.
            if(sId.equals(ShareActivity.m_sCurTypeId)) {
                // The selected look uses main-colour text, the background colour and a visible
                // marker rect.
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.maincolor));
                holder.layoutInfo.setBackgroundResource(R.color.background);
                holder.rect.setVisibility(View.VISIBLE);
            }
            else {
                // Every property is reset here because a recycled view may come from the selected
                // row.
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.layoutInfo.setBackgroundResource(R.color.white);
                // GONE removes the marker from the layout instead of leaving a blank space.
                holder.rect.setVisibility(View.GONE);
            }

            String sName =  PublicFunction.GetMapValue(data.get(0),"name");
            holder.tvName.setText(sName);

            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection goes through the static ShareActivity instance; this adapter does
                    // not redraw itself here.
                    ShareActivity.shareActivity.SetShareId(PublicFunction.GetMapValue(data.get(0),"id"));
                }
            });
        }
        return convertView;
    }
}
