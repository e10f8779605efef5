/*
 * A bound service that renews the stored JWT. Clients bind, obtain the instance through
 * JwtBinder.getService, register a JwtServiceCallBack with setCallBack, then call refreshJwtToken
 * or logout. Tokens live in SPUtils preferences: refreshJwtToken reads the refresh token and old
 * access token, sends a GET to the refresh endpoint, saves the new pair on success and reports
 * each outcome to the callback as a Gson-serialized LoginHttpResult. getRefreshFail and
 * setLoginSuccess build those results; with no callback registered, outcomes are dropped without
 * notice.
 */
package com.welnodor.logincenter.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.JWTInfo;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.module.jwt.JwtServiceCallBack;
import com.welnodor.logincenter.net.LoginAcclApi;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class JwtService extends Service {
    private static String TAG = "JwtService";
    /**
     * One listener at a time; setCallBack replaces any earlier one.
     */
    private JwtServiceCallBack callBack;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder hands back this same service instance.
        return new JwtBinder();
    }

    private JwtServiceCallBack getCallBack() {
        return this.callBack;
    }

    public class JwtBinder extends Binder {
        public JwtService getService() {
            return JwtService.this;
        }
    }

    /**
     * The result is set to an empty string rather than left null, because Gson by default omits
     * null fields and the JSON would then lack the result key.
     */
    private LoginHttpResult getRefreshFail(String errmsg) {
        LoginHttpResult<String> loginHttpResult = new LoginHttpResult<>();
        loginHttpResult.setResult("");
        loginHttpResult.setErrcode("err.common");
        loginHttpResult.setErrmsg(errmsg);
        return loginHttpResult;
    }

    /**
     * Only the access token goes into the result map, under jwtToken; the new refresh token is
     * stored but not returned.
     */
    private LoginHttpResult setLoginSuccess(JWTInfo loginResult) {
        LoginHttpResult<Map> loginHttpResult = new LoginHttpResult<>();
        Map map = new HashMap<String, String>();
        map.put("jwtToken", loginResult.getAccessToken());
        loginHttpResult.setResult(map);
        loginHttpResult.setErrcode(CommonStringUtil.CODE_RESPONSE_SUCCESS_COMMON);
        loginHttpResult.setErrmsg("");
        return loginHttpResult;
    }

    public void setCallBack(JwtServiceCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * The tokens, the JWT included, are overwritten with empty strings, so a later
     * refreshJwtToken fails at once without a request.
     */
    public void logout() {
        SPUtils.getInstance().put(CommonStringUtil.ACCESS_TOKEN, "");
        SPUtils.getInstance().put(CommonStringUtil.DATA_LOGIN_JWT_TOKEN, "");
        SPUtils.getInstance().put(CommonStringUtil.DATA_LOGIN_JWT_REFRESH_TOKEN, "");
        if (callBack != null) {
            callBack.logOutCallBack(true);
        }
    }

    public void refreshJwtToken() {
        // The old access token is sent unchanged as the Authorization value, with no scheme prefix
        // added here.
        String oldToken = SPUtils.getInstance().getString(CommonStringUtil.ACCESS_TOKEN);
        String refreshToken = SPUtils.getInstance().getString(CommonStringUtil.DATA_LOGIN_JWT_REFRESH_TOKEN);

        // Checked before any network call; an empty or absent refresh token reports the logout
        // error text from resources.
        if (TextUtils.isEmpty(refreshToken)) {
            if (callBack != null) {
                callBack.refreshJwtCallBack(new Gson().toJson(getRefreshFail(getString(R.string.text_get_jwks_logout_err))));
            }
            return;
        }

        // 刷新jwtToken
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_REFRESH_JWT + refreshToken;
        OkHttpUtils
                .get()
                .url(url)
                .addHeader("Authorization", oldToken)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                            // Network and HTTP failures report the exception's message, and the
                            // stored tokens are left as they were.
                            if (callBack != null) {
                                callBack.refreshJwtCallBack(new Gson().toJson(getRefreshFail(e.getMessage())));
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // An empty body or one without a token (an error body carries an
                            // errcode instead) counts as failure. The new access token is stored
                            // under DATA_LOGIN_JWT_TOKEN, not ACCESS_TOKEN.
                            JWTInfo jwtInfo;
                            try {
                                jwtInfo = StringUtils.isEmpty(response) ? null : new Gson().fromJson(response, JWTInfo.class);
                            } catch (JsonSyntaxException e) {
                                // A body that is not JSON, such as a proxy's page, fails as the request does.
                                onError(null, e, id);
                                return;
                            }
                            if (jwtInfo != null && !StringUtils.isEmpty(jwtInfo.getAccessToken())) {

                                // 存储jwtToken
                                SPUtils.getInstance().put(CommonStringUtil.DATA_LOGIN_JWT_TOKEN, jwtInfo.getAccessToken());
                                // 存储refreshToken
                                SPUtils.getInstance().put(CommonStringUtil.DATA_LOGIN_JWT_REFRESH_TOKEN, jwtInfo.getRefreshToken());
                                if (callBack != null) {
                                    callBack.refreshJwtCallBack(new Gson().toJson(setLoginSuccess(jwtInfo)));
                                }

                            } else {
                                if (callBack != null) {
                                    // Here the message is the CODE_NO_DATA value as text, not a
                                    // string resource.
                                    callBack.refreshJwtCallBack(new Gson().toJson(getRefreshFail(MyErrcodeEnum.CODE_NO_DATA.getVal().toString())));
                                }
                            }
                        }
                    });

    }
}
