/*
 * Binds each child-agent map to a row that shows name, agent number and mobile with a check box,
 * and turns a tap on the row or the box into the screen's single selection. It keeps no selection
 * state of its own. The checked state is worked out from PaperFriendActivity.sFriendSel on each
 * bind, and a tap writes that static field and asks the activity to rebuild the list.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperFriendAdapter extends BaseAdapter
{
    protected LayoutInflater inflater;
    protected Context context;
    protected int index = -1;
    protected int resource;
    private  int    nType=0;
    protected List<Map<String, String>> list;

    public PaperFriendAdapter(Context context, int resource, List<Map<String, String>> list, int nType)
    {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType=nType;
        // A null list becomes an empty one, so getCount returns 0.
        if(list==null) this.list=new ArrayList();
        else this.list=list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Child views are looked up once per inflated row and cached in the tag, and recycled
            // rows reuse that holder.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.radio=(CheckBox) convertView.findViewById(R.id.radio);
            holder.layoutInfo=(RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Wrapping the row's map in a final one-item list lets the click listeners below read it;
        // because new listeners are set on every bind, a recycled view always acts on its current
        // row.
        final List itemList = new ArrayList();
        itemList.add(list.get(position));
        if (itemList.size() > 0)
        {
            String sAgentNum = PublicFunction.GetMapValue((Map) itemList.get(0), "agentNum");
            String sAgentName=  PublicFunction.GetMapValue((Map) itemList.get(0), "agentName");
            // A row with no name shows 未实名 followed by the agent number in parentheses, for
            // example 未实名(1001).
            if(sAgentName.isEmpty()) sAgentName="未实名";
            holder.name.setText(sAgentName+"("+ sAgentNum +")");
            holder.phone.setText(PublicFunction.GetMapValue((Map) itemList.get(0), "mobile"));

            String sAgent=PublicFunction.GetMapValue((Map) itemList.get(0), "agentNum");
            // A row is checked only when its agentNum equals sFriendSel and the selection is
            // non-empty, so with nothing selected, a row whose agentNum is also empty stays
            // unchecked.
            if(sAgent.equals(PaperFriendActivity.sFriendSel))
            {
                if(PaperFriendActivity.sFriendSel.length()>0) holder.radio.setChecked(true);
                else holder.radio.setChecked(false);
            }
            else holder.radio.setChecked(false);
            // Selecting stores agentNum and agentName, then InitList swaps in a new adapter; that
            // rebuild is what clears the previously checked row.
            holder.layoutInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Forces the box on even when it is already checked, so tapping the row a
                    // second time never deselects it.
                    if(!holder.radio.isChecked()) holder.radio.setChecked(true);
                    PaperFriendActivity.sFriendSel=PublicFunction.GetMapValue((Map) itemList.get(0), "agentNum");
                    PaperFriendActivity.paperFriendActivity.sFriendName=PublicFunction.GetMapValue((Map) itemList.get(0), "agentName");
                    PaperFriendActivity.paperFriendActivity.InitList();
                }
            });

            holder.radio.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // A tap on the box has already toggled it by the time this runs, so a checked
                    // box that the tap turned off is checked again and cannot be cleared this way.
                    if(!holder.radio.isChecked()) holder.radio.setChecked(true);
                    PaperFriendActivity.sFriendSel=PublicFunction.GetMapValue((Map) itemList.get(0), "agentNum");
                    PaperFriendActivity.paperFriendActivity.sFriendName=PublicFunction.GetMapValue((Map) itemList.get(0), "agentName");
                    PaperFriendActivity.paperFriendActivity.InitList();
                }
            });

        }
        return convertView;
    }

    public static class ViewHolder {
        TextView  name,phone;
        CheckBox radio;
        RelativeLayout layoutInfo;
    }
}
