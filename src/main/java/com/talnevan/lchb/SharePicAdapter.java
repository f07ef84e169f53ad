/*
 * Feeds a list view whose rows each show two pictures side by side, taken in pairs from a list of
 * string maps. getCount turns the item count into a row count, and getView maps row n to items 2n
 * and 2n+1, loads their images with Picasso from a base URL plus each map's "img" value, and wires
 * up the clicks. Tapping a picture copies the bitmap it is showing into
 * ShareActivity.shareActivity's picture map under the item's "id", then sets the share id and
 * opens the picture share dialog. Tapping the surrounding layout does only those last two steps.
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

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SharePicAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected List<Map<String, String>> list;
    protected int resource;
    protected Context context;

    /**
     * A null list is replaced by an empty one, so getCount and getView never dereference null; a
     * non-null list is kept by reference, not copied.
     */
    public SharePicAdapter(Context context, int resource,
                              List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
    }

    /**
     * Counts rows, not items, at two items per row, rounding up: 5 items give 5/2 + 1 = 3 rows, 4
     * items give 2 rows, and an empty list gives 0.
     */
    @Override
    public int getCount() {
        if (this.list.size()%2 > 0){
            return this.list.size()/2 + 1;
        }
        else
        {
            return this.list.size()/2;
        }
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
     * Caches the row's two picture views and their enclosing layouts, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder
    {
        RelativeLayout layoutLeft;
        ImageView ivPic1;
        RelativeLayout layoutRight;
        ImageView ivPic2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list offers no view to reuse; the holder is stored
        // in the tag and read back on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.ivPic1 = (ImageView) convertView.findViewById(R.id.pic1);
            holder.ivPic2 = (ImageView) convertView.findViewById(R.id.pic2);
            holder.layoutLeft = (RelativeLayout) convertView.findViewById(R.id.layoutleft);
            holder.layoutRight = (RelativeLayout) convertView.findViewById(R.id.layoutright);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }


        // each row shows up to two pictures
        int total = list.size();
        // Takes up to two items starting at index 2*position; with 5 items, row 2 starts at 4 and
        // gets count 1, so the subList is (4, 5) and holds only the last item.
        int count = total - 2 * position >=2 ? 2 : total - 2 * position;
        // subList is a view over the backing list, and the click listeners below keep reading it
        // after binding, so the backing list must not be structurally changed while these rows are
        // on screen.
        final List<Map<String, String>> itemList = list.subList(2 * position, count + 2 * position);
        if (itemList.size() > 0) {

            // Drops the final character of Global.apiUrlHtml and appends the item's "img" value to
            // build the left image URL.
            final String strUrlLeft = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + PublicFunction.GetMapValue(itemList.get(0), "img");


            if (!strUrlLeft.isEmpty()) {
                Picasso.get()
                        .load(strUrlLeft)
                        .into(holder.ivPic1);

                PublicFunction.GetMapValue(itemList.get(0), "id");

                final ViewHolder vhTemp = holder;
                holder.ivPic1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The drawing cache is switched on just long enough to read what the view
                        // currently shows; a new bitmap is made from it before the cache is
                        // switched off, then it is passed with 600 to ResizeBitmap and stored
                        // under the item's id before the share id is set and the dialog opens.
                        vhTemp.ivPic1.setDrawingCacheEnabled(true);
                        Bitmap b = vhTemp.ivPic1.getDrawingCache();
                        Bitmap bb = Bitmap.createBitmap(b);
                        vhTemp.ivPic1.setDrawingCacheEnabled(false);

                        Bitmap newBitmap = PublicFunction.ResizeBitmap(bb, 600);
                        ShareActivity.shareActivity.m_mapPictures.put(PublicFunction.GetMapValue(itemList.get(0), "id"), newBitmap);
                        ShareActivity.shareActivity.SetShareId(PublicFunction.GetMapValue(itemList.get(0), "id"));
                        ShareActivity.shareActivity.showSharePicDialog();
                    }
                });

            }
            // Set on every bind, even when no image was loaded, so tapping the left cell always
            // selects its item but stores no bitmap.
            holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareActivity.shareActivity.SetShareId(PublicFunction.GetMapValue(itemList.get(0), "id"));
                    ShareActivity.shareActivity.showSharePicDialog();
                }
            });
            // A second item exists only when the row is full; a list of odd length leaves the last
            // row with one item.
            if (itemList.size() > 1){

                PublicFunction.GetMapValue(itemList.get(1), "id");

                final String strUrlRight = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + PublicFunction.GetMapValue(itemList.get(1), "img");
                if (!strUrlRight.isEmpty()) {
                    Picasso.get()
                            .load(strUrlRight)
                            .into(holder.ivPic2);

                    final ViewHolder vhTemp = holder;
                    // Same capture, store and share steps as the left picture, using the second
                    // item's id.
                    holder.ivPic2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vhTemp.ivPic2.setDrawingCacheEnabled(true);
                            Bitmap b = vhTemp.ivPic2.getDrawingCache();
                            Bitmap bb = Bitmap.createBitmap(b);
                            vhTemp.ivPic2.setDrawingCacheEnabled(false);

                            Bitmap newBitmap = PublicFunction.ResizeBitmap(bb, 600);
                            ShareActivity.shareActivity.m_mapPictures.put(PublicFunction.GetMapValue(itemList.get(1), "id"), newBitmap);
                            ShareActivity.shareActivity.SetShareId(PublicFunction.GetMapValue(itemList.get(1), "id"));
                            ShareActivity.shareActivity.showSharePicDialog();
                        }
                    });


                }
                holder.layoutRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareActivity.shareActivity.SetShareId(PublicFunction.GetMapValue(itemList.get(1), "id"));
                        ShareActivity.shareActivity.showSharePicDialog();
                    }
                });

                // Visibility is set in both branches because a recycled row may have been hidden
                // earlier while it showed a single item.
                holder.ivPic2.setVisibility(View.VISIBLE);
                holder.layoutRight.setVisibility(View.VISIBLE);

            }
            else
            {
                // INVISIBLE keeps the right cell's space in the layout, so the left picture stays
                // where it is on a one-item row.
                holder.ivPic2.setVisibility(View.INVISIBLE);
                holder.layoutRight.setVisibility(View.INVISIBLE);
            }

        }
        return convertView;
    }
}
