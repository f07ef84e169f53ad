/*
 * Drives the voucher screens the way a user would: open the list from the hard-point page, tick
 * the first voucher, confirm the dialog, and follow whichever result page is started. The success
 * test then walks from the success page through the exchange history into the detail list, and
 * reopens the voucher page to check the backend count. The failure test opens two voucher pages
 * over the same data and spends the first voucher from one of them, so the other still offers it.
 * Each test depends on the static activity list being emptied first.
 */
package com.talnevan.lchb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//兑换券（创业金）：列出本人未使用的兑换券，点选后兑换，成功页可看兑换记录和明细；列表过期时兑换失败
public class PaperTest extends TestBase {

    //FinishActivityManager是静态的，前面用例留下的页面先清掉（像新启动的App一样）
    @Before
    public void freshActivityList() throws Exception {
        // The list is private, so it is reached by reflection and cleared in place on the
        // singleton's own instance rather than replaced.
        Field field = FinishActivityManager.class.getDeclaredField("activities");
        field.setAccessible(true);
        ((List<?>) field.get(FinishActivityManager.getInstance())).clear();
    }

    //点选列表第一张并确定兑换
    private static void exchangeFirst(PaperActivity activity) {
        ListView listView = activity.findViewById(R.id.listpaper);
        // The vouchers load asynchronously, so rows are only read once the adapter is set.
        waitFor(() -> listView.getAdapter() != null);
        row(listView, 0).findViewById(R.id.layoutinfo).performClick();
        // Clicking the info area must tick this row's checkbox and update the selection count to
        // one voucher.
        assertTrue(((CheckBox) row(listView, 0).findViewById(R.id.cbsel)).isChecked());
        assertEquals("兑换券：1张", text(activity, R.id.countsel));
        activity.findViewById(R.id.enter).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that goes ahead with the exchange; the
        // wait then accepts any started activity, success or failure page alike.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    //兑换机具页 > 兑换券
    private PaperActivity openPaper() {
        HardPointActivity hardPoint = open(HardPointActivity.class);
        click(hardPoint, R.id.tvpaper);
        PaperActivity activity = (PaperActivity) follow(hardPoint, PaperActivity.class);
        // The account starts with two unused vouchers; the other assertions count down from this.
        waitFor(() -> text(activity, R.id.tvcount).equals("共2张"));
        return activity;
    }

    @Test
    public void selectedVoucherIsExchangedAndShowsInTheHistory() {
        login("13800000001", "123456");
        PaperActivity activity = openPaper();
        exchangeFirst(activity);
        ExchangeSuccessActivity success = (ExchangeSuccessActivity) follow(activity, ExchangeSuccessActivity.class);

        //查看记录：关闭兑换券页，兑换记录（近三个月）里有这次兑换
        click(success, R.id.tvbill);
        // Opening the bill closes both the voucher page and the success page before the history is
        // shown.
        assertTrue(activity.isFinishing());
        assertTrue(success.isFinishing());
        BusinessHistoryActivity history = (BusinessHistoryActivity) follow(success, BusinessHistoryActivity.class);
        ListView listView = history.findViewById(R.id.listview);
        waitFor(() -> listView.getAdapter() != null);
        // Only the exchange just made is listed: one order holding one voucher worth 50.
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("订单号：601", rowText(listView, 0, R.id.orderno));
        assertEquals("共1张", rowText(listView, 0, R.id.count));
        assertEquals("￥50.00", rowText(listView, 0, R.id.money));

        //明细：兑换的那张券
        listView.performItemClick(row(listView, 0), 0, 0);
        ExchangeDetailActivity detail = (ExchangeDetailActivity) follow(history, ExchangeDetailActivity.class);
        waitFor(() -> text(detail, R.id.tvcount).equals("共1张"));
        ListView papers = detail.findViewById(R.id.listpaper);
        assertEquals("券码：DH0001", rowText(papers, 0, R.id.papernum));
        assertEquals("50元", rowText(papers, 0, R.id.tvmoney));

        //后端只剩一张未使用
        PaperActivity again = open(PaperActivity.class);
        // Two vouchers minus the one exchanged leaves one; a new PaperActivity is used because the
        // first one is finishing.
        waitFor(() -> text(again, R.id.tvcount).equals("共1张"));
    }

    @Test
    public void staleListFailsTheExchange() {
        login("13800000001", "123456");
        // This page loads while both vouchers are unused and is never refreshed afterwards.
        PaperActivity stale = openPaper();
        //另一页先把第一张兑换了
        PaperActivity first = openPaper();
        exchangeFirst(first);
        follow(first, ExchangeSuccessActivity.class);

        // The stale page still offers the voucher the other page already spent, so the backend
        // refuses it and the failure page opens with the toast below.
        exchangeFirst(stale);
        ExchangeFailActivity fail = (ExchangeFailActivity) follow(stale, ExchangeFailActivity.class);
        assertEquals("兑换券不存在或已使用", toast());
        // Returning from the failure page finishes it together with the stale voucher page.
        click(fail, R.id.tvreturn);
        assertTrue(stale.isFinishing());
        assertTrue(fail.isFinishing());
    }
}
