/*
 * Answers whether the device has a navigation bar, and gives its height, both read from the
 * BarUtils library.
 */
package com.welnodor.logincenter.utils;

import android.content.Context;

import com.blankj.utilcode.util.BarUtils;

/**
 * 虚拟导航栏
 */
public class MenuKeyUtils {

    public static boolean checkDeviceHasNavigationBar(Context context) {
        return BarUtils.isSupportNavBar();
    }

    public static int getNavigationBarHeight(Context context) {
        return BarUtils.getNavBarHeight();
    }
}
