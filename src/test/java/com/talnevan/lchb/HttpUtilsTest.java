/*
 * Calls HttpUtils directly against the stub API. Without a login the message-list request answers
 * code 401; after login it answers 0 with data, and a wallet Get returns the balance. Once the
 * server is stopped, both Post and Get return an empty string instead of throwing.
 */
package com.talnevan.lchb;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class HttpUtilsTest extends TestBase {

    @Test
    public void sendsTheTokenAndReadsTheGzippedAnswer() {
        String body = "{\"flag\":\"android\",\"agentNum\":\"A0001\",\"isAdmin\":\"1\"}";
        // No login has happened yet, so the backend rejects the request with code 401.
        assertEquals("401", PublicFunction.GetMapValue(PublicFunction.JsonToMap(HttpUtils.Post(body, "app/contentMessage/myMessageList")), "code"));

        login("13800000001", "123456");
        Map<String, String> ret = PublicFunction.JsonToMap(HttpUtils.Post(body, "app/contentMessage/myMessageList"));
        assertEquals("0", PublicFunction.GetMapValue(ret, "code"));
        assertEquals("欢迎使用", PublicFunction.GetMapValue(PublicFunction.JsonDataToListMap(PublicFunction.GetMapValue(ret, "data")).get(0), "title"));
        // Get takes the path and the agent number as separate arguments.
        assertEquals("1280.50", PublicFunction.GetMapValue(PublicFunction.JsonToMap(HttpUtils.Get("app/wallet/myWallet/", "A0001")), "countkt"));
    }

    @Test
    public void returnsEmptyWhenTheServerIsDown() {
        // Stops the stub API so every request fails to connect.
        api.stop();
        assertEquals("", HttpUtils.Post("{}", "app/pre/login"));
        assertEquals("", HttpUtils.Get("app/product", ""));
    }
}
