/*
 * Opens every activity the package manager lists for the app, after a login and after setting the
 * static fields some pages read when they start. The test then fails with one message naming each
 * page that threw.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.talnevan.lchb.share.ShareInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

//清单里的每个页面都能按其启动方的方式打开
public class ManifestActivitiesTest extends TestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredActivityOpens() throws Exception {
        login("13800000001", "123456");
        //启动方先设置的静态字段
        OrderInfoActivity.mOrderInfo = new OrderInfo();
        ShareInfoActivity.m_nType = 1;
        ShareInfoActivity.m_sPath = Global.apiUrlHtml + "upload/share1.png";
        Context app = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES fills in the activities declared in the manifest, and each one is built
        // with a plain intent for its own class.
        ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
                Robolectric.buildActivity(cls, new Intent(app, cls)).setup();
                shadowOf(getMainLooper()).idle();
            } catch (Throwable e) {
                failed.add(info.name + ": " + e);
            }
        }
        assertEquals("", String.join("\n", failed));
    }
}
