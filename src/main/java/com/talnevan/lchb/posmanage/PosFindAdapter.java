/*
 * Binds POS terminal search results, each a string map, to recycled list rows showing tenant name,
 * serial number, a target-stage badge and an activation status. Each bind resets the badge to its
 * default look before applying the "info" value, so a recycled row does not keep the styling of
 * the row it showed before. Tapping a row stores that row's "sn" and full map in
 * PosRemarksActivity's static fields and then starts that activity.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnevan.lchb.PosRemarksActivity;
import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PosFindAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<Map<String, String>> list;
	protected int resource ;
	protected Context context;
	protected int index = -1;
	
	public PosFindAdapter(Context context, int resource,
			List<Map<String, String>> data) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;

		// Null data becomes an empty list, so the adapter reports zero rows instead of failing.
		if (data == null)
			this.list = new ArrayList<Map<String, String>>();
		else
			this.list = data;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	/*
	 * 机具查询
	 */
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;

		if (view == null) {
			view = inflater.inflate(resource, null);
			holder = new ViewHolder();

			holder.name = (TextView) view.findViewById(R.id.name);
			holder.sn = (TextView) view.findViewById(R.id.textsn);
			holder.reach = (TextView) view.findViewById(R.id.textreachstatus);
			holder.actstatus = (TextView) view.findViewById(R.id.textactstatus);
			holder.layoutInfo = (RelativeLayout) view
					.findViewById(R.id.layoutinfo);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A final one-element list keeps this row's map reachable from the click listener created
		// below.
		final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
		itemList.add(list.get(i));

		if (itemList.size() > 0) {
			holder.name.setText(PublicFunction.GetMapValue(itemList.get(0), "tenantName"));
			holder.sn.setText(PublicFunction.GetMapValue(itemList.get(0), "sn"));

			// Default badge style and the not-reached text; any "info" value other than "1" to "4"
			// or "-1" keeps this look.
			holder.reach.setBackgroundResource(R.drawable.shapecorner45);
			holder.reach.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
			
			String sInfo = PublicFunction.GetMapValue(itemList.get(0),
					"info");
			String sText = "未达标";
			
			// Values "1" to "4" share the reached style and differ only in the stage label, e.g.
			// "2" yields the second-stage text; "-1" switches to the expired style and text.
			if (sInfo.equals("1")) {
				holder.reach.setBackgroundResource(R.drawable.shapecorner44);
				holder.reach.setTextColor(ContextCompat.getColor(context, R.color.onesteptext));	
				sText = "第一阶段达标";
			} else if (sInfo.equals("2")) {
				holder.reach.setBackgroundResource(R.drawable.shapecorner44);
				holder.reach.setTextColor(ContextCompat.getColor(context, R.color.onesteptext));
				sText = "第二阶段达标";	
			} else if (sInfo.equals("3")) {
				holder.reach.setBackgroundResource(R.drawable.shapecorner44);
				holder.reach.setTextColor(ContextCompat.getColor(context, R.color.onesteptext));
				sText = "第三阶段达标";	
			} else if (sInfo.equals("4")) {
				holder.reach.setBackgroundResource(R.drawable.shapecorner44);
				holder.reach.setTextColor(ContextCompat.getColor(context, R.color.onesteptext));
				sText = "第四阶段达标";	
			} else if (sInfo.equals("-1")) {
				holder.reach.setBackgroundResource(R.drawable.reachoutdate);
				holder.reach.setTextColor(ContextCompat.getColor(context, R.color.reachoutdatetext));
				sText = "达标失效";
			} 
			holder.reach.setText(sText);

			// An "activateStatus" of "0" marks the terminal as awaiting activation and hides the
			// badge with INVISIBLE, which keeps its space in the layout; every other value counts
			// as activated and makes the badge visible again, which a recycled row needs.
			if (PublicFunction.GetMapValue(itemList.get(0),
					"activateStatus").equals("0")) {
				holder.actstatus.setText("待激活");
				holder.actstatus.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
				holder.reach.setVisibility(View.INVISIBLE);
			} else {
				holder.actstatus.setText("已激活");
				holder.actstatus.setTextColor(ContextCompat.getColor(context, R.color.black));
				holder.reach.setVisibility(View.VISIBLE);
			}
		}
		
		holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both static fields are assigned before the activity is started, so they already
				// hold this row's data when it is created.
				PosRemarksActivity.m_sPosId = PublicFunction.GetMapValue(itemList.get(0), "sn");
				PosRemarksActivity.mMapInfo = itemList.get(0);
				PublicFunction.StartActivity(context, PosRemarksActivity.class);
			}
		});
		
		return view;
	}

	public static class ViewHolder {
		TextView name;
		TextView sn;
		TextView reach;
		TextView actstatus;
		RelativeLayout layoutInfo;
	}
}
