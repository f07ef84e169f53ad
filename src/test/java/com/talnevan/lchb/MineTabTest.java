/*
 * Checks the mine tab for agent A0001: profile and balance, the avatar change through the image
 * picker and upload, and the pages behind the bank card, orders, address, policy and about
 * entries. openMine logs in, opens the main page, waits for the home data and selects the mine
 * tab. galleryImage writes the JPEG that answers the picker. avatarInBackend reads the saved
 * avatar back from the backend to compare with Global.userHeaderImage.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//我的：资料和余额，修改头像，银行卡、订单、地址、协议、关于各页
public class MineTabTest extends TestBase {

    private MainActivity openMine() {
        login("13800000001", "123456");
        // Clearing the reminder first means the non-null wait below can only be ended by this
        // load, not by an earlier test's.
        Global.mHomeReminder = null;
        MainActivity main = open(MainActivity.class);
        //等首页数据载入完（最后一项是消息提醒）
        waitFor(() -> Global.mHomeReminder != null);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mine);
        return main;
    }

    //相册里的一张图片
    private static Uri galleryImage() throws Exception {
        File file = File.createTempFile("gallery", ".jpg");
        file.deleteOnExit();
        // An 800 x 600 bitmap filled with one colour and saved at JPEG quality 90 gives the upload
        // a real image file; deleteOnExit removes the file when the JVM ends.
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff2880ff);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    //后端里代理商的头像
    private static String avatarInBackend() {
        String sResult = HttpUtils.Post("{\"agentNum\":\"A0001\"}", "app/userHandle/getAgentBaseInfo");
        // The avatar sits inside the nested AppAgentBaseResponse object, so the JSON is unwrapped
        // twice.
        Map<String, String> info = PublicFunction.JsonToMap(PublicFunction.GetMapValue(PublicFunction.JsonToMap(sResult), "AppAgentBaseResponse"));
        return PublicFunction.GetMapValue(info, "avatar");
    }

    @Test
    public void showsTheProfileAndChangesTheAvatar() throws Exception {
        MainActivity main = openMine();
        View mine = MineFragment.minefragment.mView;
        assertEquals("张三", text(mine, R.id.name));
        assertEquals("我的编号：A0001", text(mine, R.id.tcode));
        assertEquals("V3", text(mine, R.id.tvlevel));
        assertEquals("已认证", text(mine, R.id.textprove));
        mine.findViewById(R.id.ivshow).performClick();
        // The balance is read only after the show toggle is pressed.
        assertEquals("1280.50", text(mine, R.id.tvmoney));

        mine.findViewById(R.id.mineinfo).performClick();
        // The info page is built through a controller from the intent the click started, so the
        // test can pause it while the picker runs and resume it afterwards.
        ActivityController<MineInfoActivity> infoController = Robolectric.buildActivity(MineInfoActivity.class, started(main)).setup();
        MineInfoActivity info = infoController.get();
        assertEquals("13800000001", text(info, R.id.phone));
        assertEquals("A0001", text(info, R.id.tcode));
        ImageView userPic = info.findViewById(R.id.userpic);
        // No avatar is drawn before the change.
        assertEquals(null, userPic.getDrawable());

        //从相册选图，上传后保存为头像
        click(info, R.id.layoutpic);
        // Pausing the info page mirrors it losing the foreground while the picker is on top.
        infoController.pause();
        ImagePickActivity pick = (ImagePickActivity) follow(info, ImagePickActivity.class);
        Intent gallery = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // Answering the gallery request with the temp file's URI lets the picker upload it; the
        // picker finishes once the avatar is saved, and the global path then starts with /upload/
        // and matches the backend.
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryImage()));
        waitFor(pick::isFinishing);
        assertEquals("头像修改成功", toast());
        assertTrue(Global.userHeaderImage.startsWith("/upload/"));
        assertEquals(Global.userHeaderImage, avatarInBackend());

        //回到个人信息页显示新头像（Picasso成批交付结果要等时钟走过200ms）
        infoController.resume();
        // Each poll moves the looper clock forward by 100 ms, so the wait advances time instead of
        // only rerunning posts that are already due.
        waitFor(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return userPic.getDrawable() != null;
        });
    }

    @Test
    public void entriesOpenWithTheirContent() {
        MainActivity main = openMine();
        View mine = MineFragment.minefragment.mView;

        // Each entry is followed from the main activity and checked by its content: card fields
        // from the backend, or the URL the web page loaded.
        mine.findViewById(R.id.tvbank).performClick();
        CardInfoActivity card = (CardInfoActivity) follow(main, CardInfoActivity.class);
        assertEquals("张三", text(card, R.id.name));
        assertEquals("440301199001011234", text(card, R.id.cardid));
        assertEquals("6222021234567890123", text(card, R.id.bankid));
        assertEquals("工商银行", text(card, R.id.bankname));

        mine.findViewById(R.id.tvbook).performClick();
        Activity book = follow(main, BookHtmlActivity.class);
        assertEquals(Global.apiUrl + "happ/shop/orderList.html", shadowOf((WebView) book.findViewById(R.id.webview)).getLastLoadedUrl());

        mine.findViewById(R.id.layoutaddress).performClick();
        Activity address = follow(main, AddressHtmlActivity.class);
        assertEquals(Global.apiUrl + "happ/shop/addressList.html", shadowOf((WebView) address.findViewById(R.id.webview)).getLastLoadedUrl());

        mine.findViewById(R.id.layoutpaper).performClick();
        PolicyActivity policy = (PolicyActivity) follow(main, PolicyActivity.class);
        click(policy, R.id.layoutserver);
        // The service agreement opens the shared web page with nType set to 6, which the test
        // reads from the static field.
        assertEquals(WebViewActivity.class.getName(), started(policy).getComponent().getClassName());
        assertEquals(6, WebViewActivity.nType);

        mine.findViewById(R.id.layoutabout).performClick();
        AboutActivity about = (AboutActivity) follow(main, AboutActivity.class);
        assertEquals("V1.0", text(about, R.id.version));
    }
}
