/*
 * Runs the shop from the goods list to order and payment. order logs in, seeds the courier fee and
 * opens the first goods item. It then enters a count in the buy dialog and returns the order
 * screen, or null when the count is empty. The first test pays through Alipay with no payment app
 * and checks the order stays unpaid in the order list and detail. The second checks the cart
 * dialog's count rules and that self-pickup needs a store.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//商城：选商品、定数量、按默认地址下单，支付宝支付（这里未付款）后订单留在待付款
public class ShopTest extends TestBase {

    //商城首页 > 商品 > 立即购买 > 下单页
    private AddOrderActivity order(String count) {
        login("13800000001", "123456");
        //主页启动时读到的系统配置
        Global.mapSysConfig.put("courierMoney", "10.00");
        HardActivity hard = open(HardActivity.class);
        ListView goods = hard.findViewById(R.id.listgoods);
        waitFor(() -> rows(goods) == 2);
        assertEquals("电签POS", rowText(goods, 0, R.id.name));
        assertEquals("￥99.00", rowText(goods, 0, R.id.pprice));
        // The goods list shows 99.00 alongside 129.00. The order total uses 99.00.
        assertEquals("￥129.00", rowText(goods, 0, R.id.price));

        row(goods, 0).performClick();
        GoodActivity good = (GoodActivity) follow(hard, GoodActivity.class);
        assertEquals("标准版", text(good, R.id.speci));
        click(good, R.id.buynow);
        Dialog cart = ShadowDialog.getLatestDialog();
        ((TextView) cart.findViewById(R.id.count)).setText(count);
        cart.findViewById(R.id.enter).performClick();
        // An empty count is refused inside the dialog. The helper then returns null and leaves the
        // dialog for the caller.
        if (count.isEmpty()) {
            assertEquals("购买数量出错！", toast());
            return null;
        }
        AddOrderActivity order = (AddOrderActivity) follow(good, AddOrderActivity.class);
        // Waits until the name field is filled before handing the order screen back.
        waitFor(() -> text(order, R.id.name).length() > 0);
        return order;
    }

    @Test
    public void orderIsAddedAndAlipayLeavesItUnpaid() throws Exception {
        //后端记下支付宝下单的请求
        useData("sign=stand-in\"}}", "sign=stand-in\"}, \"then\": [{\"table\": \"alipayCalls\", \"op\": \"add\"}]}");
        AddOrderActivity order = order("2");
        //默认地址，2台不满5台收运费
        assertEquals("广东省深圳市南山区科技园1号", text(order, R.id.address));
        assertEquals("￥10.00", text(order, R.id.packagemoney));
        // 2 × 99.00 = 198.00, plus the 10.00 courier fee, gives 208.00.
        assertEquals("实付款：￥208.00", text(order, R.id.alltotal));

        click(order, R.id.textaddorder);
        PayActivity pay = (PayActivity) follow(order, PayActivity.class);
        // Kept so the new order can be found in the order list later.
        String orderNo = PayActivity.sOrderNo;
        assertEquals("实付款：￥208.00", text(pay, R.id.alltotal));
        assertEquals(1, ((ListView) pay.findViewById(R.id.listgood)).getAdapter().getCount());

        //支付宝：没有支付宝和支付服务，SDK答未付款，页面不关闭
        ShadowLog.clear();
        click(pay, R.id.layoutzfb);
        click(pay, R.id.butpay);
        waitFor(() -> !ShadowLog.getLogsForTag("msp").isEmpty());
        // The SDK's logged result must not carry the 9000 status.
        assertFalse(ShadowLog.getLogsForTag("msp").get(0).msg.contains("resultStatus=9000"));
        //向支付宝要的是实付款（含运费）
        assertEquals("208.00", PublicFunction.JsonDataToListMap(api.records("alipayCalls")).get(0).get("money"));
        assertFalse(pay.isFinishing());
        assertFalse(order.isFinishing());
        // A second tap straight away hits the 5-second limit.
        click(pay, R.id.butpay);
        assertEquals("点击支付按钮需间隔5秒！", toast());

        //订单在我的订单的待付款里
        BookActivity book = open(BookActivity.class);
        ListView list = book.findViewById(R.id.listorder);
        // Five orders in all; the layout2 filter leaves 2, with the new order first.
        waitFor(() -> rows(list) == 5);
        click(book, R.id.layout2);
        assertEquals(2, rows(list));
        assertEquals("订单号 " + orderNo, rowText(list, 0, R.id.orderno));
        assertEquals("待付款", rowText(list, 0, R.id.status));
        assertEquals("实付款：￥208.00", rowText(list, 0, R.id.totalmoney));

        //订单详情：商品和数量，每次刷新金额不变
        row(list, 0).findViewById(R.id.layoutstatus).performClick();
        OrderInfoActivity info = (OrderInfoActivity) follow(book, OrderInfoActivity.class);
        waitFor(() -> text(info, R.id.textextra).equals("29分钟后自动取消订单"));
        assertEquals("实付款：￥208.00", text(info, R.id.alltotal));
        assertEquals("共0台", text(info, R.id.poscount));
        ListView goods = info.findViewById(R.id.listgood);
        assertEquals("电签POS", rowText(goods, 0, R.id.name));
        assertEquals("x2", rowText(goods, 0, R.id.count));
    }

    @Test
    public void countMustBeGivenAndSelfPickupNeedsAStore() {
        assertEquals(null, order(""));
        //数量清空后点减号或加号，从1起
        Dialog cart = ShadowDialog.getLatestDialog();
        TextView count = cart.findViewById(R.id.count);
        // With the count blank, both minus and plus set it to 1.
        cart.findViewById(R.id.cut).performClick();
        assertEquals("1", count.getText().toString());
        count.setText("");
        cart.findViewById(R.id.tvadd).performClick();
        assertEquals("1", count.getText().toString());

        AddOrderActivity order = order("1");
        //自提：先选提货点，下单按钮才有用
        click(order, R.id.layoutgetself);
        // Choosing self-pickup reveals the store row. Ordering before a store is picked starts
        // nothing.
        assertEquals(View.VISIBLE, order.findViewById(R.id.layoutselstore).getVisibility());
        click(order, R.id.textaddorder);
        assertEquals(null, started(order));

        click(order, R.id.layoutselstore);
        StoreActivity store = (StoreActivity) follow(order, StoreActivity.class);
        ListView stores = store.findViewById(R.id.liststore);
        waitFor(() -> rows(stores) == 2);
        // Picking the second store closes the list and shows its name. The order then carries send
        // type 1.
        row(stores, 1).performClick();
        assertTrue(store.isFinishing());
        assertEquals("西湖运营中心", text(order, R.id.storename));
        click(order, R.id.textaddorder);
        follow(order, PayActivity.class);
        assertEquals(1, PayActivity.mOrderInfo.nSendType);
    }
}
