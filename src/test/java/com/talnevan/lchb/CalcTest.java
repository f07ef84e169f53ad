/*
 * Covers three statistics screens: new agents and machines, reach stages, and merchants. Each test
 * logs in, opens a screen and waits for its first list. It then changes mode through tabs and the
 * date dialog and checks rows and totals. pick fills the wheel dialog that a tvdate click opens
 * and skips any wheel passed as 0, so one helper serves day, month and year modes. Detail screens
 * open from the personal view; in the team view the reach detail button is invisible and merchant
 * rows start nothing.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.itheima.wheelpicker.widgets.WheelDayPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

//业务统计：拓新（日、月、年，个人和团队）、达标（各活动各阶段，明细按阶段和活动筛选）、商户（各活动，明细按激活和达标分）
public class CalcTest extends TestBase {

    //日期选择框：年、月、日（没有的为0）
    private static void pick(int year, int month, int day) {
        // Lets pending loads from the tvdate click finish before the latest dialog is read.
        loadsDone();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) dialog.findViewById(R.id.wheelyearpick)).setSelectedYear(year);
        // A month of 0 skips the month wheel, which is what year mode passes.
        if (month > 0) {
            ((WheelMonthPicker) dialog.findViewById(R.id.wheelmonthpick)).setSelectedMonth(month);
        }
        // A day of 0 skips the day wheel, which is what month and year modes pass.
        if (day > 0) {
            ((WheelDayPicker) dialog.findViewById(R.id.wheeldaypick)).setSelectedDay(day);
        }
        // enter confirms the selection, and the loadsDone after it lets the reload for the new
        // date finish.
        dialog.findViewById(R.id.enter).performClick();
        loadsDone();
    }

    @Test
    public void newAgentsAndMachinesByDayMonthAndYear() {
        login("13800000001", "123456");
        NewCalcActivity activity = open(NewCalcActivity.class);
        ListView listView = activity.findViewById(R.id.listview);
        // Day mode starts with a single row for the current day.
        waitFor(() -> rows(listView) == 1);

        click(activity, R.id.tvdate);
        pick(2021, 5, 3);
        // Picking 3 May 2021 gives one row, showing 2 agents and 5 machines.
        waitFor(() -> rowText(listView, 0, R.id.textagent).equals("2人"));
        assertEquals("2021-05-03", rowText(listView, 0, R.id.textdate));
        assertEquals("5台", rowText(listView, 0, R.id.textpos));

        //团队
        click(activity, R.id.tvtitleright);
        // tvtitleright switches to the team view, which counts 3 agents for the same day.
        waitFor(() -> rowText(listView, 0, R.id.textagent).equals("3人"));

        //按月：2021年5月每天一行
        click(activity, R.id.tvtitleleft);
        click(activity, R.id.tvmonth);
        click(activity, R.id.tvdate);
        pick(2021, 5, 0);
        // May gives 31 rows, one per day. Row 19 is the 20th with 1 agent, row 2 is the 3rd with
        // the same 2 as the day view, and row 3 is the 4th with 0.
        waitFor(() -> rows(listView) == 31 && rowText(listView, 19, R.id.textagent).equals("1人"));
        assertEquals("2人", rowText(listView, 2, R.id.textagent));
        assertEquals("0人", rowText(listView, 3, R.id.textagent));

        //按年：2021年每月一行
        click(activity, R.id.tvyear);
        click(activity, R.id.tvdate);
        pick(2021, 0, 0);
        // Year mode gives 12 rows, one per month. Row 4 is May, labelled "2021年05月", and row 5 is
        // June.
        waitFor(() -> rows(listView) == 12 && rowText(listView, 4, R.id.textagent).equals("3人"));
        assertEquals("2021年05月", rowText(listView, 4, R.id.textdate));
        assertEquals("2台", rowText(listView, 5, R.id.textpos));
    }

    @Test
    public void reachByActivityAndStage() {
        login("13800000001", "123456");
        ReachCalcActivity activity = open(ReachCalcActivity.class);
        ListView listView = activity.findViewById(R.id.listview);
        // Three activity rows, with a total of 6 across them.
        waitFor(() -> rows(listView) == 3);
        assertEquals("总计：6", text(activity, R.id.totalcount));
        LinearLayout names = activity.findViewById(R.id.layoutactivity);
        // Activity names are child TextViews of layoutactivity; child 1 is the second name.
        assertEquals("大POS激活奖", ((TextView) names.getChildAt(1)).getText().toString());
        LinearLayout titles = row(listView, 0).findViewById(R.id.layoutinfo);
        // Each row's layoutinfo holds one TextView per stage, so child 2 is the third stage.
        assertEquals("第三阶段", ((TextView) titles.getChildAt(2)).getText().toString());
        LinearLayout second = row(listView, 2).findViewById(R.id.layoutinfo);
        assertEquals("1个", ((TextView) second.getChildAt(0)).getText().toString());
        // The third row shows "1个" for the first stage and "/" for the second.
        assertEquals("/", ((TextView) second.getChildAt(1)).getText().toString());

        //明细：全部、一阶段、按活动筛选
        click(activity, R.id.detail);
        // The detail screen opens from the personal view and lists 4 merchants across all stages.
        ReachCalcDetailActivity detail = (ReachCalcDetailActivity) follow(activity, ReachCalcDetailActivity.class);
        ListView tenants = detail.findViewById(R.id.listview);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：4"));
        assertEquals("二阶段达标", rowText(tenants, 0, R.id.reach));
        assertEquals("达标失效", rowText(tenants, 3, R.id.reach));
        // tvone narrows the list to stage one, leaving 1 merchant; tvall brings back all 4.
        click(detail, R.id.tvone);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：1"));
        assertEquals("老王面馆", rowText(tenants, 0, R.id.name));
        click(detail, R.id.tvall);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：4"));
        click(detail, R.id.tvfilter);
        LinearLayout filter = detail.findViewById(R.id.layoutactivity);
        // The filter options fill in after the click. Waiting for 3 children keeps getChildAt(2)
        // from returning null. Choosing the third option and confirming with enter leaves 1
        // merchant.
        waitFor(() -> filter.getChildCount() == 3);
        filter.getChildAt(2).performClick();
        click(detail, R.id.enter);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：1"));
        assertEquals("SN: SN0004", rowText(tenants, 0, R.id.sn));

        //团队没有明细
        click(activity, R.id.tvtitleright);
        // The team total is 2, and the detail button is INVISIBLE, not GONE.
        waitFor(() -> text(activity, R.id.totalcount).equals("总计：2"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.detail).getVisibility());
    }

    @Test
    public void tenantsByActivityAndState() {
        login("13800000001", "123456");
        TenantCalcActivity activity = open(TenantCalcActivity.class);
        ListView listView = activity.findViewById(R.id.listview);
        // Two activity rows with 4 merchants in total; the first row has 3.
        waitFor(() -> rows(listView) == 2);
        assertEquals("总计：4", text(activity, R.id.totalcount));
        assertEquals("电签达标返现", rowText(listView, 0, R.id.name));
        assertEquals("3", rowText(listView, 0, R.id.count));

        // In the personal view, tapping a row's layoutinfo opens that activity's merchant detail.
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        TenantCalcDetailActivity detail = (TenantCalcDetailActivity) follow(activity, TenantCalcDetailActivity.class);
        ListView tenants = detail.findViewById(R.id.listview);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：4"));
        // tvunact keeps only the merchants that are not activated (1); tvreach keeps the ones that
        // reached the target (2).
        click(detail, R.id.tvunact);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：1"));
        assertEquals("未激活", rowText(tenants, 0, R.id.act));
        click(detail, R.id.tvreach);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：2"));
        assertEquals("便民超市", rowText(tenants, 0, R.id.name));

        //团队：行不能点开
        click(activity, R.id.tvtitleright);
        waitFor(() -> rows(listView) == 1);
        assertEquals("总计：2", text(activity, R.id.totalcount));
        // In the team view the same tap starts nothing, which started returning null confirms.
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        assertNull(started(activity));
    }
}
