/*
 * Binds device records (maps holding productName, sn and activityName) to checkbox rows, and
 * routes each row click into static state and methods on ChangeSendAcvivity. When m_nSelType is 1,
 * each click adds or removes the record from a multi-selection. Otherwise a click sets the range
 * start SN or the range end SN, depending on m_nSnType. Checked state is never kept in the
 * adapter: every getView re-derives it from listPosSel or m_sStartSN.
 * ChangeSendAcvivity.changeSendAcvivity must therefore be set before any row is clicked.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChangeSendAdapter extends BaseAdapter {
    //概述：SN码整机划拨适配器

    //变量声明
    protected int index=-1;
    protected Context context;
    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes appear once the view
     * is refreshed.
     */
    protected List<Map<String, String>> list;
    protected LayoutInflater inflater;
    protected int resource;

    //方法：初始化
    public ChangeSendAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context= context;
        this.resource= resource;

        // A null list becomes an empty one, so getCount returns 0 and never dereferences null.
        if (null == list)
            this.list = new ArrayList<Map<String, String>>();
        else
            this.list = list;
    }

    //方法：SN列表数量
    public int getCount()
    {
        return list.size();
    }

    //方法：获取SN列表项
    public Object getItem(int position) {
        return list.get(position);
    }

    //方法：列表项ID
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    //方法：View渲染
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Final because the click listeners below capture the holder of this row.
        final ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            vh= new ViewHolder();
            vh.product= (TextView)convertView.findViewById(R.id.product);
            vh.name= (TextView)convertView.findViewById(R.id.name);
            vh.mark= (TextView)convertView.findViewById(R.id.mark);
            vh.radio= (CheckBox) convertView.findViewById(R.id.radio);
            vh.layoutInfo= (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            // Storing the holder on the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(vh);
        }
        else
            vh= (ViewHolder)convertView.getTag();

        //列表项
        final List<Map<String, String>> itemList= new ArrayList<Map<String, String>>();
        // Wraps the one item in a final list that the listeners can capture. Because it always
        // holds exactly one entry, the size check below always passes.
        itemList.add(list.get(position));

        //列表项内容
        if (itemList.size()>0)
        {
            //产品名称
            vh.product.setText(PublicFunction.GetMapValue(itemList.get(0), "productName"));

            //sn码
            String sSn= PublicFunction.GetMapValue(itemList.get(0), "sn");
            vh.name.setText(sSn);

            //营销政策
            vh.mark.setText("活动政策："+PublicFunction.GetMapValue(itemList.get(0), "activityName"));

            // A value of 1 selects whole-device mode, where rows toggle in and out of listPosSel
            // by SN. Any other value is range mode.
            if (ChangeSendAcvivity.m_nSelType==1)
            {
                //整机划拨

                if (ChangeSendAcvivity.listPosSel.contains(sSn))
                    vh.radio.setChecked(true);
                else
                    vh.radio.setChecked(false);

                //单击事件
                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before onClick runs, so isChecked already
                        // reports the new state.
                        if (vh.radio.isChecked())
                            ChangeSendAcvivity.changeSendAcvivity.addSel(itemList.get(0));
                        else
                            ChangeSendAcvivity.changeSendAcvivity.delSel(itemList.get(0));

                        //刷新界面
                        ChangeSendAcvivity.changeSendAcvivity.InitList();
                    }
                });

                //单击事件
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The info layout has no checked state of its own, so the checkbox is
                        // flipped by hand and the selection is updated to match.
                        if (vh.radio.isChecked())
                        {
                            vh.radio.setChecked(false);
                            ChangeSendAcvivity.changeSendAcvivity.delSel(itemList.get(0));
                        }
                        else
                        {
                            vh.radio.setChecked(true);
                            ChangeSendAcvivity.changeSendAcvivity.addSel(itemList.get(0));
                        }

                        //刷新界面
                        ChangeSendAcvivity.changeSendAcvivity.InitList();
                    }
                });

            }
            else
            {
                //sn区间划拨

                //单击事件
                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Range mode forces the row to checked, so clicking a checked row never
                        // clears it.
                        vh.radio.setChecked(true);

                        // When m_nSnType is 1 the row's SN becomes the range start. Any other
                        // value stores it as the range end and hands off to GetSelPosList.
                        if (ChangeSendAcvivity.m_nSnType==1)
                        {
                            //sn起始码
                            ChangeSendAcvivity.m_sStartSN= PublicFunction.GetMapValue(itemList.get(0), "sn");

                            //刷新界面
                            ChangeSendAcvivity.changeSendAcvivity.InitList();
                            // Runs after InitList, so the refreshed rows already see the new
                            // m_sStartSN.
                            ChangeSendAcvivity.changeSendAcvivity.FreshButtonView();
                        }
                        else
                        {
                            //sn终止码
                            ChangeSendAcvivity.m_sEndSN= PublicFunction.GetMapValue(itemList.get(0), "sn");

                            //区间选择
                            ChangeSendAcvivity.changeSendAcvivity.GetSelPosList();
                        }
                    }
                });

                //单击事件
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vh.radio.setChecked(true);

                        // Same branching as the checkbox listener, so a tap on the text area
                        // behaves like a tap on the box.
                        if (ChangeSendAcvivity.m_nSnType==1)
                        {
                            //sn起始码
                            ChangeSendAcvivity.m_sStartSN= PublicFunction.GetMapValue(itemList.get(0), "sn");

                            //刷新界面
                            ChangeSendAcvivity.changeSendAcvivity.InitList();
                            ChangeSendAcvivity.changeSendAcvivity.FreshButtonView();
                        }
                        else
                        {
                            //sn终止码
                            ChangeSendAcvivity.m_sEndSN= PublicFunction.GetMapValue(itemList.get(0), "sn");

                            //区间选择
                            ChangeSendAcvivity.changeSendAcvivity.GetSelPosList();
                        }
                    }
                });

                // Runs after the listeners are attached and overrides the forced check above. In
                // start mode only the row whose SN equals m_sStartSN is checked; for example, with
                // a start SN of "A", only the row for "A" shows a tick. In end mode, every SN in
                // listPosSel is checked. m_sStartSN must not be null here, or equals throws.
                if (ChangeSendAcvivity.m_nSnType==1)
                {
                    //sn起始码

                    if (ChangeSendAcvivity.m_sStartSN.equals(sSn))
                        vh.radio.setChecked(true);
                    else
                        vh.radio.setChecked(false);
                }
                else
                {
                    //sn终止码

                    if (ChangeSendAcvivity.listPosSel.contains(sSn))
                        vh.radio.setChecked(true);
                    else
                        vh.radio.setChecked(false);
                }
            }
        }

        // The same recycled view comes back with fresh listeners, which replace those bound to the
        // item it showed before.
        return convertView;
    }

    //控件
    public static class ViewHolder
    {
        /* 产品名称 */
        TextView product;
        /* sn码 */
        TextView name;
        /* 营销政策 */
        TextView mark;
        /* 选择框 */
        CheckBox radio;
        /* 信息层 */
        RelativeLayout layoutInfo;
    }
}
