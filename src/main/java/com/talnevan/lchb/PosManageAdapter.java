/*
 * Supplies list rows for POS terminals, each row a map that is read for its sn and, when nType is
 * not 0, its companyName. getView inflates the given layout only when no recycled view is passed
 * in. It caches the three child views in a ViewHolder stored as the view's tag, and then fills the
 * number and agent lines. dip2px is a standalone helper that converts dp to pixels.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PosManageAdapter extends BaseAdapter {

    protected Context context;
    protected int resource;
    protected List<Map<String, String>> list;
    protected LayoutInflater inflater;
    protected int nType=0;      //0只显示机具编号 其他同时显示所属代理

    public PosManageAdapter(Context c, int resource, List<Map<String, String>> list,int nType) {
        inflater = LayoutInflater.from(c);
        this.context = c;
        this.resource = resource;
        this.nType=nType;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        if (list == null)
            this.list = new ArrayList<Map<String, String>>();
        else
            this.list = list;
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the holder from their tag, which is why both branches below set the
        // name view's visibility explicitly instead of relying on the inflated default.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.radio = (RadioButton) convertView.findViewById(R.id.radio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Wraps the current row in a one-element list held in a final variable so the click
        // listener can reach it; its size is therefore always 1.
        final List<Map<String,String>> itemList=new ArrayList<>();
        itemList.add(list.get(position));

        if(itemList.size()>0){
            // nType 0 shows only the terminal number; any other value also shows the owning agent.
            if(nType==0) {
                //隐藏所属代理
                holder.num.setText("机具编号：" + PublicFunction.GetMapValue(itemList.get(0), "sn"));
                holder.name.setVisibility(View.GONE);
            }else{
                //显示所属代理
                holder.num.setText("机具编号："+ PublicFunction.GetMapValue(itemList.get(0), "sn"));
                holder.name.setText("所属代理："+PublicFunction.GetMapValue(itemList.get(0), "companyName"));
                holder.name.setVisibility(View.VISIBLE);
            }
            PublicFunction.GetMapValue(itemList.get(0), "sn");
            holder.radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublicFunction.GetMapValue(itemList.get(0), "sn");
                }
            });

        }

        return convertView;
    }

    public static class ViewHolder {
        TextView num;          //机具编号
        TextView name;         //所属代理
        RadioButton radio;
    }

    //根据屏幕的分辩率将dp值转化为像素值
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

}
