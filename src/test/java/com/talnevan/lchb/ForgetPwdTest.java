/*
 * Drives the forgotten-password screen end to end. A code request fails first, then a real code is
 * sent and a new password is entered twice. Two logins follow, proving the old password is refused
 * and the new one is accepted.
 */
package com.talnevan.lchb;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

//忘记密码：验证码加新密码，新密码能登录，旧密码不能
public class ForgetPwdTest extends TestBase {

    @Test
    public void newPasswordLogsInAndTheOldOneFails() {
        ForgetPwdActivity forget = open(ForgetPwdActivity.class);
        type(forget, R.id.editphone, "13800000001");
        //发不出验证码时，按钮马上可以再点
        String apiUrl = Global.apiUrl;
        // Global.apiUrl is shared static state, so the original is saved first and put back before
        // the second request. The asserted failure toast shows that the request to this local
        // address fails.
        Global.apiUrl = "http://127.0.0.1:1/";
        click(forget, R.id.getcode);
        assertEquals("验证码发送失败", toast());
        assertEquals("获取验证码", text(forget, R.id.getcode));
        Global.apiUrl = apiUrl;
        click(forget, R.id.getcode);
        assertEquals("验证码已发送", toast());
        type(forget, R.id.editcode, api.smsCode("13800000001"));
        type(forget, R.id.editpwd, "newpass1");
        type(forget, R.id.editpwd2, "newpass1");
        click(forget, R.id.btnreg);
        assertEquals("密码修改成功！", toast());
        assertTrue(forget.isFinishing());

        login("13800000001", "123456");
        // An empty Global.token after this login means the old password no longer works.
        assertEquals("", Global.token);
        login("13800000001", "newpass1");
        assertEquals("A0001", Global.Agent);
    }
}
