/*
 * Binds each map in a list of POS device records to a row that shows the product name, SN and
 * activity policy. It also wires the row's CheckBox and info area into selection state kept as
 * statics on PosOrderHardActivity. When m_nSelType is 1 the rows act as a multi-select: clicks add
 * or remove the record through addSel/delSel and then rebuild the list with InitList. Otherwise a
 * click picks one SN of a range: with m_nSnType 1 it stores the start SN and refreshes, else it
 * stores the end SN and calls GetSelPosList. The activity's static instance must be set before any
 * row is clicked.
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

public class PosOrderhardAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;

    // 得到item的layout文件(resource),数据填在相应TextView中，一些组件的事件监听，都在下面几个函数里实现
    public PosOrderhardAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list is replaced by an empty one so getCount returns 0 instead of failing; a
        // non-null list is kept by reference, so the adapter shows later changes to that same
        // list.
        if (null == list) {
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id only stays tied to the same record while the list
        // order doesn't change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are recycled: a new view is inflated and its child views are looked up only once,
        // then the holder is stored as the tag so later binds of a reused view skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.product = convertView.findViewById(R.id.product);
            holder.name = convertView.findViewById(R.id.name);
            holder.mark = convertView.findViewById(R.id.mark);
            holder.radio = convertView.findViewById(R.id.radio);
            holder.layoutInfo = convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //具体的内容
        final List<Map<String, String>> listRet = new ArrayList<>();
        //添加数据
        listRet.add(list.get(position));

        // listRet holds exactly this row's map and is final, so the listeners below capture the
        // record bound now, not the record of a later row that reuses the view.
        if (listRet.size() > 0) {
            String sName = PublicFunction.GetMapValue(listRet.get(0), "productName");
            holder.product.setText(sName);
            String sSn = PublicFunction.GetMapValue(listRet.get(0), "sn");
            holder.name.setText(sSn);
            String sActivity = PublicFunction.GetMapValue(listRet.get(0), "activityName");
            holder.mark.setText("活动政策：" + sActivity);

            //点击事件
            if (PosOrderHardActivity.m_nSelType == 1) {
                //判断是否选中
                if (PosOrderHardActivity.listPosSel.contains(sSn)) {
                    // The checked state is set in both branches because a recycled CheckBox keeps
                    // whatever state it had for the row it showed before.
                    holder.radio.setChecked(true);
                } else {
                    holder.radio.setChecked(false);
                }
                //点击事件
                final ViewHolder vh = holder;
                // Listeners are replaced on every bind. A click on the CheckBox has already
                // toggled it when onClick runs, so isChecked gives the new state: checked adds the
                // record, unchecked removes it, and InitList then rebuilds the list so every row
                // reflects listPosSel.
                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.radio.isChecked()) {
                            PosOrderHardActivity.posOrderHardActivity.addSel(listRet.get(0));
                        } else {
                            PosOrderHardActivity.posOrderHardActivity.delSel(listRet.get(0));
                        }
                        PosOrderHardActivity.posOrderHardActivity.InitList();
                    }
                });
                // A click on the info area does not toggle the CheckBox, so this flips the state
                // by hand and applies the matching delSel or addSel.
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.radio.isChecked()) {
                            vh.radio.setChecked(false);
                            PosOrderHardActivity.posOrderHardActivity.delSel(listRet.get(0));
                        } else {
                            vh.radio.setChecked(true);
                            PosOrderHardActivity.posOrderHardActivity.addSel(listRet.get(0));
                        }
                        PosOrderHardActivity.posOrderHardActivity.InitList();
                    }
                });
            } else {
                //点击事件
                final ViewHolder vh = holder;
                // In SN-range mode a click always checks the box rather than toggling it. With
                // m_nSnType 1 the row's SN becomes the start SN and the list and buttons are
                // refreshed; otherwise it becomes the end SN and GetSelPosList works out the
                // selection.
                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vh.radio.setChecked(true);
                        if (PosOrderHardActivity.m_nSnType == 1) {//开始SN
                            PosOrderHardActivity.m_sStartSN = PublicFunction.GetMapValue(listRet.get(0), "sn");
                            PosOrderHardActivity.posOrderHardActivity.InitList();
                            PosOrderHardActivity.posOrderHardActivity.FreshButtonView();
                        } else {
                            PosOrderHardActivity.m_sEndSN = PublicFunction.GetMapValue(listRet.get(0), "sn");
                            PosOrderHardActivity.posOrderHardActivity.GetSelPosList();
                        }
                    }
                });
                // Does the same as a click on the CheckBox, so tapping anywhere in the info area
                // chooses this row's SN.
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vh.radio.setChecked(true);
                        if (PosOrderHardActivity.m_nSnType == 1) {
                            PosOrderHardActivity.m_sStartSN = PublicFunction.GetMapValue(listRet.get(0), "sn");
                            PosOrderHardActivity.posOrderHardActivity.InitList();
                            PosOrderHardActivity.posOrderHardActivity.FreshButtonView();
                        } else {
                            PosOrderHardActivity.m_sEndSN = PublicFunction.GetMapValue(listRet.get(0), "sn");
                            PosOrderHardActivity.posOrderHardActivity.GetSelPosList();
                        }
                    }
                });
                //选中情况
                if (PosOrderHardActivity.m_nSnType == 1) {
                    // While picking the start SN, only the row whose SN equals m_sStartSN is
                    // checked, and m_sStartSN must be non-null here; while picking the end SN,
                    // rows whose SN is in listPosSel are checked.
                    if (PosOrderHardActivity.m_sStartSN.equals(sSn)) {
                        holder.radio.setChecked(true);
                    } else {
                        holder.radio.setChecked(false);
                    }
                } else {
                    if (PosOrderHardActivity.listPosSel.contains(sSn)) {
                        holder.radio.setChecked(true);
                    } else {
                        holder.radio.setChecked(false);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflation: three TextViews, the selection CheckBox
     * and the clickable info layout.
     */
    public static class ViewHolder {
        //产品名称/机具SN/活动政策
        TextView product, name, mark;
        CheckBox radio;
        RelativeLayout layoutInfo;
    }
}
