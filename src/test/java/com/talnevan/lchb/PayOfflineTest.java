package com.talnevan.lchb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

//线下支付：显示金额和收款账户，选转账凭证图片后提交，订单变为线下已付款；再次提交失败
public class PayOfflineTest extends TestBase {

    private PayOfflineActivity open() {
        PayOfflineActivity activity = Robolectric.buildActivity(PayOfflineActivity.class).setup().get();
        //选一张凭证图片
        activity.findViewById(R.id.pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://com.talnevan.lchb.test/receipt.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] png = out.toByteArray();
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        return activity;
    }

    private Map<String, String> order(String id) {
        List<Message> messages = new ArrayList<>();
        new DBUtil().GetOrderInfo("13800000001", "1", "100", new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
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
        //像启动页一样把应用状态设为正常，否则页面会当作被回收而关闭
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        login("13800000001", "123456");
        Global.mapSysConfig.put("account", "联创惠宝科技有限公司");
        Global.mapSysConfig.put("bank", "工商银行");
        Global.mapSysConfig.put("accountNumber", "6222020000000000000");
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.no = "202";
        PayOfflineActivity.sMoney = "109.00";
        PayOfflineActivity.mOrderInfo = orderInfo;

        PayOfflineActivity activity = open();
        assertEquals("￥109.00", ((TextView) activity.findViewById(R.id.tvmoney)).getText().toString());
        assertEquals("汇款账户：联创惠宝科技有限公司", ((TextView) activity.findViewById(R.id.tvcomname)).getText().toString());
        assertEquals("汇款账号：6222020000000000000", ((TextView) activity.findViewById(R.id.tvbanknum)).getText().toString());

        activity.findViewById(R.id.enter).performClick();
        waitFor(activity::isFinishing);
        assertEquals("转账凭证已提交，请等待平台确认", ShadowToast.getTextOfLatestToast());
        Map<String, String> map = order("202");
        assertEquals("2", map.get("payType"));
        assertEquals("2", map.get("payStatus"));
        assertTrue(map.get("payImage").length() > 0);

        //已付款的订单不能再提交
        PayOfflineActivity again = open();
        again.findViewById(R.id.enter).performClick();
        waitFor(() -> "订单不存在或已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
