/*
 * Handles SMS-code login for a view. It requests a verification code, submits the phone number
 * with that code, and turns each server reply into a call on the view. It also reads cached tokens
 * and keeps a local table of remembered user names. Both network methods build a JSON body from
 * getCommonMap, send the stored access token as the Authorization header, and parse the reply as a
 * LoginHttpResult. A server errcode of "0" reaches the view as "200", and any other code passes
 * through with its message. Parse failures and transport errors share one onError per request, and
 * results arrive only through view callbacks, never as return values.
 */
package com.welnodor.logincenter.module.twlogin;

import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginAcclApi;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import localdb.LocalDb;

public class TWLoginByPhonePresenter {

    /**
     * Receives every result of the two requests; it is assigned once in the constructor and has no
     * setter.
     */
    private TWILoginPhoneView mView;
    private static String TAG = "LoginByPhonePresenter";
    /**
     * Database handle opened once per presenter and shared by getDbDataList and
     * insertOrUpdateDbData.
     */
    private LocalDb db = null;

    public TWLoginByPhonePresenter(TWILoginPhoneView view) {
        mView = view;
        db = SQLUtil.createDB();
    }

    /**
     * 验证码登录方式
     *
     * @param phoneNumber
     * @param smsCode
     */
    public void doLoginBySmsCode(String phoneNumber, String smsCode) {
        // The token is read when the call is made, so a token saved after the presenter was built
        // is still sent.
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = getCommonMap();
        map.put("phoneNumber", phoneNumber);
        map.put("smsCode", smsCode);
        // The union id is whatever the AppModule singleton holds at the moment of the call.
        map.put("unionid", AppModule.getInstance().unionId);
        Gson gson = new Gson();

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_SMS;
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        String errcode = "0";
                        String errmsg = "";
                        UserInfo userInfo = null;
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            // An anonymous TypeToken subclass keeps the generic argument UserInfo,
                            // which a plain class literal would lose to erasure.
                            Type type = new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType();
                            LoginHttpResult<UserInfo> result;
                            try {
                                result = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                // A body that is not JSON, such as a proxy's page, fails as the request does.
                                onError(null, e, id);
                                return;
                            }
                            String code = result.getErrcode();
                            // Server success "0" is rewritten to "200" for the view, so errcode
                            // "0" produces loginData("200", "", user).
                            if ("0".equals(code)) {
                                // Static field on the activity, so the value 3 stays visible to
                                // any code reading TWLoginActivity.loginType after this success.
                                TWLoginActivity.loginType = 3;
                                errcode = "200";
                                errmsg = "";
                                userInfo = result.getResult();
                            } else {
                                errcode = result.getErrcode();
                                errmsg = result.getErrmsg();
                                // Unlike getSmsCode's failure branch, the parsed result object is
                                // still handed to the view together with the error code and
                                // message.
                                userInfo = result.getResult();
                            }
                            mView.loginData(errcode, errmsg, userInfo);
                        } else {
                            // An empty body is reported with the CODE_NO_DATA value and
                            // description; userInfo is still null at this point.
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), userInfo);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            // String.valueOf turns a null message into "null", so contains cannot
                            // throw. An IOException whose message holds "401" becomes errcode
                            // "401", and everything else keeps the CODE_NO_DATA value.
                            String msg = String.valueOf(e.getMessage());
                            Log.w("IOException", msg);
                            if (msg.contains("401")) {
                                errcode = "401";
                            }
                        }
                        // The raw exception message, possibly null, is passed as the error text.
                        mView.loginData(errcode, e.getMessage(), null);
                    }
                });
    }

    /**
     * 本地存储accessToken
     */
    public AccessTokenInfo getCacheAccessTokenInfo() {
        // A token triple is returned only when all three stored strings are non-empty; if any one
        // is missing the result is null rather than a partial object.
        String accessToken = SPUtils.getInstance().getString("access_token");
        String expireTime = SPUtils.getInstance().getString("expire_time");
        String refreshToken = SPUtils.getInstance().getString("refresh_token");
        if (ObjectUtils.isNotEmpty(accessToken) && ObjectUtils.isNotEmpty(expireTime) && ObjectUtils.isNotEmpty(refreshToken)) {
            return new AccessTokenInfo(accessToken, expireTime, refreshToken);
        } else {
            return null;
        }
    }

    /**
     * 通用请求参数
     */
    public Map<String, String> getCommonMap() {
        // Each call builds a new HashMap holding only channelId and uuid from shared preferences,
        // so callers can add keys without affecting other requests.
        String uuid = SPUtils.getInstance().getString("tag_uuid");
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        Map<String, String> map = new HashMap<>();
        map.put("channelId", app_channel_id);
        map.put("uuid", uuid);
        return map;
    }


    /**
     * Lists every DbUserInfo row through the database opened in the constructor.
     */
    public List<DbUserInfo> getDbDataList() {
        return db.findAll(DbUserInfo.class);
    }

    /**
     * 请求短信验证码
     *
     * @param phoneNumber
     */
    public void getSmsCode(String phoneNumber) {
        // The view's getAuthCode receives the SmsInfo on success and null on every failure path.
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = getCommonMap();
        map.put("phoneNumber", phoneNumber);
        Gson gson = new Gson();
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_SMS_LOGIN;
        OkHttpUtils
                .postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .addHeader("Referer","http://www.portal.example")
                .content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginHttpResult<SmsInfo>>() {
                            }.getType();
                            LoginHttpResult<SmsInfo> result;
                            try {
                                result = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            String code = result.getErrcode();
                            // Only "0" counts as success; it is passed on as "200" with an empty
                            // message.
                            if ("0".equals(code)) {
                                mView.getAuthCode("200", "", result.getResult());
                            } else {
                                mView.getAuthCode(result.getErrcode(), result.getErrmsg(), null);
                            }
                        } else {
                            mView.getAuthCode(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String msg = String.valueOf(e.getMessage());
                            Log.w("IOException", msg);
                            if (msg.contains("401")) {
                                errcode = "401";
                            }
                        }
                        mView.getAuthCode(errcode, e.getMessage(), null);
                    }
                });
    }


    /**
     * Rows are matched by exact userName. A new row is created with loginType 2, while an existing
     * row keeps its stored loginType and only has its password and createTime replaced.
     */
    public void insertOrUpdateDbData(String usereName, String password) {
        // escape single quotes so the user name cannot break out of the SQL literal
        String whereCause = "userName='" + (usereName == null ? null : usereName.replace("'", "''")) + "'";
        // With quotes doubled, a name such as o'neil becomes the literal 'o''neil'. A null name
        // yields userName='null' through string concatenation.
        List<DbUserInfo> list = db.findAllByWhere(DbUserInfo.class, whereCause);
        if (list == null || list.size() == 0) {
            DbUserInfo userInfo = new DbUserInfo();
            userInfo.setUsereName(usereName);
            userInfo.setPassword(password);
            userInfo.setLoginType(2);
            userInfo.setCreateTime(new Date());
            db.save(userInfo);
        } else {
            // If several rows share the name, only the first one returned is updated.
            DbUserInfo userInfo = list.get(0);
            userInfo.setPassword(password);
            userInfo.setCreateTime(new Date());
            db.update(userInfo);
        }

    }
}
