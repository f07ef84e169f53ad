/*
 * Click listener that forwards to onSingleClick only when more than 1000 ms have passed since the
 * last forwarded click. mLastClickTime starts at 0, so the first click always passes.
 */
package com.talnevan.lchb;

import android.view.View;

//防重复点击：间隔1秒内的再次点击不响应
public abstract class OnSingleClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_DELAY_TIME = 1000L;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
