/*
 * Checks the main activity's bottom navigation and its version check. Each tab's fragment is
 * reached through its static instance and shows the agent's data. When the server version is not
 * newer, no dialog appears. When it is newer, the update dialog starts a download to external
 * storage, and once the file is complete it is handed to the installer through the app's
 * FileProvider. The download test mounts storage, grants write permission, and gives the installed
 * app and the downloaded archive one shared signature in the package manager shadow.
 */
package com.talnevan.lchb;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

//首页底部导航切换首页/工作/我的，各页显示该代理商的数据；有新版本时下载并交给安装程序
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
        // ivshow reveals the hidden work total.
        work.findViewById(R.id.ivshow).performClick();
        waitFor(() -> text(work, R.id.tvtotal).equals("8650.00"));

        navigation.setSelectedItemId(R.id.navigation_mine);
        View mine = MineFragment.minefragment.mView;
        waitFor(() -> text(mine, R.id.tcode).equals("我的编号：A0001"));
        assertEquals("张三", text(mine, R.id.name));

        // No dialog appeared, so no update was offered.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void serverVersionWithAnExtraZeroIsNotNewer() throws Exception {
        //服务器的1.0.0就是本机的1.0
        useData("\"version\": \"1.0\", \"url\": \"\"", "\"version\": \"1.0.0\", \"url\": \"\"");
        login("13800000001", "123456");
        open(MainActivity.class);
        loadsDone();
        shadowOf(Looper.getMainLooper()).idle();
        // Global.sNetVersion keeps the raw server string even though no update dialog appears.
        assertEquals("1.0.0", Global.sNetVersion);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerServerVersionDownloadsAndHandsTheFileToTheInstaller() throws Exception {
        // Sets the server version to 2.0, with a download URL on the stub API.
        useData("\"version\": \"1.0\", \"url\": \"\"", "\"version\": \"2.0\", \"url\": \"" + Global.apiUrl + "upload/lchb.apk\"");
        //手机：存储卡已装上，用户允许写存储卡
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000001", "123456");
        MainActivity main = open(MainActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // enter on the update dialog starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();

        //Robolectric读不了APK的签名：取下载文件里的包信息，签名记为与本App相同
        File[] apk = new File[1];
        // The one-element array lets the lambda keep the file it found; the wait ends only when
        // the size matches the served file, so a partial download is never read.
        waitFor(() -> (apk[0] = downloaded()) != null && apk[0].length() == new File("stubs/backend/upload/lchb.apk").length());
        PackageManager pm = main.getPackageManager();
        PackageInfo update = pm.getPackageArchiveInfo(apk[0].getPath(), 0);
        assertEquals("2.0", update.versionName);
        Signature[] signatures = {new Signature("0123abcd")};
        // One signature array is set on both the installed package and the archive, so the two
        // match.
        shadowOf(pm).getInternalMutablePackageInfo(main.getPackageName()).signatures = signatures;
        update.signatures = signatures;
        shadowOf(pm).setPackageArchiveInfo(apk[0].getPath(), update);

        // Waits until an activity start is queued after the file is checked.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = started(main);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The data is a content URI under the app's fileprovider authority and download path,
        // ending in the downloaded file's name.
        assertEquals("content://com.talnevan.lchb.fileprovider/download/" + apk[0].getName(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    private static File downloaded() {
        // Lists files in the external storage root whose names end in updata.apk; it returns null
        // when the listing fails or is empty.
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith("updata.apk"));
        return files == null || files.length == 0 ? null : files[0];
    }
}
