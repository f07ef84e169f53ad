/*
 * Feeds a ListView with one row per map in the given list, showing each entry's "activityName" and
 * its "num" value. Rows are inflated once and then reused through a ViewHolder kept in the view's
 * tag. When the adapter's type is 0, each row shows its arrow and, when tapped, passes its type
 * and map to TenantCalcDetailActivity through that activity's static fields before starting it.
 * Any other type hides the arrow and makes taps do nothing.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TenantCalcAdapter extends BaseAdapter
{
	public static class ViewHolder
	{
		TextView tvName;
		TextView tvCount;
		TextView tvRightArr;//右侧箭头
		RelativeLayout layoutInfo;
	}

	protected Context context;

	protected List<Map<String, String>> list;

	protected LayoutInflater inflater;

	protected int resource;

	protected int index = -1;
	
	/**
	 * Row mode, fixed at construction: 0 makes rows open the detail screen, and any other value
	 * makes them inert.
	 */
	protected int m_nType = 1;
	
	/**
	 * A null list is replaced by an empty one so getCount returns 0 instead of failing; a non-null
	 * list is kept by reference, so later changes to it show after notifyDataSetChanged.
	 */
	public TenantCalcAdapter(Context context, int resource, List<Map<String, String>> list, int type)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;
		this.m_nType = type;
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
		// Only a fresh row pays for inflation and the four lookups; a recycled row gets its holder
		// back from the tag set below.
		if (view == null)
		{
			view = inflater.inflate(resource, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.name);
			holder.tvCount = (TextView) view.findViewById(R.id.count);
			holder.tvRightArr = (TextView) view.findViewById(R.id.rightarr);
			holder.layoutInfo = (RelativeLayout) view.findViewById(R.id.layoutinfo);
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
			holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0), "activityName"));
			holder.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "num"));
			if(m_nType == 0)
			{
				holder.tvRightArr.setVisibility(View.VISIBLE);
				holder.layoutInfo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The detail screen sends m_nType as its request's sourceType, so both
						// statics are written before the activity is launched.
						TenantCalcDetailActivity.m_nType = m_nType;
						TenantCalcDetailActivity.mMapInfo = itemList.get(0);
						PublicFunction.StartActivity(context, TenantCalcDetailActivity.class);
					}
				});
			}
			else
			{
				holder.tvRightArr.setVisibility(View.INVISIBLE);
				holder.layoutInfo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						
					}
				});
			}
		}
		return view;
	}
}
