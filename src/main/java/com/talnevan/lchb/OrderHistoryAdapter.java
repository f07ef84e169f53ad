/*
 * Binds a list of history records, each a string map, to a recycled row layout. The constructor's
 * nType selects one of two labelling modes. getView fills the row through a ViewHolder and
 * installs a tap listener that passes the row's map to OrderHistoryInfoActivity through static
 * fields before starting it.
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

public class OrderHistoryAdapter extends BaseAdapter{
    protected LayoutInflater inflater;
    protected Context context;
    protected int resource;
    protected List<Map<String,String>> list;
    protected int index=-1;
    /**
     * 1 shows agentName with the pipe tag, and any other value shows toAgentName with the tag
     * hidden.
     */
    protected int m_nHistoryType=1;//历史类型

    public OrderHistoryAdapter(Context context, int resource, List<Map<String,String>> list,int nType){
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.resource=resource;
        this.m_nHistoryType=nType;
        // A null list becomes an empty one, so getCount returns 0 instead of failing. A non-null
        // list is stored as given, not copied.
        if(list==null)
        {
            this.list=new ArrayList<>();
        }
        else
        {
            this.list=list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Rows are inflated only when there is no view to recycle. The ViewHolder kept in the tag
        // spares findViewById calls on reuse.
        if(convertView==null){
            convertView=inflater.inflate(resource, null);
            vh=new ViewHolder();

            vh.tvDate=(TextView)convertView.findViewById(R.id.textdate);
            vh.tvTitle=(TextView)convertView.findViewById(R.id.texttitle);
            vh.tvFriend=(TextView)convertView.findViewById(R.id.textfriend);
            vh.tvCountTitle=(TextView)convertView.findViewById(R.id.counttitle);
            vh.tvCount=(TextView)convertView.findViewById(R.id.textcount);
            vh.tvPipe=(TextView)convertView.findViewById(R.id.textpipe);
            vh.tvProduct=(TextView)convertView.findViewById(R.id.textproduct);
            vh.layoutinfo=(RelativeLayout)convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(vh);
        }
        else{
            vh=(ViewHolder)convertView.getTag();
        }
        // The row map is wrapped in a final list so the anonymous click listener below can capture
        // it.
        final List<Map<String,String>> itemList=new ArrayList<>();
        itemList.add(list.get(position));
        if(itemList.size()>0){

            vh.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0),"createTime")));
            // The count from GetMapValue0 gets a unit suffix appended.
            vh.tvCount.setText(PublicFunction.GetMapValue0(itemList.get(0),"posCount")+"台");
            vh.tvFriend.setText(PublicFunction.GetMapValue(itemList.get(0),"agentName"));
            vh.tvProduct.setText(PublicFunction.GetMapValue(itemList.get(0),"productName"));
            // This branch sets the tag VISIBLE again, which a recycled view may need after being
            // hidden for an earlier row. The else branch overwrites the agentName set above with
            // toAgentName, so that order matters.
            if(m_nHistoryType==1)
            {
                vh.tvTitle.setText("发货仓库");
                vh.tvCountTitle.setText("入库数量");

                vh.tvPipe.setVisibility(View.VISIBLE);
            }
            else{
                vh.tvTitle.setText("接收者");
                vh.tvFriend.setText(PublicFunction.GetMapValue(itemList.get(0),"toAgentName"));
                vh.tvCountTitle.setText("出库数量");

                vh.tvPipe.setVisibility(View.GONE);
            }
            String strType=PublicFunction.GetMapValue(itemList.get(0),"type");
            // Types "9", "10" and "11" each get their own tag text, and any other type hides the
            // tag. In mode other than 1 the tag stays hidden, since only mode 1 makes it visible.
            if(strType.equals("9"))
            {
                vh.tvPipe.setText("采购");
            }
            else if(strType.equals("10"))
            {
                vh.tvPipe.setText("兑换");
            }
            else if(strType.equals("11"))
            {
                vh.tvPipe.setText("退货");
            }
            else {
                vh.tvPipe.setVisibility(View.GONE);
            }
        }
        // The listener is replaced on every bind, so a recycled view opens the row it now shows,
        // not the one it first displayed.
        vh.layoutinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both static fields are set before startActivity, so the detail activity can read
                // them when it starts.
                OrderHistoryInfoActivity.mInfo=itemList.get(0);
                OrderHistoryInfoActivity.m_nType=1;
                Intent intent = new Intent(context, OrderHistoryInfoActivity.class);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so each lookup happens once per inflated view.
     */
    public static class ViewHolder{
        TextView tvDate;
        TextView tvTitle;
        TextView tvFriend;
        TextView tvCountTitle;
        TextView tvCount;
        TextView tvPipe;
        TextView tvProduct;
        RelativeLayout layoutinfo;
    }
}
