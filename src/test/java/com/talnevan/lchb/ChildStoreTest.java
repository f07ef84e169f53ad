/*
 * Tests the sub operation-centre list and the flow for adding one. newStoreFor goes from the list
 * to AddStoreActivity, picks a friend row and opens NewStoreActivity; fill then completes the form
 * and saves it. The first test checks the list row, the missing-friend and missing-address toasts,
 * and the hidden add button for department 5. The second adds a centre, returns to the list and
 * sees the count rise to 2. It then adds for a friend that already has a centre and lands on the
 * fail page.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.itheima.wheelpicker.WheelPicker;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//下级运营中心：列表，选伙伴后新增（检查必填项、选等级地区时间），成功进成功页并回到列表，伙伴已有运营中心时进失败页
public class ChildStoreTest extends TestBase {

    //FinishActivityManager是静态的，前面用例留下的页面先清掉（像新启动的App一样）
    @Before
    public void freshActivityList() throws Exception {
        // The list is private, so it is reached by reflection under the name "activities". If that
        // field is renamed, this setup throws before every test here.
        Field field = FinishActivityManager.class.getDeclaredField("activities");
        field.setAccessible(true);
        ((List<?>) field.get(FinishActivityManager.getInstance())).clear();
        //主页启动时读到的代理商信息
        Global.mapUserInfo.put("deptId", "1");
    }

    //运营中心列表 > 新增 > 选伙伴 > 新增页
    private NewStoreActivity newStoreFor(ChildStoreActivity list, int friend) {
        click(list, R.id.enter);
        AddStoreActivity add = (AddStoreActivity) follow(list, AddStoreActivity.class);
        ListView friends = add.findViewById(R.id.listfriend);
        // Waits for both friends to load before a row is tapped.
        waitFor(() -> text(add, R.id.tvcount).equals("总计：2"));
        row(friends, friend).findViewById(R.id.layoutinfo).performClick();
        // Tapping layoutinfo checks that row's radio CheckBox, which confirms the selection before
        // tventer is clicked.
        assertTrue(((CheckBox) row(friends, friend).findViewById(R.id.radio)).isChecked());
        click(add, R.id.tventer);
        return (NewStoreActivity) follow(add, NewStoreActivity.class);
    }

    //填好新增页并保存
    private static void fill(NewStoreActivity store) {
        type(store, R.id.editaddress, "龙岗大道8号");
        type(store, R.id.editphone, "13800000003");
        type(store, R.id.editname, "龙岗运营中心");
        click(store, R.id.editcity);
        Dialog city = ShadowDialog.getLatestDialog();
        city.findViewById(R.id.wheelprovince).performClick();
        city.findViewById(R.id.wheelprovince).performClick();
        city.findViewById(R.id.enter).performClick();
        click(store, R.id.edittime);
        // The time dialog is confirmed with its default selection.
        ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
        click(store, R.id.editlevel);
        Dialog level = ShadowDialog.getLatestDialog();
        WheelPicker levels = level.findViewById(R.id.wheellevel);
        // The level wheel fills in after the click. Waiting for more than one entry lets the click
        // below select V2, which the assert checks.
        waitFor(() -> levels.getData().size() > 1);
        levels.performClick();
        level.findViewById(R.id.enter).performClick();
        assertEquals("V2", text(store, R.id.editlevel));
        click(store, R.id.btnsave);
    }

    @Test
    public void listAndFriendChoice() {
        login("13800000001", "123456");
        ChildStoreActivity list = open(ChildStoreActivity.class);
        ListView listView = list.findViewById(R.id.listview);
        waitFor(() -> text(list, R.id.totalcount).equals("总计：1"));
        assertEquals("西湖运营中心", rowText(listView, 0, R.id.name));
        assertEquals("服务费等级：V2", rowText(listView, 0, R.id.tvlevel));
        assertEquals("添加时间：2021-04-02", rowText(listView, 0, R.id.tvadddate));

        click(list, R.id.enter);
        AddStoreActivity add = (AddStoreActivity) follow(list, AddStoreActivity.class);
        // sFriendSel is static, so a choice from an earlier test could remain. Clearing it makes
        // tventer show the missing-friend toast.
        AddStoreActivity.sFriendSel = "";
        click(add, R.id.tventer);
        assertEquals("请选择伙伴！", toast());
        NewStoreActivity store = newStoreFor(list, 1);
        // Row 1's friend code, A0003, ends up in the static NewStoreActivity.m_sFriendSel.
        assertEquals("A0003", NewStoreActivity.m_sFriendSel);
        // Saving the empty form stops at the first required field, the address.
        click(store, R.id.btnsave);
        assertEquals("详细地址不可为空！", toast());

        //公司直属（部门5）不能新增
        Global.mapUserInfo.put("deptId", "5");
        assertEquals(View.GONE, open(ChildStoreActivity.class).findViewById(R.id.layoutenter).getVisibility());
    }

    @Test
    public void storeIsAddedOrRefused() throws Exception {
        login("13800000001", "123456");
        // The controller is kept so the list can be paused and resumed after the success page.
        // That is when the count changes from 1 to 2.
        ActivityController<ChildStoreActivity> controller = Robolectric.buildActivity(ChildStoreActivity.class).setup();
        ChildStoreActivity list = controller.get();
        waitFor(() -> text(list, R.id.totalcount).equals("总计：1"));

        NewStoreActivity store = newStoreFor(list, 1);
        fill(store);
        AddStoreSuccessActivity success = (AddStoreSuccessActivity) follow(store, AddStoreSuccessActivity.class);
        // Reaching the success page finishes the new-store page.
        assertTrue(store.isFinishing());
        click(success, R.id.tvreturn);
        controller.pause().resume();
        waitFor(() -> text(list, R.id.totalcount).equals("总计：2"));

        //李四已有运营中心
        NewStoreActivity again = newStoreFor(list, 0);
        fill(again);
        follow(again, AddStoreFailActivity.class);
        assertEquals("该伙伴已有运营中心", toast());
    }
}
