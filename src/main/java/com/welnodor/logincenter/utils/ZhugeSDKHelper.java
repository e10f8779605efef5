/*
 * Packs analytics properties into a JSONObject under Chinese label keys for four kinds of event:
 * click, device connection, login and page view. Each builder then hands the object, with its
 * event name, to track(String, JSONObject). The 事件类型 key holds a fixed label naming the kind, so
 * events sharing a name can still be told apart by that field.
 */
package com.welnodor.logincenter.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhugeSDKHelper {

    /**
     * Property keys reused across builders; only click and device events use 事件详情, and page-view
     * events use none of these four.
     */
    private static final String EVENTDETAIL = "事件详情";
    private static final String ACTION_OBJECT = "行为对象";
    private static final String PAGE_NAME = "页面名称";
    private static final String ACTION_TYPE = "行为类型";

    public static void initZhuGeIO() {
    }

    public static void identify(String anyID, JSONObject obj) {
    }

    public static void track(String eventName) {
    }

    public static void track(String eventName, JSONObject json) {
    }

    public static void flush() {
    }

    /**
     * @param eventName    事件名称
     * @param eventDetail   事件详情
     * @param action       行为类型
     * @param action_obj   行为对象
     * @param pageName 页面名称
     */
    public static void trackClickEvent(String eventName, String eventDetail, String action, String action_obj,
                                       String pageName) {
        try {
            JSONObject event = new JSONObject();
            event.put("事件类型", "点击事件");
            // JSONObject.put with a null value removes the key instead of storing null, so any
            // null argument simply drops that property from the event.
            event.put(EVENTDETAIL, eventDetail);
            event.put(ACTION_TYPE, action);
            event.put(ACTION_OBJECT, action_obj);
            event.put(PAGE_NAME, pageName);
            ZhugeSDKHelper.track(eventName, event);
        } catch (JSONException e) {

            // put throws JSONException only for a null key or a non-finite number, and every key
            // and value here is a string, so these pairs do not trigger it.
            e.printStackTrace();
        }
    }

    /**
     * @param eventName    事件名称
     * @param eventDetail       事件详情
     * @param action       行为类型
     * @param action_obj   行为对象
     * @param pageName 页面名称
     */
    public static void trackConnectDeviceEvent(String eventName, String eventDetail, String action, String action_obj,
                                               String pageName) {
        try {
            JSONObject event = new JSONObject();
            event.put("事件类型", "连接设备");
            event.put(EVENTDETAIL, eventDetail);
            event.put(ACTION_TYPE, action);
            event.put(ACTION_OBJECT, action_obj);
            event.put(PAGE_NAME, pageName);
            ZhugeSDKHelper.track(eventName, event);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * @param eventName 事件名称
     * @param loginMethod 登录方式
     * @param action    行为类型
     * @param action_obj 行为对象
     * @param pageName  页面名称
     */
    public static void trackLoginEvent(String eventName, String loginMethod, String action, String action_obj,
                                       String pageName) {
        try {
            JSONObject event = new JSONObject();
            event.put("事件类型", "登录");
            // Login events carry the login method where the click and device builders carry the
            // event detail.
            event.put("登录方式", loginMethod);
            event.put(ACTION_TYPE, action);
            event.put(ACTION_OBJECT, action_obj);
            event.put(PAGE_NAME, pageName);
            ZhugeSDKHelper.track(eventName, event);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * @param eventName    事件名称
     * @param pageCategory 页面类别
     * @param identity     用户身份
     */
    public static void trackPageView(String eventName, String pageCategory, String identity) {
        try {
            JSONObject event = new JSONObject();
            event.put("事件类型", "页面浏览");
            event.put("页面类别", pageCategory);
            // Page version is fixed to Android; unlike the other builders, no action or page name
            // is sent.
            event.put("页面版本", "Android");
            event.put("用户身份", identity);
            ZhugeSDKHelper.track(eventName, event);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

}
