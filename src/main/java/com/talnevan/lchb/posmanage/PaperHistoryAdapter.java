/*
 * Binds a list of turnover history rows, each a string map, to recycled list item views, using a
 * ViewHolder so each row's views are looked up only once. getView fills the date, count and
 * counterparty from the row's "gmtCreate", "nums", "agentName" and "agentNum" keys, and the
 * history type given at construction picks the counterparty label. Tapping the detail text hands
 * the row's "uuid" to the running PaperHistoryActivity through its static reference.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaperHistoryAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<Map<String, String>> list;
	protected int resource;
	protected Context context;
	protected int index = -1;
	protected int m_nHistoryType = 1;   //1-我给的周转 2-我接到的周转

	public PaperHistoryAdapter(Context context, int resource,
			List<Map<String, String>> data, int nType) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;
		m_nHistoryType = nType;

		// A null data list is replaced by an empty one, so getCount reports zero rows instead of
		// failing.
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

	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder = null;

		// Only a fresh view is inflated and searched; a recycled view brings its holder back
		// through the tag set below.
		if (view == null) {
			view = inflater.inflate(resource, null);
			holder = new ViewHolder();

			holder.tvDateName = (TextView) view.findViewById(R.id.namedate);
			holder.tvDate = (TextView) view.findViewById(R.id.textdate);
			holder.tvFriendName = (TextView) view.findViewById(R.id.namefriend);
			holder.tvFriend = (TextView) view.findViewById(R.id.textfriend);
			holder.tvCountName = (TextView) view.findViewById(R.id.namecount);
			holder.tvCount = (TextView) view.findViewById(R.id.textcount);
			holder.tvDetailName = (TextView) view.findViewById(R.id.namedetail);

			holder.tvDetail = (TextView) view.findViewById(R.id.textdetail);

			holder.layoutinfo = (RelativeLayout) view
					.findViewById(R.id.layoutinfo);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The row's map is wrapped in a final list so the click listener created below can still
		// reach this row when tapped.
		final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
		itemList.add(list.get(i));

		if (itemList.size() > 0) {
			holder.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction
					.GetMapValue(itemList.get(0), "gmtCreate")));
			holder.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0),
					"nums"));
			// The counterparty shows as name followed by number in parentheses, in the form
			// "name(number)".
			holder.tvFriend.setText(PublicFunction.GetMapValue(itemList.get(0),
					"agentName")
					+ "("
					+ PublicFunction.GetMapValue(itemList.get(0), "agentNum")
					+ ")");

			// Type 1 labels the counterparty as the receiver; any other value labels it as the
			// initiator.
			if (m_nHistoryType == 1)
				holder.tvFriendName.setText("接收人");
			else
				holder.tvFriendName.setText("发起人");
		}

		// Listeners are set on every bind because a recycled view still holds the listener of the
		// row it showed before.
		holder.tvDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The static activity reference is checked first; when it is null the tap does
				// nothing.
				if (PaperHistoryActivity.paperHistoryActivity != null) {
					PaperHistoryActivity.paperHistoryActivity
							.FreshDetail(PublicFunction.GetMapValue0(itemList.get(0), "uuid"));
				}
			}
		});
		holder.layoutinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}
	
	public static class ViewHolder {
		TextView tvDateName;
		TextView tvDate;
		TextView tvFriendName;
		TextView tvFriend;
		TextView tvCountName;
		TextView tvCount;
		TextView tvDetailName;
		TextView tvDetail;
		RelativeLayout layoutinfo;
	}
}
