/*
 * Covers offline payment from the order list to the backend record. An unpaid order leads to the
 * payment page, where the offline option opens a page showing the amount and the payee account
 * taken from Global.mapSysConfig. pickReceipt answers the image picker with a real PNG served
 * through the shadow content resolver. order queries the backend directly to confirm the stored
 * payment state. Later steps check that the page refuses without a receipt and that the paid order
 * cannot be submitted again.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//线下支付：从待付款订单去支付选线下，显示金额和收款账户，选转账凭证图片后提交，订单变为线下已付款；再次提交失败
public class PayOfflineTest extends TestBase {

    //选一张凭证图片
    private static void pickReceipt(PayOfflineActivity activity) {
        // Tapping the picture area must start an ACTION_GET_CONTENT request for a result, which is
        // answered further down.
        activity.findViewById(R.id.pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://com.talnevan.lchb.test/receipt.png");
        // A 40×30 bitmap encoded as PNG gives the resolver real image bytes to hand back.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        // Each time the URI is opened the supplier returns a fresh stream over the same bytes; the
        // picker result then carries that URI as if a user had chosen it.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * Asks DBUtil for the order list with a main-looper handler and waits for the first reply. The
     * reply's obj is a map whose list entry is JSON, and the method returns the entry whose id
     * matches, or null when none does.
     */
    private Map<String, String> order(String id) {
        List<Message> messages = new ArrayList<>();
        new DBUtil().GetOrderInfo("13800000001", "1", "100", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a delivered Message once handleMessage returns, so a copy is
                // kept for reading later.
                messages.add(Message.obtain(msg));
            }
        });
        waitFor(() -> !messages.isEmpty());
        Map<String, String> ret = (Map<String, String>) messages.get(0).obj;
        for (Map<String, String> map : PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(ret, "list"))) {
            if (PublicFunction.GetMapValue(map, "id").equals(id)) {
                return map;
            }
        }
        return null;
    }

    @Test
    public void receiptIsSubmittedForTheOrder() {
        login("13800000001", "123456");
        // The payee fields are read from this global config, so they are set before the payment
        // pages open.
        Global.mapSysConfig.put("account", "联创惠宝科技有限公司");
        Global.mapSysConfig.put("bank", "工商银行");
        Global.mapSysConfig.put("accountNumber", "6222020000000000000");
        //我的订单 > 待付款 > 去支付 > 线下支付
        BookActivity book = open(BookActivity.class);
        ListView list = book.findViewById(R.id.listorder);
        waitFor(() -> list.getAdapter() != null);
        // The existing comment's route passes through the unpaid tab here; the first row's pay
        // button then opens PayActivity.
        click(book, R.id.layout2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.buttonpay).performClick();
        PayActivity pay = (PayActivity) follow(book, PayActivity.class);
        click(pay, R.id.layoutoffline);
        // Choosing offline must reveal the payee info block before continuing.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layoutofflineinfo).getVisibility());
        click(pay, R.id.butpay);
        PayOfflineActivity activity = (PayOfflineActivity) follow(pay, PayOfflineActivity.class);
        assertEquals("￥99.00", ((TextView) activity.findViewById(R.id.tvmoney)).getText().toString());
        assertEquals("汇款账户：联创惠宝科技有限公司", ((TextView) activity.findViewById(R.id.tvcomname)).getText().toString());
        assertEquals("汇款账号：6222020000000000000", ((TextView) activity.findViewById(R.id.tvbanknum)).getText().toString());

        pickReceipt(activity);
        activity.findViewById(R.id.enter).performClick();
        // The page finishes only after the backend accepts the receipt, so the toast is checked
        // after this wait.
        waitFor(activity::isFinishing);
        assertEquals("转账凭证已提交，请等待平台确认", ShadowToast.getTextOfLatestToast());
        // Order 202 should now hold payType and payStatus "2" plus a non-empty stored image,
        // compared as the backend returns them.
        Map<String, String> map = order("202");
        assertEquals("2", map.get("payType"));
        assertEquals("2", map.get("payStatus"));
        assertTrue(map.get("payImage").length() > 0);

        //没选凭证不能提交
        Robolectric.buildActivity(PayOfflineActivity.class).setup().get().findViewById(R.id.enter).performClick();
        // A page built with no intent and no picked image refuses locally, without a backend call.
        assertEquals("请先上传转账凭证", ShadowToast.getTextOfLatestToast());

        //已付款的订单不能再提交
        PayOfflineActivity again = Robolectric.buildActivity(PayOfflineActivity.class).setup().get();
        pickReceipt(again);
        again.findViewById(R.id.enter).performClick();
        // The order is already paid, so the refusal comes back from the backend later, and the
        // page stays open.
        waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
