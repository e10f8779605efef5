/*
 * Registers a layout listener on the first child of android.R.id.content. Whenever the bottom of
 * the visible window frame changes, it sets that child's height to the new value and asks for a
 * new layout.
 */
package com.welnodor.logincenter.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏/透明状态栏时 adjustResize 不起作用：键盘弹出时把内容高度改为可见区域的高度
 */
public class AndroidAdjustResizeBugFix {

    private final View mChildOfContent;
    /**
     * Zero at first, so the first positive reading always resizes.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The new instance is kept alive only by the listener it registers.
        new AndroidAdjustResizeBugFix(activity);
    }

    private AndroidAdjustResizeBugFix(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // bottom is the y of the frame's lower edge from the top of the screen, so it includes any
        // area above the frame.
        int usableHeightNow = r.bottom;
        // Equal readings are skipped, so the layout pass that requestLayout triggers does not
        // resize again and again.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
            params.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
