/*
 * Shows a list of strings, each row a name with a checkbox, and keeps the checked set in
 * SendActivity.sendActivity rather than in the adapter. Each bind reads the check state with
 * IsSel. Each row click toggles the box, then calls AddSel or DelSel and after that InitList on
 * the same activity. The static SendActivity.sendActivity must be set before any row is bound or
 * clicked.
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

public class SendAdapter extends BaseAdapter {
	protected int index = -1;

	protected Context context;
	protected int resource;

	protected List<String> list;

	protected LayoutInflater inflater;

	public SendAdapter(Context context, int resource, List<String> listBank) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;
		// A null list becomes an empty one, so getCount returns 0 and the list shows no rows
		// instead of throwing.
		if (listBank == null)
			list = new ArrayList<String>();
		else
			list = listBank;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;

		// Rows are inflated only when no recycled view is offered; the ViewHolder stored as the
		// tag lets reused rows skip the findViewById lookups.
		if (null == convertView) {// 第一次显示
			convertView = inflater.inflate(resource, null);

			vh = new ViewHolder();

			vh.name = (TextView) convertView.findViewById(R.id.name);
			vh.radio = (CheckBox) convertView.findViewById(R.id.radio);
			vh.layoutInfo = (RelativeLayout) convertView
					.findViewById(R.id.layoutinfo);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// 设置值，填充每一个Item
		List<String> itemList = new ArrayList<String>();
		// itemList holds just the string at position, so index 0 below is always this row's value.
		itemList.add(list.get(position));

		if (itemList.size() > 0) {
			final String sNum = itemList.get(0);
			// sNum and vh2 are final copies so the click listener can capture this row's value and
			// views.
			final ViewHolder vh2 = vh;
			vh.name.setText(sNum);

			// The check state is set on every bind because a recycled row still shows whatever the
			// previous row it displayed had.
			if (SendActivity.sendActivity.IsSel(sNum)) {
				vh.radio.setChecked(true);
			} else {
				vh.radio.setChecked(false);
			}

			// The listener is replaced on each bind, so a reused row toggles the string it now
			// shows, not an earlier one.
			vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (vh2.radio.isChecked()) {
						vh2.radio.setChecked(false);
						SendActivity.sendActivity.DelSel(sNum);
					} else {
						vh2.radio.setChecked(true);
						SendActivity.sendActivity.AddSel(sNum);
					}

					// Called after every toggle in either direction, once the selection change has
					// been recorded.
					SendActivity.sendActivity.InitList();
				}
			});
		}

		return convertView;
	}

	/* 这里定义的是一个Item中包含的组件 */
	public static class ViewHolder {
		TextView name;
		CheckBox radio;
		RelativeLayout layoutInfo;
	}
}
