/*
 * Draws each entry of a list of string lists as a horizontal strip of fixed-size cells, and styles
 * the first entry as a header. ReachCalcActivity passes the header row first and then one list per
 * data row. getView rebuilds a recycled row view's cells from the list at that position.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ReachCalcAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<List<String>> list;

    protected int resource;
    protected int index = -1;
    protected int m_nType = 1;


    /**
     * A null list is replaced with an empty one, so getCount returns 0 instead of failing.
     */
    public ReachCalcAdapter(Context context, int resource, List<List<String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        if (list == null) {
            this.list = new ArrayList<List<String>>();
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
        // The position doubles as the id, because rows carry no other key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Holder pattern: a new view stores its layoutinfo container in its tag, and a recycled
        // view reads the container back from there.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.layoutInfo = (LinearLayout)convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        List<List<String>> listview = new ArrayList<>();
        listview.add(list.get(position));
        if(listview.size() > 0) {
            // Recycled row views still hold the previous row's cells, so these are cleared before
            // new ones are added.
            holder.layoutInfo.removeAllViews();
            for(int i=0; i<listview.get(0).size(); i++) {
                TextView textview = new TextView(context);
                textview.setTextColor(ContextCompat.getColor(context, R.color.black));
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textview.setText(listview.get(0).get(i));
                textview.setPadding(PublicFunction.dp2px(context, 10f), PublicFunction.dp2px(context, 5f), 10, PublicFunction.dp2px(context, 5f));
                textview.setBackgroundColor(Color.WHITE);
                textview.setGravity(Gravity.CENTER);
                textview.setBackgroundResource(R.drawable.reachstatus5);
                if(position == 0) {//标头
                    textview.setBackgroundColor(ContextCompat.getColor(context, R.color.listback));
                    textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    // The header drawable replaces the listback color set just above as the
                    // background.
                    textview.setBackgroundResource(R.drawable.reachstatus6);
                }
                // Every cell is 90dp by 40dp, so a row is 90dp times its cell count wide; for
                // example, 5个, 2个, / gives 270dp.
                LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(PublicFunction.dp2px(context, 90f), PublicFunction.dp2px(context, 40f));
                textview.setLayoutParams(layoutparams);

                holder.layoutInfo.addView(textview, layoutparams);
            }
        }

        return convertView;
    }

    public static class ViewHolder {

        LinearLayout layoutInfo;
    }

}
