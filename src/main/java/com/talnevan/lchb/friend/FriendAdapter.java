/*
 * Binds a list of string maps, one per agent, to rows of a list view, and reuses inflated rows
 * through a view holder kept in each row's tag. Each row shows an avatar loaded with Picasso or a
 * default picture, the name followed by its number in parentheses, a level label, a recommender
 * line and a team button. Tapping the team button or the info area copies fields of that row's map
 * into static fields of AgentTeamActivity or AgentInfoActivity and then starts that activity. The
 * type given at construction decides whether the team button is shown.
 */
package com.talnevan.lchb.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.CircleTransform;
import com.talnevan.lchb.Global;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendAdapter extends BaseAdapter{

    protected LayoutInflater inflater;
    protected Context context;
    /**
     * Row data; getView reads the keys avatar, agentName, agentNum, agentType, agentAllotStep and
     * parentName from each map.
     */
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;
    /**
     * Display mode: 1 hides every row's team button, and any other value shows it.
     */
    protected int m_nType = 0;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing. Otherwise
     * the caller's list object is kept rather than copied, so later changes to it show once the
     * adapter is told the data changed.
     */
    public FriendAdapter(Context context, int resource, List<Map<String, String>> list, int nType){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType = nType;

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
        // The row position doubles as its id, so an id follows the position and not the item when
        // the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null; // 创建view
        // A new row is inflated only when the list view has no recycled one. Its child views are
        // looked up once and stored in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.pic = convertView.findViewById(R.id.userpic);
            holder.name = convertView.findViewById(R.id.name);
            holder.type = convertView.findViewById(R.id.texttype);
            holder.step = convertView.findViewById(R.id.textlevel);
            holder.parent = convertView.findViewById(R.id.parent);
            holder.team = convertView.findViewById(R.id.team);
            holder.layoutInfo = convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's map is wrapped in a new one-element list on every call. The click listeners
        // below capture this list, so a recycled row's listeners read the map of the position it
        // was last bound to.
        List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        listMap.add(list.get(position));
        if (listMap.size() > 0) {
            String sAvatar = PublicFunction.GetMapValue(listMap.get(0), "avatar");
            if (!sAvatar.isEmpty()) {
                Picasso.get().load(Global.apiUrlHtml + sAvatar).transform(new CircleTransform()).into(holder.pic);
            } else {
                // Cancelling first stops a still-running load for the row's previous item from
                // landing on this recycled image after the default picture is set.
                Picasso.get().cancelRequest(holder.pic);
                holder.pic.setImageResource(R.mipmap.studyuserpic);
            }
            // For example, agentName A and agentNum 7 give "A(7)".
            String sName = PublicFunction.GetMapValue(listMap.get(0), "agentName") + "(" + PublicFunction.GetMapValue(listMap.get(0), "agentNum") + ")";
            holder.name.setText(sName);
            // Type "1" shows the type label and makes the recommender line invisible while keeping
            // its space. Any other type removes the type label from the layout and shows the
            // recommender.
            if (PublicFunction.GetMapValue(listMap.get(0), "agentType").equals("1")) {
                holder.type.setVisibility(View.VISIBLE);
                holder.parent.setVisibility(View.INVISIBLE);
            } else {
                holder.type.setVisibility(View.GONE);
                holder.parent.setVisibility(View.VISIBLE);
            }
            // The codes T1 to T9 each get a level label appended in parentheses. Any other value,
            // including an empty one, is shown unchanged.
            String agentAllotStep = PublicFunction.GetMapValue(listMap.get(0), "agentAllotStep");
            if (agentAllotStep.equals("T1")) {
                agentAllotStep = "T1(入门)";
            } else if (agentAllotStep.equals("T2")) {
                agentAllotStep = "T2(初级)";
            } else if (agentAllotStep.equals("T3")) {
                agentAllotStep = "T3(中级)";
            } else if (agentAllotStep.equals("T4")) {
                agentAllotStep = "T4(高级)";
            } else if (agentAllotStep.equals("T5")) {
                agentAllotStep = "T5(资深)";
            } else if (agentAllotStep.equals("T6")) {
                agentAllotStep = "T6(主管)";
            } else if (agentAllotStep.equals("T7")) {
                agentAllotStep = "T7(经理)";
            } else if (agentAllotStep.equals("T8")) {
                agentAllotStep = "T8(总监)";
            } else if (agentAllotStep.equals("T9")) {
                agentAllotStep = "T9(总裁)";
            }
            holder.step.setText(agentAllotStep);
            holder.parent.setText("推荐人：" + PublicFunction.GetMapValue(listMap.get(0), "parentName"));
            // Listeners are set again on every bind and replace those left from the row's previous
            // item.
            holder.team.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static fields are written before the activity is started, so they hold
                    // this row's values when it opens. The avatar goes into m_sAverage and
                    // agentNum goes into m_sAgentId.
                    AgentTeamActivity.m_sAverage = PublicFunction.GetMapValue(listMap.get(0), "avatar");
                    AgentTeamActivity.m_sAgentName = PublicFunction.GetMapValue(listMap.get(0), "agentName");
                    AgentTeamActivity.m_sAgentId = PublicFunction.GetMapValue(listMap.get(0), "agentNum");
                    PublicFunction.StartActivity(context, AgentTeamActivity.class);
                }
            });
            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgentInfoActivity.m_sAgentType = PublicFunction.GetMapValue(listMap.get(0), "agentType");
                    AgentInfoActivity.m_sAgentId = PublicFunction.GetMapValue(listMap.get(0), "agentNum");
                    PublicFunction.StartActivity(context, AgentInfoActivity.class);
                }
            });
            if (m_nType == 1) {
                holder.team.setVisibility(View.GONE);
            } else {
                holder.team.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holds one row's child views, created once for each inflated row and kept in its tag.
     */
    public static class ViewHolder {
        ImageView pic;
        TextView name;
        TextView type;
        TextView step;
        TextView parent;
        TextView team;
        RelativeLayout layoutInfo;
    }
}
