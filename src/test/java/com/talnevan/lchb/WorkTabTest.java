/*
 * Checks the workbench tab's day and month charts, its earnings and totals for all, mine and team,
 * and the filter screen that reloads the charts. Each chart is read through its public model: the
 * axis categories followed by the first series' data.
 */
package com.talnevan.lchb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartModel;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

//工作台：我的收益、本月业绩（全部/我的/团队）、按日/按月的图表，筛选产品和数据类型后重新载入图表
public class WorkTabTest extends TestBase {

    private static AAChartModel chart(View work, int id) {
        // The view's chartModel is read directly; it stays null until a chart has been drawn.
        return ((AAChartView) work.findViewById(id)).chartModel;
    }

    //图表的横轴和数据
    private static String drawn(View work, int id) {
        AAChartModel model = chart(work, id);
        // Returns "" while no model exists, so waitFor keeps polling instead of failing.
        return model == null ? "" : Arrays.toString(model.categories) + Arrays.toString(model.series[0].data);
    }

    private View openWork() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        View work = WorkFragment.workFragment.mView;
        // Waits until the day chart reads counts 2 and 1 for 05-01 and 05-02 before any test
        // checks further.
        waitFor(() -> drawn(work, R.id.chartview1).equals("[05-01, 05-02][2, 1]"));
        return work;
    }

    @Test
    public void showsTheResultsAndTheChartsByDayAndMonth() {
        View work = openWork();
        assertEquals("[05-01, 05-02][1, 1]", drawn(work, R.id.chartview2));
        assertEquals("[05-01, 05-02][5200.0, 800.0]", drawn(work, R.id.chartview5));
        assertEquals("[05-01, 05-02][60.0, 60.5]", drawn(work, R.id.chartview7));
        waitFor(() -> text(work, R.id.totaldeal).equals("156000.00"));
        assertEquals("320", text(work, R.id.totaldealcount));
        assertEquals("4", text(work, R.id.totalposcount));

        // The earnings totals are checked only after ivshow is clicked.
        work.findViewById(R.id.ivshow).performClick();
        waitFor(() -> text(work, R.id.tvtotal).equals("8650.00"));
        assertEquals("120.50", text(work, R.id.totaltoday));
        assertEquals("2310.00", text(work, R.id.totalmonth));

        work.findViewById(R.id.titlemy).performClick();
        // titlemy and titleteam each reload the totals; team shows 12000.00 and 1 active POS.
        waitFor(() -> text(work, R.id.totaldeal).equals("168000.00"));
        work.findViewById(R.id.titleteam).performClick();
        waitFor(() -> text(work, R.id.totaldeal).equals("12000.00"));
        assertEquals("1", text(work, R.id.totalposact));

        work.findViewById(R.id.titlemonth).performClick();
        // titlemonth switches the axes to months, 2021-04 and 2021-05.
        waitFor(() -> drawn(work, R.id.chartview1).equals("[2021-04, 2021-05][3, 4]"));
        assertEquals("[2021-04, 2021-05][300.0, 6000.0]", drawn(work, R.id.chartview5));
    }

    @Test
    public void filterPicksProductAndDataTypeAndTheChartsReload() {
        View work = openWork();
        work.findViewById(R.id.tvfilter).performClick();
        // The filter screen is started from the main activity, so the intent is taken from it.
        BusinessFilterActivity filter = (BusinessFilterActivity) follow(MainActivity.mainActivity, BusinessFilterActivity.class);
        ViewGroup products = filter.findViewById(R.id.layoutproduct);
        // Three product views must load; the view at index 1 reads "电签POS".
        waitFor(() -> products.getChildCount() == 3);
        assertEquals("电签POS", ((TextView) products.getChildAt(1)).getText().toString());

        products.getChildAt(1).performClick();
        click(filter, R.id.tvmy);
        click(filter, R.id.enter);
        assertEquals(true, filter.isFinishing());
        // With that product and tvmy chosen, 05-02 drops to 0.0 in both chart 5 and chart 7.
        waitFor(() -> drawn(work, R.id.chartview5).equals("[05-01, 05-02][5200.0, 0.0]"));
        assertEquals("[05-01, 05-02][52.0, 0.0]", drawn(work, R.id.chartview7));
    }
}
