/*
 * Returns a new random UUID string, which differs on every call.
 */
package com.welnodor.logincenter.utils;

import java.util.UUID;

public class UUIDUtils {

    /**
     * 设备唯一标识
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
