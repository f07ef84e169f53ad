/*
 * Shows a modal "loading" or "submitting" dialog whose progress spinner and text are built in
 * code. The dialog is held in one static field, so a screen or handler can close a dialog opened
 * elsewhere with Dialog_close. Each show first closes the previous dialog. Show and close both
 * check whether the owning activity is gone and swallow errors from the window.
 */
package com.talnevan.lchb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

//加载中/提交中的模态对话框，同一时间只显示一个
public class LoadingUtil {

    /**
     * null when no dialog is tracked; each show replaces it.
     */
    private static Dialog mDialog = null;

    public static void Loading_show(Context context) {
        Dialog_show(context, "加载中...");
    }

    public static void Setting_show(Context context) {
        Dialog_show(context, "提交中...");
    }

    public static void Dialog_close() {
        // Calling this with no tracked dialog does nothing.
        if (mDialog == null) {
            return;
        }
        try {
            Activity activity = GetActivity(mDialog.getContext());
            //所在页面已销毁时不再dismiss
            if (mDialog.isShowing() && (activity == null || !activity.isDestroyed())) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // Cleared even when the dismiss was skipped or threw.
        mDialog = null;
    }

    private static void Dialog_show(Context context, String sText) {
        // Closes any earlier dialog first, so it is never left on screen untracked.
        Dialog_close();
        Activity activity = GetActivity(context);
        // If the activity is finishing or destroyed, nothing is shown and mDialog stays null.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        int nPadding = PublicFunction.dp2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(nPadding, nPadding, nPadding, nPadding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#B3000000"));
        bg.setCornerRadius(PublicFunction.dp2px(context, 8));
        layout.setBackground(bg);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView tvText = new TextView(context);
        tvText.setText(sText);
        tvText.setTextColor(Color.WHITE);
        tvText.setTextSize(14);
        tvText.setPadding(0, PublicFunction.dp2px(context, 10), 0, 0);
        layout.addView(tvText);

        try {
            mDialog = new Dialog(context, R.style.LoadingDialogStyle);
            mDialog.setCancelable(true); //可按返回键关闭
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setContentView(layout);
            mDialog.show();
        } catch (Exception e) {
            // If the dialog cannot be shown, it is not tracked.
            mDialog = null;
        }
    }

    private static Activity GetActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity turns up. For example, a
        // ContextThemeWrapper around an activity yields that activity, while an application
        // context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
