/*
 * Drives the business report screen through month and year modes and checks the chart data it
 * draws. The test logs in, opens the activity, and waits for the first chart model. It then picks
 * May 2021 in the date dialog and checks the daily points. Switching to the merchant tab changes
 * the titles and hides the fourth chart. Switching back to deals and then to the year tab gives
 * one point per month. Each step waits on a specific title or point value, so the asserts after it
 * read the model from that step's load.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;

import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.talnevan.lchb.AAChartCore.AAChartCoreLib.AAChartCreator.AAChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

//业务报表：按月（每天一点）或按年（每月一点）画本人的服务费、奖励、拓新、商户曲线
public class BusinessReportTest extends TestBase {

    //第n张图第i个点的值
    private static Object point(BusinessReportActivity activity, int chart, int i) {
        AAChartView view = activity.findViewById(chart);
        // Only the first series is read. In month mode, index i is day i+1 of the month; in year
        // mode it is month i+1. So index 2 is the 3rd day.
        return view.chartModel.series[0].data[i];
    }

    private static String category(BusinessReportActivity activity, int chart, int i) {
        AAChartView view = activity.findViewById(chart);
        return view.chartModel.categories[i];
    }

    @Test
    public void monthAndYearCharts() {
        login("13800000001", "123456");
        BusinessReportActivity activity = open(BusinessReportActivity.class);
        loadsDone();
        // The chart model is null until the first load fills it, and point() and category()
        // dereference it, so they must not run before this wait.
        waitFor(() -> ((AAChartView) activity.findViewById(R.id.chartview1)).chartModel != null);

        //2021年5月：每天一个点，3日商户服务费36元
        click(activity, R.id.tvdate);
        Dialog month = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) month.findViewById(R.id.wheelyearpick)).setSelectedYear(2021);
        ((WheelMonthPicker) month.findViewById(R.id.wheelmonthpick)).setSelectedMonth(5);
        month.findViewById(R.id.enter).performClick();
        loadsDone();
        // Index 2 is 3 May. Waiting for its value of 36, rather than relying on loadsDone alone,
        // ties the asserts below to the May data.
        waitFor(() -> Double.valueOf(36.0).equals(point(activity, R.id.chartview1, 2)));
        assertEquals("商户服务费(元)", text(activity, R.id.reporttitle1));
        // May gives 31 categories, one per day, and category 2 is labelled "03".
        assertEquals(31, ((AAChartView) activity.findViewById(R.id.chartview1)).chartModel.categories.length);
        assertEquals("03", category(activity, R.id.chartview1, 2));
        assertEquals(12.5, point(activity, R.id.chartview2, 2));
        assertEquals(30.0, point(activity, R.id.chartview4, 9));

        //商户：达标、激活、绑定三张图
        click(activity, R.id.tvtenant);
        loadsDone();
        // The first title changing to the reach count confirms that the merchant tab has taken
        // effect.
        waitFor(() -> text(activity, R.id.reporttitle1).equals("达标数量(个)"));
        assertEquals(1.0, point(activity, R.id.chartview1, 11));
        assertEquals(4.0, point(activity, R.id.chartview3, 0));
        // Merchant mode shows three charts, so the fourth layout is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutreport4).getVisibility());

        //按年：2021年每月一个点
        click(activity, R.id.tvdeal);
        // tvdeal is clicked before tvyear so that the year charts show the deal series again, not
        // the merchant ones.
        click(activity, R.id.tvyear);
        loadsDone();
        click(activity, R.id.tvdate);
        Dialog year = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) year.findViewById(R.id.wheelyearpick)).setSelectedYear(2021);
        year.findViewById(R.id.enter).performClick();
        loadsDone();
        // In year mode, index 4 is May, which the category assert below labels "05".
        waitFor(() -> Double.valueOf(56.0).equals(point(activity, R.id.chartview1, 4)));
        assertEquals(12, ((AAChartView) activity.findViewById(R.id.chartview1)).chartModel.categories.length);
        assertEquals("05", category(activity, R.id.chartview1, 4));
        assertEquals(7.0, point(activity, R.id.chartview4, 5));
    }
}
