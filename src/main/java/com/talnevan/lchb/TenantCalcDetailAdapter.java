/*
 * Feeds the tenant detail list with one row per map, showing tenant name, activation state,
 * target-reach state, SN and activity name. Rows reuse their views through a ViewHolder kept in
 * the view's tag. Activation and reach are worked out from status codes in each map and turned
 * into fixed labels, text colours and background drawables.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TenantCalcDetailAdapter extends BaseAdapter
{
	public static class ViewHolder
	{
		TextView tvName;
		TextView tvReach;
		TextView tvAct;
		TextView tvSn;
		TextView tvActivityName;
	}

	protected Context context;

	protected List<Map<String, String>> list;

	protected LayoutInflater inflater;

	protected int resource;

	protected int index = -1;
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 rather than throwing.
	 */
	public TenantCalcDetailAdapter(Context context, int resource, List<Map<String, String>> list)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;
		if (list == null)
		{
			this.list = new ArrayList<Map<String, String>>();
		}
		else
		{
			this.list = list;
		}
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
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		// Inflation and the five lookups happen only for a new row; a recycled row takes its
		// holder back from the tag.
		if (view == null)
		{
			view = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.name);
			holder.tvReach = (TextView) view.findViewById(R.id.reach);
			holder.tvAct = (TextView) view.findViewById(R.id.act);
			holder.tvSn = (TextView) view.findViewById(R.id.sn);
			holder.tvActivityName = (TextView) view.findViewById(R.id.activityname);
			view.setTag(holder);
		} 
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
		Map<String, String> mapInfo = list.get(position);
		itemList.add(mapInfo);
		if (itemList.size() > 0)
		{
			holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0), "tenantName"));
			// Only "0" means not activated, shown in red; any other value shows activated in
			// backcolor.
			if(PublicFunction.GetMapValue(itemList.get(0), "actiavteStatus").equals("0"))
			{
				holder.tvAct.setText("未激活");
				holder.tvAct.setTextColor(ContextCompat.getColor(context, R.color.red));
			}
			else
			{
				holder.tvAct.setText("已激活");
				holder.tvAct.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
			}
			String standardStatus = PublicFunction.GetMapValue(itemList.get(0), "standardStatus");
			String info = PublicFunction.GetMapValue(itemList.get(0), "info");
			// An expired target wins over the stage: standardStatus "1" with info "2" still shows
			// the expired label with reachstatus1. Otherwise info "0" means not reached
			// (reachstatus3), and "1" to "4" name the stage reached, all four sharing
			// reachstatus4.
			if(standardStatus.equals("1"))//失效
			{
				holder.tvReach.setText("达标失效");
				holder.tvReach.setBackgroundResource(R.drawable.reachstatus1);
			}
			else
			{
				if(info.equals("0"))
				{
					holder.tvReach.setText("未达标");
					holder.tvReach.setBackgroundResource(R.drawable.reachstatus3);
				}
				else if(info.equals("1"))
				{
					holder.tvReach.setText("一阶段达标");
					holder.tvReach.setBackgroundResource(R.drawable.reachstatus4);
				}
				else if(info.equals("2"))
				{
					holder.tvReach.setText("二阶段达标");
					holder.tvReach.setBackgroundResource(R.drawable.reachstatus4);
				}
				else if(info.equals("3"))
				{
					holder.tvReach.setText("三阶段达标");
					holder.tvReach.setBackgroundResource(R.drawable.reachstatus4);
				}
				else if(info.equals("4"))
				{
					holder.tvReach.setText("四阶段达标");
					holder.tvReach.setBackgroundResource(R.drawable.reachstatus4);
				}
			}
			
			// The serial is prefixed for display, so sn "A1" shows as "SN: A1".
			holder.tvSn.setText("SN: " + PublicFunction.GetMapValue(itemList.get(0), "sn"));
			holder.tvActivityName.setText(PublicFunction.GetMapValue(itemList.get(0), "activityName"));
		}
		return view;
	}
}
