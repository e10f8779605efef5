/*
 * True only when AppModule's userType is exactly abo; a null userType gives false.
 */
package com.welnodor.logincenter.utils;

import com.welnodor.logincenter.data.AppModule;

public class UserTypeUtil {

    /**
     * 当前渠道只允许ABO登录(token返回的userType为abo)
     */
    public static boolean onlyAbo() {
        return "abo".equals(AppModule.getInstance().userType);
    }
}
