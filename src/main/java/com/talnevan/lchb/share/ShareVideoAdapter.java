/*
 * Feeds a list of shared videos, one per row, showing each entry's cover image and opening
 * ShareInfoActivity on tap. The cover and video paths are each the base HTML URL minus its last
 * character plus the entry's field. A tap passes type 2 and the video path through
 * ShareInfoActivity's static fields.
 */
package com.talnevan.lchb.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talnevan.lchb.Global;
import com.talnevan.lchb.PicassoShareRoundTransform;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareVideoAdapter extends BaseAdapter {
    /**
     * Holds the cover image and tappable row area, looked up once per inflated row and reused
     * through setTag.
     */
    static public class ViewHolder {
        ImageView covery;
        RelativeLayout layoutInfo;
    }

    protected LayoutInflater inflater;
    /**
     * Holds entries keyed by "covery" and "url". The list is shared with the caller, not copied,
     * and a null list becomes an empty one.
     */
    protected ArrayList<Map<String, String>> list;
    protected int resource;
    protected Context context;

    public ShareVideoAdapter(Context context_, int resource_, ArrayList<Map<String, String>> list_) {
        inflater = LayoutInflater.from(context_);
        context = context_;
        resource = resource_;
        if (list_ == null) list = new ArrayList<>();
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
        if (null == convertView) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.covery = (ImageView) convertView.findViewById(R.id.covery);
            holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final List<Map<String, String>> data = new ArrayList<>();
        data.add(list.get(position));
        if (data.size() > 0) {
            PublicFunction.GetMapValue(data.get(0), "id");
            // Uses the same URL rule as the paper tiles: a base of "abc/" and a cover of "/c.jpg"
            // give "abc/c.jpg". An empty base makes substring throw.
            String sCovery = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() -1) + PublicFunction.GetMapValue(data.get(0), "covery");
            // Built at bind time and captured as final, so the listener opens the video of the
            // entry this row showed when it was last bound.
            final String sVideoPath = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() -1) + PublicFunction.GetMapValue(data.get(0), "url");
            if (!sCovery.isEmpty()) {
                // Unlike the paper tiles, no resize is requested, so Picasso loads the cover at
                // its own size before applying the rounded transform.
                Picasso.get()
                        .load(sCovery)
                        .transform(new PicassoShareRoundTransform())
                        .into(holder.covery);
            }

            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2 marks a video for ShareInfoActivity, where SharePaperAdapter uses 1.
                    // Both statics are set before the start call.
                    ShareInfoActivity.m_nType = 2;
                    ShareInfoActivity.m_sPath = sVideoPath;
                    PublicFunction.StartActivity(context, ShareInfoActivity.class);
                }
            });
        }
        return convertView;
    }
}
