/*
 * Debounces view clicks: a click counts as single only when more than the interval (1000 ms by
 * default) has passed since the last accepted click, and otherwise it is reported as fast.
 */
package com.talnevan.lchb;

import android.view.View;

public abstract class CustomClickListener implements View.OnClickListener{
    private long timeInterval = 1000L;
    private long mLastClickTime;

    public CustomClickListener() {
    }

    public CustomClickListener(long intervalTime){
        timeInterval = intervalTime;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime > timeInterval) {
            // 单次点击事件
            onSingleClick();
            // Only accepted clicks reset the window.
            mLastClickTime = currentTime;
        } else {
            // 重复点击事件
            onFastClick();
        }
    }

    protected abstract void onFastClick();
    protected abstract void onSingleClick();
}
