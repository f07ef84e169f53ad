/*
 * Walks through real-name verification. Three ID photos come in by camera or gallery and fill in
 * the name and ID number; a bank card photo, SMS code and submit then mark the agent verified.
 * Another test changes a verified agent's bank card, and two more check each input the card and
 * bank steps refuse. takePhoto answers the activity's started intent with a result after writing a
 * real JPEG where it will be read. homeReloads waits for the home data refresh by putting a new
 * map in Global.mHomeReminder and polling until the app replaces it.
 */
package com.talnevan.lchb;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//实名认证：三张身份证照片上传（识别出姓名和身份证号）后提交，再上传银行卡照片、短信验证后完成认证
public class RealNameTest extends TestBase {
    //用户已允许相机和存储权限
    @Before
    public void permissionsGranted() {
        // Granted before each test, so no permission request interrupts the photo dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    //一张图片文件
    private static void writePicture(File file) throws IOException {
        // Parent folders may not exist yet under external storage, so they are created first.
        file.getParentFile().mkdirs();
        // A 600x400 solid blue bitmap saved as a JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    //点图片，在对话框里选拍照（相机把照片写进给它的文件）或相册（交回一张图片）
    private static void takePhoto(Activity activity, int imageId, boolean camera) throws IOException {
        click(activity, imageId);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // After the choice in the dialog, the intent the activity started is read so it can be
        // answered.
        dialog.findViewById(camera ? R.id.camera : R.id.photo).performClick();
        Intent intent = started(activity);
        Intent data = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, intent.getAction());
            //Android 7起相机只能拿到FileProvider给的content Uri，它的download对应存储卡根（file_paths.xml）
            Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", out.getScheme());
            // Stripping the leading /download from the Uri path gives the path under external
            // storage. For example /download/a.jpg becomes a.jpg under the storage directory,
            // where the activity reads the photo back.
            writePicture(new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/download", "")));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
            // The gallery path uses a temp file removed at JVM exit, and returns its file Uri as
            // the result data.
            File picked = File.createTempFile("picked", ".jpg");
            picked.deleteOnExit();
            writePicture(picked);
            data = new Intent().setData(Uri.fromFile(picked));
        }
        // On the camera path the data is null, since the photo is already in the output file.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, data);
    }

    //首页取数据时做的事，等数据取完（最后取的是首页提醒）
    private static void homeReloads(Runnable action) {
        // Reference inequality detects the reload, so the app must assign a new map; adding
        // entries to this one would not end the wait.
        Map<String, String> before = new HashMap<>();
        Global.mHomeReminder = before;
        action.run();
        waitFor(() -> Global.mHomeReminder != before);
    }

    //登录后进首页，切到“我的”页
    private View mineTab(String mobile) {
        login(mobile, "123456");
        homeReloads(() -> open(MainActivity.class));
        ((BottomNavigationView) MainActivity.mainActivity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mine);
        return MineFragment.minefragment.mView;
    }

    @Test
    public void idPhotosAndBankCardVerifyTheAgent() throws Exception {
        View mine = mineTab("13800000003");
        mine.findViewById(R.id.layoutprove).performClick();
        // Followed from the static MainActivity instance, since the mine tab's click started from
        // there.
        CardActivity card = (CardActivity) follow(MainActivity.mainActivity, CardActivity.class);
        takePhoto(card, R.id.imagefront, true);
        waitFor(() -> text(card, R.id.editname).equals("赵六"));
        // The front photo alone fills both the name and the ID number.
        assertEquals("440301199506061234", text(card, R.id.editcard));
        takePhoto(card, R.id.imageback, false);
        // The back and handheld photos show no text, so their upload is seen as m_sCardBack and
        // m_sCardHand becoming non-empty.
        waitFor(() -> !card.m_sCardBack.isEmpty());
        takePhoto(card, R.id.imagehand, true);
        waitFor(() -> !card.m_sCardHand.isEmpty());
        click(card, R.id.butnext);
        BankActivity bank = (BankActivity) follow(card, BankActivity.class);
        assertEquals("实名认证", text(bank, R.id.tvtitle));

        takePhoto(bank, R.id.imagebank, false);
        waitFor(() -> text(bank, R.id.editnum).equals("6222029876543210987"));
        type(bank, R.id.editname, "工商银行");
        // The reserved phone field is already filled with the login phone.
        assertEquals("13800000003", text(bank, R.id.editphone));
        click(bank, R.id.getcode);
        assertEquals("验证码已发送", toast());
        type(bank, R.id.editcode, api.smsCode("13800000003"));
        //首页重新取代理商信息：已认证，银行卡为刚提交的
        homeReloads(() -> click(bank, R.id.butprove));
        assertTrue(bank.isFinishing());
        assertTrue(card.isFinishing());
        // Proof step "5" is the verified state, against "0" before. mapUserInfo now holds the card
        // just submitted.
        assertEquals("5", Global.sProveStep);
        assertEquals("6222029876543210987", PublicFunction.GetMapValue(Global.mapUserInfo, "bankId"));
        mine.findViewById(R.id.layoutprove).performClick();
        // Once verified, tapping the prove entry only shows a toast.
        assertEquals("实名认证已完成！", toast());
    }

    @Test
    public void changedBankCardShowsInCardInfo() throws Exception {
        //本次未打开实名认证页
        CardActivity.m_sName = null;
        CardActivity.m_sCardId = null;
        View mine = mineTab("13800000001");
        mine.findViewById(R.id.layoutchangebank).performClick();
        CardInfoActivity info = (CardInfoActivity) follow(MainActivity.mainActivity, CardInfoActivity.class);
        assertEquals("张三", text(info, R.id.name));
        assertEquals("440301199001011234", text(info, R.id.cardid));
        assertEquals("6222021234567890123", text(info, R.id.bankid));
        assertEquals("工商银行", text(info, R.id.bankname));

        click(info, R.id.modify);
        BankActivity bank = (BankActivity) follow(info, BankActivity.class);
        // Modify finishes the info page while opening BankActivity. The title shows the
        // change-card mode rather than verification.
        assertTrue(info.isFinishing());
        assertEquals("修改银行卡", text(bank, R.id.tvtitle));
        takePhoto(bank, R.id.imagebank, true);
        waitFor(() -> text(bank, R.id.editnum).equals("6228481234567890000"));
        type(bank, R.id.editname, "农业银行");
        click(bank, R.id.getcode);
        assertEquals("验证码已发送", toast());
        type(bank, R.id.editcode, api.smsCode("13800000001"));
        homeReloads(() -> click(bank, R.id.butprove));
        // A card change toasts success and closes only the bank page.
        assertEquals("修改成功", toast());
        assertTrue(bank.isFinishing());

        // The reopened info page shows the new card and bank, read after the home reload.
        mine.findViewById(R.id.layoutchangebank).performClick();
        info = (CardInfoActivity) follow(MainActivity.mainActivity, CardInfoActivity.class);
        assertEquals("6228481234567890000", text(info, R.id.bankid));
        assertEquals("农业银行", text(info, R.id.bankname));
    }

    //实名认证页：先查姓名身份证号，再查三张照片，最后由后端核对姓名与身份证号
    @Test
    public void cardStepChecksFieldsPhotosAndIdentity() throws Exception {
        login("13800000003", "123456");
        CardActivity card = open(CardActivity.class);
        click(card, R.id.butnext);
        assertEquals("请确认姓名和身份证号不为空！", toast());

        //提交按钮一秒内只响应一次，每种情况用一个新页面
        card = open(CardActivity.class);
        type(card, R.id.editname, "赵六");
        type(card, R.id.editcard, "440301199506061234");
        click(card, R.id.butnext);
        assertEquals("请确认身份证正面照片已上传！", toast());

        // Both photos are taken by camera and the handheld one is left out, so that check fires
        // after front and back pass.
        CardActivity card2 = open(CardActivity.class);
        takePhoto(card2, R.id.imagefront, true);
        takePhoto(card2, R.id.imageback, true);
        waitFor(() -> !card2.m_sCardFront.isEmpty() && !card2.m_sCardBack.isEmpty());
        click(card2, R.id.butnext);
        assertEquals("请确认手持身份证照片已上传！", toast());

        CardActivity card3 = open(CardActivity.class);
        takePhoto(card3, R.id.imagefront, false);
        takePhoto(card3, R.id.imageback, false);
        takePhoto(card3, R.id.imagehand, false);
        waitFor(() -> !card3.m_sCardFront.isEmpty() && !card3.m_sCardBack.isEmpty() && !card3.m_sCardHand.isEmpty());
        // Replacing the recognised name makes the backend's name and ID check fail, after all
        // local checks passed.
        type(card3, R.id.editname, "赵五");
        click(card3, R.id.butnext);
        assertEquals("姓名与身份证号不一致", toast());
        assertNull(started(card3));
    }

    //银行卡页：卡号、开户行、预留手机号、验证码、照片依次检查；后端核对四要素和验证码
    @Test
    public void bankStepChecksFieldsCodeAndCard() throws Exception {
        login("13800000003", "123456");
        // The static name and ID are preset, so the bank step has an identity without the ID
        // photos.
        CardActivity.m_sName = "赵六";
        CardActivity.m_sCardId = "440301199506061234";
        open(CardActivity.class);
        BankActivity.nType = 1;
        BankActivity bank = open(BankActivity.class);
        //“人工认证”不要验证码，其余检查相同
        click(bank, R.id.proveperson);
        assertEquals("请确认银行卡号不为空！", toast());
        type(bank, R.id.editnum, "6222029876543210987");
        click(bank, R.id.proveperson);
        assertEquals("请确认开户行不为空！", toast());
        type(bank, R.id.editname, "工商银行");
        // Cleared because the field is filled in from the login phone.
        type(bank, R.id.editphone, "");
        click(bank, R.id.proveperson);
        assertEquals("请确认银行预留手机号不为空！", toast());
        type(bank, R.id.editphone, "13800000003");
        click(bank, R.id.proveperson);
        assertEquals("请确认银行卡照片已上传！", toast());
        // With the photo still missing, butprove reports the missing code, so on this button the
        // code is checked before the photo.
        click(bank, R.id.butprove);
        assertEquals("请输入验证码！", toast());

        BankActivity bank2 = open(BankActivity.class);
        takePhoto(bank2, R.id.imagebank, false);
        waitFor(() -> text(bank2, R.id.editnum).equals("6222029876543210987"));
        type(bank2, R.id.editname, "工商银行");
        // After the photo fills the card number, a different number makes the check at getcode
        // fail. Putting the recognised number back lets the code go out.
        type(bank2, R.id.editnum, "6222020000000000001");
        click(bank2, R.id.getcode);
        assertEquals("银行卡信息验证失败", toast());
        type(bank2, R.id.editnum, "6222029876543210987");
        click(bank2, R.id.getcode);
        assertEquals("验证码已发送", toast());
        // Types whichever of 000000 and 111111 differs from the real code, so the code is surely
        // wrong.
        type(bank2, R.id.editcode, api.smsCode("13800000003").equals("000000") ? "111111" : "000000");
        click(bank2, R.id.butprove);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A wrong code shows an alert dialog rather than a toast, keeps the page open and leaves
        // the step at "0".
        assertEquals("验证码错误", shadowOf(dialog).getMessage().toString());
        assertFalse(bank2.isFinishing());
        assertEquals("0", Global.sProveStep);
    }
}
