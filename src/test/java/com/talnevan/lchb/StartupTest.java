/*
 * Checks the first-run agreement dialog on the splash screen. It appears after the splash delay
 * and survives the back key, and its two links open the web view with types 6 and 7. Accepting
 * stores mAgree and goes to login; cancelling exits without storing agreement. agreement idles the
 * main looper 3 seconds and returns the dialog then showing.
 */
package com.talnevan.lchb;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

//首次启动：协议对话框，同意后进入登录页，拒绝则退出
public class StartupTest extends TestBase {

    private Dialog agreement(LogoActivity logo) {
        // Three seconds of looper time covers the splash delay before the dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingStoresTheChoiceAndOpensLogin() {
        LogoActivity logo = open(LogoActivity.class);
        Dialog dialog = agreement(logo);
        //返回键不关掉对话框，免得停在启动页
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        TextView tips = dialog.findViewById(R.id.tips);
        // The tips text holds clickable spans, taken in order. Each one starts WebViewActivity
        // with its own nType.
        ClickableSpan[] links = ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class);
        links[0].onClick(tips);
        assertEquals(WebViewActivity.class.getName(), started(logo).getComponent().getClassName());
        assertEquals(6, WebViewActivity.nType);
        links[1].onClick(tips);
        assertEquals(WebViewActivity.class.getName(), started(logo).getComponent().getClassName());
        assertEquals(7, WebViewActivity.nType);

        dialog.findViewById(R.id.enter).performClick();
        // After accepting, another 3 seconds pass before the login screen starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(logo.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("mAgree", false));
        follow(logo, LoginActivity.class);
    }

    @Test
    public void cancelDeclinesAndLeaves() {
        LogoActivity logo = open(LogoActivity.class);
        Dialog dialog = agreement(logo);
        // Cancel exits the process. A SecurityManager whose checkExit throws turns that exit into
        // an exception carrying the status, so the JVM keeps running. checkPermission is
        // overridden to allow everything else.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            dialog.findViewById(R.id.cancel).performClick();
            // Reached only if no exit was attempted.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The old manager is restored even on failure, so later tests run without the exit
            // trap.
            System.setSecurityManager(before);
        }
        assertFalse(dialog.isShowing());
        // The default is true, so this passes only when mAgree was stored as false.
        assertFalse(logo.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("mAgree", true));
    }
}
