/*
 * Binds each POS terminal record, held as a string map, to a list row. The row shows product name,
 * serial number, one of three detail fields chosen by the type passed to the constructor, and a
 * checkbox. Selection is kept outside the adapter: the checkbox state is read from
 * OfferExchangeActivity.listPosSel by serial number. A tap on either the checkbox or the info area
 * reports the row's map to the activity's addSel or delSel and then calls its InitList. Row views
 * are reused through a ViewHolder stored as each view's tag.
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

public class OfferExchangeAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;
    /**
     * Selects which detail pair is shown: 1 shows the rate, 2 the activity name and 3 posVersion.
     * The default of 1 also applies when a null list is passed, because the constructor copies
     * nType only in the non-null branch.
     */
    protected int m_nType = 1;
    /**
     * Caches the row's child views, found once at inflation, so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public TextView product,sn,feeName,fee,offerName,offer,explainName,explain;
        public CheckBox radio;
        public RelativeLayout layoutInfo;
    }
    public OfferExchangeAdapter(Context context, int resource, List<Map<String, String>> list,int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        }
        else {
            this.list = list;
            this.m_nType = nType;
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
        final ViewHolder vh;
        if (convertView == null)
        {
            convertView = inflater.inflate(resource, null);
            vh = new ViewHolder();
            vh.product = (TextView) convertView.findViewById(R.id.product);
            vh.sn = (TextView) convertView.findViewById(R.id.sn);
            vh.feeName = (TextView) convertView.findViewById(R.id.textfee);
            vh.fee = (TextView) convertView.findViewById(R.id.fee);
            vh.offerName = (TextView) convertView.findViewById(R.id.textpolicy);
            vh.offer = (TextView) convertView.findViewById(R.id.policy);
            vh.explainName = (TextView) convertView.findViewById(R.id.textexplain);
            vh.explain = (TextView) convertView.findViewById(R.id.explain);
            vh.radio = (CheckBox) convertView.findViewById(R.id.radio);
            vh.layoutInfo = (RelativeLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        // Wraps the row's map in a one-entry final list so the click listeners created below can
        // reach it. A fresh list is built on every call, so listeners on a recycled view point at
        // the current position's map.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if (itemList.size()>0)
        {
            // Each mode shows exactly one label/value pair and hides the other two. A type outside
            // 1 to 3 changes no visibility, so a recycled row keeps what it showed before.
            if (m_nType==1) {
                vh.fee.setVisibility(View.VISIBLE);
                vh.feeName.setVisibility(View.VISIBLE);
                vh.offer.setVisibility(View.GONE);
                vh.offerName.setVisibility(View.GONE);
                vh.explain.setVisibility(View.GONE);
                vh.explainName.setVisibility(View.GONE);
            }
            else if (m_nType==2) {
                vh.fee.setVisibility(View.GONE);
                vh.feeName.setVisibility(View.GONE);
                vh.offer.setVisibility(View.VISIBLE);
                vh.offerName.setVisibility(View.VISIBLE);
                vh.explain.setVisibility(View.GONE);
                vh.explainName.setVisibility(View.GONE);
            }
            else if (m_nType==3) {
                vh.fee.setVisibility(View.GONE);
                vh.feeName.setVisibility(View.GONE);
                vh.offer.setVisibility(View.GONE);
                vh.offerName.setVisibility(View.GONE);
                vh.explain.setVisibility(View.VISIBLE);
                vh.explainName.setVisibility(View.VISIBLE);
            }
            vh.product.setText(PublicFunction.GetMapValue(itemList.get(0),"productName"));
            String sn = PublicFunction.GetMapValue(itemList.get(0),"sn");
            vh.sn.setText(sn);
            // All three values are filled whatever the mode; only visibility differs. For example,
            // rate "0.6" displays as "0.6%" and posVersion "99" as "99元".
            vh.fee.setText(PublicFunction.GetMapValue(itemList.get(0),"rate") + "%");
            vh.offer.setText(PublicFunction.GetMapValue(itemList.get(0),"activityName"));
            vh.explain.setText(PublicFunction.GetMapValue0(itemList.get(0),"posVersion") + "元");

            // The checked state is restored from the activity's selection list on every bind,
            // since a recycled CheckBox would otherwise carry the previous row's state.
            if (OfferExchangeActivity.listPosSel.contains(sn))
                vh.radio.setChecked(true);
            else
                vh.radio.setChecked(false);

            vh.radio.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A CheckBox toggles itself before onClick runs, so isChecked here is the new
                    // state: checked means the item was just selected.
                    if (vh.radio.isChecked()) {
                        OfferExchangeActivity.offerExchangeActivity.addSel(itemList.get(0));
                    }
                    else {
                        OfferExchangeActivity.offerExchangeActivity.delSel(itemList.get(0));
                    }
                    OfferExchangeActivity.offerExchangeActivity.InitList();
                }
            });

            vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Taps on the info area flip the checkbox by hand, mirroring the checkbox
                    // listener, so both paths end with the same selection update and InitList
                    // call.
                    if (vh.radio.isChecked()){
                        vh.radio.setChecked(false);
                        OfferExchangeActivity.offerExchangeActivity.delSel(itemList.get(0));
                    }
                    else{
                        vh.radio.setChecked(true);
                        OfferExchangeActivity.offerExchangeActivity.addSel(itemList.get(0));
                    }
                    OfferExchangeActivity.offerExchangeActivity.InitList();
                }
            });
        }

        return convertView;
    }
}
