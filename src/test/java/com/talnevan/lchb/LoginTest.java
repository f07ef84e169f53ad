/*
 * Covers login by phone and password. Cases are a wrong then a right password on the same screen,
 * blank fields refused, a remembered account that logs in again from the splash screen, and
 * routing by role or verification state. typed opens a fresh LoginActivity with both fields
 * filled. Results are read from the static Global fields that login fills.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//手机号和密码登录
public class LoginTest extends TestBase {

    private LoginActivity typed(String phone, String pwd) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etphone, phone);
        type(login, R.id.etpwd, pwd);
        return login;
    }

    @Test
    public void rightPasswordOpensMainAndWrongShowsTheServersMessage() {
        LoginActivity login = typed("13800000001", "654321");
        click(login, R.id.tvlogin);
        assertEquals("账号或密码错误", toast());
        // A wrong password starts nothing and keeps the screen open, so the same activity can
        // retry.
        assertNull(started(login));
        assertFalse(login.isFinishing());

        type(login, R.id.etpwd, "123456");
        click(login, R.id.tvlogin);
        follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("A0001", Global.Agent);
        assertEquals("1", Global.UserId);
        //没勾记住密码，密码不留在手机上
        assertEquals("", login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null));
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedBeforeSending() {
        LoginActivity login = typed("", "123456");
        click(login, R.id.tvlogin);
        assertEquals("用户名为空，请重新输入！", toast());
        type(login, R.id.etphone, "13800000001");
        type(login, R.id.etpwd, "");
        click(login, R.id.tvlogin);
        assertEquals("密码不能为空", toast());
        // For either blank field no screen opens and no token is set.
        assertNull(started(login));
        assertEquals("", Global.token);
    }

    @Test
    public void rememberedAccountLogsInByItselfAtTheNextStart() {
        LoginActivity login = typed("13800000001", "123456");
        // Ticking remember before login is what lets the later splash screen log in without the
        // login page.
        click(login, R.id.layoutremember);
        click(login, R.id.tvlogin);
        //等这次登录后首页的数据都读完（提醒最后读），再清掉登录状态
        Global.mHomeReminder.clear();
        follow(login, MainActivity.class);
        waitFor(() -> !Global.mHomeReminder.isEmpty());

        // Clearing token and Agent makes the app look freshly started. mAgree is the flag
        // StartupTest shows is stored after accepting the agreement. Idling the looper for 5
        // seconds lets the splash move on to MainActivity.
        Global.token = "";
        Global.Agent = "";
        login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("mAgree", true).commit();
        LogoActivity logo = open(LogoActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        follow(logo, MainActivity.class);
        assertEquals("A0001", Global.Agent);
        assertFalse(Global.token.isEmpty());
    }

    @Test
    public void managerOpensTheManageCenter() {
        LoginActivity login = typed("13800000006", "123456");
        click(login, R.id.tvlogin);
        // This account has role 6 and lands on ManageCenterActivity instead of MainActivity.
        follow(login, ManageCenterActivity.class);
        assertEquals("6", Global.roleId);
    }

    @Test
    public void unverifiedAgentIsSentToRealNameVerification() {
        LoginActivity login = typed("13800000003", "123456");
        click(login, R.id.tvlogin);
        Activity main = follow(login, MainActivity.class);
        // A proof step of "0" marks an agent not yet verified, so tapping POS management then asks
        // about real-name verification.
        waitFor(() -> Global.sProveStep.equals("0") && Global.sRealName.equals("赵六"));
        click(main, R.id.posmanage);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否进行实名认证？", shadowOf(dialog).getMessage().toString());
        // On this dialog the negative button is the one that opens CardActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(CardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
