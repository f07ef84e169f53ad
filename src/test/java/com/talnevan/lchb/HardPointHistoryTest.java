/*
 * Exercises the exchange-history screen against the stub backend: the order list loads, tabs
 * filter it, each row opens a detail screen that depends on the order's state, and confirming
 * receipt moves an order from the in-delivery tab to the collected tab. The first two tests start
 * from openHistory, which logs in and waits for the first agent's three orders before any tab is
 * touched, so no assertion runs against a half-loaded list. The third test switches the reminder
 * endpoint and logs in as another agent to show that a refused reminder only raises a failure
 * toast.
 */
package com.talnevan.lchb;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

//兑换记录：各页签显示本人的兑换订单和兑换券（DBUtil.GetHardPointHistory/GetVoucherList），点开看详情，确认收货后订单移到已领取
public class HardPointHistoryTest extends TestBase {

    /**
     * Logs in first, then waits for exactly three rows, which is the default all-orders tab for
     * this account.
     */
    private HardPointHistoryActivity openHistory() {
        login("13800000001", "123456");
        HardPointHistoryActivity activity = open(HardPointHistoryActivity.class);
        waitFor(() -> rows(activity.findViewById(R.id.listorder)) == 3);
        return activity;
    }

    @Test
    public void tabsShowTheAgentsOrdersAndTakeOverMovesOne() {
        HardPointHistoryActivity activity = openHistory();
        ListView listView = activity.findViewById(R.id.listorder);

        //所有：本人的三笔，新的在前
        assertEquals("401", rowText(listView, 0, R.id.value2));
        assertEquals("电签POS", rowText(listView, 0, R.id.value3));
        assertEquals("待发货", rowText(listView, 0, R.id.textstatus));
        assertEquals("已发货", rowText(listView, 1, R.id.textstatus));
        assertEquals("403", rowText(listView, 2, R.id.value2));

        //配送中的一笔：详情里确认收货
        click(activity, R.id.layout3);
        waitFor(() -> rows(listView) == 1);
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        // follow returns the activity started from the history screen, cast here to the detail
        // type that a shipped order opens.
        PaperDetailActivity detail = (PaperDetailActivity) follow(activity, PaperDetailActivity.class);
        waitFor(() -> text(detail, R.id.textstatus).equals("已发货"));
        assertEquals("顺丰速运", text(detail, R.id.couriername));
        assertEquals("SF1234567890", text(detail, R.id.courierno));
        assertEquals("共2台", text(detail, R.id.poscount));
        assertEquals("2021-05-01至2021-12-31", text(detail, R.id.orderdate));
        click(detail, R.id.buttonget);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);

        //已领取有两笔，配送中没有了
        waitFor(() -> {
            click(activity, R.id.layout4);
            return rows(listView) == 2;
        });
        // Order 402, the shipped one at row 1 of the all tab, now comes first in the collected
        // tab.
        assertEquals("402", rowText(listView, 0, R.id.value2));
        click(activity, R.id.layout3);
        assertEquals(0, rows(listView));
        // layoutnobook is the placeholder shown when the current tab has no rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutnobook).getVisibility());
    }

    @Test
    public void detailsOfEachKind() {
        HardPointHistoryActivity activity = openHistory();
        ListView listView = activity.findViewById(R.id.listorder);

        //待发货：提醒发货
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        PaperDetailActivity waiting = (PaperDetailActivity) follow(activity, PaperDetailActivity.class);
        waitFor(() -> text(waiting, R.id.textstatus).equals("待发货"));
        assertEquals("等待平台发货", text(waiting, R.id.textextra));
        click(waiting, R.id.buttonsend);
        // The toast arrives after the reminder request answers, so it is waited for instead of
        // asserted at once.
        waitFor(() -> "提醒发货信息发送成功！".equals(toast()));

        //已领取（自提）：机具序列号
        row(listView, 2).findViewById(R.id.layoutinfo).performClick();
        PaperDetailTwoActivity done = (PaperDetailTwoActivity) follow(activity, PaperDetailTwoActivity.class);
        waitFor(() -> text(done, R.id.poscount).equals("共1台"));
        assertEquals("大POS", text(done, R.id.posname));
        ListView sn = done.findViewById(R.id.listpos);
        assertEquals("序列号：SN0103", rowText(sn, 0, R.id.textsn));

        //兑换券：已使用且类型2的一张，点开看机具
        click(activity, R.id.layout5);
        waitFor(() -> rows(listView) == 1);
        assertEquals("QJ202106010001", rowText(listView, 0, R.id.value1));
        assertEquals("SN0001,SN0002", rowText(listView, 0, R.id.value2));
        assertEquals("100.00元", rowText(listView, 0, R.id.value4));
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        VoucherInfoActivity voucher = (VoucherInfoActivity) follow(activity, VoucherInfoActivity.class);
        assertEquals("共2台", text(voucher, R.id.poscount));
        // Row 1 of the voucher's machine list holds the second of the two serials shown in the
        // list row.
        assertEquals("SN0002", rowText(voucher.findViewById(R.id.listpos), 1, R.id.sn));
    }

    @Test
    public void aFailedReminderOnlySaysSo() throws Exception {
        //后端不认提醒发货
        useData("\"app/entrance#sendReminder\"", "\"app/entrance#sendReminderOff\"");
        // This account has a single order, waiting for shipment.
        login("13800000002", "123456");
        HardPointHistoryActivity activity = open(HardPointHistoryActivity.class);
        ListView listView = activity.findViewById(R.id.listorder);
        waitFor(() -> rows(listView) == 1);
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        PaperDetailActivity waiting = (PaperDetailActivity) follow(activity, PaperDetailActivity.class);
        waitFor(() -> text(waiting, R.id.textstatus).equals("待发货"));

        //提示失败，详情不变
        click(waiting, R.id.buttonsend);
        assertEquals("提醒发货信息发送失败！", toast());
        // The status text stays as it was, since a failed reminder changes nothing on the screen.
        assertEquals("待发货", text(waiting, R.id.textstatus));
    }
}
