/*
 * Issues the login-center requests behind the main login screen: public key fetch, WeChat code
 * login, login by ada, registration, SSO token, JWT exchange and logincenter token. Each outcome
 * is reported through one matching TWILoginView callback. The four POST requests build a JSON body
 * from getCommonMap, send the stored access token as Authorization, parse a LoginHttpResult and
 * map errcode "0" to "200". JSON parse errors in any request go to the same onError that handles
 * transport failures. Some successes write shared state: TWLoginActivity.loginType, the JWT pair
 * in SPUtils, or an AccessTokenInfo event on EventBus. insertOrUpdateDbData maintains the local
 * table of remembered user names.
 */
package com.welnodor.logincenter.module.twlogin;

import org.greenrobot.eventbus.EventBus;

import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.JWTInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.SSOInfo;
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

public class TWLoginPresenter {

    /**
     * Target of every callback; it is assigned only in the constructor.
     */
    private TWILoginView mView;
    String TAG = "LoginPresenter";

    /**
     * No database is held here; insertOrUpdateDbData opens its own handle on each call.
     */
    public TWLoginPresenter(TWILoginView view) {
        mView = view;
    }

    /**
     *获取公钥
     */
    public void getJWTPublicKey() {
        // Fetches the JWKS document and hands the raw body to getJWTPublicKeyBack without parsing
        // it; null signals any failure.
        String accessToken = SPUtils.getInstance().getString("access_token");
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_JWKS;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorization", accessToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        // A body counts as a key set only if it is non-empty and does not contain
                        // the COMMON errcode text anywhere. This is a plain substring test, so any
                        // occurrence of that text rejects the whole body.
                        if (!StringUtils.isEmpty(response) && !response.contains(LoginCenterErrcodeEnum.COMMON.getErrcode())) {
                            mView.getJWTPublicKeyBack(response);
                        } else {
                            mView.getJWTPublicKeyBack(null);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Transport errors carry no detail to the view, only null.
                        mView.getJWTPublicKeyBack(null);
                    }
                });
    }


    /**
     * 微信code登录
     *
     * @param code
     */
    public void getUserTicketByWechatCode(String code, String isNeedWechatInfo) {
        // Exchanges a WeChat authorization code for login info; isNeedWechatInfo is forwarded
        // exactly as given.
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = getCommonMap();
        // HashMap.put replaces the channelId that getCommonMap read from preferences with the
        // AppModule value.
        map.put("channelId", AppModule.getInstance().app_channel_id);
        map.put("code", code);
        map.put("isNeedWechatInfo", isNeedWechatInfo);
        Gson gson = new Gson();

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_WECHAT_LOGIN_CODE_INFO;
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
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginHttpResult<LoginInfo>>() {
                            }.getType();
                            LoginHttpResult<LoginInfo> result;
                            try {
                                result = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                // A body that is not JSON, such as a proxy's page, fails as the request does.
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(result.getErrcode())) {
                                // The static login type is set to 4 before the view is notified,
                                // so the callback already sees it.
                                TWLoginActivity.loginType = 4;
                                mView.doWechatLoginByCodeInfo("200", "", result.getResult());
                            } else if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(result.getErrcode())) {
                                // For this errcode the view gets the result's union id in the
                                // message slot and a null LoginInfo. Because getResult() is
                                // dereferenced here, this code is expected to arrive with a result
                                // body.
                                mView.doWechatLoginByCodeInfo(result.getErrcode(), result.getResult().getUnionId(), null);
                            } else {
                                mView.doWechatLoginByCodeInfo(result.getErrcode(), result.getErrmsg(), null);
                            }
                        } else {
                            // An empty body reports the CODE_NO_DATA value and description.
                            mView.doWechatLoginByCodeInfo(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An IOException with "401" in its message gives "401"; every other
                        // exception, including a parse failure, gives the CODE_NO_DATA value.
                        String errcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String msg = String.valueOf(e.getMessage());
                            Log.w("IOException", msg);
                            if (msg.contains("401")) {
                                errcode = "401";
                            }
                        }
                        mView.doWechatLoginByCodeInfo(errcode, e.getMessage(), null);
                    }
                });
    }

    /**
     * Logs in with an ada value and a member id sent under the key bravimexId. The UserInfo
     * reaches loginData only on success, and unlike the other login paths, loginType is left
     * unchanged.
     */
    public void getUserTicketByAda(String ada, String memberId) {
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = getCommonMap();
        map.put("ada", ada);
        map.put("bravimexId", memberId);
        Gson gson = new Gson();

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_GET_USER_TIKET_BY_ADA;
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
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType();
                            LoginHttpResult<UserInfo> result;
                            try {
                                result = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(result.getErrcode())) {
                                mView.loginData("200", "", result.getResult());
                            } else {
                                mView.loginData(result.getErrcode(), result.getErrmsg(), null);
                            }
                        } else {
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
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
                        mView.loginData(errcode, e.getMessage(), null);
                    }
                });

    }

    /**
     * 获取logincenter登陆token
     *
     * @param tokenKey
     * @param tokenValue
     */
    public void getCodeToken(String tokenKey, String tokenValue) {
        // Builds auth/Token/{key}/{value}/Y, with Uri.encode escaping each part, so a key "a/b"
        // becomes "a%2Fb" and cannot add a path segment. No Authorization header is sent on this
        // request.
        String url = CommonStringUtil.BASE_URL + "auth/Token/" + Uri.encode(tokenKey) + "/" + Uri.encode(tokenValue) + "/Y";
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // Gson returns null for an empty body, so an empty reply ends in the "606"
                        // branch below.
                        Gson gson = new Gson();
                        AccessTokenInfo accessTokenInfo;
                        try {
                            accessTokenInfo = gson.fromJson(response, AccessTokenInfo.class);
                        } catch (JsonSyntaxException e) {
                            onError(null, e, id);
                            return;
                        }
                        // A missing object or an empty access token counts as failure with code
                        // "606".
                        if (accessTokenInfo == null || StringUtils.isEmpty(accessTokenInfo.getAccessToken())) {
                            mView.getLoginToken("606", null);
                            // Every outcome, failure included, posts exactly one AccessTokenInfo
                            // to EventBus; failures post an empty instance.
                            EventBus.getDefault().post(new AccessTokenInfo());
                            return;
                        }
                        // On success the view is called first and the event is posted afterwards.
                        mView.getLoginToken("200", accessTokenInfo);
                        EventBus.getDefault().post(accessTokenInfo);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Non-IO errors, such as the JSON parse failure above, keep "606".
                        String errcode = "606";
                        if(e instanceof IOException){
                            String msg = String.valueOf(e.getMessage());
                            Log.w("IOException", msg);
                            // Only a message ending in "406" selects "406". For example, "... 406"
                            // gives "406", while "406 Not Acceptable" does not end with 406 and
                            // gives "606".
                            errcode = msg.endsWith("406")?"406":"606";
                        }
                        mView.getLoginToken(errcode, null);
                        EventBus.getDefault().post(new AccessTokenInfo());
                    }
                });
    }

    /**
     * 通用请求参数
     */
    public Map<String, String> getCommonMap() {
        // Builds a new HashMap per call with channelId and uuid from shared preferences; callers
        // then add their own keys.
        String uuid = SPUtils.getInstance().getString("tag_uuid");
        String app_channel_id = SPUtils.getInstance().getString("app_channel_id");
        Map<String, String> map = new HashMap<>();
        map.put("channelId", app_channel_id);
        map.put("uuid", uuid);
        return map;
    }


    /**
     * 注册账号
     *
     * @param phoneNumber
     */
    public void registerCount(String phoneNumber) {
        // Registers a phone number; results go to regAcount.
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = getCommonMap();
        map.put("phoneNumber", phoneNumber);
        // unionId is added only when the singleton holds a non-empty value, so a plain phone
        // registration sends no unionId key.
        if(!StringUtils.isEmpty(AppModule.getInstance().unionId))
        map.put("unionId", AppModule.getInstance().unionId);
        Gson gson = new Gson();

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_REGISTER;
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
                        if (!StringUtils.isEmpty(response)) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<LoginHttpResult<UserInfo>>() {
                            }.getType();
                            LoginHttpResult<UserInfo> result;
                            try {
                                result = gson.fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(result.getErrcode())) {
                                // Success sets the shared static login type to 5.
                                TWLoginActivity.loginType = 5;
                                // On success the phone number, not a message, fills the second
                                // argument of regAcount.
                                mView.regAcount("200", phoneNumber, result.getResult());
                            } else {
                                mView.regAcount(result.getErrcode(), result.getErrmsg(), null);
                            }
                        } else {
                            mView.regAcount(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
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
                        mView.regAcount(errcode, e.getMessage(), null);
                    }
                });
    }

    /**
     * Requests an SSO token for ada. On success the view receives the code, the same ada and the
     * token; every other path passes only a code.
     */
    public void getSSOToken(String ada) {
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = getCommonMap();
        map.put("ada", ada);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_SSO_TOKEN;
        OkHttpUtils.postString()
                .url(url)
                .addHeader("Authorization", accessToken)
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        // the response carries the SSO token, so it is not logged
                        Log.w(TAG, "getSSOToken response received");
                        if (!StringUtils.isEmpty(response)) {
                            Type type = new TypeToken<LoginHttpResult<SSOInfo>>() {
                            }.getType();
                            LoginHttpResult<SSOInfo> httpResult;
                            try {
                                httpResult = new Gson().fromJson(response, type);
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(httpResult.getErrcode())) {
                                // The token is read directly from getResult(), so a "0" reply is
                                // expected to carry a result object.
                                mView.getSSOTokenBack("200", ada, httpResult.getResult().getToken());
                            } else {
                                mView.getSSOTokenBack(httpResult.getErrcode(), null, null);
                            }
                        } else {
                            mView.getSSOTokenBack(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), null, null);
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
                        // Exception messages are dropped here; only the mapped code reaches the
                        // view.
                        mView.getSSOTokenBack(errcode, null, null);
                    }
                });


    }

    /**
     * 获取JWT token并本地存储
     *
     * @param userTicket
     */
    public void getJWTByUserTicket(String userTicket) {
        // Exchanges a user ticket for a JWT pair and stores both tokens in shared preferences.
        String accessToken = SPUtils.getInstance().getString("access_token");
        // The ticket is appended directly after the path constant, with no separator or encoding
        // added here.
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_GET_JWT_BY_USERTICKET + userTicket;
        OkHttpUtils.get()
                .url(url)
                .addHeader("Authorization", accessToken)
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // the response carries the JWT tokens, so it is not logged
                Log.w(TAG, "getJWTByUserTicket response received");
                // An empty body or one without a token (an error body carries an errcode instead) fails.
                JWTInfo result;
                try {
                    // Empty bodies skip Gson and become null, so both an empty reply and a body
                    // without an access token end in the CODE_NO_DATA branch.
                    result = StringUtils.isEmpty(response) ? null : new Gson().fromJson(response, JWTInfo.class);
                } catch (JsonSyntaxException e) {
                    onError(null, e, id);
                    return;
                }
                if (result != null && !StringUtils.isEmpty(result.getAccessToken())) {
                    // The tokens are saved before getJWTBack runs, so a view reading
                    // data_login_jwt_token inside the callback sees the new value.
                    SPUtils.getInstance().put("data_login_jwt_token", result.getAccessToken());
                    SPUtils.getInstance().put("data_login_jwt_refresh_token", result.getRefreshToken());
                    // The view receives only a UserInfo built from the access token.
                    mView.getJWTBack("200", "", new UserInfo(result.getAccessToken()));
                } else {
                    mView.getJWTBack(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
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
                mView.getJWTBack(errcode, e.getMessage(), null);
            }
        });
    }

    /**
     * Works like the phone presenter's version, but picks loginType from the shape of the name and
     * opens a new LocalDb on every call.
     */
    public void insertOrUpdateDbData(String usereName, String password) {
        LocalDb db = SQLUtil.createDB();
        // escape single quotes so the user name cannot break out of the SQL literal
        String whereCause = "userName='" + (usereName == null ? null : usereName.replace("'", "''")) + "'";
        List<DbUserInfo> list = db.findAllByWhere(DbUserInfo.class, whereCause);
        if (list == null || list.size() == 0) {
            DbUserInfo userInfo = new DbUserInfo();
            userInfo.setUsereName(usereName);
            userInfo.setPassword(password);
            // The pattern accepts exactly 11 digits: a leading 1, then a digit from 3 to 9, then
            // nine more. So 13912345678 gives type 0, while 12912345678 or user01 gives type 1.
            if (RegexUtils.isMatch("^1[3456789]\\d{9}$", usereName)) {
                userInfo.setLoginType(0);// 0 手机号登陆
            } else {
                userInfo.setLoginType(1);//非手机号登陆
            }
            userInfo.setCreateTime(new Date());
            db.save(userInfo);
        } else {
            // Existing rows keep their stored loginType and only password and createTime change;
            // if names repeat, only the first match is updated.
            DbUserInfo userInfo = list.get(0);
            userInfo.setPassword(password);
            userInfo.setCreateTime(new Date());
            db.update(userInfo);
        }


    }


}
