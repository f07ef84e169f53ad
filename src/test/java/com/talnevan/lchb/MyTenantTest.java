/*
 * Checks the merchant pages opened from the home entry. These cover the qualified, active and
 * silent lists with ordering, filter and name search, then one merchant's detail, remark, day and
 * month charts, and the per-day breakdown by transaction method. waitNames polls until the name
 * column equals the given names in order, so it checks order as well as membership. The local type
 * overload sets a view's text directly, for dialog fields that the activity-based helper cannot
 * look up.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;
import com.talnevan.lchb.tenant.MyTenantActivity;
import com.talnevan.lchb.tenant.TenantInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

//我的商户：达标、活跃、沉默三个列表，排序、筛选、搜索；商户详情、备注和按日交易总额
public class MyTenantTest extends PosAreaTestBase {

    private static void waitNames(ListView listView, String... names) {
        waitFor(() -> column(listView, R.id.name).equals(Arrays.asList(names)));
    }

    @Test
    public void listsOrderFilterAndSearch() {
        MyTenantActivity tenant = fromHome(R.id.mytenant, MyTenantActivity.class);
        ListView listView = tenant.findViewById(R.id.listview);
        // The first load lists four merchants; row 0 has a total of 5200.00 and 12 days.
        waitNames(listView, "便民超市", "老王面馆", "阿强水果", "小李烟酒");
        assertEquals("合计：4人", text(tenant, R.id.textcount));
        assertEquals("交易总额：5200.00元", rowText(listView, 0, R.id.textdeal));
        assertEquals("一阶段达标", rowText(listView, 0, R.id.textreachstatus));
        assertEquals("12天", rowText(listView, 0, R.id.tvdaycount));

        //按交易总额降序
        click(tenant, R.id.layoutorderon);
        // Sorting by total, highest first, puts 小李烟酒 first, whose 9800.00 shows later in the
        // active list, above 便民超市 at 5200.00.
        click(tenant, R.id.layoutorderdealdown);
        waitNames(listView, "小李烟酒", "便民超市", "老王面馆", "阿强水果");
        assertEquals("交易总额降序", text(tenant, R.id.textorder));

        //筛选一阶段达标
        click(tenant, R.id.layoutfilteron);
        // Only one merchant has reached stage one.
        click(tenant, R.id.reachone);
        click(tenant, R.id.enter);
        waitNames(listView, "便民超市");

        //筛选产品
        ViewGroup products = tenant.findViewById(R.id.layoutproduct);
        // The product chips load on their own, so the wait for three chips must come before
        // picking child 2.
        waitFor(() -> products.getChildCount() == 3);
        click(tenant, R.id.layoutfilteron);
        // reachall lifts the stage filter so the product chip alone decides, leaving 小李烟酒.
        click(tenant, R.id.reachall);
        products.getChildAt(2).performClick();
        click(tenant, R.id.enter);
        waitNames(listView, "小李烟酒");

        //按名称搜索
        click(tenant, R.id.layoutfilteron);
        // Reset comes before typing, so the search term is applied after the reset.
        click(tenant, R.id.reset);
        type(tenant, R.id.etnamefind, "水果");
        click(tenant, R.id.enter);
        waitNames(listView, "阿强水果");
        assertEquals("合计：1人", text(tenant, R.id.textcount));

        //沉默商户：默认30-60天，可选180天以上
        click(tenant, R.id.titlesilence);
        // The silent tab shows one merchant by default, and silencefour changes the range and with
        // it the one merchant shown.
        waitNames(listView, "老王面馆");
        click(tenant, R.id.layoutfilteron);
        click(tenant, R.id.silencefour);
        click(tenant, R.id.enter);
        waitNames(listView, "阿强水果");

        //活跃商户按交易总额排列（先清掉搜索词）
        click(tenant, R.id.namefindcancel);
        // The active tab lists two merchants, 9800.00 first.
        click(tenant, R.id.titlealive);
        waitNames(listView, "小李烟酒", "便民超市");
        assertEquals("交易总额：9800.00元", rowText(listView, 0, R.id.textdeal));
    }

    @Test
    public void merchantInfoRemarkAndDayTotals() {
        MyTenantActivity tenant = fromHome(R.id.mytenant, MyTenantActivity.class);
        ListView listView = tenant.findViewById(R.id.listview);
        waitNames(listView, "便民超市", "老王面馆", "阿强水果", "小李烟酒");
        // Opening row 0 shows 便民超市's detail; its 1200.00 day figure and 5200.00 total match the
        // day list and the list row.
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        TenantInfoActivity info = (TenantInfoActivity) follow(tenant, TenantInfoActivity.class);
        waitFor(() -> text(info, R.id.num).equals("T1001"));
        assertEquals("便民超市", text(info, R.id.name));
        assertEquals("13900000001", text(info, R.id.infophone));
        assertEquals("电签POS", text(info, R.id.infoproduct));
        assertEquals("SN0001", text(info, R.id.infosn));
        assertEquals("已激活", text(info, R.id.infoact));
        assertEquals("激活返现", text(info, R.id.activityname));
        assertEquals("1200.00", text(info, R.id.datadeal));
        assertEquals("5200.00", text(info, R.id.datadealtotal));

        //按日、按月的交易额和笔数图
        AAChartView sums = info.findViewById(R.id.chartview1);
        AAChartView counts = info.findViewById(R.id.chartview2);
        // The wait checks for two categories, not just a model, so the asserts run on a filled
        // chart.
        waitFor(() -> sums.chartModel != null && sums.chartModel.categories.length == 2);
        assertArrayEquals(new String[]{"05-02", "05-03"}, sums.chartModel.categories);
        // Series data are compared as boxed objects, so sums must be Float (800.5f) and counts
        // Integer; a Double or Long with the same value would not be equal.
        assertArrayEquals(new Object[]{800.5f, 1200.0f}, sums.chartModel.series[0].data);
        assertArrayEquals(new Object[]{5, 8}, counts.chartModel.series[0].data);
        // The month tab replaces the categories with 04月 and 05月, with 30 and 8 transactions.
        click(info, R.id.titlemonth);
        waitFor(() -> Arrays.asList(sums.chartModel.categories).equals(Arrays.asList("04月", "05月")));
        assertArrayEquals(new Object[]{30, 8}, counts.chartModel.series[0].data);

        //备注商户名称、清空电话后，拨号提示电话未知
        click(info, R.id.tenantmark);
        // getLatestDialog is the remark dialog that the click just showed.
        Dialog mark = ShadowDialog.getLatestDialog();
        type(mark.findViewById(R.id.etname), "便民超市南门店");
        type(mark.findViewById(R.id.etphone), "");
        // Confirming writes the new name to the page, and with the phone emptied, the call button
        // shows the unknown-number toast.
        mark.findViewById(R.id.tventer).performClick();
        waitFor(() -> text(info, R.id.name).equals("便民超市南门店"));
        click(info, R.id.call);
        assertEquals("手机号未知", toast());

        //某日的交易总额按交易方式分开
        ListView days = info.findViewById(R.id.listview);
        // Day row 0 is 2021-05-03, with 1200.00 over 8 transactions.
        assertEquals("2021-05-03", rowText(days, 0, R.id.textdate));
        assertEquals("￥1200.00", rowText(days, 0, R.id.texttotaldeal));
        assertEquals("8笔", rowText(days, 0, R.id.texttotaldealcount));
        row(days, 0).findViewById(R.id.layouttotaldeal).performClick();
        TotalDealActivity total = (TotalDealActivity) follow(info, TotalDealActivity.class);
        ListView deals = total.findViewById(R.id.listdeal);
        waitFor(() -> deals.getAdapter() != null);
        // The day total splits as 1000.00 + 200.00 = 1200.00 across the two methods.
        assertEquals(Arrays.asList("刷卡", "扫码"), column(deals, R.id.name));
        assertEquals(Arrays.asList("￥1000.00", "￥200.00"), column(deals, R.id.value));
        assertEquals("￥1200.00", text(total, R.id.texttotaldeal));
        assertEquals("2021-05-03", text(total, R.id.textdate));

        // The count cell opens the same page with counts, 5 + 3 = 8.
        row(days, 0).findViewById(R.id.layouttotaldealcount).performClick();
        TotalDealActivity count = (TotalDealActivity) follow(info, TotalDealActivity.class);
        ListView dealCounts = count.findViewById(R.id.listdeal);
        waitFor(() -> dealCounts.getAdapter() != null);
        assertEquals(Arrays.asList("5笔", "3笔"), column(dealCounts, R.id.value));
    }

    private static void type(View view, String text) {
        ((TextView) view).setText(text);
    }
}
