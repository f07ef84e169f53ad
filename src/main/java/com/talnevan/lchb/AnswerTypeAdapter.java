/*
 * Binds a list of category maps to rows and highlights the row whose "id" equals a
 * current-selection id held in static fields of AnswerActivity. The type number given at
 * construction picks which of three selection ids is compared and which setter a tap calls.
 * Tapping a row passes its id to that setter on the static AnswerActivity.answerActivity instance,
 * so that instance has to exist when a row is tapped. Views are reused through a ViewHolder tag.
 * Text colour, background, marker visibility and listener are reset on every bind, so a reused row
 * keeps no look from its earlier position.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnswerTypeAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<Map<String, String>> list;
	protected Context context;
	protected int resource;
	// 1=板块
	// 2=产品
	// 3=上市
	protected int m_nType = 0;
	public AnswerTypeAdapter(Context baseContext, int layoutid,
			List<Map<String, String>> data, int nType) {
		this.inflater = LayoutInflater.from(baseContext);
		context=baseContext;
		this.resource = layoutid;
		// A null list becomes empty, so getCount returns zero.
		if (data == null )
			list = new ArrayList<Map<String, String>>();
		else
		{
			list = data;
			m_nType = nType;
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
	
	public View getView(int i, View view, ViewGroup viewgroup) 
	{
		ViewHolder holder;
		if(view==null) {
			view = inflater.inflate(resource, null);
			holder=new ViewHolder();
			holder.rect = view.findViewById(R.id.rect);
			holder.tvName=(TextView)view.findViewById(R.id.name);
			holder.layoutInfo=(RelativeLayout)view.findViewById(R.id.layoutinfo);
			view.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)view.getTag();
		}
		List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
		itemList.add(list.get(i));
		if(itemList.size()>0)
		{
			String id=PublicFunction.GetMapValue(itemList.get(0), "id");
			boolean bSel = false;
			// Each type compares against its own static id. For example, with type 2 and
			// m_sCurProductTypeId equal to "5", only the row whose id is "5" is drawn as selected.
			if(m_nType == 1)
			{
				if(id.equals(AnswerActivity.m_sCurPlateTypeId))			
					bSel = true;
			}
			else if(m_nType == 2)
			{
				if(id.equals(AnswerActivity.m_sCurProductTypeId))			
					bSel = true;
			}
			else if(m_nType == 3)
			{
				if(id.equals(AnswerActivity.m_sCurMarketTypeId))		
					bSel = true;
			}

			// Both branches set all three properties, because a reused row would otherwise keep
			// the selected colours and marker.
			if(bSel)
			{
				holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.maincolor));
				holder.layoutInfo.setBackgroundResource(R.color.background);
				holder.rect.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
				holder.layoutInfo.setBackgroundResource(R.color.white);
				holder.rect.setVisibility(View.GONE);
			}
			holder.tvName.setText(PublicFunction.GetMapValue(itemList.get(0), "name"));
			// The listener captures the single-item list, so it sends the id of the row bound here
			// even after the view is reused.
			holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The setter is picked by the same type value as the highlight check above.
					if(m_nType == 1)
					{
						AnswerActivity.answerActivity.SetPlateTypeId(PublicFunction.GetMapValue(itemList.get(0), "id"));
					}
					else if(m_nType == 2)
					{
						AnswerActivity.answerActivity.SetProductTypeId(PublicFunction.GetMapValue(itemList.get(0), "id"));
					}
					else if(m_nType == 3)
					{
						AnswerActivity.answerActivity.SetMarketTypeId(PublicFunction.GetMapValue(itemList.get(0), "id"));
					}
				}
			});
		}
		return view;
	}
	public static class ViewHolder {
		/**
		 * Marker view, visible only on the selected row and otherwise GONE so it takes no space.
		 */
		View rect;
		TextView tvName;
		RelativeLayout layoutInfo;
	}
}
