/*
 * Binds each sub-store map in a list to a row layout showing name, phone, hours, address, fee
 * level and date added. getView inflates a row only when no recycled view is offered and caches
 * its text views in a ViewHolder tag, so reused rows only rebind text. The constructor keeps the
 * given list by reference, and the position doubles as the item id.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildStoreAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected int resource;
	protected int index = -1;
	protected List<Map<String,String>> list;
	
	public ChildStoreAdapter(Context context, int resource,List<Map<String, String>> list) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;
		// A null list becomes an empty one, so getCount returns 0 rather than failing.
		if(list==null) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			// Inflating with a null parent means the row root's layout parameters from the XML are
			// not resolved against the ListView.
			convertView = inflater.inflate(resource, null);
			holder = new ViewHolder();

			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.phone = (TextView)convertView.findViewById(R.id.phone);
			holder.workTime = (TextView)convertView.findViewById(R.id.worktime);
			holder.address = (TextView)convertView.findViewById(R.id.address);
			holder.level = (TextView)convertView.findViewById(R.id.tvlevel);
			holder.addDate = (TextView)convertView.findViewById(R.id.tvadddate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The row's map is wrapped in a one-element list, so the size check below passes for every
		// position and each field comes from element 0.
		List<Map<String,String>> listData = new ArrayList<Map<String,String>>();
		listData.add(list.get(position));
		if(listData.size()>0) {
			holder.name.setText(PublicFunction.GetMapValue(listData.get(0), "wareName"));
			holder.phone.setText(PublicFunction.ChangePhone(PublicFunction.GetMapValue(listData.get(0), "warePhone")));
			holder.workTime.setText(PublicFunction.GetMapValue(listData.get(0), "businessHours"));
			holder.address.setText(PublicFunction.GetMapValue(listData.get(0), "wareAddress"));
			// Fee level and date get fixed text prefixes; phone and creation time go through
			// PublicFunction formatters before display.
			holder.level.setText("服务费等级：" + PublicFunction.GetMapValue(listData.get(0), "allotStep"));
			holder.addDate.setText("添加时间："+PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(listData.get(0), "createTime")));
		};
		return convertView;
	}

	public static class ViewHolder {
		TextView name;
		TextView phone;
		TextView workTime;
		TextView address;
		TextView level;
		TextView addDate;
	}
}
