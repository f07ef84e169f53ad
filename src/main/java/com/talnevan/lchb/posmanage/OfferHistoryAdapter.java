/*
 * Fills history rows of adjustment requests from string maps. Each row shows a status badge whose
 * text, color and background depend on authStatus, the product name, a result line chosen by
 * adjustType, the formatted creation date and the serial count. A rejection reason row appears
 * only for rejected entries. Tapping the detail text splits the record's comma-separated snList
 * and passes the serials to OfferHistoryActivity.offerHistoryActivity.InitDetailDialog. Row views
 * are reused via a ViewHolder held in each row's tag.
 */
package com.talnevan.lchb.posmanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talnevan.lchb.PublicFunction;
import com.talnevan.lchb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OfferHistoryAdapter extends BaseAdapter {
    protected LayoutInflater inflater;
    protected Context context;
    protected List<Map<String, String>> list;
    protected int resource;
    protected int index = -1;
    /**
     * Holds the row's child views, looked up once when the layout is inflated, so recycled rows
     * skip the lookups.
     */
    public static class ViewHolder {
        public TextView tvStatus,tvProduct,tvTextResult,tvResult,tvDate,tvCount,tvDetail,tvReason;
        public LinearLayout layoutinfo;
        public RelativeLayout layoutReason;
    }
    public OfferHistoryAdapter(Context context, int resource, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;

        // A null list is replaced by an empty one, so the list shows no rows and getCount returns
        // 0.
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        }
        else {
            this.list = list;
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
        ViewHolder vh;
        if (convertView == null)
        {
            convertView = inflater.inflate(resource, null);
            vh = new ViewHolder();
            vh.tvStatus = (TextView) convertView.findViewById(R.id.tvstatus);
            vh.tvReason = (TextView) convertView.findViewById(R.id.tvreason);
            vh.layoutReason = (RelativeLayout) convertView.findViewById(R.id.layoutreason);
            vh.tvProduct = (TextView) convertView.findViewById(R.id.tvproduct);
            vh.tvTextResult = (TextView) convertView.findViewById(R.id.textresult);
            vh.tvResult = (TextView) convertView.findViewById(R.id.tvresult);
            vh.tvDate = (TextView) convertView.findViewById(R.id.tvdate);
            vh.tvCount = (TextView) convertView.findViewById(R.id.tvcount);
            vh.tvDetail = (TextView) convertView.findViewById(R.id.tvdetail);
            vh.layoutinfo = (LinearLayout) convertView.findViewById(R.id.layoutinfo);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }

        // Holds the current position's map in a final one-entry list so the detail click listener
        // can read it when tapped.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if (itemList.size()>0)
        {
            // Each known status sets text, color, background and reason visibility together. A
            // status other than 1, 2 or 100 sets none of them, so a recycled row keeps its
            // previous badge and reason state.
            String Status = PublicFunction.GetMapValue(itemList.get(0),"authStatus");
            if (Status.equals("1")) {//待审核1 通过2 驳回100
                vh.tvStatus.setText("审核中");
                vh.tvStatus.setTextColor(ContextCompat.getColor(context,R.color.backcolor));
                vh.tvStatus.setBackgroundResource(R.drawable.shapecornerstatus);
                vh.layoutReason.setVisibility(View.GONE);
            }
            else if (Status.equals("2")) {
                vh.tvStatus.setText("已通过");
                vh.tvStatus.setTextColor(ContextCompat.getColor(context,R.color.onesteptext));
                vh.tvStatus.setBackgroundResource(R.drawable.shapecornerstatus2);
                vh.layoutReason.setVisibility(View.GONE);
            }else if (Status.equals("100")) {
                vh.tvStatus.setText("已驳回");
                vh.tvStatus.setTextColor(ContextCompat.getColor(context,R.color.reachoutdatetext));
                vh.tvStatus.setBackgroundResource(R.drawable.shapecornerstatus3);
                // Only the rejected state reveals the reason row and fills it from refuseRemark.
                // The other states hide the row without clearing its text.
                vh.layoutReason.setVisibility(View.VISIBLE);
                vh.tvReason.setText(PublicFunction.GetMapValue(itemList.get(0),"refuseRemark"));
            }
            vh.tvProduct.setText(PublicFunction.GetMapValue(itemList.get(0),"productName"));

            // adjustType picks both the label and the map field that supplies the new value:
            // afterRate, afterVersion or afterActivityName. Any other value leaves both texts as
            // the row last showed them.
            String adjustType = PublicFunction.GetMapValue0(itemList.get(0),"adjustType");
            if (adjustType.equals("1")) {//调整类型：1费率 2押金 3活动
                vh.tvTextResult.setText("费率调整为");
                vh.tvResult.setText(PublicFunction.GetMapValue(itemList.get(0),"afterRate"));
            } else if (adjustType.equals("2")) {
                vh.tvTextResult.setText("押金调整为");
                vh.tvResult.setText(PublicFunction.GetMapValue(itemList.get(0),"afterVersion"));
            } else if (adjustType.equals("3")) {
                vh.tvTextResult.setText("活动调整为");
                vh.tvResult.setText(PublicFunction.GetMapValue(itemList.get(0),"afterActivityName"));
            }
            vh.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0),"gmtCreate")));
            vh.tvCount.setText(PublicFunction.GetMapValue(itemList.get(0),"snCount"));
            vh.tvDetail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // This local list shadows the adapter's field of the same name and is rebuilt
                    // on every tap. String.split drops trailing empty pieces, so "A1,B2," gives
                    // two serials, while an empty snList still yields one empty string.
                    List<String> list = new ArrayList<String>();
                    String snList = PublicFunction.GetMapValue(itemList.get(0),"snList");
                    String snLists[] = snList.split(",");
                    for (int i=0;i<snLists.length;i++) {
                        list.add(snLists[i]);
                    }
                    OfferHistoryActivity.offerHistoryActivity.InitDetailDialog(list);
                }
            });
        }

        vh.layoutinfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }
}
