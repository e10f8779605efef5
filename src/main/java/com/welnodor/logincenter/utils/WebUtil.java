/*
 * Builds login-center page URLs from CommonStringUtil.BASE_URL, the stored channel id and a token,
 * then opens them in LoginWebActivity through the "open_url" extra. The activity is started for
 * result, so the calling activity gets requestCode back in onActivityResult. The "neet_result_tag"
 * extra is true for the bind pages and false for the password page. openLateRenewal works
 * differently: it picks a host by AppModule's isDebug flag and hands the URL to any app that
 * handles ACTION_VIEW, with no result expected.
 */
package com.welnodor.logincenter.utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.module.webview.LoginWebActivity;

public class WebUtil {
    private static final String TAG = "WebUtil";

    /**
     * android绑定ada 打开 自己的 本地web
     *
     * @param activity
     * @param sso_token
     * @param requestCode
     */
    public static void openBindAda(BaseActivity activity, String sso_token, int userType, int requestCode) {

        // SPUtils returns an empty string when no channel id was stored, so the URL then carries
        // channel= with no value.
        String channel = SPUtils.getInstance().getString("app_channel_id");
        // BASE_URL is joined into the format pattern itself, so it must hold no % sign; with
        // channel c1, token t and userType 2 the query becomes channel=c1&ssoToken=t&userType=2.
        String url = String.format(CommonStringUtil.BASE_URL + "alc/bindphone/binding?channel=%1$s&ssoToken=%2$s&userType=%3$d", channel,
                sso_token, userType);
        Intent mIntent = new Intent(activity, LoginWebActivity.class);
        mIntent.putExtra("open_url", url);

        mIntent.putExtra("neet_result_tag", true);// 需要接受是否绑定的回调

        activity.startActivityForResult(mIntent, requestCode);

    }

    /**
     * android绑定ada 打开 自己的 本地web
     *
     * @param activity
     * @param sso_token
     * @param requestCode
     */
    public static void openBindAdaByATL(BaseActivity activity, String sso_token, int userType, int requestCode) {

        String channel = SPUtils.getInstance().getString("app_channel_id");

        String url = String.format(CommonStringUtil.BASE_URL + "alc/logincenter/binding?channelId=%1$s&token=%2$s", channel,
                sso_token);
        // userType 0 leaves the parameter out; any other value, negative ones too, adds it, e.g. 3
        // gives ...&token=t&userType=3.
        if (userType != 0) {
            url = String.format(CommonStringUtil.BASE_URL + "alc/logincenter/binding?channelId=%1$s&token=%2$s&userType=%3$d", channel,
                    sso_token, userType);
        }

        Intent mIntent = new Intent(activity, LoginWebActivity.class);
        mIntent.putExtra("open_url", url);

        mIntent.putExtra("neet_result_tag", true);// 需要接受是否绑定的回调

        activity.startActivityForResult(mIntent, requestCode);

    }

    /**
     * android绑定微信 打开 自己的 本地web
     *
     * @param activity
     * @param sso_token
     * @param requestCode
     */
    public static void openWechatBindAda(BaseActivity activity, String sso_token, int userType, String unionId,
                                         String isNeedBindWechat, int requestCode) {
        String channel = SPUtils.getInstance().getString("app_channel_id");
        // unionId and isNeedBindWechat are inserted as text with %s, so a null for either becomes
        // the literal word null in the query.
        String url = String.format(CommonStringUtil.BASE_URL
                        + "alc/bindphone/bindingForWeChat?channel=%1$s&ssoToken=%2$s&userType=%3$d&unionId=%4$s&isNeedBindWechat=%5$s",
                channel, sso_token, userType, unionId, isNeedBindWechat);
        Intent mIntent = new Intent(activity, LoginWebActivity.class);
        mIntent.putExtra("open_url", url);
        mIntent.putExtra("neet_result_tag", true);// 需要接受是否绑定的回调
        activity.startActivityForResult(mIntent, requestCode);

    }

    public static void openWechatBindAdaByATL(BaseActivity activity, String sso_token, int userType, String unionId,
                                              String nickName, String isNeedBindWechat, int requestCode) {
    }

    /**
     * 打开途道中心的修改密码
     */
    public static void updatePasswordByATL(BaseActivity activity, String token, int requestCode) {

        //{domain}/alc/logincenter/modifyPassword?channelId=&token=
        String channel = SPUtils.getInstance().getString("app_channel_id");

        String url = String.format(CommonStringUtil.BASE_URL + "alc/logincenter/modifyPassword?channelId=%1$s&token=%2$s", channel,
                token);

        Intent mIntent = new Intent(activity, LoginWebActivity.class);
        mIntent.putExtra("open_url", url);

        mIntent.putExtra("neet_result_tag", false);

        activity.startActivityForResult(mIntent, requestCode);
    }

    public static void openLateRenewal(BaseActivity activity, String ada, String token) {
        // isDebug picks the internal host. Both templates take ada as %1$s and token as %2$s, in
        // that order.
        String url = AppModule.getInstance().isDebug ?
                "http://10.180.161.121/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=http://10.180.161.121/webasp4/login/LateRenewal.aspx"
                : "https://www.shop.example/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=https://www.shop.example/webasp4/login/LateRenewal.aspx";
        url = String.format(url, ada, token);
        // the url carries the token, so it is not logged
        Log.w(TAG, "open late renewal page");

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Unlike the other methods this uses startActivity, so no result comes back; if no app can
        // handle the URL, startActivity throws ActivityNotFoundException.
        activity.startActivity(intent);
    }

}
