/*
 * Registers a new phone by SMS code. A failed send resets the code button, and a wrong code is
 * refused. The right code opens login and stores agreement, and a final login proves the account
 * works with role "1".
 */
package com.talnevan.lchb;

import android.content.Context;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

//短信验证码注册，新账号可以登录
public class RegisterTest extends TestBase {

    @Test
    public void registersWithTheSmsCodeAndRefusesAWrongOne() {
        RegisterActivity reg = open(RegisterActivity.class);
        type(reg, R.id.etphone, "13900000009");
        //发不出验证码时，按钮马上可以再点
        String apiUrl = Global.apiUrl;
        Global.apiUrl = "http://127.0.0.1:1/";
        click(reg, R.id.tvcode);
        assertEquals("验证码发送失败", toast());
        assertEquals("获取验证码", text(reg, R.id.tvcode));
        // After the failed send both the button text and its clickability come back, so no
        // countdown blocks a retry.
        assertTrue(reg.findViewById(R.id.tvcode).isClickable());
        Global.apiUrl = apiUrl;
        click(reg, R.id.tvcode);
        assertEquals("验证码已发送", toast());
        type(reg, R.id.etpwd, "abc123");
        type(reg, R.id.etpwd2, "abc123");
        type(reg, R.id.etparent, "13800000001");
        click(reg, R.id.ivagree);

        // Whichever of 000000 and 111111 differs from the real code is typed, so the code is
        // surely wrong.
        type(reg, R.id.etcode, "000000".equals(api.smsCode("13900000009")) ? "111111" : "000000");
        click(reg, R.id.tvreg);
        assertEquals("验证码错误", toast());
        assertEquals(null, started(reg));

        type(reg, R.id.etcode, api.smsCode("13900000009"));
        click(reg, R.id.tvreg);
        assertEquals("注册成功", toast());
        follow(reg, LoginActivity.class);
        // The agreement ticked with ivagree is stored as mAgree once registration succeeds.
        assertTrue(reg.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("mAgree", false));

        login("13900000009", "abc123");
        assertFalse(Global.token.isEmpty());
        assertEquals("1", Global.roleId);
    }
}
