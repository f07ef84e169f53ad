/*
 * Tests the exchange-order screens under POS management: listing the team's orders, shipping one
 * by picking terminals, cancelling and deleting, and the outgoing and incoming history. A shipment
 * is checked in two places: in the order list after a pause and resume, and in the history that
 * lists the shipped SNs. PaperChangeActivity is either reached from the management screen through
 * followController or built directly by openOrders, which logs in first and waits for the three
 * orders.
 */
package com.talnevan.lchb;

import android.view.View;
import android.widget.ListView;

import com.google.android.flexbox.FlexboxLayout;
import com.talnevan.lchb.posmanage.ChangeHistoryActivity;
import com.talnevan.lchb.posmanage.ChangeSendAcvivity;
import com.talnevan.lchb.posmanage.PaperChangeActivity;
import com.talnevan.lchb.posmanage.PosManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//兑换订单：列出下级的兑换订单，按SN区间选机具发货，发货记录里看到该笔；退单和删除；选择数量的检查；出入记录的筛选
public class PaperChangeTest extends PosOfferTestBase {

    /**
     * Set by openOrders; the tests that enter the orders screen directly work on its activity.
     */
    private ActivityController<PaperChangeActivity> controller;

    private PaperChangeActivity openOrders() {
        login("13800000001", "123456");
        controller = Robolectric.buildActivity(PaperChangeActivity.class).setup();
        ListView listView = controller.get().findViewById(R.id.listview);
        waitFor(() -> rows(listView) == 3);
        return controller.get();
    }

    @Test
    public void orderShippedWithASnRangeShowsInTheHistory() {
        PosManageActivity manage = posManage();
        click(manage, R.id.layoutpaperchange);
        ActivityController<PaperChangeActivity> orders = followController(manage, PaperChangeActivity.class);
        ListView listView = orders.get().findViewById(R.id.listview);
        waitFor(() -> rows(listView) == 3);
        // Row 0 is already cancelled; row 1 is a pending order for two units, paid with two
        // vouchers.
        assertEquals("总计 3", text(orders.get(), R.id.totalcount));
        assertEquals("已取消", rowText(listView, 0, R.id.tvstatus));
        assertEquals("李四(A0002)", rowText(listView, 1, R.id.tvname));
        assertEquals("待发货", rowText(listView, 1, R.id.tvstatus));
        assertEquals("大POS", rowText(listView, 1, R.id.goodname));
        assertEquals("x2", rowText(listView, 1, R.id.goodcount));
        assertEquals("实付：2张券", rowText(listView, 1, R.id.papercount));

        //发货：区间从SN2002到SN2003
        clickRow(listView, 1, R.id.tvsend);
        ChangeSendAcvivity send = (ChangeSendAcvivity) follow(orders.get(), ChangeSendAcvivity.class);
        ListView pos = send.findViewById(R.id.listpos);
        waitFor(() -> rows(pos) == 4);
        // The selection cap equals the order's quantity of two.
        assertEquals("最多选择2台", text(send, R.id.tvcountmust));
        assertEquals("活动政策：激活返现", rowText(pos, 0, R.id.mark));
        // tvbetween switches to range mode: the first pick is confirmed as the range start, after
        // which the enter button relabels to the end-and-ship step.
        click(send, R.id.tvbetween);
        clickRow(pos, 1, R.id.layoutinfo);
        assertEquals("确认开始号段", text(send, R.id.tventer));
        click(send, R.id.tventer);
        assertEquals("确认结束SN并发货", text(send, R.id.tventer));
        clickRow(pos, 2, R.id.layoutinfo);
        // Picking row 2 as the end takes rows 1 to 2 inclusive, two terminals, which matches the
        // order's count and makes enter clickable.
        waitFor(() -> text(send, R.id.tvcountsel).equals("2台"));
        assertTrue(send.findViewById(R.id.tventer).isClickable());
        click(send, R.id.tventer);
        // clickDialog confirms the final prompt; the screen then finishes and shows the success
        // toast.
        clickDialog(R.id.enter);
        waitFor(() -> send.isFinishing());
        assertEquals("发货成功", toast());

        //订单已发货：不再待发货，也不是已取消，没有按钮；机具到了李四名下
        orders.pause().resume();
        waitFor(() -> rows(listView) == 3 && rowText(listView, 1, R.id.tvstatus).isEmpty());
        assertEquals("已取消", rowText(listView, 0, R.id.tvstatus));
        for (int id : new int[]{R.id.tvsend, R.id.tvcancel, R.id.tvdelete}) {
            assertEquals(View.GONE, row(listView, 1).findViewById(id).getVisibility());
        }

        // The outgoing history holds the shipment for member A0002 with two units; its detail
        // dialog lists exactly the two SNs of the range, each with its activity policy.
        click(manage, R.id.layoutchangebook);
        ChangeHistoryActivity history = (ChangeHistoryActivity) follow(manage, ChangeHistoryActivity.class);
        ListView records = history.findViewById(R.id.listhistory);
        waitFor(() -> rows(records) == 1);
        assertEquals("李四(A0002)", rowText(records, 0, R.id.textfriend));
        assertEquals("2台", rowText(records, 0, R.id.textcount));
        assertEquals("大POS", rowText(records, 0, R.id.textproduct));
        clickRow(records, 0, R.id.textdetail);
        ListView sns = dialog().findViewById(R.id.listview);
        assertEquals("SN2002", rowText(sns, 0, R.id.sn));
        assertEquals("SN2003", rowText(sns, 1, R.id.sn));
        assertEquals("达标返现", rowText(sns, 1, R.id.act));
    }

    @Test
    public void cancelThenDelete() {
        PaperChangeActivity activity = openOrders();
        ListView listView = activity.findViewById(R.id.listview);
        // Order 11 sits in row 2; the label prefix is stripped so the bare id can be compared.
        assertEquals("11", rowText(listView, 2, R.id.orderid).replace("订单号 ", ""));
        clickRow(listView, 2, R.id.tvcancel);
        clickDialog(R.id.enter);
        // After the cancel the list still has three rows; row 2 now reads cancelled and shows a
        // delete button.
        waitFor(() -> "退单成功".equals(toast()) && rows(listView) == 3 && rowText(listView, 2, R.id.tvstatus).equals("已取消"));
        assertEquals(View.VISIBLE, row(listView, 2).findViewById(R.id.tvdelete).getVisibility());

        // Deleting row 0, which was already cancelled, leaves two rows with order 12 on top.
        clickRow(listView, 0, R.id.tvdelete);
        waitFor(() -> "删除成功".equals(toast()) && rows(listView) == 2);
        assertEquals("订单号 12", rowText(listView, 0, R.id.orderid));
    }

    @Test
    public void singlePicksMustMatchTheOrderCount() {
        PaperChangeActivity activity = openOrders();
        ListView listView = activity.findViewById(R.id.listview);
        clickRow(listView, 1, R.id.tvsend);
        ChangeSendAcvivity send = (ChangeSendAcvivity) follow(activity, ChangeSendAcvivity.class);
        ListView pos = send.findViewById(R.id.listpos);
        waitFor(() -> rows(pos) == 4);
        // Enter stays unclickable with no pick and with one pick, because the order needs exactly
        // two.
        assertFalse(send.findViewById(R.id.tventer).isClickable());
        clickRow(pos, 0, R.id.layoutinfo);
        assertEquals("1台", text(send, R.id.tvcountsel));
        assertFalse(send.findViewById(R.id.tventer).isClickable());
        clickRow(pos, 3, R.id.layoutinfo);
        // Rows 0 and 3 make two, so picks need not be next to each other in single mode; tapping
        // row 3 again deselects it and disables enter.
        assertTrue(send.findViewById(R.id.tventer).isClickable());
        clickRow(pos, 3, R.id.layoutinfo);
        assertFalse(send.findViewById(R.id.tventer).isClickable());
    }

    @Test
    public void historyOutAndInWithFilters() {
        login("13800000001", "123456");
        ChangeHistoryActivity history = Robolectric.buildActivity(ChangeHistoryActivity.class).setup().get();
        ListView listView = history.findViewById(R.id.listhistory);
        // The default range shows no records; the filter panel's start year must be moved back to
        // reach the test data.
        waitFor(() -> text(history, R.id.textcount).equals("总计：0条"));

        //转出：2020年起两笔，电签POS一笔
        click(history, R.id.layoutfilteron);
        pickStartYear(history, 2020);
        click(history, R.id.enter);
        waitFor(() -> rows(listView) == 2);
        assertEquals("赵六(A0003)", rowText(listView, 0, R.id.textfriend));
        FlexboxLayout products = history.findViewById(R.id.layoutproduct);
        // The product chips load on their own; child 2 narrows the list to one product once enter
        // applies it, leaving one record.
        waitFor(() -> products.getChildCount() == 3);
        products.getChildAt(2).performClick();
        click(history, R.id.enter);
        waitFor(() -> rows(listView) == 1 && rowText(listView, 0, R.id.textproduct).equals("大POS"));

        //转入：全部产品，按发起人姓名查，明细是券码
        products.getChildAt(0).performClick();
        // Child 0 resets the product choice before switching to incoming, where the detail column
        // holds voucher codes.
        click(history, R.id.textin);
        waitFor(() -> rows(listView) == 2 && rowText(listView, 0, R.id.namedetail).equals("券码"));
        // enter applies the name keyword, leaving one incoming record of two units whose detail
        // lists voucher codes.
        type(history, R.id.etfind, "赵");
        click(history, R.id.enter);
        waitFor(() -> rows(listView) == 1);
        assertEquals("赵六(A0003)", rowText(listView, 0, R.id.textfriend));
        assertEquals("2台", rowText(listView, 0, R.id.textcount));
        clickRow(listView, 0, R.id.textdetail);
        ListView nums = dialog().findViewById(R.id.listview);
        assertEquals("DHQ0203", rowText(nums, 1, R.id.sn));
    }
}
