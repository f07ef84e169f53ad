/*
 * Helpers for the terminal offer and voucher screen tests. posManage logs in and reaches terminal
 * management through the home entry, as a user would. The click helpers idle the main looper after
 * each click so that work posted by the click finishes before the test reads views. Dialog helpers
 * act on the most recent dialog, and pickStartYear combines them to set the start year.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.talnevan.lchb.posmanage.PosManageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

//机具优惠与兑换券各页的测试：从首页进入机具管理，列表行、弹窗和日期选择
abstract class PosOfferTestBase extends TestBase {

    //像用户一样登录后从首页点进机具管理
    protected PosManageActivity posManage() {
        login("13800000001", "123456");
        // The wait for the greeting makes sure the home fragment's data is in before its entry is
        // tapped.
        MainActivity main = open(MainActivity.class);
        View home = HomeFragment.homefragment.mView;
        waitFor(() -> text(home, R.id.tvusername).equals("Hi,张三"));
        home.findViewById(R.id.posmanage).performClick();
        return (PosManageActivity) follow(main, PosManageActivity.class);
    }

    //打开from启动的下一个页面，留着控制器以便回到该页
    protected static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> expected) {
        // Checks the started intent's class before building, and fails with whatever was started
        // otherwise.
        Intent intent = started(from);
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Clicks a view inside a list row, then runs pending main-looper work so its effects are
     * visible right away.
     */
    protected static void clickRow(ListView listView, int position, int id) {
        row(listView, position).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Always the dialog shown most recently, so callers must open the dialog they mean right
     * before calling.
     */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view in the latest dialog and idles the main looper, as clickRow does for rows.
     */
    protected static void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    //点开起始日期，在年份滚轮上拨到year后确定
    protected static void pickStartYear(Activity activity, int year) {
        click(activity, R.id.layoutstart);
        WheelYearPicker picker = dialog().findViewById(R.id.wheelpickeryear);
        // The loop ends only when the wheel reports year, so it depends on each click moving the
        // wheel closer to that year.
        while (picker.getCurrentYear() != year) {
            picker.performClick();
        }
        clickDialog(R.id.enter);
    }
}
