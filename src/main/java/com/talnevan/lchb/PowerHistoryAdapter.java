/*
 * Binds permission history records, one Map per row, into the row layout given by resource for a
 * ListView. getView inflates a row only when no recycled view is passed in, and keeps the row's
 * child views in a ViewHolder stored as the view's tag. Each bind turns the record's codes into
 * display text and colours. It also gives the row a click listener that hands the record to
 * PowerChangeResultActivity through its static mMapInfo and then starts that activity.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PowerHistoryAdapter extends BaseAdapter {

    //创建Context
    protected Context context;
    //引入布局填充器
    protected LayoutInflater inflater;
    //创建要绑定的数据
    protected List<Map<String, String>> list;
    //创建布局文件id
    protected int resource;

    /**
     *
     * @param context 调用构造函数的上下文
     * @param resource 要绑定的布局文件id
     * @param lst 要绑定的数据
     */
    public PowerHistoryAdapter(Context context, int resource, List<Map<String, String>> lst) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if(lst == null){
            list = new ArrayList<Map<String, String>>();
        }else{
            list = lst;
        }
    }

    @Override
    public int getCount() {
        return list.size() ;
    }

    @Override
    public Object getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder, so the findViewById lookups run once per
        // inflated row.
        if (convertView == null) {
            //引用某个xml文件成为view使用
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.realName = convertView.findViewById(R.id.personname);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.changedate = convertView.findViewById(R.id.changedate);
            holder.changestatus = convertView.findViewById(R.id.changestatus);
            holder.status = convertView.findViewById(R.id.status);
            holder.layoutInfo = convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<Map<String,String>> itemList = new ArrayList<>();
        itemList.add(this.list.get(i));

        if(itemList.size()>0) {
            /*单个Item的内容*/
            holder.name.setText(PublicFunction.GetMapValue(itemList.get(0),"agentName"));

            String tem = "";
            tem = PublicFunction.GetMapValue(itemList.get(0),"legalPerson");
            holder.realName.setText("法人代表："+tem);

            tem = PublicFunction.GetMapValue(itemList.get(0),"phone");
            holder.phone.setText("手机号码："+tem);

            /*变更时间，只显示日期部分*/
            tem = PublicFunction.GetMapValue(itemList.get(0),"date");
            // Keeps the text before the first space, so a "day time" value shows only the day
            // part. With no space the whole string stays, and a value made only of spaces splits
            // into an empty array and is left unchanged.
            String[] arrDate = tem.split(" ");
            if(arrDate.length>0){
                tem = arrDate[0];
            }
            holder.changedate.setText("变更时间："+tem);

            /*变更结果*/
            String status = PublicFunction.GetMapValue(itemList.get(0),"auth");
            String newStatus = PublicFunction.GetMapValue(itemList.get(0),"status");
            tem = "";
            // The status prefix comes first and the auth name follows; e.g. status "1" with auth
            // "3" reads 打开奖励提现, and codes outside these cases add no text.
            if(newStatus.equals("1")){
                tem+="打开";
            }else if(newStatus.equals("2")){
                tem+="关闭";
            }
            if(status.equals("1")){
                tem+="服务费计算";
            }else if(status.equals("2")){
                tem+="服务费提现";
            }else if(status.equals("3")){
                tem+="奖励提现";
            }
            holder.changestatus.setText("变更结果："+tem);


            /*审核状态*/
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.status.setBackgroundResource(R.drawable.shapecorner17);
            tem = PublicFunction.GetMapValue(itemList.get(0),"auditStatus");
            if(tem.equals("1")){
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.backcolor));
                holder.status.setBackgroundResource(R.drawable.shapecorner26);
                tem = "已通过";
            }else if(tem.equals("2")){
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.status.setBackgroundResource(R.drawable.shapecorner25);
                tem = "未通过";
            }else{
                tem = "审核中";
            }
            holder.status.setText(tem);

            holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static field gets this row's own map, so PowerChangeResultActivity reads
                    // exactly the tapped record when it starts.
                    PowerChangeResultActivity.mMapInfo = itemList.get(0);
                    Intent intent = new Intent(context, PowerChangeResultActivity.class);
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Holds a row's child views; it is created once per inflated view and reused on every rebind.
     */
    public static class ViewHolder {
        TextView name;
        TextView realName;
        TextView phone;
        TextView changedate;
        TextView changestatus;
        TextView status;

        RelativeLayout layoutInfo;
    }

    public static int dip2px(Context context, float dpVale) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Multiplies by the screen density and adds 0.5 before the int cast truncates, which
        // rounds to the nearest pixel; e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpVale * scale + 0.5f);
    }
}
