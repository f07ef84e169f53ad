/*
 * Binds terminal records (maps read by the keys "sn" and "activityName") to rows with a serial
 * number, an activity label and a checkbox, and sends every row click into PosOrderHardActivity's
 * shared state. In type 1 the checkbox works as a single choice: a row is checked when its sn
 * equals the static PosOrderHardActivity.sPosSel, and a click stores that sn there. In type 2 it
 * works as a multiple choice through isSel, addSel and delSel on the activity instance. Every
 * click ends with InitList on PosOrderHardActivity.posOrderHardActivity, so that static must point
 * at a live activity before any row is clicked.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PosOrderhardAdapter extends BaseAdapter{

    /**
     * Holds a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        RelativeLayout layoutInfo;
        TextView name;
        TextView mark;
        CheckBox radio;
    }

    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;
    /**
     * 1 selects single-choice behaviour and 2 multiple-choice; with any other value getView sets
     * only the two texts and touches neither checkbox state nor click handlers.
     */
    protected int m_nType = 1;

    /**
     * A null list becomes an empty list, so getCount returns 0; otherwise the caller's list is
     * kept by reference.
     */
    public PosOrderhardAdapter(Context context, int resource, List<Map<String, String>> list,int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType=nType;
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and given a holder; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.mark = (TextView) convertView.findViewById(R.id.mark);
            viewHolder.radio = (CheckBox) convertView.findViewById(R.id.radio);
            viewHolder.layoutInfo=(RelativeLayout)convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final copies let the click listeners below capture this row's holder and its record.
        final ViewHolder vh = viewHolder;
        final List<Map<String, String>> listinfo = new ArrayList<Map<String, String>>();
        listinfo.add(list.get(position));
        if (listinfo.size() > 0) {
            final String sNum=PublicFunction.GetMapValue(listinfo.get(0),"sn");
            vh.name.setText(sNum);

            vh.mark.setText("活动政策："+ PublicFunction.GetMapValue(listinfo.get(0),"activityName"));
            if(m_nType==1){
                // Checked state is set on every bind because a recycled row still shows the
                // previous row's state; with sPosSel "A", a row whose sn is "B" is unchecked.
                if(PosOrderHardActivity.sPosSel.equals(sNum)){
                    vh.radio.setChecked(true);
                }
                else{
                    vh.radio.setChecked(false);
                }
                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a checked CheckBox unchecks it before onClick runs, so it is
                        // checked again here and a second tap on the chosen row keeps it chosen.
                        if(!vh.radio.isChecked()){
                            vh.radio.setChecked(true);
                        }
                        PosOrderHardActivity.sPosSel=sNum;
                        PosOrderHardActivity.posOrderHardActivity.InitList();
                    }
                });
                // A tap on the row area has the same effect as a tap on the checkbox.
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!vh.radio.isChecked()){
                            vh.radio.setChecked(true);
                        }
                        PosOrderHardActivity.sPosSel=sNum;
                        PosOrderHardActivity.posOrderHardActivity.InitList();
                    }
                });
            }
            else if(m_nType==2){
                if(PosOrderHardActivity.posOrderHardActivity.isSel(sNum)){
                    vh.radio.setChecked(true);
                }
                else{
                    vh.radio.setChecked(false);
                }
                vh.radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs the CheckBox has already toggled, so isChecked
                        // is the new state: checked adds the record, unchecked removes it.
                        if(vh.radio.isChecked()){
                            PosOrderHardActivity.posOrderHardActivity.addSel(listinfo.get(0));
                        }
                        else{
                            PosOrderHardActivity.posOrderHardActivity.delSel(listinfo.get(0));
                        }
                        PosOrderHardActivity.posOrderHardActivity.InitList();
                    }
                });
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps on the row area do not toggle the checkbox, so the state is flipped
                        // here by hand and the record added or removed to match.
                        if(vh.radio.isChecked()){
                            vh.radio.setChecked(false);
                            PosOrderHardActivity.posOrderHardActivity.delSel(listinfo.get(0));
                        }
                        else{
                            vh.radio.setChecked(true);
                            PosOrderHardActivity.posOrderHardActivity.addSel(listinfo.get(0));
                        }
                        PosOrderHardActivity.posOrderHardActivity.InitList();
                    }
                });
            }
        }
        return convertView;
    }
}
