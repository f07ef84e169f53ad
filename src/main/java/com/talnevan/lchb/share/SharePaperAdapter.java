/*
 * Feeds a list view in which each row shows two shared images side by side, taken from consecutive
 * entries of a list of string maps. getCount halves the entry count, rounding up. getView maps row
 * n to entries 2n and 2n+1 and loads each image through Picasso from the base HTML URL plus the
 * entry's url. Taps open ShareInfoActivity with type 1 and that image's path. Rows are recycled,
 * so each call resets the right half's visibility.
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

public class SharePaperAdapter extends BaseAdapter
{
    /**
     * Caches the views of one inflated row so a recycled row skips the findViewById lookups; it is
     * stored on the row through setTag.
     */
    static public class ViewHolder
    {
        ImageView ivPic1;
        ImageView ivPic2;
        RelativeLayout layoutLeft;
        RelativeLayout layoutRight;
    }

    protected LayoutInflater inflater;
    /**
     * Holds the backing entries, each a map read by key such as "url". The list is held by
     * reference and not copied, so later getView calls see any changes the caller makes to it.
     */
    protected ArrayList<Map<String,String>> list;
    protected int resource;
    protected Context context;
    public SharePaperAdapter(Context context_, int resource_, ArrayList<Map<String,String>> list_)
    {
        inflater = LayoutInflater.from(context_);
        context = context_;
        resource = resource_;
        // A null list becomes an empty one, so getCount returns 0 and no row is built.
        if(list_ == null) list = new ArrayList<>();
        else list = list_;
    }
    // Two items per row
    @Override
    public int getCount() {
        // Rounds up so an odd last entry still gets a row: 5 entries give 5/2+1 = 3 rows, while 4
        // give 2.
        if((list.size() % 2) > 0) return list.size() / 2 + 1;
        else return list.size() / 2;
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
            // Only a fresh view needs inflating and lookups; a recycled one already carries its
            // holder from setTag.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.ivPic1 = (ImageView)convertView.findViewById(R.id.pic1);
            holder.ivPic2 = (ImageView)convertView.findViewById(R.id.pic2);
            holder.layoutLeft = (RelativeLayout)convertView.findViewById(R.id.layoutleft);
            holder.layoutRight = (RelativeLayout)convertView.findViewById(R.id.layoutright);
            convertView.setTag(holder);
        }
        else  {
            holder = (ViewHolder) convertView.getTag();
        }

        // Counts the entries left from this row's first one, capped at 2 on the next line. With 5
        // entries, row 1 gives 5-2=3, capped to 2, so subList(2,4); row 2 gives 1, so
        // subList(4,5).
        int nTotal = list.size(), nCount = nTotal - position * 2;
        nCount = nCount >= 2 ? 2 : nCount;
        final List<Map<String,String>> data = list.subList(position * 2, position * 2 + nCount);
        if (data.size() > 0) {
            // Drops the last character of the base URL before appending the entry's url: a base of
            // "abc/" plus "/p.png" gives "abc/p.png". An empty base makes substring throw.
            final String sImagePath = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() -1) + PublicFunction.GetMapValue(data.get(0),"url");
            if(!sImagePath.isEmpty())
            {
                // Scales to 120 by 210 dp, converted to pixels, before the rounded transform, so
                // both tiles in a row decode at the same size.
                Picasso.get()
                        .load(sImagePath)
                        .resize(PublicFunction.dp2px(context, 120), PublicFunction.dp2px(context, 210))
                        .transform(new PicassoShareRoundTransform())
                        .into(holder.ivPic1);

                PublicFunction.GetMapValue(data.get(0),"id");
                holder.ivPic1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target activity gets the item through static fields that are set
                        // before the start call. Type 1 is used for images here, while
                        // ShareVideoAdapter sets 2.
                        ShareInfoActivity.m_nType = 1;
                        ShareInfoActivity.m_sPath = sImagePath;
                        PublicFunction.StartActivity(context, ShareInfoActivity.class);
                    }
                });
            }
            // The whole left cell opens the same image as its picture, so a tap beside the image
            // also works.
            holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareInfoActivity.m_nType = 1;
                    ShareInfoActivity.m_sPath = sImagePath;
                    PublicFunction.StartActivity(context, ShareInfoActivity.class);
                }
            });
            // Only a full pair fills the right cell; an odd final row holds a single entry.
            if (data.size() > 1) {
                PublicFunction.GetMapValue(data.get(1),"id");
                final String sImagePath2 = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + PublicFunction.GetMapValue(data.get(1),"url");
                if(!sImagePath2.isEmpty())
                {
                    Picasso.get()
                            .load(sImagePath2)
                            .resize(PublicFunction.dp2px(context, 120), PublicFunction.dp2px(context, 210))
                            .transform(new PicassoShareRoundTransform())
                            .into(holder.ivPic2);
                    holder.ivPic2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareInfoActivity.m_nType = 1;
                            ShareInfoActivity.m_sPath = sImagePath2;
                            PublicFunction.StartActivity(context, ShareInfoActivity.class);
                        }
                    });
                }
                holder.layoutRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareInfoActivity.m_nType = 1;
                        ShareInfoActivity.m_sPath = sImagePath2;
                        PublicFunction.StartActivity(context, ShareInfoActivity.class);
                    }
                });
                // Both branches set visibility because rows are recycled. A view last used for an
                // odd final row arrives with its right half hidden and must be shown again.
                holder.ivPic2.setVisibility(View.VISIBLE);
                holder.layoutRight.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE rather than GONE, so the empty right cell still takes up its space in
                // the row.
                holder.ivPic2.setVisibility(View.INVISIBLE);
                holder.layoutRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
