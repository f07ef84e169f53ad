package com.talnevan.lchb;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.ApiServer;

import static org.robolectric.Shadows.shadowOf;

//每个用例启动一份后端替身（样例数据），Global.apiUrl指向它
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected ApiServer api;

    @Before
    public void startApi() {
        api = ApiServer.start(0, "stubs/backend/data.json");
        Global.apiUrl = "http://127.0.0.1:" + api.port() + "/";
        Global.token = "";
        Global.Agent = "";
        Global.UserPhone = "";
        Global.roleId = "";
    }

    @After
    public void stopApi() {
        api.stop();
    }

    //像App一样登录，取得token和代理商号
    protected void login(String mobile, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("flag", "android");
        map.put("mobile", mobile);
        map.put("password", password);
        Map<String, String> ret = PublicFunction.JsonToMap(HttpUtils.Post(PublicFunction.ObjectMapToJson(map), "app/pre/login"));
        Global.token = PublicFunction.GetMapValue(ret, "token");
        Global.Agent = PublicFunction.GetMapValue(PublicFunction.JsonToMap(PublicFunction.GetMapValue(ret, "userInfo")), "agentNum");
        Global.UserPhone = mobile;
    }

    //等App的工作线程把结果送回主线程
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
