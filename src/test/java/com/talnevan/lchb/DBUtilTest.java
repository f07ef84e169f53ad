/*
 * Calls DBUtil directly with a main-looper Handler and checks the what codes and data it posts.
 * The handler stores each reply in a list, and next waits for the oldest one and removes it, so
 * replies are read in order. orders fetches the agent's orders, page 1 with size 10000, and
 * decodes the "list" value into rows. One test reads four rows, deletes id 202 and rereads three.
 * The other deletes id 999 and expects the failure code.
 */
package com.talnevan.lchb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class DBUtilTest extends TestBase {
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) makes a copy, because the looper recycles the original once
            // handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };
    private final DBUtil dbUtil = new DBUtil();

    private Message next() {
        waitFor(() -> !messages.isEmpty());
        // Taking index 0 gives first-in, first-out order.
        return messages.remove(0);
    }

    private List<Map<String, String>> orders() {
        dbUtil.GetOrderInfo(Global.UserPhone, "1", "10000", handler);
        Message msg = next();
        // 897 is the what code for the order reply.
        assertEquals(897, msg.what);
        return PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue((Map<String, String>) msg.obj, "list"));
    }

    @Test
    public void readsTheAgentsRowsAndShowsAWrite() {
        login("13800000001", "123456");
        List<Map<String, String>> list = orders();
        assertEquals(4, list.size());
        assertEquals("202", PublicFunction.GetMapValue(list.get(1), "id"));
        assertEquals("13800000001", PublicFunction.GetMapValue(list.get(3), "phone"));

        dbUtil.DelOrderInfo("202", handler);
        // A successful delete posts 899. After it, the rows shift, so index 1 becomes id 205.
        assertEquals(899, next().what);
        list = orders();
        assertEquals(3, list.size());
        assertEquals("205", PublicFunction.GetMapValue(list.get(1), "id"));
    }

    @Test
    public void failureCodeReachesTheFailureWhat() {
        login("13800000001", "123456");
        dbUtil.DelOrderInfo("999", handler);
        assertEquals(900, next().what);
    }
}
