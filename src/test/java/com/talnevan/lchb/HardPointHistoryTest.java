package com.talnevan.lchb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

//兑换记录：各页签显示本人的兑换订单和兑换券（DBUtil.GetHardPointHistory/GetVoucherList），确认收货后订单移到已领取
public class HardPointHistoryTest extends TestBase {

    private static String rowText(ListView listView, int position, int id) {
        View row = listView.getAdapter().getView(position, null, listView);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(ListView listView) {
        return listView.getAdapter() == null ? -1 : listView.getAdapter().getCount();
    }

    @Test
    public void tabsShowTheAgentsOrdersAndTakeOverMovesOne() {
        login("13800000001", "123456");
        HardPointHistoryActivity activity = Robolectric.buildActivity(HardPointHistoryActivity.class).setup().get();
        ListView listView = activity.findViewById(R.id.listorder);

        //所有：本人的三笔，新的在前
        waitFor(() -> rows(listView) == 3);
        assertEquals("401", rowText(listView, 0, R.id.value2));
        assertEquals("电签POS", rowText(listView, 0, R.id.value3));
        assertEquals("待发货", rowText(listView, 0, R.id.textstatus));
        assertEquals("已发货", rowText(listView, 1, R.id.textstatus));
        assertEquals("403", rowText(listView, 2, R.id.value2));

        //配送中
        activity.findViewById(R.id.layout3).performClick();
        waitFor(() -> rows(listView) == 1);
        assertEquals("402", rowText(listView, 0, R.id.value2));

        //兑换券：已使用且类型2的一张
        activity.findViewById(R.id.layout5).performClick();
        waitFor(() -> rows(listView) == 1);
        assertEquals("QJ202106010001", rowText(listView, 0, R.id.value1));
        assertEquals("SN0001,SN0002", rowText(listView, 0, R.id.value2));
        assertEquals("100.00元", rowText(listView, 0, R.id.value4));

        //确认收货后，已领取有两笔，配送中没有了
        activity.TakeOver("402");
        activity.findViewById(R.id.layout4).performClick();
        waitFor(() -> {
            activity.findViewById(R.id.layout4).performClick();
            return rows(listView) == 2;
        });
        assertEquals("402", rowText(listView, 0, R.id.value2));
        activity.findViewById(R.id.layout3).performClick();
        assertEquals(0, rows(listView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutnobook).getVisibility());
    }

    @Test
    public void takeOverOfAnUnshippedOrderFails() {
        login("13800000001", "123456");
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        new DBUtil().HardPointTakeOver("401", handler);
        waitFor(() -> !messages.isEmpty());
        assertEquals(902, messages.get(0).what);
        assertEquals("订单不存在或未发货", messages.get(0).obj);

        //订单详情（PaperDetailActivity）读同一笔订单
        new DBUtil().GetExchangeInfo("401", handler);
        waitFor(() -> messages.size() == 2);
        assertEquals(4371, messages.get(1).what);
        assertEquals("0", ((Map<String, String>) messages.get(1).obj).get("status"));
    }
}
