/*
 * ViewPager whose swiping can be switched off and on through setCanScroll; it starts enabled.
 */
package com.welnodor.logincenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 手动滑动控制Vpager
 */
public class FlexibleViewPager extends ViewPager {
    private boolean mIsCanScroll = true;

    public FlexibleViewPager(Context context) {
        super(context);
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only while disabled are both touch hooks bypassed, so ViewPager never sees the gesture
        // and cannot start a page drag.
        if (mIsCanScroll)
            return super.onInterceptTouchEvent(event);
        else
            //不能滚动时直接返回false,不允许事件传递到自己的onTouchEvent里面进行处理
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so it goes back to the parent views instead
        // of being handled here.
        if (mIsCanScroll)
            return super.onTouchEvent(event);
        else
            return false;
    }

    /**
     * 是否允许滑动
     *
     * @param isCanScroll
     */
    public void setCanScroll(boolean isCanScroll) {
        mIsCanScroll = isCanScroll;
    }

    public boolean isCanScroll() {
        return mIsCanScroll;
    }
}
