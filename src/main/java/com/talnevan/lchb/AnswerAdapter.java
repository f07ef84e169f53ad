/*
 * Binds a list of string maps to list rows, showing each map's "title" and "content" values and
 * letting a tap on the copy area put both on the clipboard. The constructor stores the inflater,
 * context and layout id. getView inflates that layout only when no recycled row is passed in,
 * caches the child views in a ViewHolder tag, and rebinds the text and click listeners on every
 * call. The caller's list is held directly rather than copied, so changes to it show once the
 * adapter is told its data changed.
 */
package com.talnevan.lchb;

import android.content.ClipData;
import android.content.ClipboardManager;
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

public class AnswerAdapter extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<Map<String, String>> list;
	protected Context context;
	protected int resource;
	public AnswerAdapter(Context baseContext, int layoutid,
						  List<Map<String, String>> data) {
		this.inflater = LayoutInflater.from(baseContext);
		context=baseContext;
		this.resource = layoutid;
		// A null list becomes an empty one, so getCount returns zero instead of throwing.
		if (data == null )
			list = new ArrayList<Map<String, String>>();
		else
			list = data;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so an id does not follow an item when the list is reordered.
		return position;
	}
	
	public View getView(int i, View view, ViewGroup viewgroup) 
	{
		ViewHolder holder;
		// A null view means no row is available for reuse. Otherwise the holder stored in its tag
		// spares repeated findViewById lookups.
		if(view==null) {
			view = inflater.inflate(resource, null);
			holder=new ViewHolder();
			holder.tvTitle=(TextView)view.findViewById(R.id.title);
			holder.tvContent=(TextView)view.findViewById(R.id.content);
			holder.layoutCopy=(RelativeLayout)view.findViewById(R.id.layoutcopy);
			holder.layoutInfo=(RelativeLayout)view.findViewById(R.id.layoutinfo);
			view.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)view.getTag();
		}
		// The row's map is wrapped in a fresh list that the copy listener captures, so each
		// listener reads the map of the row it was bound to. A new listener is set on every bind,
		// replacing the one left from the row's previous position.
		List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
		itemList.add(list.get(i));
		if(itemList.size()>0)
		{
			PublicFunction.GetMapValue(itemList.get(0), "id");
			holder.tvTitle.setText(PublicFunction.GetMapValue(itemList.get(0), "title"));
			String strContent = PublicFunction.toDBC(PublicFunction.GetMapValue(itemList.get(0), "content"));
			holder.tvContent.setText(strContent);
			holder.layoutCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The clip text is the title, then a newline, then the content. The raw title
					// also serves as the clip label, and a toast confirms the copy.
					String strTitle = PublicFunction.toDBC(PublicFunction.GetMapValue(itemList.get(0), "title") + "\n");
					String strContent = PublicFunction.toDBC(PublicFunction.GetMapValue(itemList.get(0), "content"));
					ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setPrimaryClip(ClipData.newPlainText(PublicFunction.GetMapValue(itemList.get(0), "title"), strTitle + strContent));
					PublicFunction.showToast(context, "已复制", true);
				}
			});
			holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
		return view;
	}
	public static class ViewHolder {
		TextView tvTitle;
		TextView tvContent;
		RelativeLayout layoutCopy;
		RelativeLayout layoutInfo;
	}
}
