package com.talnevan.lchb;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

//首页底部导航切换首页/工作/我的，各页显示该代理商的数据；版本检查
public class MainActivityTest extends TestBase {

    @Test
    public void tabsShowTheAgentsDataAndNoUpdateWhenNotNewer() {
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        View home = HomeFragment.homefragment.mView;
        waitFor(() -> text(home, R.id.tvusername).equals("Hi,张三"));
        home.findViewById(R.id.layoutshowmoney).performClick();
        assertEquals("1280.50", text(home, R.id.tvmoney));

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_notifications);
        View work = WorkFragment.workFragment.mView;
        work.findViewById(R.id.ivshow).performClick();
        waitFor(() -> text(work, R.id.tvtotal).equals("8650.00"));

        navigation.setSelectedItemId(R.id.navigation_mine);
        View mine = MineFragment.minefragment.mView;
        waitFor(() -> text(mine, R.id.tcode).equals("我的编号：A0001"));
        assertEquals("张三", text(mine, R.id.name));

        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerServerVersionOpensTheUpdateDialog() throws Exception {
        useData("\"version\": \"1.0\"", "\"version\": \"1.1\"");
        login("13800000001", "123456");
        open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.isShowing());
    }
}
