/*
 * Runs one long scenario on the transfer records page: set a start date that reaches the 2021
 * records, load page by page to the end, open one record's terminals, and filter by product and
 * then by a scanned partner code. Each check waits on the page's total or on whole columns, since
 * results arrive asynchronously after each filter.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talnevan.lchb.posmanage.PosManageActivity;
import com.talnevan.lchb.posmanage.PosOrderHistoryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

//划拨记录：按起止日期和产品筛选，分页加载，查看划拨的机具，扫码按伙伴编号查
public class PosOrderHistoryTest extends PosAreaTestBase {

    @Test
    public void recordsPageFilterShowDetailAndScan() {
        // fromHome leaves the home activity stopped, so only the management page and its children
        // stay in the foreground.
        PosManageActivity manage = fromHome(R.id.posmanage, PosManageActivity.class);
        click(manage, R.id.layoutorderbook);
        PosOrderHistoryActivity history = (PosOrderHistoryActivity) follow(manage, PosOrderHistoryActivity.class);
        ListView listView = history.findViewById(R.id.listhistory);
        //行里也有textcount，先取页面上的总计
        TextView count = history.findViewById(R.id.textcount);
        //默认近三个月，样例记录都在2021年
        waitFor(() -> count.getText().toString().equals("总计：0条"));

        //起始日期选2021-01-01
        click(history, R.id.layoutfilteron);
        click(history, R.id.layoutstart);
        // Year 2021, month 1 and the first day position give the start date 2021-01-01.
        Dialog day = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) day.findViewById(R.id.wheelpickeryear)).setSelectedYear(2021);
        ((WheelMonthPicker) day.findViewById(R.id.wheelpickermonth)).setSelectedMonth(1);
        ((WheelPicker) day.findViewById(R.id.wheelpickerday)).setSelectedItemPosition(0);
        day.findViewById(R.id.enter).performClick();
        assertEquals("2021-01-01", text(history, R.id.tvstartdate));
        click(history, R.id.enter);
        // Eleven records fall after that date and a page holds ten, so the first load shows 10
        // rows, newest first.
        waitFor(() -> count.getText().toString().equals("总计：11条") && listView.getAdapter().getCount() == 10);
        assertEquals("2021-06-09", rowText(listView, 0, R.id.textdate));
        assertEquals("划出时间", rowText(listView, 0, R.id.namedate));
        assertEquals("李四(A0002)", rowText(listView, 0, R.id.textfriend));
        assertEquals("1台", rowText(listView, 0, R.id.textcount));

        //上拉加载第二页，再拉提示到底
        SmartRefreshLayout refresh = history.findViewById(R.id.layoutrefresh);
        // Load-more is called directly with the page's refresh layout; the second page adds the
        // one remaining record, 10 + 1 = 11 rows.
        history.onLoadMore(refresh);
        waitFor(() -> listView.getAdapter().getCount() == 11);
        assertEquals("2021-01-05", rowText(listView, 10, R.id.textdate));
        // With all 11 rows loaded, a further load only shows the end-of-list toast.
        history.onLoadMore(refresh);
        assertEquals("已到最底部", toast());

        //划拨的机具
        row(listView, 10).findViewById(R.id.textdetail).performClick();
        // Row 10 is the oldest record; its detail dialog is looked up again after the click and
        // lists its two serial numbers.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null);
        ListView sns = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertEquals("SN1001", rowText(sns, 0, R.id.sn));
        assertEquals("SN1002", rowText(sns, 1, R.id.sn));
        assertEquals("激活返现", rowText(sns, 1, R.id.act));

        //产品筛选
        ViewGroup products = history.findViewById(R.id.layoutproduct);
        // The product options load on their own, so child 2 is clicked only once there are three;
        // it leaves two records of one product.
        waitFor(() -> products.getChildCount() == 3);
        click(history, R.id.layoutfilteron);
        products.getChildAt(2).performClick();
        click(history, R.id.enter);
        waitFor(() -> column(listView, R.id.textproduct).equals(Arrays.asList("大POS", "大POS")));

        //扫伙伴的邀请码查询
        click(history, R.id.layoutfilteron);
        // The product choice goes back to child 0 before the scan; the scanned partner code then
        // narrows the list to three records, each for A0003.
        products.getChildAt(0).performClick();
        click(history, R.id.findscan);
        scan(history, "A0003");
        waitFor(() -> count.getText().toString().equals("总计：3条"));
        assertEquals(Arrays.asList("赵六(A0003)", "赵六(A0003)", "赵六(A0003)"), column(listView, R.id.textfriend));
    }
}
