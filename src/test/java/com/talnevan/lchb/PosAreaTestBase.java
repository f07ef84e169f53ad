/*
 * Shared helpers for the merchant and terminal screen tests. fromHome logs in, waits for the home
 * fragment to show the greeting, taps an entry, opens the activity it starts, and stops the home
 * activity behind it. followBack and scan check that the expected activity was started and fail
 * with the actual intent otherwise. column reads one text view from every row so waitFor
 * conditions can compare whole lists.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

//商户与机具各页的用例共用：从首页入口进入、读列表行、扫码
public abstract class PosAreaTestBase extends TestBase {

    //样例代理商张三登录后在首页点入口，打开下一页
    protected <T extends Activity> T fromHome(int entry, Class<T> cls) {
        login("13800000001", "123456");
        Global.sRealName = "";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View home = HomeFragment.homefragment.mView;
        // The greeting appears only after the home data loads, so the entry is tapped only after
        // that.
        waitFor(() -> text(home, R.id.tvusername).equals("Hi,张三"));
        home.findViewById(entry).performClick();
        // cls.cast makes the call fail at once if follow returns an activity of another type.
        T next = cls.cast(follow(main, cls));
        //首页被新页盖住后停下（停掉首页的轮播任务）
        controller.pause().stop();
        return next;
    }

    //像follow，但交回控制器，以便子页关闭后让本页回到前台
    protected static <T extends Activity> ActivityController<T> followBack(Activity from, Class<T> cls) {
        // Unlike follow this returns the controller, so a test can pause and resume the page once
        // a child page closes; a missing or different intent fails the test and reports what was
        // started.
        Intent intent = started(from);
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    //列表各行某一项的文字（列表未设置时为空）
    protected static List<String> column(ListView listView, int id) {
        List<String> texts = new ArrayList<>();
        // An unset adapter gives an empty list instead of throwing, so polling conditions can run
        // before the data arrives.
        if (listView.getAdapter() != null) {
            for (int i = 0; i < listView.getAdapter().getCount(); i++) {
                texts.add(((TextView) row(listView, i).findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    //点了扫码后，扫码页交回扫到的内容
    protected static void scan(Activity activity, String code) {
        Intent scan = started(activity);
        if (scan == null || !scan.getComponent().getClassName().equals(ScanActivity.class.getName())) {
            throw new AssertionError("expected the scanner to start, got " + scan);
        }
        // The scanner intent is answered with RESULT_OK and the code in the SCAN_RESULT extra.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
    }
}
