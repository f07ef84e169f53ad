/*
 * Opens three single-purpose pages in turn and checks the signup toast, the customer service dial
 * intent, and that the bill page stays open.
 */
package com.talnevan.lchb;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

//旧版单页：活动报名、联系客服、账单
public class OldSinglesTest extends TestBase {

    @Test
    public void signupAndServicePages() {
        SignupActivity signup = open(SignupActivity.class);
        click(signup, R.id.butsignup);
        assertEquals("报名", toast());

        ChatActivity chat = open(ChatActivity.class);
        click(chat, R.id.layoutchat);
        Intent dial = started(chat);
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        BillActivity bill = open(BillActivity.class);
        assertEquals(false, bill.isFinishing());
    }
}
