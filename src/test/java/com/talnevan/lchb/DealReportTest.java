/*
 * Opens the trade report, waits for the current month's empty load, then picks May 2021 and checks
 * the totals and the per-method list. The first wait requires "0笔" and an adapter before the month
 * changes. The second wait requires "42笔", so the asserts after it read May's data.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

//交易报表：选月份后显示本人该月的交易总额、笔数和各交易方式的金额
public class DealReportTest extends TestBase {

    private static String text(DealReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedMonthShowsTheAgentsTotals() {
        login("13800000001", "123456");
        DealReportActivity activity = Robolectric.buildActivity(DealReportActivity.class).setup().get();
        assertEquals("交易报表", text(activity, R.id.tvtitle));
        //本月（无数据）先载入完
        waitFor(() -> text(activity, R.id.texttotalcount).equals("0笔") && ((ListView) activity.findViewById(R.id.listdeal)).getAdapter() != null);
        loadsDone();

        //选2021年5月
        activity.findViewById(R.id.tvdate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) dialog.findViewById(R.id.wheelyearpick)).setSelectedYear(2021);
        ((WheelMonthPicker) dialog.findViewById(R.id.wheelmonthpick)).setSelectedMonth(5);
        dialog.findViewById(R.id.enter).performClick();
        // The date label changes as soon as enter is clicked, before the reload finishes.
        assertEquals("2021-05", text(activity, R.id.tvdate));
        loadsDone();

        ListView listView = activity.findViewById(R.id.listdeal);
        waitFor(() -> text(activity, R.id.texttotalcount).equals("42笔") && listView.getAdapter() != null);
        assertEquals("￥6000.50", text(activity, R.id.texttotaldeal));
        // Two payment methods are listed. getView with a null convertView builds a fresh first
        // row: card payments of ￥5200.00 out of the ￥6000.50 total.
        assertEquals(2, listView.getAdapter().getCount());
        TextView name = listView.getAdapter().getView(0, null, listView).findViewById(R.id.name);
        TextView value = listView.getAdapter().getView(0, null, listView).findViewById(R.id.value);
        assertEquals("刷卡", name.getText().toString());
        assertEquals("￥5200.00", value.getText().toString());
    }
}
