/*
 * Common base for the app's activities. On create it registers the activity with
 * FinishActivityManager, locks portrait, makes the status bar transparent with content drawn under
 * it, and restarts from the launch screen when the app status is recycled. On destroy it
 * unregisters the activity.
 */
package com.talnevan.lchb;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinishActivityManager.getInstance().addActivity(this);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //锁定竖屏
        //设置系统栏背景为透明，内容延伸到状态栏下（各页面按状态栏高度设置toolbar的padding）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // From Lollipop on, the window draws the system bar background itself, so the
            // transparent colour set below takes effect. The layout flags let content extend under
            // the status bar, and each page pads its toolbar by the status bar height.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before Lollipop only the translucent status flag is available to put content under
            // the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // 应用已被系统回收时重新从启动页进入
        if (AppStatusManager.getInstance().getAppStatus() == AppStatus.STATUS_RECYVLE) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.talnevan.lchb.LogoActivity");
            // CLEAR_TASK together with NEW_TASK removes every activity in the task before
            // LogoActivity starts, and this activity finishes too.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FinishActivityManager.getInstance().removeActivity(this);
    }
}
