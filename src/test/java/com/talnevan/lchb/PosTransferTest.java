/*
 * Tests moving terminals to a partner, one by one or as a serial range. choosePartner shares its
 * results with the tests through two fields: the order page's controller and the terminal picker
 * page. The tests therefore call it before anything else. Each test then confirms the transfer
 * through a dialog and checks the effect by opening fresh pages for the stock, the records, the
 * counts and the partner's own stock.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.widget.ListView;

import com.talnevan.lchb.posmanage.OfferProductActivity;
import com.talnevan.lchb.posmanage.PosFindActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;
import com.talnevan.lchb.posmanage.PosOrderActivity;
import com.talnevan.lchb.posmanage.PosOrderFriendActivity;
import com.talnevan.lchb.posmanage.PosOrderHardActivity;
import com.talnevan.lchb.posmanage.PosOrderHistoryActivity;
import com.talnevan.lchb.posmanage.PosProductActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//机具划拨：选产品、伙伴和机具（逐台或按号段）后确认，机具从自己的库存转到伙伴的库存，并记入划拨记录
public class PosTransferTest extends PosAreaTestBase {

    //从机具管理进入划拨，选产品和伙伴李四，进入选机具页
    private ActivityController<PosOrderActivity> order;
    /**
     * Set by choosePartner together with order; pausing and resuming order lets the order page
     * show what a finished child page chose.
     */
    private PosOrderHardActivity hard;

    private void choosePartner() {
        PosManageActivity manage = fromHome(R.id.posmanage, PosManageActivity.class);
        click(manage, R.id.layoutorder);
        PosProductActivity product = (PosProductActivity) follow(manage, PosProductActivity.class);
        ListView products = product.findViewById(R.id.listview);
        waitFor(() -> column(products, R.id.name).equals(Arrays.asList("电签POS", "大POS")));
        // Four terminals of this product can be transferred: the four unactivated ones listed on
        // the picker later.
        assertEquals("4台", rowText(products, 0, R.id.count));
        row(products, 0).findViewById(R.id.layoutinfo).performClick();
        order = followBack(product, PosOrderActivity.class);
        PosOrderActivity activity = order.get();
        assertEquals("电签POS", text(activity, R.id.tvcompany));
        // Until a partner is chosen, confirm is not clickable and opening the terminal picker is
        // refused.
        assertFalse(activity.findViewById(R.id.butenter).isClickable());
        click(activity, R.id.layoutpos);
        assertEquals("请先选择伙伴！", toast());

        click(activity, R.id.layoutfriend);
        PosOrderFriendActivity friend = (PosOrderFriendActivity) follow(activity, PosOrderFriendActivity.class);
        ListView friends = friend.findViewById(R.id.listfriend);
        waitFor(() -> column(friends, R.id.name).equals(Arrays.asList("李四(A0002)", "赵六(A0003)")));
        type(friend, R.id.etfind, "李");
        click(friend, R.id.textfind);
        // The name search narrows the two partners to A0002.
        waitFor(() -> column(friends, R.id.name).equals(Arrays.asList("李四(A0002)")));
        row(friends, 0).findViewById(R.id.layoutinfo).performClick();
        // Choosing a partner finishes the partner page, and the pause and resume below let the
        // order page show the choice.
        assertTrue(friend.isFinishing());
        order.pause().resume();
        assertEquals("李四(A0002)", text(activity, R.id.tvfriend));

        click(activity, R.id.layoutpos);
        hard = (PosOrderHardActivity) follow(activity, PosOrderHardActivity.class);
        ListView poses = hard.findViewById(R.id.listpos);
        waitFor(() -> column(poses, R.id.name).equals(Arrays.asList("SN0003", "SN0004", "SN0006", "SN0007")));
        assertEquals("总计：4", text(hard, R.id.tvcount));
        // The picker's confirm stays unclickable until a terminal is chosen.
        assertFalse(hard.findViewById(R.id.tventer).isClickable());
    }

    /**
     * Needs both a partner and terminals chosen so butenter is clickable; confirming the dialog
     * sends the transfer, and the order page finishes on success.
     */
    private void confirm() {
        PosOrderActivity activity = order.get();
        assertTrue(activity.findViewById(R.id.butenter).isClickable());
        click(activity, R.id.butenter);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enter).performClick();
        waitFor(() -> "划拨成功".equals(toast()));
        assertTrue(activity.isFinishing());
    }

    /**
     * Opens a new stock page for the current login and waits for exactly these serials, so it
     * reflects the backend after the transfer.
     */
    private void waitStock(String... sns) {
        PosFindActivity find = open(PosFindActivity.class);
        ListView listView = find.findViewById(R.id.listpos);
        waitFor(() -> column(listView, R.id.textsn).equals(Arrays.asList(sns)));
    }

    @Test
    public void chosenTerminalsMoveToThePartner() {
        choosePartner();
        click(hard, R.id.notice);
        OrderNoticeActivity notice = (OrderNoticeActivity) follow(hard, OrderNoticeActivity.class);
        assertEquals("订货须知", text(notice, R.id.tvtitle));

        ListView poses = hard.findViewById(R.id.listpos);
        row(poses, 0).findViewById(R.id.layoutinfo).performClick();
        row(poses, 1).findViewById(R.id.layoutinfo).performClick();
        // Rows 0 and 1 are SN0003 and SN0004, two terminals.
        assertEquals("2台", text(hard, R.id.tvcountsel));
        click(hard, R.id.tventer);
        assertTrue(hard.isFinishing());
        order.pause().resume();
        assertEquals("已选2台", text(order.get(), R.id.tvpos));
        confirm();

        //离开自己的库存，记入划出记录，出现在伙伴的库存
        waitStock("SN0001", "SN0002", "SN0006", "SN0007", "SN0008", "SN0009", "SN2001", "SN2002", "SN2003", "SN2004");
        PosOrderHistoryActivity history = open(PosOrderHistoryActivity.class);
        ListView records = history.findViewById(R.id.listhistory);
        waitFor(() -> column(records, R.id.textfriend).equals(Arrays.asList("李四(A0002)")));
        assertEquals("2台", rowText(records, 0, R.id.textcount));
        assertEquals("电签POS", rowText(records, 0, R.id.textproduct));

        //机具管理的统计、可划拨和可调整的台数随之减少
        PosManageActivity manage = open(PosManageActivity.class);
        // The total drops from 12 to 10 and unactivated from 8 to 6, since both moved terminals
        // were unactivated.
        waitFor(() -> text(manage, R.id.tvtotal).equals("10"));
        assertEquals("6", text(manage, R.id.unact));
        ListView products = open(PosProductActivity.class).findViewById(R.id.listview);
        // This product's transferable count falls from 4 to 2 while the other stays at 4, and the
        // adjustable counts on the offer list match.
        waitFor(() -> column(products, R.id.count).equals(Arrays.asList("2台", "4台")));
        ListView offers = open(OfferProductActivity.class).findViewById(R.id.listview);
        waitFor(() -> column(offers, R.id.count).equals(Arrays.asList("2台", "4台")));
        login("13800000002", "123456");
        // As A0002, the two received terminals sit beside that partner's own SN0005 and SN0010.
        waitStock("SN0003", "SN0004", "SN0005", "SN0010");
    }

    @Test
    public void snRangePicksTheTerminalsBetween() {
        choosePartner();
        ListView poses = hard.findViewById(R.id.listpos);
        click(hard, R.id.tvbetween);
        //确认开始号段后改回逐台再回到号段：要重选开始号段
        row(poses, 0).findViewById(R.id.layoutinfo).performClick();
        click(hard, R.id.tventer);
        click(hard, R.id.tvsingle);
        click(hard, R.id.tvbetween);
        // Going back to single and then to range drops the confirmed start, so confirm asks for a
        // start again and, with nothing chosen, leaves the page open.
        assertEquals("确认开始号段", text(hard, R.id.tventer));
        click(hard, R.id.tventer);
        assertFalse(hard.isFinishing());
        row(poses, 0).findViewById(R.id.layoutinfo).performClick();
        assertEquals("确认开始号段", text(hard, R.id.tventer));
        click(hard, R.id.tventer);
        assertEquals("确认结束号段", text(hard, R.id.tventer));
        // Start row 0 (SN0003) and end row 2 (SN0006) select three terminals, with SN0004 between
        // them.
        row(poses, 2).findViewById(R.id.layoutinfo).performClick();
        waitFor(() -> text(hard, R.id.tvcountsel).equals("3台"));
        click(hard, R.id.tventer);
        assertTrue(hard.isFinishing());
        order.pause().resume();
        assertEquals("已选3台", text(order.get(), R.id.tvpos));
        confirm();
        // All three left own stock; of this product only SN0007 remains.
        waitStock("SN0001", "SN0002", "SN0007", "SN0008", "SN0009", "SN2001", "SN2002", "SN2003", "SN2004");
    }
}
