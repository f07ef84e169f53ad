/*
 * Changes the password from settings and checks that the old password now yields an empty token
 * while the new one logs in. It then logs out, checks that the stored phone is cleared and that
 * settings closes on the way to the login page.
 */
package com.talnevan.lchb;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//设置：修改密码，退出登录回到登录页
public class SettingsTest extends TestBase {

    @Test
    public void changesThePasswordAndLogsOut() {
        login("13800000001", "123456");
        MineSetActivity set = open(MineSetActivity.class);
        click(set, R.id.layoutrestpwd);
        ResetpwdActivity reset = (ResetpwdActivity) follow(set, ResetpwdActivity.class);
        type(reset, R.id.editpwd, "abc999");
        type(reset, R.id.editpwd2, "abc999");
        click(reset, R.id.butenter);
        waitFor(reset::isFinishing);
        assertEquals("密码修改成功", toast());
        // The old password no longer logs in, so the token stays empty.
        login("13800000001", "123456");
        assertEquals("", Global.token);
        login("13800000001", "abc999");
        assertEquals("A0001", Global.Agent);

        click(set, R.id.minesetquit);
        follow(set, LoginActivity.class);
        // Logging out clears Global.UserPhone.
        assertEquals("", Global.UserPhone);
        assertTrue(set.isFinishing());
    }
}
