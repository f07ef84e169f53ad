/*
 * Exercises the income screens against dated records. The totals line is watched while the date
 * range, search text and settled filter change, and rows and detail pages are checked field by
 * field. pickDate is the shared helper: it opens a date field's picker dialog, sets year, month
 * and optionally day, then confirms. The second test sets static fields on activity classes before
 * opening them, so each screen opens in the wanted mode.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

//收益明细：按日期段列出本人的收益（总笔数和金额），可搜索、分已结未结，点开看详情；其他收益、拓新、月收益汇总
public class IncomeTest extends TestBase {

    //点开日期框选年月（日>0时也选日）
    private static void pickDate(Activity activity, int id, int year, int month, int day) {
        // loadsDone runs on both sides of the dialog, so the caller's waitFor starts after the
        // reload that the new date causes.
        loadsDone();
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) dialog.findViewById(R.id.wheelpickeryear)).setSelectedYear(year);
        ((WheelMonthPicker) dialog.findViewById(R.id.wheelpickermonth)).setSelectedMonth(month);
        // A day of 0 leaves the day wheel untouched, which the month-only summary screen needs.
        // Otherwise the wheel is zero-based, so day 31 selects position 30.
        if (day > 0) {
            ((WheelPicker) dialog.findViewById(R.id.wheelpickerday)).setSelectedItemPosition(day - 1);
        }
        dialog.findViewById(R.id.enter).performClick();
        loadsDone();
    }

    @Test
    public void serviceFeeIncomeListSearchAndDetail() {
        login("13800000001", "123456");
        DealRewardActivity reward = open(DealRewardActivity.class);
        // The reward page must have loaded its agent total before its detail links are used. The
        // same page is reused later for the second list.
        waitFor(() -> text(reward, R.id.agenttotal).equals("12.50"));
        click(reward, R.id.tvtenantdetail);
        InComeActivity income = (InComeActivity) follow(reward, InComeActivity.class);
        ListView listView = income.findViewById(R.id.listincome);
        //默认近三个月没有收益（合计金额是后端给的数字）
        waitFor(() -> text(income, R.id.totalcount).equals("总计：共0笔，共0.00元"));

        // Moving the start to 2021-05-01 gives 3 records for 148.50. Setting the end to 2021-05-31
        // then leaves 2 for 48.50, so one record of 100.00 falls after May.
        pickDate(income, R.id.datestart, 2021, 5, 1);
        waitFor(() -> text(income, R.id.totalcount).equals("总计：共3笔，共148.50元"));
        pickDate(income, R.id.dateend, 2021, 5, 31);
        waitFor(() -> text(income, R.id.totalcount).equals("总计：共2笔，共48.50元"));
        assertEquals("第一阶段达标(元)", rowText(listView, 0, R.id.texttitle));
        assertEquals("2021-05-10", rowText(listView, 0, R.id.textmark));
        assertEquals("￥36.00", rowText(listView, 1, R.id.textmoney));
        assertEquals("来源商户：便民超市", rowText(listView, 1, R.id.textextra));

        //按商户搜索
        EditText name = income.findViewById(R.id.editname);
        name.setText("便民");
        // The search is triggered through the keyboard's search action, the way the screen
        // receives it, not by the text change alone.
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> text(income, R.id.totalcount).equals("总计：共1笔，共36.00元"));

        //详情
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        IncomeInfoActivity info = (IncomeInfoActivity) follow(income, IncomeInfoActivity.class);
        waitFor(() -> text(info, R.id.tvmoney).equals("￥36.00"));
        assertEquals("第二阶段达标", text(info, R.id.tvvalue2));
        assertEquals("便民超市", text(info, R.id.tvvalue3));
        assertEquals("月结", text(info, R.id.tvvalue6));

        //代理服务费明细：全部、未结、已结
        click(reward, R.id.tvagentdetail);
        InComeDealActivity deal = (InComeDealActivity) follow(reward, InComeDealActivity.class);
        waitFor(() -> text(deal, R.id.totalcount).equals("总计：共0笔，共0.00元"));
        pickDate(deal, R.id.datestart, 2021, 5, 1);
        waitFor(() -> text(deal, R.id.totalcount).equals("总计：共2笔，共48.50元"));
        click(deal, R.id.layoutno);
        waitFor(() -> text(deal, R.id.totalcount).equals("总计：共1笔，共12.50元"));
    }

    @Test
    public void otherIncomeMakeAndMonthTotals() {
        login("13800000001", "123456");
        //其他收益
        InComeOtherActivity.incomeType = InComeType.OTHER;
        InComeOtherActivity other = open(InComeOtherActivity.class);
        ListView others = other.findViewById(R.id.listincome);
        waitFor(() -> text(other, R.id.totalcount).equals("总计：共0笔，共0.00元"));
        // From 2021-03-01 there are 2 entries totalling 250.00. The first one's detail page shows
        // 200.00.
        pickDate(other, R.id.datestart, 2021, 3, 1);
        waitFor(() -> text(other, R.id.totalcount).equals("总计：共2笔，共250.00元"));
        assertEquals("五月冲量奖", rowText(others, 0, R.id.texttitle));
        row(others, 0).findViewById(R.id.layoutinfo).performClick();
        IncomeInfoActivity info = (IncomeInfoActivity) follow(other, IncomeInfoActivity.class);
        assertEquals("￥200.00", text(info, R.id.tvmoney));
        //团队奖励
        IncomeInfoActivity.m_incomeType = InComeType.TEAM;
        assertEquals("团队激活阶梯奖励", text(open(IncomeInfoActivity.class), R.id.tvvalue1));

        //拓新：当月新伙伴；机具：激活机具和交易量
        IncomeMakeActivity.m_sMonth = "2021-05";
        IncomeMakeActivity.m_sId = "";
        IncomeMakeActivity make = open(IncomeMakeActivity.class);
        waitFor(() -> text(make, R.id.totalcount).equals("共2个"));
        IncomeMakeActivity.m_sId = "1001";
        IncomeMakeActivity terminal = open(IncomeMakeActivity.class);
        waitFor(() -> text(terminal, R.id.totalcount).equals("激活机具：2台，新增商户累计交易量：6000.00元"));

        //月收益汇总和当月各项
        TotalIncomeActivity total = open(TotalIncomeActivity.class);
        ListView months = total.findViewById(R.id.listincome);
        // Waits for the first load before changing the start date, then waits until the list holds
        // exactly 2 months.
        waitFor(() -> months.getAdapter() != null);
        // Day 0 because this screen picks months only. From April 2021 two months are listed, with
        // May at position 1 totalling 448.50.
        pickDate(total, R.id.datestart, 2021, 4, 0);
        waitFor(() -> months.getAdapter() != null && months.getAdapter().getCount() == 2);
        assertEquals("2021-05", rowText(months, 1, R.id.listincomdedate));
        assertEquals("￥448.50", rowText(months, 1, R.id.listmoney));
        row(months, 1).findViewById(R.id.layoutinfo).performClick();
        TotalIncomeInfoActivity month = (TotalIncomeInfoActivity) follow(total, TotalIncomeInfoActivity.class);
        waitFor(() -> text(month, R.id.tvtotal).equals("￥448.50"));
        assertEquals("￥200.00", text(month, R.id.tvpull));
    }
}
