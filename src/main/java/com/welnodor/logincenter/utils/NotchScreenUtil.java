/*
 * Returns the top safe inset of the display cutout in pixels, read from an activity's root window
 * insets.
 */
package com.welnodor.logincenter.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchScreenUtil {

    /**
     * 刘海高度(px)，没有刘海时为0
     */
    public static int getHasNotchSize(Context context) {
        // Cutout insets exist only from Android P on and only through an activity's window; every
        // other case returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            // The root insets are null before the view is attached, which also leads to 0.
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        return 0;
    }
}
