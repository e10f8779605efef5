/*
 * Runs the network calls behind the main login screen: WeChat code login and binding, user tickets
 * by ada, JWT and public-key fetches, token exchange and phone registration. It also records
 * signed-in accounts in a local table. Every request runs asynchronously and reports through one
 * ILoginView method per endpoint. Server errcode "0" becomes "200", errors containing "401" become
 * "401", and empty or unreadable bodies become CODE_NO_DATA. getCodeToken also posts its
 * AccessTokenInfo on the EventBus. getJWTByUserTicket writes the JWT and its refresh token to
 * SPUtils. Successful WeChat login and registration set the static LoginActivity.loginType, which
 * other screens can read.
 */
package com.welnodor.logincenter.module.login;

import org.greenrobot.eventbus.EventBus;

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
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginAcclApi;
import com.welnodor.logincenter.utils.CommonParam;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import localdb.LocalDb;

/**
 * The constructor opens the local database once. Everything else is per call, so requests may
 * overlap.
 */
public class LoginPresenter {

    private ILoginView mView;
    /**
     * Instance field, unlike the static TAG in LoginByPhonePresenter. It is used only as the log
     * tag.
     */
    private String TAG = LoginPresenter.class.getSimpleName();
    private LocalDb db = null;

    public LoginPresenter(ILoginView mView) {
        this.mView = mView;
        this.db = SQLUtil.createDB();
    }

    /*绑定微信*/
    public void bindWeChat(String unionId, String bindUserticket, boolean isNeedBindPhone) {
        // The cached access_token is sent as the auth header through CommonParam.getHeadMap, as in
        // the other POST methods here.
        String mAuthorization = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = CommonParam.getCommonMap();
        map.put("unionId", unionId);
        map.put("bindUserticket", bindUserticket);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_BIND_WECHAT;

        OkHttpUtils
                .postString()
                .url(url)
                .headers(CommonParam.getHeadMap(mAuthorization))
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Maps failures as the other POST callbacks do. A message containing "401"
                        // gives "401"; every other failure, including a parse failure, gives
                        // CODE_NO_DATA.
                        String err = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String message = String.valueOf(e.getMessage());
                            Log.w("IOException", message);
                            if (message.contains("401")) {
                                err = "401";
                            }
                        }
                        mView.loginData(err, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<UserInfo> httpResult;
                            try {
                                httpResult = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                // A body that is not JSON, such as a proxy's page, fails as the request does.
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(httpResult.getErrcode())) {
                                // The flag picks the four-argument loginData overload with true,
                                // so the view can continue to phone binding. Otherwise the plain
                                // three-argument overload is used.
                                if (isNeedBindPhone) {
                                    mView.loginData("200", "", httpResult.getResult(), true);
                                } else {
                                    mView.loginData("200", "", httpResult.getResult());
                                }
                                return;
                            }

                            // Binding failures hand the view the server errcode and errmsg with a
                            // null result.
                            mView.loginData(httpResult.getErrcode(), httpResult.getErrmsg(), null);
                            return;

                        }
                        mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                    }
                });
    }

    /**
     * 获取token
     */
    public void getCodeToken(String tokenKey, String tokenValue) {
        // The key and value are placed directly into path segments, followed by a fixed "/Y". No
        // auth header is sent, and the values are not URL-encoded, so a '/' in either one changes
        // the path.
        String url = CommonStringUtil.BASE_URL + "auth/Token/" + tokenKey + "/" + tokenValue + "/Y";
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The default code is "606". "406" is used only when the IOException message ends
                // with "406": "Request failed 406" gives "406", but "406 Not Acceptable" stays
                // "606". The other callbacks use contains.
                String err = "606";
                if (e instanceof IOException) {
                    String message = String.valueOf(e.getMessage());
                    Log.w("IOException", message);
                    if (message.endsWith("406")) {
                        err = "406";
                    }
                }
                mView.getLoginToken(err, null);
                // An empty AccessTokenInfo is posted on failure, so EventBus subscribers waiting
                // for a token are always woken. They have to check its fields to tell failure from
                // success.
                EventBus.getDefault().post(new AccessTokenInfo());
            }

            @Override
            public void onResponse(String response, int id) {
                AccessTokenInfo accessTokenInfo;
                try {
                    // There is no empty-body check here, unlike the other callbacks. The raw body
                    // is parsed straight into AccessTokenInfo and reported as "200".
                    accessTokenInfo = new Gson().fromJson(response, AccessTokenInfo.class);
                } catch (JsonSyntaxException e) {
                    onError(null, e, id);
                    return;
                }
                mView.getLoginToken("200", accessTokenInfo);
                // The view is notified first and EventBus subscribers second, with the same parsed
                // object.
                EventBus.getDefault().post(accessTokenInfo);
            }
        });
    }

    /*获取JWTToken*/
    public void getJWTByUserTicket(String userTicket) {
        String mAuthorization = SPUtils.getInstance().getString("access_token");

        // The ticket is added to the end of the endpoint path as it is.
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_GET_JWT_BY_USERTICKET + userTicket;

        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorization", mAuthorization)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String err = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String message = String.valueOf(e.getMessage());
                            Log.w("IOException", message);
                            if (message.contains("401")) {
                                err = "401";
                            }
                        }
                        mView.getJWTBack(err, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        //JWT token
                        if (!StringUtils.isEmpty(response)) {
                            JWTInfo jwtInfo;
                            try {
                                jwtInfo = new Gson().fromJson(response, JWTInfo.class);
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            // An error body carries an errcode and no token.
                            if (!StringUtils.isEmpty(jwtInfo.getAccessToken())) {
                                //缓存到SP
                                SPUtils.getInstance().put("data_login_jwt_token", jwtInfo.getAccessToken());
                                // Both values are cached before the view is called, so code the
                                // view triggers can already read data_login_jwt_token.
                                SPUtils.getInstance().put("data_login_jwt_refresh_token", jwtInfo.getRefreshToken());

                                // The view receives a UserInfo built from the access token alone.
                                // The refresh token is available only through SPUtils.
                                mView.getJWTBack("200", "", new UserInfo(jwtInfo.getAccessToken()));
                                return;
                            }
                        }
                        // Reached both for an empty body and for a parsed body with no access
                        // token.
                        mView.getJWTBack(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                    }
                });
    }

    /**
     * 获取JWT公钥
     */
    public void getJWTPublicKey() {
        String mAuthorization = SPUtils.getInstance().getString("access_token");

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_JWKS;

        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorization", mAuthorization)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failure, whether network or HTTP, is reported as null with no code.
                        mView.getJWTPublicKeyBack(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        // The body is rejected when it contains the COMMON errcode string
                        // anywhere, not only as a field value. Otherwise it is returned to the
                        // view as raw text, unparsed.
                        if (!StringUtils.isEmpty(response) && !response.contains(LoginCenterErrcodeEnum.COMMON.getErrcode())) {
                            mView.getJWTPublicKeyBack(response);
                            return;
                        }

                        mView.getJWTPublicKeyBack(null);
                    }
                });
    }

    /**
     * 根据ada和amwayId获取用户票据
     */
    public void getUserTicketByAda(String ada, String bravimexId) {
        String mAuthorization = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = CommonParam.getCommonMap();
        map.put("ada", ada);
        // Posts ada and bravimexId with the common parameters. The result is reported through
        // loginData, the same callback bindWeChat uses, so the view cannot tell the two replies
        // apart.
        map.put("bravimexId", bravimexId);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_GET_USER_TIKET_BY_ADA;

        OkHttpUtils
                .postString()
                .url(url)
                .headers(CommonParam.getHeadMap(mAuthorization))
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String err = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String message = String.valueOf(e.getMessage());
                            Log.w("IOException", message);
                            if (message.contains("401")) {
                                err = "401";
                            }
                        }
                        mView.loginData(err, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<UserInfo> httpResult;
                            try {
                                httpResult = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(httpResult.getErrcode())) {
                                mView.loginData("200", "", httpResult.getResult());
                                return;
                            }

                            mView.loginData(httpResult.getErrcode(), httpResult.getErrmsg(), null);
                            return;

                        }
                        mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                    }
                });

    }

    /*微信登陆*/
    public void getUserTicketByWechatCode(String code, String isNeedWechatInfo) {
        String mAuthorization = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = CommonParam.getCommonMap();
        // The channel id comes from the AppModule singleton and must be set before this call.
        map.put("channelId", AppModule.getInstance().app_channel_id);
        map.put("code", code);
        map.put("isNeedWechatInfo", isNeedWechatInfo);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_WECHAT_LOGIN_CODE_INFO;

        OkHttpUtils
                .postString()
                .url(url)
                .headers(CommonParam.getHeadMap(mAuthorization))
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String err = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String message = String.valueOf(e.getMessage());
                            Log.w("IOException", message);
                            if (message.contains("401")) {
                                err = "401";
                            }
                        }
                        mView.doWechatLoginByCodeInfo(err, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);

                        // The empty-body case returns early here, where the other callbacks nest
                        // the parse inside an if.
                        if (StringUtils.isEmpty(response)) {
                            mView.doWechatLoginByCodeInfo(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                            return;
                        }

                        LoginHttpResult<LoginInfo> httpResult;
                        try {
                            httpResult = new Gson().fromJson(response, new TypeToken<LoginHttpResult<LoginInfo>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            onError(null, e, id);
                            return;
                        }
                        if ("0".equals(httpResult.getErrcode())) {
                            // A successful WeChat code login sets the shared static login type to
                            // 4.
                            LoginActivity.loginType = 4;
                            mView.doWechatLoginByCodeInfo("200", "", httpResult.getResult());
                            return;
                        }

                        // When the server reports that the WeChat account does not exist, the
                        // unionId from the result goes in the message slot and the result is null.
                        // The view has to read the second argument as a unionId for this code.
                        if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(httpResult.getErrcode())) {
                            mView.doWechatLoginByCodeInfo(httpResult.getErrcode(), httpResult.getResult().getUnionId(), null);
                            return;
                        }

                        // Every other errcode passes its errmsg together with the parsed result.
                        mView.doWechatLoginByCodeInfo(httpResult.getErrcode(), httpResult.getErrmsg(), httpResult.getResult());

                    }
                });
    }

    /**
     * 插入或更新数据库数据
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void insertOrUpdateDbData(String userName, String password) {
        // 转义单引号，防止SQL注入
        String sql = "userName='" + String.valueOf(userName).replace("'", "''") + "'";
        List<DbUserInfo> dbUserInfos = db.findAllByWhere(DbUserInfo.class, sql);// 传入sql条件语句，查询
        if (dbUserInfos != null && dbUserInfos.size() != 0) {
            DbUserInfo dbHis = dbUserInfos.get(0);
            dbHis.setPassword(password);
            dbHis.setCreateTime(new Date());
            db.update(dbHis);
        } else {
            DbUserInfo dbUserInfo = new DbUserInfo();
            dbUserInfo.setUsereName(userName);
            dbUserInfo.setPassword(password);
            // Login type 0 is set for user names of 11 digits that start with 1 followed by one of
            // 3 to 9. For example, "13812345678" gives 0 and "alice" gives 1. Existing rows keep
            // their type and only get a new password and time.
            if (RegexUtils.isMatch("^1[3456789]\\d{9}$", userName)) {
                //手机号码
                dbUserInfo.setLoginType(0);
            } else {
                //其他
                dbUserInfo.setLoginType(1);
            }
            dbUserInfo.setCreateTime(new Date());

            db.save(dbUserInfo);
        }
    }

    /**
     * 注册账号
     *
     * @param phoneNumber 手机号码
     */
    public void registerCount(String phoneNumber) {
        String mAuthorization = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = CommonParam.getCommonMap();
        map.put("phoneNumber", phoneNumber);
        // unionId is sent only when the singleton holds a non-empty value, so a plain phone
        // registration omits the key.
        if (!StringUtils.isEmpty(AppModule.getInstance().unionId)) {
            map.put("unionId", AppModule.getInstance().unionId);
        }

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_REGISTER;

        OkHttpUtils
                .postString()
                .url(url)
                .headers(CommonParam.getHeadMap(mAuthorization))
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String err = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        if (e instanceof IOException) {
                            String message = String.valueOf(e.getMessage());
                            Log.w("IOException", message);
                            if (message.contains("401")) {
                                err = "401";
                            }
                        }
                        mView.regAcount(err, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<UserInfo> httpResult;
                            try {
                                httpResult = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(httpResult.getErrcode())) {
                                LoginActivity.loginType = 5;
                                // On success the view gets the registering phone number in the
                                // message slot. loginType is set to 5 first, so the view sees the
                                // updated value.
                                mView.regAcount("200", phoneNumber, httpResult.getResult());
                                return;
                            }

                            mView.regAcount(httpResult.getErrcode(), httpResult.getErrmsg(), null);
                            return;

                        }
                        // An empty body gives CODE_NO_DATA with its description and no result.
                        mView.regAcount(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                    }
                });
    }
}
