/*
 * Binds a list of string maps, one per money entry, to rows inflated from a given layout resource.
 * getView reuses recycled rows through a ViewHolder kept as the view's tag. It then fills each row
 * with the reward label derived from awardType by GetMoneyType, the order time, a yuan-prefixed
 * amount and a source line whose prefix depends on sourceType. dip2px is a standalone static
 * helper for density scaling.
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

public class MoneyBookAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;

    public MoneyBookAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one, so getCount and getItem never dereference null.
        // A non-null list is kept by reference, so changes the caller makes to it are seen by this
        // adapter.
        if(list == null)
            this.list = new ArrayList<>();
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
        // The position doubles as the id, so ids follow list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and the four findViewById lookups; the holder is
        // stored as the tag so recycled rows skip them.
        if(convertView == null){
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.money = (TextView)convertView.findViewById(R.id.money);
            holder.mark = (TextView)convertView.findViewById(R.id.mark);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();

        }

        List<Map<String, String>> listData = new ArrayList<>();
        listData.add(list.get(position));
        if(listData.size() > 0)
        {
            String typ = PublicFunction.GetMapValue(listData.get(0), "awardType");
            String moneytype = GetMoneyType(typ);
            holder.name.setText(moneytype);
            holder.date.setText(PublicFunction.GetMapValue(listData.get(0), "orderTime"));
            String money = "￥" + PublicFunction.GetMapValue000(listData.get(0), "money");
            holder.money.setText(money);
            String sourcetyp = PublicFunction.GetMapValue(listData.get(0), "sourceType");
            String sourcename = PublicFunction.GetMapValue(listData.get(0), "sourceName");
            // sourceType "0" prefixes the name with a merchant-source label and "1" with an
            // agent-source label. Any other value hides the mark but keeps its space, because
            // INVISIBLE is used rather than GONE. Each branch sets visibility because a recycled
            // row may still carry the previous row's state.
            if(sourcetyp.equals("0"))
            {
                holder.mark.setText("来源商户：" + sourcename);
                holder.mark.setVisibility(View.VISIBLE);
            }
            else if(sourcetyp.equals("1"))
            {
                holder.mark.setText("来源代理：" + sourcename);
                holder.mark.setVisibility(View.VISIBLE);
            }
            else
                holder.mark.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Maps the awardType code to its display label by string equality; for example "10" gives the
     * merchant terminal transaction reward label. Any code not listed yields an empty string,
     * which leaves the name view blank.
     */
    private String GetMoneyType(String typ)
    {
        String ret = "";
        if(typ.equals("2"))
            ret = "商户服务费奖励";
        else if(typ.equals("10"))
            ret = "商户终端交易奖励";
        else if(typ.equals("11"))
            ret = "伙伴服务费奖励";
        else if(typ.equals("3"))
            ret = "交易达标奖励";
        else if(typ.equals("5"))
            ret = "终端销售奖励";
        else if(typ.equals("21"))
            ret = "运营中心奖励";
        else if(typ.equals("20"))
            ret = "雏鹰计划奖励";
        else if(typ.equals("22"))
            ret = "管理津贴奖励";
        else if(typ.equals("23"))
            ret = "其他奖励";
        else if(typ.equals("100"))
            ret = "服务费奖励提现";
        else if(typ.equals("200"))
            ret = "平台奖励提现";
        else if(typ.equals("300"))
            ret = "其他奖励提现";

        return ret;
    }

    public static class ViewHolder{
        TextView name;
        TextView date;
        TextView money;
        TextView mark;
    }

    // Dimension Converter
    public static int dip2px(Context ctx, float dip) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dip at
        // density 2.0 gives 20.5, which is cast to 20; 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5.
        return (int) (dip * scale + 0.5f);
    }
}
