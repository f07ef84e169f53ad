/*
 * Checks terminal adjustment for agent A0001: choosing a product and terminals, applying a new
 * fee, activity or deposit, and seeing the list show it after the page resumes. openExchange sets
 * the static product code before building OfferExchangeActivity, then waits for four terminals.
 * pick drives the wheel dialog on an apply page. Each apply follows the same order: open the
 * wheel, pick, submit, confirm in a dialog, wait for the page to finish, then pause and resume the
 * exchange page to reload it.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.itheima.wheelpicker.WheelPicker;
import com.talnevan.lchb.posmanage.ExplainApplyActivity;
import com.talnevan.lchb.posmanage.FeeApplyActivity;
import com.talnevan.lchb.posmanage.OfferApplyActivity;
import com.talnevan.lchb.posmanage.OfferExchangeActivity;
import com.talnevan.lchb.posmanage.OfferProductActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//机具调整：选产品、选机具，调费率/活动/押金后机具显示新的设置；选择规则、扫码和失败提示
public class OfferExchangeTest extends PosOfferTestBase {

    //打开大POS的机具调整页，等机具列表出来
    private ActivityController<OfferExchangeActivity> openExchange() {
        login("13800000001", "123456");
        OfferExchangeActivity.m_sProductCode = "2";
        ActivityController<OfferExchangeActivity> controller = Robolectric.buildActivity(OfferExchangeActivity.class).setup();
        ListView listView = controller.get().findViewById(R.id.listpos);
        waitFor(() -> rows(listView) == 4);
        return controller;
    }

    //在申请页的滚轮上选第n项（从0起）并确定
    private static void pick(int n, int size) {
        WheelPicker picker = dialog().findViewById(R.id.wheelpicker);
        // Waiting for the expected item count makes sure the clicks land on a filled wheel.
        waitFor(() -> picker.getData().size() == size);
        for (int i = 0; i < n; i++) {
            // Each click is expected to move the selection by one, so pick(2, 3) ends on the third
            // of three items, 0.63% in the fee test.
            picker.performClick();
        }
        clickDialog(R.id.enter);
    }

    @Test
    public void feeSetOnATerminalShowsOnIt() {
        PosManageActivity manage = posManage();
        click(manage, R.id.layoutpolicy);
        OfferProductActivity product = (OfferProductActivity) follow(manage, OfferProductActivity.class);
        ListView products = product.findViewById(R.id.listview);
        // There are two products, and row 1 is 大POS with four terminals.
        waitFor(() -> rows(products) == 2);
        assertEquals("大POS", rowText(products, 1, R.id.name));
        assertEquals("4台", rowText(products, 1, R.id.count));

        clickRow(products, 1, R.id.layoutinfo);
        // followController builds the exchange page through a controller so it can be paused and
        // resumed later.
        ActivityController<OfferExchangeActivity> controller = followController(product, OfferExchangeActivity.class);
        OfferExchangeActivity exchange = controller.get();
        ListView listView = exchange.findViewById(R.id.listpos);
        waitFor(() -> rows(listView) == 4);
        assertEquals("总计：4", text(exchange, R.id.tvcount));
        assertEquals("SN2001", rowText(listView, 0, R.id.sn));
        // SN2001 starts at 0.60%.
        assertEquals("0.60%", rowText(listView, 0, R.id.fee));

        clickRow(listView, 0, R.id.layoutinfo);
        // Selecting one row shows 1台 and makes the adjust button usable.
        assertEquals("1台", text(exchange, R.id.tvcountsel));
        click(exchange, R.id.tvexchange);
        FeeApplyActivity fee = (FeeApplyActivity) follow(exchange, FeeApplyActivity.class);
        click(fee, R.id.layoutinfo);
        pick(2, 3);
        assertEquals("0.63%", text(fee, R.id.tvfee));
        // Submitting asks for confirmation; enter in that dialog sends the request, and the page
        // closes with the submitted toast.
        click(fee, R.id.tventer);
        clickDialog(R.id.enter);
        waitFor(() -> fee.isFinishing());
        assertEquals("申请已提交", toast());

        //回到机具列表，SN2001是新费率
        controller.pause().resume();
        // Resuming reloads the list: SN2001 is now at 0.63%, SN2002 is still at 0.60%, and the
        // selection is cleared to 0台.
        waitFor(() -> rows(listView) == 4 && rowText(listView, 0, R.id.fee).equals("0.63%"));
        assertEquals("0.60%", rowText(listView, 1, R.id.fee));
        assertEquals("0台", text(exchange, R.id.tvcountsel));
    }

    @Test
    public void feePickerWithoutRatesLeavesTheFeeEmpty() {
        //电签POS没有可选费率：打开滚轮直接确定，不崩溃，费率仍为空
        login("13800000001", "123456");
        // Product code 1 is used here, where openExchange uses 2.
        OfferExchangeActivity.m_sProductCode = "1";
        OfferExchangeActivity exchange = Robolectric.buildActivity(OfferExchangeActivity.class).setup().get();
        ListView listView = exchange.findViewById(R.id.listpos);
        waitFor(() -> rows(listView) == 4);
        clickRow(listView, 0, R.id.layoutinfo);
        click(exchange, R.id.tvexchange);
        FeeApplyActivity fee = (FeeApplyActivity) follow(exchange, FeeApplyActivity.class);
        loadsDone();
        click(fee, R.id.layoutinfo);
        // With no rate to pick, enter closes the wheel, the fee stays empty and the submit button
        // stays unclickable.
        clickDialog(R.id.enter);
        assertFalse(dialog().isShowing());
        assertEquals("", text(fee, R.id.tvfee));
        assertFalse(fee.findViewById(R.id.tventer).isClickable());
    }

    @Test
    public void activityAndDepositChangeTheTerminals() {
        ActivityController<OfferExchangeActivity> controller = openExchange();
        OfferExchangeActivity exchange = controller.get();
        ListView listView = exchange.findViewById(R.id.listpos);

        //调活动：SN2001、SN2002同为激活返现，改为达标返现
        click(exchange, R.id.tvoffer);
        // The activity tab reloads the same four terminals with their activity column.
        waitFor(() -> rows(listView) == 4);
        assertEquals("激活返现", rowText(listView, 0, R.id.policy));
        clickRow(listView, 0, R.id.layoutinfo);
        clickRow(listView, 1, R.id.layoutinfo);
        click(exchange, R.id.tvexchange);
        OfferApplyActivity offer = (OfferApplyActivity) follow(exchange, OfferApplyActivity.class);
        click(offer, R.id.layoutinfo);
        // pick(1, 2) moves to the second of two activities.
        pick(1, 2);
        assertEquals("达标返现", text(offer, R.id.tvoffer));
        click(offer, R.id.tventer);
        clickDialog(R.id.enter);
        waitFor(() -> offer.isFinishing());
        controller.pause().resume();
        // Rows 0 and 1 take the new activity, while row 3, which was not selected, keeps the old
        // one.
        waitFor(() -> rowText(listView, 1, R.id.policy).equals("达标返现"));
        assertEquals("达标返现", rowText(listView, 0, R.id.policy));
        assertEquals("激活返现", rowText(listView, 3, R.id.policy));

        //调押金：SN2003的199元改为0元
        click(exchange, R.id.tvexplain);
        waitFor(() -> rows(listView) == 4);
        // Row 2 starts at 199元, and pick(0, 3) keeps the first of three deposits, 0元.
        assertEquals("199元", rowText(listView, 2, R.id.explain));
        clickRow(listView, 2, R.id.layoutinfo);
        click(exchange, R.id.tvexchange);
        ExplainApplyActivity explain = (ExplainApplyActivity) follow(exchange, ExplainApplyActivity.class);
        click(explain, R.id.layoutinfo);
        pick(0, 3);
        assertEquals("0元", text(explain, R.id.tvexplain));
        click(explain, R.id.tventer);
        clickDialog(R.id.enter);
        waitFor(() -> explain.isFinishing());
        controller.pause().resume();
        // The deposit tab is clicked again after resuming, before the deposit column is checked.
        click(exchange, R.id.tvexplain);
        waitFor(() -> rows(listView) == 4 && rowText(listView, 2, R.id.explain).equals("0元"));
    }

    @Test
    public void selectionRulesAndScan() {
        ActivityController<OfferExchangeActivity> controller = openExchange();
        OfferExchangeActivity exchange = controller.get();
        ListView listView = exchange.findViewById(R.id.listpos);

        //没选机具不能调
        assertFalse(exchange.findViewById(R.id.tvexchange).isClickable());

        //调活动时不同活动的机具不能一起选
        click(exchange, R.id.tvoffer);
        waitFor(() -> rows(listView) == 4);
        clickRow(listView, 0, R.id.layoutinfo);
        assertTrue(exchange.findViewById(R.id.tvexchange).isClickable());
        // One selection enables adjusting; adding row 2, under a different activity, is refused
        // with a toast and disables the button again.
        clickRow(listView, 2, R.id.layoutinfo);
        assertEquals("不同活动下的机具不能一起调活动", toast());
        assertFalse(exchange.findViewById(R.id.tvexchange).isClickable());

        //扫码查机具
        click(exchange, R.id.findscan);
        // The scan request is answered with SN2004, and the list narrows to that one terminal.
        Intent scan = shadowOf(exchange).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(exchange).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "SN2004"));
        waitFor(() -> rows(listView) == 1);
        assertEquals("SN2004", rowText(listView, 0, R.id.sn));
    }

    @Test
    public void feeApplyNeedsARateAndShowsAFailure() throws Exception {
        ActivityController<OfferExchangeActivity> controller = openExchange();
        OfferExchangeActivity exchange = controller.get();
        ListView listView = exchange.findViewById(R.id.listpos);
        clickRow(listView, 0, R.id.layoutinfo);
        click(exchange, R.id.tvexchange);
        FeeApplyActivity fee = (FeeApplyActivity) follow(exchange, FeeApplyActivity.class);
        // Before a rate is picked, the submit button is not clickable.
        assertFalse(fee.findViewById(R.id.tventer).isClickable());

        //申请前机具已划拨给别人：提示后端的原因，页面不关
        useData("{\"sn\": \"SN2001\", \"agentNum\": \"A0001\"", "{\"sn\": \"SN2001\", \"agentNum\": \"A0002\"");
        // After useData, the SN2001 record carries agentNum A0002 instead of A0001, and the login
        // is repeated before the fee page sends anything.
        login("13800000001", "123456");
        click(fee, R.id.layoutinfo);
        pick(1, 3);
        click(fee, R.id.tventer);
        clickDialog(R.id.enter);
        // The backend's reason comes back as a toast, which is awaited because the request does
        // not finish at once, and the page stays open.
        waitFor(() -> "没有可调整的机具".equals(toast()));
        assertFalse(fee.isFinishing());
    }
}
