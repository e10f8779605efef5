/*
 * Tells whether a package is installed by asking the PackageManager for its application info: a
 * result gives true and NameNotFoundException gives false.
 */
package com.welnodor.logincenter.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CheckApkExist {

    /**
     * 是否安装了某个应用
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
