/*
 * Covers the reward pages, whose figures come from the wallet data the test back end returns.
 * Before each test, freshActivityList empties FinishActivityManager's private static list by
 * reflection, so the success page closes only pages this test opened. Withdraw buttons start
 * GetMoneyActivity after setting the static sMoneyAble. The tests also check team detail filtered
 * by a chosen month, fee values supplied through useData, and a bill's detail.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//奖励页：显示钱包里各项奖励的累计和可提现金额，去提现或看明细；提现结果页关闭奖励页；提现账单详情
public class RewardTest extends TestBase {

    //FinishActivityManager是静态的，前面用例留下的页面先清掉（像新启动的App一样）
    @Before
    public void freshActivityList() throws Exception {
        // Reflection depends on the private field still being named "activities".
        Field field = FinishActivityManager.class.getDeclaredField("activities");
        field.setAccessible(true);
        ((List<?>) field.get(FinishActivityManager.getInstance())).clear();
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Reads the next activity this page started and compares only its class name.
        Intent intent = started(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void rewardPagesShowTheWalletAndLeadOn() {
        login("13800000001", "123456");
        ActRewardActivity act = open(ActRewardActivity.class);
        // Once the first total is shown the wallet data has loaded, so the remaining fields are
        // asserted directly.
        waitFor(() -> text(act, R.id.actreachtotal).equals("300.00"));
        assertEquals("80.00", text(act, R.id.cashmoney));
        click(act, R.id.actreachget);
        assertStarted(act, GetMoneyActivity.class);
        // sMoneyAble is static and is set before GetMoneyActivity starts, so it carries the amount
        // for the clicked reward.
        assertEquals("120.00", GetMoneyActivity.sMoneyAble);
        click(act, R.id.tvcashdetail);
        assertStarted(act, InComeActivity.class);

        //主页启动时读到的系统配置：拓新奖按月结
        Global.mapSysConfig.put("promotePayment", "1");
        RichRewardActivity rich = open(RichRewardActivity.class);
        waitFor(() -> text(rich, R.id.teamtotal).equals("90.00"));
        // With promotePayment "1" the daily section is hidden and withdrawal goes through the
        // monthly button.
        assertEquals(View.GONE, rich.findViewById(R.id.layoutday).getVisibility());
        assertEquals("30.00", text(rich, R.id.terminalmoney));
        click(rich, R.id.makemonthget);
        assertStarted(rich, GetMoneyActivity.class);
        assertEquals("10.00", GetMoneyActivity.sMoneyAble);

        //团队明细：按月，已结算的服务费
        click(rich, R.id.tvteamdetail);
        InComeRichActivity detail = (InComeRichActivity) follow(rich, InComeRichActivity.class);
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：共0笔，共0.00元"));
        loadsDone();
        detail.findViewById(R.id.datestart).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) dialog.findViewById(R.id.wheelpickeryear)).setSelectedYear(2021);
        ((WheelMonthPicker) dialog.findViewById(R.id.wheelpickermonth)).setSelectedMonth(5);
        dialog.findViewById(R.id.enter).performClick();
        loadsDone();
        // After choosing year 2021 and month 5 and confirming, the detail reloads and its summary
        // shows one record totalling 36.00.
        waitFor(() -> text(detail, R.id.totalcount).equals("总计：共1笔，共36.00元"));
    }

    //交易奖励页显示读到的商户服务费，去提现带上可提现金额（数额换成本用例的，上次打开留下的不算）
    @Test
    public void dealRewardShowsTheTenantFees() throws Exception {
        useData("\"shfwf\": \"56.00\", \"shfwfkt\": \"36.00\"", "\"shfwf\": \"66.00\", \"shfwfkt\": \"46.00\"");
        login("13800000001", "123456");
        DealRewardActivity deal = open(DealRewardActivity.class);
        waitFor(() -> text(deal, R.id.agenttotal).equals("12.50"));
        // The page must show the second pair of values passed to useData, 66.00 and 46.00, not the
        // first pair.
        assertEquals("66.00", text(deal, R.id.tenanttotal));
        assertEquals("46.00", text(deal, R.id.tenantmoney));
        click(deal, R.id.tenantget);
        assertStarted(deal, GetMoneyActivity.class);
        assertEquals("46.00", GetMoneyActivity.sMoneyAble);
    }

    @Test
    public void withdrawResultClosesTheRewardPages() {
        login("13800000001", "123456");
        OtherRewardActivity other = open(OtherRewardActivity.class);
        assertEquals("其他奖励", text(other, R.id.tvtitle));
        DealRewardActivity deal = open(DealRewardActivity.class);
        //失败页：返回只关自己
        GetMoneyFailActivity fail = open(GetMoneyFailActivity.class);
        click(fail, R.id.tvreturn);
        assertTrue(fail.isFinishing());
        assertFalse(deal.isFinishing());

        //成功页：查看账单，关闭奖励页
        GetMoneySuccessActivity success = open(GetMoneySuccessActivity.class);
        click(success, R.id.tvbill);
        assertStarted(success, MoneyBookActivity.class);
        // The success page closes every reward page this test opened, including
        // OtherRewardActivity, which sat below the deal page.
        assertTrue(other.isFinishing());
        assertTrue(deal.isFinishing());
        assertTrue(success.isFinishing());
    }

    @Test
    public void withdrawBillDetail() {
        login("13800000001", "123456");
        // The detail page takes its order through the static mapInfo, so the map is filled before
        // the page opens.
        MoneyBookInfoActivity.mapInfo = new HashMap<>();
        MoneyBookInfoActivity.mapInfo.put("orderId", "1101");
        MoneyBookInfoActivity activity = open(MoneyBookInfoActivity.class);
        waitFor(() -> text(activity, R.id.tvmoney).equals("￥120.00"));
        assertEquals("商户服务费奖励提现", text(activity, R.id.tvvalue1));
        assertEquals("￥7.20", text(activity, R.id.tvvalue2));
        // The bank card number is masked down to its last four digits.
        assertEquals("**** **** **** 0123", text(activity, R.id.tvvalue4));
    }
}
