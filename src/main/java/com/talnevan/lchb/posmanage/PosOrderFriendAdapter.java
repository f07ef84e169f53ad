/*
 * Adapter that turns a list of string maps into list rows, each showing an agent's avatar and a
 * name built as agentName(agentNum). Rows are inflated from the layout resource passed in, and
 * their subviews are cached in a ViewHolder stored as the view's tag so recycled rows skip
 * lookups. Tapping a row's info area passes that row's agentNum and agentName to the static
 * PosOrderActivity instance via SetFriendSel. It then closes PosOrderFriendActivity if its static
 * instance is set.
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

public class PosOrderFriendAdapter extends BaseAdapter {

    public static class ViewHolder {
        TextView name;
        RelativeLayout layoutInfo;
        ImageView userPic;
    }

    protected Context context;
    protected List<Map<String, String>> list;
    protected LayoutInflater inflater;
    protected int resource;
    protected int index = -1;
    private int nType = 0;

    public PosOrderFriendAdapter(Context context, int resource, List<Map<String, String>> list, int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = nType;
        // A null list is replaced by an empty one, so getCount returns 0 rather than throwing.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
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
        // The row position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.layoutInfo = convertView.findViewById(R.id.layoutinfo);
            viewHolder.userPic = (ImageView) convertView.findViewById(R.id.pic);
            // The holder travels with the view, so the else branch can recover it when ListView
            // recycles this row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A final one-element list lets the click listener below capture this row's map.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(this.list.get(position));

        if (itemList.size() > 0) {
            String sUrl = PublicFunction.GetMapValue(itemList.get(0), "avatar");
            if (!sUrl.isEmpty()) {
                sUrl = Global.apiUrlHtml.substring(0, Global.apiUrlHtml.length() - 1) + sUrl;
                // Any exception from building or starting the Picasso request is swallowed,
                // leaving the previous image in place.
                try {
                    Picasso.get().load(sUrl).transform(new CircleTransform()).into(viewHolder.userPic);
                } catch (Exception e) {

                }
            }
            else {
                // Cancelling first stops a load still pending from this recycled view's earlier
                // row from overwriting the default picture.
                Picasso.get().cancelRequest(viewHolder.userPic);
                viewHolder.userPic.setImageResource(R.mipmap.posorderpic);
            }

            String sAgentNum = PublicFunction.GetMapValue(itemList.get(0), "agentNum");
            String sAgentName = PublicFunction.GetMapValue(itemList.get(0), "agentName");
            // Rows with no agentName show a fixed placeholder label, still followed by the number.
            if (sAgentName.isEmpty()) {
                sAgentName = "未实名";
            }

            String sName =  sAgentName + "(" + sAgentNum + ")";
            viewHolder.name.setText(sName);

            viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PosOrderActivity.posOrderActivity.SetFriendSel(PublicFunction.GetMapValue(itemList.get(0), "agentNum"), PublicFunction.GetMapValue(itemList.get(0), "agentName"));
                    if (PosOrderFriendActivity.posOrderFriendActivity != null) {
                        FinishActivityManager.getInstance().finishActivityclass(PosOrderFriendActivity.class);
                    }
                }
            });
        }


        return convertView;
    }

}
