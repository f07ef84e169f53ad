/*
 * Tests the mall's order list. openBook logs in, waits for the mall's two goods, follows the
 * my-orders button and waits for all four orders before each test goes on. Tabs layout1 to layout5
 * filter the loaded orders by status. Each action (cancel, remind, confirm receipt) is checked by
 * its toast and by the tab the order lands in afterwards.
 */
package com.talnevan.lchb;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//我的订单：按付款状态分页签，取消待付款、提醒发货、确认收货后列表随之变化；订单详情显示物流和机具
public class OrderBookTest extends TestBase {

    //点对话框的确定按钮
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Set by openBook and kept so the order-info test can follow the goods page that reordering
     * opens from the mall screen.
     */
    private HardActivity hard;

    //商城 > 我的订单
    private BookActivity openBook() {
        login("13800000001", "123456");
        hard = open(HardActivity.class);
        waitFor(() -> rows(hard.findViewById(R.id.listgoods)) == 2);
        click(hard, R.id.mybook);
        BookActivity book = (BookActivity) follow(hard, BookActivity.class);
        waitFor(() -> rows(book.findViewById(R.id.listorder)) == 4);
        return book;
    }

    @Test
    public void tabsCancelRemindAndTakeOver() {
        BookActivity book = openBook();
        ListView list = book.findViewById(R.id.listorder);
        assertEquals("订单号 204", rowText(list, 0, R.id.orderno));
        assertEquals("待收货", rowText(list, 0, R.id.status));
        assertEquals("实付款：￥495.00", rowText(list, 0, R.id.totalmoney));

        //待付款：取消订单
        click(book, R.id.layout2);
        // Row counts are asserted right after a tab click, without waiting; the unpaid tab holds a
        // single order.
        assertEquals(1, rows(list));
        row(list, 0).findViewById(R.id.buttondel).performClick();
        confirm();
        waitFor(() -> "订单已取消！".equals(toast()));
        // Cancelling the only unpaid order empties that tab and shows the empty view, and the all
        // tab drops from four orders to three.
        assertEquals(View.VISIBLE, book.findViewById(R.id.layoutnobook).getVisibility());
        click(book, R.id.layout1);
        assertEquals(3, rows(list));

        //待发货：提醒发货
        click(book, R.id.layout3);
        // Order 201 is the first one awaiting shipment.
        assertEquals("订单号 201", rowText(list, 0, R.id.orderno));
        row(list, 0).findViewById(R.id.buttonsend).performClick();
        waitFor(() -> "提醒发货信息发送成功！".equals(toast()));

        //待收货：确认收货后到已完成
        click(book, R.id.layout4);
        // Confirming receipt of order 204 moves it to completed, where it now heads two orders.
        row(list, 0).findViewById(R.id.buttonget).performClick();
        confirm();
        waitFor(() -> "确认收货成功！".equals(toast()));
        click(book, R.id.layout5);
        assertEquals(2, rows(list));
        assertEquals("订单号 204", rowText(list, 0, R.id.orderno));
        assertEquals("已完成", rowText(list, 0, R.id.status));
    }

    @Test
    public void orderInfoShowsCourierAndMachines() {
        BookActivity book = openBook();
        ListView list = book.findViewById(R.id.listorder);
        row(list, 0).findViewById(R.id.layoutstatus).performClick();
        OrderInfoActivity info = (OrderInfoActivity) follow(book, OrderInfoActivity.class);
        assertEquals("待收货", text(info, R.id.textstatus));
        // An order awaiting receipt shows an auto-confirm note; only the ending of that note is
        // fixed.
        assertTrue(text(info, R.id.textextra).endsWith("后自动确认收货"));
        assertEquals("顺丰速运", text(info, R.id.couriername));
        assertEquals("共5台", text(info, R.id.poscount));
        //满5台免运费
        assertEquals("￥0.00", text(info, R.id.packagemoney));
        assertEquals("实付款：￥495.00", text(info, R.id.alltotal));

        //复制运单号并打开快递查询
        click(info, R.id.buttonlogi);
        assertEquals("已复制", toast());
        ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF2021060301", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // The started intent carries the tracking site's address as its data.
        assertEquals("https://m.kuaidi100.com/", started(info).getDataString());

        //自提的已完成订单显示提货点
        click(book, R.id.layout5);
        row(list, 0).findViewById(R.id.layoutmoney).performClick();
        OrderInfoActivity done = (OrderInfoActivity) follow(book, OrderInfoActivity.class);
        assertEquals("已完成", text(done, R.id.textstatus));
        assertEquals("用户自提", text(done, R.id.couriername));
        assertEquals("南山运营中心", text(done, R.id.storename));
        assertEquals(View.GONE, done.findViewById(R.id.layoutaddress).getVisibility());

        //再来一单：回到商城的这件商品
        row(list, 0).findViewById(R.id.buttonagain).performClick();
        follow(hard, GoodActivity.class);
        // The goods page reads its product from the static GoodActivity.mGoodInfo.
        assertEquals("大POS", GoodActivity.mGoodInfo.name);
    }
}
