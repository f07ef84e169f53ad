/*
 * Adapts a list of maps into stock history rows showing date, count, partner, product and an
 * optional label, with a click opening OrderHistoryInfoActivity. m_nHistoryType, fixed at
 * construction, picks the count heading and whether the label may show. Each map's "type" value
 * then picks the label text or hides it. The row's map and a type value reach the next activity
 * through its static fields, not through the intent.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreHistoryAdapter extends BaseAdapter {
	protected int index = -1;

	protected Context context;
	protected int resource;

	protected List<Map<String, String>> list;

	protected int m_nHistoryType = 1; // 1 表示入库记录, 其他表示出库记录

	protected LayoutInflater inflater;

	public StoreHistoryAdapter(Context context, int resource,
			List<Map<String, String>> listBank, int type) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.resource = resource;
		this.m_nHistoryType = type;
		// A null list is swapped for an empty one so getCount returns 0.
		if (listBank == null)
			list = new ArrayList<Map<String, String>>();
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

		// The ViewHolder tag lets recycled rows reuse their looked-up views.
		if (null == convertView) {// 第一次显示
			convertView = inflater.inflate(resource, null);

			vh = new ViewHolder();

			vh.tvDate = (TextView) convertView.findViewById(R.id.textdate);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.texttitle);
			vh.tvFriend = (TextView) convertView.findViewById(R.id.textfriend);
			vh.tvCountTitle = (TextView) convertView.findViewById(R.id.counttitle);
			vh.tvCount = (TextView) convertView.findViewById(R.id.textcount);
			vh.tvPipe = (TextView) convertView.findViewById(R.id.textpipe);
			vh.tvProduct = (TextView) convertView.findViewById(R.id.textproduct);

			vh.layoutinfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// 设置值，填充每一个Item
		final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
		// itemList wraps only the map at position, so every index 0 below refers to this row.
		itemList.add(list.get(position));

		if (itemList.size() > 0) {
			// The date text is createTime passed through ChangeDate1910. The count uses
			// GetMapValue0 and gets the suffix "台" appended.
			vh.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0), "createTime")));
			vh.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0), "posCount") + "台");
			vh.tvFriend.setText(PublicFunction.GetMapValue(itemList.get(0), "agentName"));
			vh.tvProduct.setText(PublicFunction.GetMapValue(itemList.get(0), "productName"));
			
			// With type 1 the label is always hidden. Otherwise it is made visible again here,
			// since a recycled row may have been hidden by an earlier bind.
			if(m_nHistoryType == 1)
			{
				vh.tvTitle.setText("发货仓库");
				vh.tvCountTitle.setText("入库数量");
				vh.tvPipe.setVisibility(View.GONE);
			}			
			else
			{
				vh.tvTitle.setText("发货仓库");
				vh.tvCountTitle.setText("出库数量");
				vh.tvPipe.setVisibility(View.VISIBLE);
			}

			// "9", "10" and "11" each set their own label text, and any other value hides the
			// label. setText does not make the label visible, so with history type 1 it stays
			// hidden whatever the value.
			String sType = PublicFunction.GetMapValue(itemList.get(0), "type");
			if(sType.equals("9"))
				vh.tvPipe.setText("采购");
			else if(sType.equals("10"))
				vh.tvPipe.setText("兑换");
			else if(sType.equals("11"))
				vh.tvPipe.setText("退货");
			else
				vh.tvPipe.setVisibility(View.GONE);
		}

		// A new listener on each bind makes a reused row open the map it currently shows.
		vh.layoutinfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// These static fields are written before startActivity because the intent carries
				// no extras, so the opened activity has to read them.
				OrderHistoryInfoActivity.mInfo = itemList.get(0);
				OrderHistoryInfoActivity.m_nType = 2;		
				
				Intent intent = new Intent(context, OrderHistoryInfoActivity.class);					
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/* 这里定义的是一个Item中包含的组件 */
	public static class ViewHolder {
		TextView tvDate;
		TextView tvCount;
		TextView tvTitle;
		TextView tvCountTitle;
		TextView tvFriend;
		TextView tvPipe;
		TextView tvProduct;
		RelativeLayout layoutinfo;
	}
}
