/*
 * Binds transfer history records to rows showing time, counterpart agent, terminal count and
 * product. The date and counterpart labels are switched by the history type given to the
 * constructor. A tap on the detail text sends the record's id to
 * PosOrderHistoryActivity.posOrderHistoryActivity.GetDetail when that static instance exists. Row
 * views are reused through a ViewHolder stored as each view's tag.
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

public class OrderHistoryAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;
    /**
     * A value of 1 labels rows as outgoing, with transfer-out time and receiver. Any other value
     * labels them as incoming, with transfer-in time and initiator.
     */
    protected int m_nHistoryType = 1;
    /**
     * Keeps each name/value TextView pair of the row, found once at inflation and reused when the
     * row is recycled.
     */
    public static class ViewHolder {
        public TextView tvDateName,tvDate,tvFriendName,tvFriend,tvCountName,tvCount,tvProductName,tvProduct,tvDetailName,tvDetail;
        public RelativeLayout layoutinfo;
    }
    /**
     * The history type is stored whether or not the list is null. A null list becomes empty, so
     * getCount returns 0.
     */
    public OrderHistoryAdapter(Context context, int resource, List<Map<String, String>> list,int nHistoryType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nHistoryType = nHistoryType;
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        }
        else {
            this.list = list;
        }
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null)
        {
            convertView = inflater.inflate(resource, null);
            vh = new ViewHolder();
            vh.tvDateName = (TextView) convertView.findViewById(R.id.namedate);
            vh.tvDate = (TextView) convertView.findViewById(R.id.textdate);
            vh.tvFriendName = (TextView) convertView.findViewById(R.id.namefriend);
            vh.tvFriend = (TextView) convertView.findViewById(R.id.textfriend);
            vh.tvCountName = (TextView) convertView.findViewById(R.id.namecount);
            vh.tvCount = (TextView) convertView.findViewById(R.id.textcount);
            vh.tvProductName = (TextView) convertView.findViewById(R.id.nameproduct);
            vh.tvProduct = (TextView) convertView.findViewById(R.id.textproduct);
            vh.tvDetailName = (TextView) convertView.findViewById(R.id.namedetail);
            vh.tvDetail = (TextView) convertView.findViewById(R.id.textdetail);
            vh.layoutinfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        // Wraps the current position's map in a final one-entry list so the detail listener set
        // below can read its id.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if (itemList.size()>0)
        {
            vh.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0),"gmtCreate")));
            // posNum is read with GetMapValue0 and gets the unit 台 appended, so "5" shows as "5台".
            // The counterpart appears as the name followed by the number in brackets, for example
            // "X(1001)".
            vh.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0),"posNum") + "台");
            vh.tvFriend.setText(PublicFunction.GetMapValue(itemList.get(0),"agentName") + "(" + PublicFunction.GetMapValue(itemList.get(0),"agentNum") + ")");
            vh.tvProduct.setText(PublicFunction.GetMapValue(itemList.get(0),"productName"));
            // Both labels are rewritten on every bind, so a reused row always matches this
            // adapter's type.
            if (m_nHistoryType==1){
                vh.tvDateName.setText("划出时间");
                vh.tvFriendName.setText("接收人");
            }
            else {
                vh.tvDateName.setText("划入时间");
                vh.tvFriendName.setText("发起人");
            }
        }
        // This listener is set outside the populated block but still reads the one-entry itemList,
        // so the id belongs to the row's current position. The null check skips the call when the
        // history screen's static instance is not set.
        vh.tvDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                if (PosOrderHistoryActivity.posOrderHistoryActivity!=null)
                    PosOrderHistoryActivity.posOrderHistoryActivity.GetDetail(PublicFunction.GetMapValue0(itemList.get(0),"id"));
            }
        });
        vh.layoutinfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }
}
