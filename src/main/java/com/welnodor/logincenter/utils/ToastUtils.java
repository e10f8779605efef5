package com.welnodor.logincenter.utils;

import android.app.Application;
import android.widget.Toast;

/**
 * Short toasts from the application registered with the SDK.
 */
public class ToastUtils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static void showToast(int resId) {
        Toast.makeText(sApp, resId, Toast.LENGTH_SHORT).show();
    }
}
