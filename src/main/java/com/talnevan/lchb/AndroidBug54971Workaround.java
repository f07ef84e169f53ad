/*
 * Keeps a content view's height equal to the window's visible display frame plus the status-bar
 * height. A global-layout listener recomputes that height on every layout pass and writes it into
 * the view's layout params only when it changes.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AndroidBug54971Workaround {

    private ViewGroup.LayoutParams frameLayoutParams;
    private View mViewObserved;
    private int usableHeightPrevious;

    public static void assistActivity(View contentView, Context context) {
        // No reference is kept here; the listener registered on the view's tree observer keeps the
        // instance alive.
        new AndroidBug54971Workaround(contentView, context);
    }

    private AndroidBug54971Workaround(View contentView, Context context) {
        // 沉浸式状态栏处理 begin
        int nStatusHeight = PublicFunction.getStatusBarHeight(context);

        mViewObserved = contentView;
        mViewObserved.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The status-bar height is added back onto the visible frame height; for example,
                // top 72, bottom 1800 and a status bar of 72 give 1728 + 72 = 1800.
                resetLayoutByUsableHeight(computeUsableHeight() + nStatusHeight);
            }
        });
        //获取当前页面View的布局参数
        frameLayoutParams = mViewObserved.getLayoutParams();
        // 沉浸式状态栏处理 end
    }

    private void resetLayoutByUsableHeight(int usableSize) {
        // Requesting layout only on a change matters because requestLayout triggers this listener
        // again; without the check it would keep re-laying out.
        if (usableSize != usableHeightPrevious) {
            frameLayoutParams.height = usableSize;
            mViewObserved.requestLayout();//请求重新布局
            usableHeightPrevious = usableSize;
        }
    }

    private int computeUsableHeight() {
        //计算视图可视高度
        Rect r = new Rect();
        mViewObserved.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
