/*
 * Drives the address list and edit pages. It waits for the single loaded entry and checks the
 * required-field toast on a separate edit page. It then fills in a new entry with the region and
 * business-hours pickers, saves it, and expects it at the top of the list after the list page
 * resumes. Finally it deletes that entry through the confirmation dialog and expects the list back
 * to one row.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//地址（运营中心）列表：新增时检查必填项、选地区和营业时间，保存后出现在列表里；删除后消失
public class AddressTest extends TestBase {

    //在滚轮上点n下
    private static void tap(Dialog dialog, int id, int n) {
        // Each click on a wheel counts as one step, so n clicks move it n items.
        for (int i = 0; i < n; i++) {
            dialog.findViewById(id).performClick();
        }
    }

    @Test
    public void addressIsAddedAndDeleted() throws Exception {
        login("13800000001", "123456");
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity list = controller.get();
        ListView listView = list.findViewById(R.id.listaddress);
        // The list fills asynchronously, so the test waits for the first row before reading it.
        waitFor(() -> rows(listView) == 1);
        assertEquals("南山运营中心", rowText(listView, 0, R.id.name));
        assertEquals("138****0001", rowText(listView, 0, R.id.phone));

        //必填项（保存键一秒内只响应一次，另开一页检查）
        click(open(AddressEditActivity.class), R.id.btnsave);
        assertEquals("详细地址不可为空！", toast());

        click(list, R.id.layoutadd);
        AddressEditActivity edit = (AddressEditActivity) follow(list, AddressEditActivity.class);
        type(edit, R.id.editaddress, "龙岗大道8号");
        type(edit, R.id.editphone, "13800000001");
        type(edit, R.id.editname, "龙岗运营中心");

        //地区：广东省深圳市南山区
        click(edit, R.id.editcity);
        Dialog city = ShadowDialog.getLatestDialog();
        tap(city, R.id.wheelprovince, 2);
        tap(city, R.id.wheelcity, 1);
        tap(city, R.id.wheelarea, 1);
        city.findViewById(R.id.enter).performClick();
        // The tap counts above give exactly this region text once the picker is confirmed.
        assertEquals("广东省深圳市南山区", text(edit, R.id.editcity));

        //营业时间：周一至周五 09:00-18:00
        click(edit, R.id.edittime);
        Dialog time = ShadowDialog.getLatestDialog();
        tap(time, R.id.wheelday, 2);
        // The hour wheels give the hour equal to the tap count here: 9 taps read 09:00 and 18 taps
        // read 18:00, as the next assertion expects.
        tap(time, R.id.wheelstarthour, 9);
        tap(time, R.id.wheelendhour, 18);
        time.findViewById(R.id.enter).performClick();
        assertEquals("周一至周五09:00-18:00", text(edit, R.id.edittime));

        edit.findViewById(R.id.btnsave).performClick();
        // The edit page finishes only after the save request succeeds; the success toast is
        // checked after that.
        waitFor(edit::isFinishing);
        assertEquals("添加成功", toast());
        // Pausing and resuming the list page makes it read the list again, and the new entry is
        // expected at row 0.
        controller.pause().resume();
        waitFor(() -> rows(listView) == 2);
        assertEquals("龙岗运营中心", rowText(listView, 0, R.id.name));
        assertEquals("龙岗大道8号", rowText(listView, 0, R.id.address));
        assertEquals("周一至周五09:00-18:00", rowText(listView, 0, R.id.worktime));

        //删除新加的
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.layoutdel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row was built fresh from the adapter only to reach its delete button. Accepting the
        // dialog should leave the original single entry.
        waitFor(() -> rows(listView) == 1);
        assertEquals("南山运营中心", rowText(listView, 0, R.id.name));
    }
}
