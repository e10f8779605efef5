/*
 * Builds shared request data from preferences and device information. getCommonMap gives the
 * channelId and uuid body fields, and getHeadMap gives the header set for authorized calls. Both
 * read the app_channel_id preference on each call, so a change there shows up in the next request
 * with nothing cached.
 */
package com.welnodor.logincenter.utils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求公共参数
 */
public class CommonParam {
    public static Map<String, String> getCommonMap() {
        String uuid = SPUtils.getInstance().getString(CommonStringUtil.TAG_UUID);
        String channelId = SPUtils.getInstance().getString("app_channel_id");

        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", channelId);
        params.put("uuid", uuid);

        return params;
    }


    public static Map<String, String> getHeadMap(String accessToken) {
        Map<String, String> headers = new HashMap<String, String>();

        // The token is put into the header as given, with no scheme prefix added.
        headers.put("Authorization", accessToken);
        headers.put("Referer", "http://www.cn-net.example");
        // 访问应用的名称
        headers.put("Action", "app_android_test_id");
        // Same preference as the channelId body field, so header and body carry one channel value.
        headers.put("Channel", SPUtils.getInstance().getString("app_channel_id"));
        // 终端型号
        headers.put("ChannelType", DeviceUtils.getModel());
        // 系统版本
        headers.put("SessionID", DeviceUtils.getSDKVersionName());
        // 终端UUID
        headers.put("DevID", DeviceUtils.getAndroidID());
        headers.put("OS", "android");
        headers.put("IP", DeviceUtils.getManufacturer());
        headers.put("MAC", DeviceUtils.getMacAddress());
        return headers;
    }
}
