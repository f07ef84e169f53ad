/*
 * ViewPager whose touch handlers both return false, so it neither intercepts drags from its pages
 * nor consumes them. User swipes never change the page.
 */
package com.talnevan.lchb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

//不能左右滑动切换的ViewPager（只通过底部导航切换）
public class NoSlidingViewPaper extends ViewPager {

    public NoSlidingViewPaper(Context context) {
        super(context);
    }

    public NoSlidingViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
