/*
 * Drives the machine-exchange screen, which shows the agent's voucher balance of 6 and default
 * address, lets the voucher count be raised, and asks for confirmation before exchanging.
 * openHardPoint waits for both the balance and the address name, so clicks land on a filled form.
 * Five machines by courier are exchanged at once, the balance drops, and the new order appears in
 * history. Fewer than five brings a courier-fee dialog and a payment attempt, whose outcome is
 * read from the msp log tag. The second test also covers the too-few-vouchers refusal and the
 * self-pickup store choice.
 */
package com.talnevan.lchb;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//兑换机具：显示兑换券数和默认地址，满5台快递免运费直接兑换，不满5台先用支付宝付运费（这里未付款）
public class HardPointTest extends TestBase {

    private HardPointActivity openHardPoint() {
        HardPointActivity activity = open(HardPointActivity.class);
        // Both the balance and the address are required, because they come back separately.
        waitFor(() -> text(activity, R.id.point).equals("6") && text(activity, R.id.name).length() > 0);
        return activity;
    }

    //点兑换，返回确认对话框
    private static AlertDialog exchange(HardPointActivity activity) {
        // enter is the exchange button; the latest dialog is the confirmation that the click
        // raised.
        activity.findViewById(R.id.enter).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void fiveMachinesByCourierAreExchanged() {
        login("13800000001", "123456");
        HardPointActivity activity = openHardPoint();
        // The page starts with a count of one voucher, while countleft, countright and countextra
        // show the agent's figures and the rule text.
        assertEquals("4", text(activity, R.id.countleft));
        assertEquals("2", text(activity, R.id.countright));
        assertEquals("兑换券低于1张，无法兑换", text(activity, R.id.countextra));
        assertEquals("张三", text(activity, R.id.name));
        assertEquals("兑换券：1张", text(activity, R.id.count));
        // Four presses of countadd raise the count from 1 to 5, the size at which courier delivery
        // needs no fee.
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.countadd);
        }
        assertEquals("兑换券：5张", text(activity, R.id.count));

        AlertDialog dialog = exchange(activity);
        assertEquals("确定兑换机具吗？", message(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "兑换成功，详情请看兑换记录！".equals(toast()));
        // The balance falls from 6 to 1, one voucher for each of the five machines.
        waitFor(() -> text(activity, R.id.point).equals("1"));

        //兑换记录里的新订单：待发货5台
        click(activity, R.id.layouthistory);
        HardPointHistoryActivity history = (HardPointHistoryActivity) follow(activity, HardPointHistoryActivity.class);
        ListView listView = history.findViewById(R.id.listorder);
        // History now holds four orders, the new one first ahead of the three existing ones; the
        // null check covers the moment before the list answers.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 4);
        TextView status = listView.getAdapter().getView(0, null, listView).findViewById(R.id.textstatus);
        assertEquals("待发货", status.getText().toString());
        assertEquals("电签POS", rowText(listView, 0, R.id.value3));
    }

    @Test
    public void courierFeeIsPaidByAlipayAndRulesAreChecked() {
        login("13800000001", "123456");
        //不满5台快递要付运费：支付宝答未付款，页面重新读兑换券
        HardPointActivity activity = openHardPoint();
        AlertDialog dialog = exchange(activity);
        // With the default count of one voucher, the dialog quotes a 10.0 courier fee.
        assertEquals("兑换机具不满5台，需支付10.0元运费，是否确认兑换机具?", message(dialog));
        // Clearing the log first makes sure the msp entry read next comes from this payment
        // attempt.
        ShadowLog.clear();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        // The payment log does not carry resultStatus=9000, and the exchange screen stays open.
        assertFalse(ShadowLog.getLogsForTag("msp").get(0).msg.contains("resultStatus=9000"));
        assertFalse(activity.isFinishing());
        //运费未付：兑换券不减，兑换记录里没有这一笔
        ListView orders = open(HardPointHistoryActivity.class).findViewById(R.id.listorder);
        waitFor(() -> rows(orders) > 0);
        // Still three orders, so no order was created without payment.
        assertEquals(3, rows(orders));

        //兑换券不够
        HardPointActivity more = openHardPoint();
        // Six presses raise the count from 1 to 7, above the balance of 6, so the exchange is
        // refused with a toast before any dialog.
        for (int i = 0; i < 6; i++) {
            click(more, R.id.countadd);
        }
        more.findViewById(R.id.enter).performClick();
        assertEquals("兑换券不足！", toast());

        //自提要先选提货点
        HardPointActivity self = openHardPoint();
        // layoutgetself switches to self-pickup, which needs a chosen store before exchanging.
        click(self, R.id.layoutgetself);
        self.findViewById(R.id.enter).performClick();
        assertEquals("请先选择收货地址！", toast());
        click(self, R.id.layoutselstore);
        StoreActivity store = (StoreActivity) follow(self, StoreActivity.class);
        ListView stores = store.findViewById(R.id.liststore);
        waitFor(() -> stores.getAdapter() != null);
        // Tapping the first store row picks it, closes StoreActivity and passes the store name
        // back to the exchange screen.
        stores.getAdapter().getView(0, null, stores).performClick();
        assertTrue(store.isFinishing());
        assertEquals("南山运营中心", text(self, R.id.storename));
    }
}
