/*
 * Binds a list of string maps to rows of a transfer-history list, showing each row's time,
 * counterparty name and number, device count and product. The history type given to the
 * constructor picks the field set: 1 shows outgoing labels and the "snCount" field, and any other
 * value shows incoming labels and "exchangeCount". Rows reuse recycled views through a ViewHolder
 * kept in the view tag. Tapping a row's detail text calls the static ChangeHistoryActivity
 * instance with the row's "snList" for type 1 or its "exchangeList" otherwise, and does nothing
 * while that instance is null.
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

public class ChangeHistoryAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;

    /**
     * The constructor always overwrites this default, and getView treats every value other than 1
     * as the incoming type, not only 2.
     */
    protected int m_nHistoryType = 1;//1-转出，2-转入


    /**
     * 构造函数
     *
     * @param context  A ui context
     * @param resource 显示列表的formMap
     * @param list     列表需要的数据，值类型为String
     */
    public ChangeHistoryAdapter(Context context, int resource, List<Map<String, String>> list, int nHistoryType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        m_nHistoryType = nHistoryType;

        // A null list becomes an empty one so getCount returns 0 instead of failing; a non-null
        // list is kept by reference, so the caller's later edits change what the adapter reports.
        if (list == null) {
            this.list = new ArrayList();
        } else {
            this.list = list;
        }
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int pos) {
        return list.get(pos);
    }

    /**
     * The position doubles as the id, so ids do not stay with an entry when the list changes.
     */
    public long getItemId(int pos) {
        return pos;
    }

    protected int index = -1;

    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view;
        // Child views are looked up only for a freshly inflated row; a recycled convertView
        // already carries the holder stored in its tag by this same branch.
        if (convertView == null) {
            view = inflater.inflate(resource, null);
            //用于获取并保存组件对象
            holder = new ViewHolder();
            holder.tvDateName = (TextView) view.findViewById(R.id.namedate);
            holder.tvDate = (TextView) view.findViewById(R.id.textdate);
            holder.tvFriendName = (TextView) view.findViewById(R.id.namefriend);
            holder.tvFriend = (TextView) view.findViewById(R.id.textfriend);
            holder.tvCountName = (TextView) view.findViewById(R.id.namecount);
            holder.tvCount = (TextView) view.findViewById(R.id.textcount);
            holder.tvProductName = (TextView) view.findViewById(R.id.nameproduct);
            holder.tvProduct = (TextView) view.findViewById(R.id.textproduct);
            holder.tvDetailName = (TextView) view.findViewById(R.id.namedetail);
            holder.tvDetail = (TextView) view.findViewById(R.id.textdetail);
            holder.layoutinfo = (RelativeLayout) view.findViewById(R.id.layoutinfo);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Wrapping the row map in a one-element final list lets the click listener below capture
        // it, so the size check that follows always passes.
        final List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(pos));
        if (itemList.size() > 0) {
            holder.tvDate.setText(PublicFunction.GetMapValue(itemList.get(0), "createTime"));
            String strCount = "";
            if (m_nHistoryType == 1)
                strCount = PublicFunction.GetMapValue0(itemList.get(0), "snCount");
            else
                strCount = PublicFunction.GetMapValue0(itemList.get(0), "exchangeCount");
            // The count gets a unit suffix, e.g. type 1 with snCount "5" shows "5台".
            holder.tvCount.setText(strCount + "台");
            // Name and number are combined, e.g. agentName "A" and agentNum "100" give "A(100)".
            holder.tvFriend.setText(PublicFunction.GetMapValue(itemList.get(0), "agentName") + "(" + PublicFunction.GetMapValue(itemList.get(0), "agentNum") + ")");
            holder.tvProduct.setText(PublicFunction.GetMapValue(itemList.get(0), "productName"));

            // Only the label texts differ by type; tvCountName is never set here and keeps the
            // layout's own text.
            if(m_nHistoryType == 1){
                holder.tvDateName.setText("转出时间");
                holder.tvFriendName.setText("接收人");
                holder.tvProductName.setText("产品");
                holder.tvDetailName.setText("SN号/活动政策");
            }
            else{
                holder.tvDateName.setText("转入时间");
                holder.tvFriendName.setText("发起人");
                holder.tvProductName.setText("兑换产品");
                holder.tvDetailName.setText("券码");
            }
        }
        // A new listener is attached on every bind, replacing the one from the row's previous
        // position, so a recycled view opens the detail of the row it now shows.
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ChangeHistoryActivity.changeHistoryActivity != null) {
                    if (m_nHistoryType == 1) {
                        ChangeHistoryActivity.changeHistoryActivity.OutDetail(PublicFunction.GetMapValue(itemList.get(0), "snList"));
                    }
                    else{
                        ChangeHistoryActivity.changeHistoryActivity.InDetail(PublicFunction.GetMapValue(itemList.get(0), "exchangeList"));
                    }
                }
            }
        });

        // Registering even an empty listener makes the layout clickable, so taps on it are
        // consumed there.
        holder.layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return view;
    }



    /**
     * Caches one row's views; each ...Name field holds a label and its partner without the suffix
     * holds the value.
     */
    public static class ViewHolder {
        TextView tvDateName;
        TextView tvDate;
        TextView tvFriendName;
        TextView tvFriend;
        TextView tvCountName;
        TextView tvCount;
        TextView tvProductName;
        TextView tvProduct;
        TextView tvDetailName;
        TextView tvDetail;
        RelativeLayout layoutinfo;
    }

}
