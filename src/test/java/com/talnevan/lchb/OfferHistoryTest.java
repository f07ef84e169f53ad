/*
 * Drives the offer adjustment history page, opened from the POS manage screen, through paging,
 * filters and an SN scan, checking rows, labels or a toast at each step. Filter choices carry over
 * from step to step. The 2020 start date stays set to the end, the rejected status is switched
 * back to all before a product chip is picked, and the product goes back to all before the scan.
 * So each count reflects every filter still in force.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.flexbox.FlexboxLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talnevan.lchb.posmanage.OfferHistoryActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//调整记录：近三个月的记录按页加载，按日期、审核状态、产品和扫到的SN号筛选，看SN明细
public class OfferHistoryTest extends PosOfferTestBase {

    /**
     * Opens the filter panel and confirms it, which applies whatever status or product was clicked
     * before the call.
     */
    private static void filter(OfferHistoryActivity activity) {
        click(activity, R.id.layoutfilteron);
        click(activity, R.id.enter);
    }

    @Test
    public void recordsPageByPageWithFiltersAndScan() {
        PosManageActivity manage = posManage();
        click(manage, R.id.layoutpolicybook);
        OfferHistoryActivity activity = (OfferHistoryActivity) follow(manage, OfferHistoryActivity.class);
        ListView listView = activity.findViewById(R.id.listhistory);
        SmartRefreshLayout refresh = activity.findViewById(R.id.layoutrefresh);

        //近三个月没有记录
        waitFor(() -> text(activity, R.id.textcount).equals("总计：0条"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutnodata).getVisibility());

        //起始日期选到2020年：一页10条，上拉再加载2条
        click(activity, R.id.layoutfilteron);
        pickStartYear(activity, 2020);
        click(activity, R.id.enter);
        // Twelve matching records with a page size of ten: the first load fills rows 0 to 9 while
        // the total label already reports all 12.
        waitFor(() -> rows(listView) == 10);
        assertEquals("总计：12条", text(activity, R.id.textcount));
        assertEquals("审核中", rowText(listView, 0, R.id.tvstatus));
        assertEquals("费率调整为", rowText(listView, 0, R.id.textresult));
        assertEquals("0.63", rowText(listView, 0, R.id.tvresult));
        assertEquals("2021-10-12", rowText(listView, 0, R.id.tvdate));
        // Called directly with the page's refresh layout instead of a pull gesture; the second
        // page adds the remaining 2 rows.
        activity.onLoadMore(refresh);
        waitFor(() -> rows(listView) == 12);
        // Row 9 is the last row of the first page and row 10 the first of the second, so these two
        // checks span the page boundary.
        assertEquals("押金调整为", rowText(listView, 9, R.id.textresult));
        assertEquals("活动调整为", rowText(listView, 10, R.id.textresult));
        // With all 12 rows loaded, a further load only toasts that the end was reached.
        activity.onLoadMore(refresh);
        assertEquals("已到最底部", toast());

        //已驳回的显示原因
        click(activity, R.id.statusreject);
        filter(activity);
        waitFor(() -> rows(listView) == 1);
        assertEquals("已驳回", rowText(listView, 0, R.id.tvstatus));
        assertEquals(View.VISIBLE, row(listView, 0).findViewById(R.id.layoutreason).getVisibility());
        assertEquals("该机具已调整过费率", rowText(listView, 0, R.id.tvreason));

        //全部状态、电签POS
        click(activity, R.id.statusall);
        FlexboxLayout products = activity.findViewById(R.id.layoutproduct);
        // Waits for three product chips: child 0 is the all-products choice used again before the
        // scan, and child 1 is 电签POS.
        waitFor(() -> products.getChildCount() == 3);
        products.getChildAt(1).performClick();
        filter(activity);
        waitFor(() -> rows(listView) == 1 && rowText(listView, 0, R.id.tvproduct).equals("电签POS"));
        assertEquals("已通过", rowText(listView, 0, R.id.tvstatus));

        //全部产品后扫SN2002：四条，明细列出该次的SN号
        products.getChildAt(0).performClick();
        click(activity, R.id.findscan);
        // The scan button starts an activity for a result; that intent is answered with RESULT_OK
        // and a SCAN_RESULT extra carrying the SN.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN2002"));
        waitFor(() -> rows(listView) == 4);
        assertEquals("总计：4条", text(activity, R.id.textcount));
        // Row 1 reports 2 SNs, and its detail dialog lists SN2004 second, so one adjustment row
        // can cover more than one SN.
        assertEquals("2", rowText(listView, 1, R.id.tvcount));
        clickRow(listView, 1, R.id.tvdetail);
        ListView sns = dialog().findViewById(R.id.listview);
        assertEquals("SN2004", rowText(sns, 1, R.id.sn));
    }
}
