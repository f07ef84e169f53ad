/*
 * Feeds a list view with one row per map in the list. Each row shows the item's image, loaded by
 * Picasso from a base URL plus its "img" value, and its "remark" text. The row's share button
 * copies the image currently on screen into ShareActivity.shareActivity's picture map under the
 * item's "id", sets that id for sharing and opens the text share dialog. Views are recycled
 * through a ViewHolder kept in each row's tag.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Bitmap;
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

public class ShareTextAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<Map<String, String>> list;
    protected int resource;
    protected Context context;

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of failing.
     */
    public ShareTextAdapter(Context context, int resource,
                           List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
    }

    @Override
    public int getCount() {

        return this.list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's text, picture, share button and info layout, so reused rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder
    {
        RelativeLayout layoutInfo;
        TextView tvText;
        ImageView ivPic;
        TextView tvButShare;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvText = (TextView)convertView.findViewById(R.id.tvtext);
            holder.ivPic  = (ImageView)convertView.findViewById(R.id.pic);
            holder.tvButShare = (TextView) convertView.findViewById(R.id.butshare);
            holder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // Wraps the single item in a one-element list, so itemList.get(0) in the listeners refers
        // to the item this row was bound to.
        final List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {

            final String strUrlLeft = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + PublicFunction.GetMapValue(itemList.get(0), "img");
            if (!strUrlLeft.isEmpty()) {
                Picasso.get()
                        .load(strUrlLeft)
                        .into(holder.ivPic);
                // The text is set in the same branch as the image, so a reused row keeps its old
                // remark whenever this branch is skipped.
                holder.tvText.setText(PublicFunction.GetMapValue(itemList.get(0), "remark"));

                holder.ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }

            final ViewHolder vhTemp = holder;
            // Reads the picture from the view, not from the URL: the drawing cache is enabled,
            // copied into a new bitmap and disabled again. The copy then goes with 600 to
            // ResizeBitmap and is stored under the item's id before the text share dialog opens.
            holder.tvButShare.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          vhTemp.ivPic.setDrawingCacheEnabled(true);
                          Bitmap b = vhTemp.ivPic.getDrawingCache();
                          Bitmap bb = Bitmap.createBitmap(b);
                          vhTemp.ivPic.setDrawingCacheEnabled(false);

                          Bitmap newBitmap = PublicFunction.ResizeBitmap(bb, 600);
                          ShareActivity.shareActivity.m_mapPictures.put(PublicFunction.GetMapValue(itemList.get(0), "id"), newBitmap);
                          ShareActivity.shareActivity.SetShareId(PublicFunction.GetMapValue(itemList.get(0), "id"));
                          ShareActivity.shareActivity.showShareTextDialog();


                      }

                  }
            );

            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }


        return convertView;
    }
}
