package com.talnevan.lchb;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import backend.ApiServer;

import static org.robolectric.Shadows.shadowOf;

//每个用例启动一份后端替身（样例数据），Global.apiUrl指向它
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    protected ApiServer api;
    private static Set<Thread> threadsBefore;

    @Before
    public void startApi() {
        threadsBefore = Thread.getAllStackTraces().keySet();
        startApi("stubs/backend/data.json", 0);
        Global.token = "";
        Global.Agent = "";
        Global.UserId = "";
        Global.UserPhone = "";
        Global.roleId = "";
        Global.sProveStep = "";
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        //系统启动App时创建清单里的ContentProvider（Picasso靠它取得Context）
        Robolectric.setupContentProvider(PicassoProvider.class, "com.talnevan.lchb.com.squareup.picasso");
        //新进程里FileProvider还没记下哪个用例的存储卡目录
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void startApi(String dataFile, int port) {
        api = ApiServer.start(port, dataFile);
        Global.apiUrl = "http://127.0.0.1:" + api.port() + "/";
        Global.apiUrlHtml = Global.apiUrl;
    }

    //换一份样例数据：把from替换为to后在同一端口重启后端替身
    protected void useData(String from, String to) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8);
        if (!data.contains(from)) {
            throw new AssertionError("not in the sample data: " + from);
        }
        File file = File.createTempFile("data", ".json", new File("stubs/backend")); //样例图片和安装包在它旁边的upload/
        file.deleteOnExit();
        Files.write(file.toPath(), data.replace(from, to).getBytes(StandardCharsets.UTF_8));
        int port = api.port();
        api.stop();
        startApi(file.getPath(), port);
    }

    //本用例起的读取都做完、结果交回主线程后再停，免得落到下一个用例
    @After
    public void stopApi() {
        loadsDone();
        shadowOf(Looper.getMainLooper()).idle();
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
        Map<String, String> user = PublicFunction.JsonToMap(PublicFunction.GetMapValue(ret, "userInfo"));
        Global.Agent = PublicFunction.GetMapValue(user, "agentNum");
        Global.UserId = PublicFunction.GetMapValue(user, "userId");
        Global.roleId = PublicFunction.GetMapValue(user, "roleId");
        Global.sProveStep = PublicFunction.GetMapValue(user, "isProveStep");
        Global.UserPhone = mobile;
        Global.UserPwd = password;
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    //下一个被启动的页面
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    //像系统一样打开from启动的下一个页面
    protected static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent intent = started(from);
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    //后端替身对这个地址答的HTTP状态（数据里的图片、视频是否真有）
    protected static int served(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    //列表第position行（由适配器生成）
    protected static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    protected static String rowText(ListView listView, int position, int id) {
        return text(row(listView, position), id);
    }

    //列表的行数（还没有适配器时为-1）
    protected static int rows(ListView listView) {
        return listView.getAdapter() == null ? -1 : listView.getAdapter().getCount();
    }

    //带列表头的列表：第position行（第0项是列表头）和行数
    protected static View rowBelowHeader(ListView listView, int position) {
        return row(listView, position + 1);
    }

    protected static int rowsBelowHeader(ListView listView) {
        return rows(listView) < 0 ? -1 : rows(listView) - 1;
    }

    //一次点击常读好几回（如日期写入时一回、点击本身一回），等本用例起的工作线程都做完
    protected static void loadsDone() {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !threadsBefore.contains(t) && t.getName().startsWith("Thread-")));
    }

    //等App的工作线程把结果送回主线程
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
