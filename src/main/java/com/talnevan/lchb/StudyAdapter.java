/*
 * Adapts a list of maps to rows showing an item's name, a type label, a view count and an optional
 * round cover. Tapping a row's info area opens StudyInfoActivity for that item. Rows are recycled
 * through a ViewHolder kept in the view's tag, and each map supplies the fields by key.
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

public class StudyAdapter extends BaseAdapter
{
    protected Context context;
    protected List<Map<String,String>> list;
    protected LayoutInflater inflater;
    protected int resource;
    protected int index = -1;
    public StudyAdapter(Context context, int resource, List<Map<String,String>> list)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if (list == null) {
            this.list = new ArrayList<Map<String,String>>();
        } else {
            this.list = list;
        }
    }

    public int getCount()
    {
        return list.size();
    }

    public Object getItem(int position)
    {
        return list.get(position);
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // A row is inflated only when no recycled view is given. Its child lookups are cached in a
        // ViewHolder stored as the tag, so recycled rows skip findViewById.
        if (convertView == null)
        {
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.hot = (TextView) convertView.findViewById(R.id.hot);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.cover);
            viewHolder.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        List<Map<String,String>> listItem = new ArrayList<Map<String,String>>();
        listItem.add(list.get(position));
        if (listItem.size() > 0)
        {

            viewHolder.name.setText(PublicFunction.GetMapValue(listItem.get(0),"name"));
            String sType = PublicFunction.GetMapValue(listItem.get(0),"type");
            // Types "2" and "3" each get their own label; any other value, including an empty one,
            // falls back to the third label.
            if (sType.equals("2"))
            {
                sType = "操作教程";
            }
            else if (sType.equals("3"))
            {
                sType = "行业咨询";
            }
            else
            {
                sType = "业务教程";
            }
            viewHolder.type.setText(sType);
            viewHolder.hot.setText(PublicFunction.GetMapValue0(listItem.get(0),"viewNum"));

            // Builds the cover URL like the other images, from the base minus its last character
            // plus the path, and crops it round; nothing is loaded for an empty path.
            String sPicUrl = PublicFunction.GetMapValue(listItem.get(0),"coverChild");
            if (!sPicUrl.isEmpty())
            {
                Picasso
                        .get()
                        .load(Global.apiUrlHtml.substring(0,Global.apiUrlHtml.length() - 1) + sPicUrl)
                        .transform(new CircleTransform()).into(viewHolder.cover);
            }

            // Sets the listener again on every bind so a recycled row opens the item now at this
            // position. The item is handed over through StudyInfoActivity's static field before
            // that activity starts.
            viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    StudyInfoActivity.m_mapInfo = listItem.get(0);
                    PublicFunction.StartActivity(StudyAdapter.this.context,StudyInfoActivity.class);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds a row's child views, found once when the row is inflated.
     */
    public static class ViewHolder {
        ImageView cover;
        TextView name;
        TextView type;
        TextView hot;
        RelativeLayout layoutInfo;
    }
}
