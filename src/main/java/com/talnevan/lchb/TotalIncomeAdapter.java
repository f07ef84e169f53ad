/*
 * Backs a list of monthly income rows, each showing a fixed title, a reformatted date and the
 * money value with a currency prefix. Rows are recycled through a ViewHolder stored in the view
 * tag. Tapping a row stores that row's date in TotalIncomeInfoActivity.sDate and then starts that
 * activity.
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

public class TotalIncomeAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;

    public TotalIncomeAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row view is inflated and its child lookups are cached in a ViewHolder. A recycled
        // view reuses the holder stored in its tag.
        if (view == null) {
            view = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.texttitle);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.listincomdedate);
            viewHolder.tvMoney = (TextView) view.findViewById(R.id.listmoney);
            viewHolder.layoutInfo = (RelativeLayout) view.findViewById(R.id.layoutinfo);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The final single-entry list lets the anonymous listener capture this position's map, so
        // each click reads its own row even after the view is recycled.
        final List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
        list1.add(list.get(i));
        if (list1.size() > 0) {
            viewHolder.tvTitle.setText("月总收益(元)");
            viewHolder.tvDate.setText(PublicFunction.ChangeDate67(PublicFunction.GetMapValue(list1.get(0), "date")));
            // The money string is shown as stored, with no numeric reformatting.
            viewHolder.tvMoney.setText("￥" + PublicFunction.GetMapValue000(list1.get(0), "money"));
            viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The date is handed over through a static field set just before
                    // startActivity, not through an Intent extra.
                    TotalIncomeInfoActivity.sDate = PublicFunction.GetMapValue(list1.get(0), "date");
                    Intent intent = new Intent(context, TotalIncomeInfoActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return view;
    }

    public static class ViewHolder {
        TextView tvTitle, tvDate, tvMoney;
        RelativeLayout layoutInfo;
    }
}
