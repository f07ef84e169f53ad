/*
 * Adapter for the team member list, where each row shows an agent's name, number, type marker and
 * count, and can expand a nested detail list. Expansion state and detail data are not held here:
 * each getView asks the static TeamPosInfoActivity instance, by agent number, whether the row is
 * open and for its detail list. Tapping the count area passes the agent number to that activity's
 * GetDetail.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeamPosAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource, index = -1;

    /**
     * A null list is replaced by an empty one so getCount returns 0; a non-null list is kept by
     * reference, not copied.
     */
    public TeamPosAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;

        if (list == null) {
            this.list = new ArrayList<>();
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TeamPosAdapter.ViewHolder holder;

        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // ViewHolder stored in their tag.
        if (null == convertView) {

            convertView = inflater.inflate(this.resource, null);
            holder = new TeamPosAdapter.ViewHolder();
            holder.tvName = convertView.findViewById(R.id.name);
            holder.tvLevel = convertView.findViewById(R.id.level);
            holder.tvNum = convertView.findViewById(R.id.num);
            holder.tvCount = convertView.findViewById(R.id.count);
            holder.ivArr = convertView.findViewById(R.id.arricon);
            holder.layoutCount = convertView.findViewById(R.id.layoutcount);
            holder.layoutDetail = convertView.findViewById(R.id.layoutdetail);
            holder.listView = convertView.findViewById(R.id.listview);

            convertView.setTag(holder);
        } else {
            holder = (TeamPosAdapter.ViewHolder) convertView.getTag();
        }

        // itemList holds exactly the row at position, so the branch below runs for every row.
        List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));

        if (itemList.size() > 0) {
            holder.tvName.setText(PublicFunction.GetMapValue0(itemList.get(0),"agentName"));
            final String sAgentNum = PublicFunction.GetMapValue0(itemList.get(0),"agentNum");
            holder.tvNum.setText(sAgentNum);
            // The level marker is shown only when agentType is exactly "1"; INVISIBLE rather than
            // GONE keeps its space in the row.
            if(PublicFunction.GetMapValue0(itemList.get(0),"agentType").equals("1")) {
                holder.tvLevel.setVisibility(View.VISIBLE);
            }
            else {
                holder.tvLevel.setVisibility(View.INVISIBLE);
            }
            holder.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0),"cont") + "台");

            // The listener is set on every bind, so a recycled row always reports the agent number
            // of the row it currently shows.
            holder.layoutCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(TeamPosInfoActivity.teamPosInfoActivity != null)
                        TeamPosInfoActivity.teamPosInfoActivity.GetDetail(sAgentNum);
                }
            });

            List<Map<String, String>> detailList = TeamPosInfoActivity.teamPosInfoActivity.GetDetailList(sAgentNum);

            // Both branches set the arrow and the detail visibility because rows are recycled;
            // otherwise a reused row would keep the previous agent's expanded state.
            if(TeamPosInfoActivity.teamPosInfoActivity.isLookAble(sAgentNum)) {
                holder.ivArr.setImageResource(R.mipmap.arrup);
                holder.layoutDetail.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = holder.layoutDetail.getLayoutParams();
                // The detail area gets an explicit height from its entry count: 40 dp per entry
                // plus 1, so 3 entries give 121 dp, converted to pixels.
                params.height= PublicFunction.dp2px(context,detailList.size()*40+1);
                holder.layoutDetail.setLayoutParams(params);
                // A new detail adapter is built on each bind of an expanded row.
                TeamPosDetailAdapter adapter = new TeamPosDetailAdapter(context, R.layout.layoutteamposdetail, detailList);
                holder.listView.setAdapter(adapter);
                holder.listView.setDividerHeight(0);
            }
            else {
                holder.ivArr.setImageResource(R.mipmap.arrdown);
                holder.layoutDetail.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * One row's child views, kept in the row's tag so findViewById runs only on inflation.
     */
    public static class ViewHolder {
        TextView tvName,tvLevel,tvNum,tvCount;
        ImageView ivArr;
        ListView listView;
        RelativeLayout layoutCount,layoutDetail;
    }
}
