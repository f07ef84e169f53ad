/*
 * Withdraws from the service-fee account through the wallet. openGetMoney logs in, waits until the
 * wallet shows the expected service-fee balance, and follows the withdraw link. The first test
 * checks that the button stays unclickable for an empty amount, an amount under 20, and an amount
 * over the balance. It then submits 100, finds it as the top bill row, and sees the balances drop.
 * The second test checks that an identity problem shows the backend's message and keeps the screen
 * open, and that a second click within 10 seconds is refused.
 */
package com.talnevan.lchb;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//提现：显示可提金额和银行卡，金额为空、不足20元或超出余额时不能提交；提交后账单里有这笔提现；身份证有问题时显示后端的提示
public class GetMoneyTest extends TestBase {

    private GetMoneyActivity openGetMoney(String mobile, String fwfMoney) {
        login(mobile, "123456");
        WalletActivity wallet = open(WalletActivity.class);
        waitFor(() -> text(wallet, R.id.fwfmoney).equals(fwfMoney));
        click(wallet, R.id.getmoneyfwf);
        return (GetMoneyActivity) follow(wallet, GetMoneyActivity.class);
    }

    @Test
    public void withdrawsWithinTheBalanceAndTheBillShowsIt() {
        GetMoneyActivity getMoney = openGetMoney("13800000001", "860.50");
        assertEquals("服务费奖励账户提现", text(getMoney, R.id.moneyname));
        assertEquals("860.50", text(getMoney, R.id.moneyable));
        waitFor(() -> text(getMoney, R.id.bankname).equals("工商银行"));
        assertEquals("**** **** **** 0123", text(getMoney, R.id.bankid));

        View button = getMoney.findViewById(R.id.butgetmoney);
        // With an empty amount the button is not clickable. 10 is under the minimum of 20, and 900
        // exceeds 860.50; the over-balance case shows moneymark in place of the available amount.
        assertFalse(button.isClickable());
        type(getMoney, R.id.editmoney, "10");
        assertFalse(button.isClickable());
        type(getMoney, R.id.editmoney, "900");
        assertFalse(button.isClickable());
        assertEquals(View.VISIBLE, getMoney.findViewById(R.id.moneymark).getVisibility());
        assertEquals(View.INVISIBLE, getMoney.findViewById(R.id.moneyable).getVisibility());

        type(getMoney, R.id.editmoney, "100");
        assertEquals(View.INVISIBLE, getMoney.findViewById(R.id.moneymark).getVisibility());
        assertTrue(button.isClickable());
        click(getMoney, R.id.butgetmoney);
        waitFor(getMoney::isFinishing);
        assertEquals("申请成功", toast());

        MoneyBookActivity book = open(MoneyBookActivity.class);
        ListView listView = book.findViewById(R.id.listhistory);
        // The bill page loads 10 rows, and row 0 is the new withdrawal.
        waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 10);
        View first = listView.getAdapter().getView(0, null, listView);
        assertEquals("服务费奖励提现", text(first, R.id.name));
        assertEquals("￥100.00", text(first, R.id.money));

        //钱包的总额和服务费账户都少了100
        WalletActivity wallet = open(WalletActivity.class);
        // The service fee goes from 860.50 to 760.50 after the 100 withdrawal, and the other
        // account stays at 300.00.
        waitFor(() -> text(wallet, R.id.moneyable).equals("1180.50"));
        assertEquals("760.50", text(wallet, R.id.fwfmoney));
        assertEquals("300.00", text(wallet, R.id.appmoney));
    }

    @Test
    public void identityProblemShowsTheBackendsMessageAndClicksWaitTenSeconds() {
        GetMoneyActivity getMoney = openGetMoney("13800000002", "36.00");
        type(getMoney, R.id.editmoney, "30");
        click(getMoney, R.id.butgetmoney);
        // The toast is waited for because it arrives with the reply, and the screen stays open.
        waitFor(() -> "身份证已过期，请重新进行实名认证".equals(toast()));
        assertFalse(getMoney.isFinishing());

        type(getMoney, R.id.editmoney, "30");
        click(getMoney, R.id.butgetmoney);
        // A second click within 10 seconds shows this toast right away.
        assertEquals("点击提款按钮需间隔10秒！", toast());
    }
}
