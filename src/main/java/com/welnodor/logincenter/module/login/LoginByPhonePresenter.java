/*
 * Client for the phone-number login screen: it sends the SMS-code request and the SMS-code login
 * to the server, reads cached tokens, and keeps a local table of accounts that have signed in.
 * Both network methods build a JSON body from CommonParam's common map, add the cached
 * access_token as the auth header, and post asynchronously. Each response is reduced to a code
 * string, a message and a result before it is handed to the ILoginPhoneView: "0" from the server
 * becomes "200", and an error, an empty body or an unreadable body becomes CODE_NO_DATA or "401".
 * The database methods run synchronously on the caller's thread.
 */
package com.welnodor.logincenter.module.login;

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
 * Holds no per-request state, so several requests may be in flight at once. Each one answers
 * through the same view.
 */
public class LoginByPhonePresenter {

    /**
     * Receives every callback. It is never cleared, so the view must still accept calls after it
     * has been closed.
     */
    private ILoginPhoneView mView;
    /**
     * Local store opened once in the constructor and shared by getDbDataList and
     * insertOrUpdateDbData.
     */
    private LocalDb db = null;
    private static String TAG = LoginByPhonePresenter.class.getSimpleName();

    public LoginByPhonePresenter(ILoginPhoneView mView) {
        this.mView = mView;
        this.db = SQLUtil.createDB();
    }

    /**
     * 手机验证码登录
     *
     * @param phoneNumber 手机号码
     * @param smsCode     验证码
     */
    public void doLoginBySmsCode(String phoneNumber, String smsCode) {
        // The token is read at call time, so a token refreshed between two calls is picked up
        // without rebuilding the presenter.
        String mAuthorization = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = CommonParam.getCommonMap();
        map.put("phoneNumber", phoneNumber);
        map.put("smsCode", smsCode);
        // The key is spelled "unionid" here, while LoginPresenter.registerCount sends "unionId".
        // The server sees them as different fields.
        map.put("unionid",AppModule.getInstance().unionId);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_SMS;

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
                        // The default code is CODE_NO_DATA. Only an IOException whose message
                        // contains "401" is turned into "401": for example "Request failed: 401
                        // Unauthorized" gives "401". A JsonSyntaxException passed in from
                        // onResponse keeps the default.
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
                        // An empty body skips the parse and falls through to the CODE_NO_DATA
                        // report at the end.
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
                            // The server signals success with errcode "0", and the view expects
                            // "200", so the code is rewritten here.
                            if ("0".equals(httpResult.getErrcode())) {
                                // Static flag on the activity, shared by every presenter. Here it
                                // is set to 3 on a successful SMS login.
                                LoginActivity.loginType = 3;
                                mView.loginData("200", "", httpResult.getResult());
                                return;
                            }

                            // On a server-side failure the parsed result is still passed along
                            // with the errcode and errmsg. getSmsCode passes null instead.
                            mView.loginData(httpResult.getErrcode(), httpResult.getErrmsg(), httpResult.getResult());
                            return;

                        }
                        mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                    }
                });

    }

    /**
     * 缓存获取accessToken
     */
    public AccessTokenInfo getCacheAccessTokenInfo() {
        // If any of the three cached values is empty, the method returns null instead of a partial
        // token.
        String accessToken = SPUtils.getInstance().getString("access_token");
        String expireTime = SPUtils.getInstance().getString("expire_time");
        String refreshToken = SPUtils.getInstance().getString("refresh_token");

        return !ObjectUtils.isEmpty(accessToken)
                && !ObjectUtils.isEmpty(expireTime)
                && !ObjectUtils.isEmpty(refreshToken) ? new AccessTokenInfo(accessToken, expireTime, refreshToken) : null;
    }

    /**
     * 获取数据库表
     */
    public List<DbUserInfo> getDbDataList() {
        // Returns every stored row without filtering or ordering.
        return db.findAll(DbUserInfo.class);
    }

    /**
     * 获取短信验证码
     *
     * @param phoneNumber 手机号码
     */
    public void getSmsCode(String phoneNumber) {
        // Follows the same request and reply pattern as doLoginBySmsCode, with a different
        // endpoint, and replies through getAuthCode.
        String mAuthorization = SPUtils.getInstance().getString("access_token");
        Map<String, String> map = CommonParam.getCommonMap();
        map.put("phoneNumber", phoneNumber);

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_SMS_LOGIN;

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
                        mView.getAuthCode(err, e.getMessage(), null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.w(TAG, response);
                        if (!StringUtils.isEmpty(response)) {
                            LoginHttpResult<SmsInfo> httpResult;
                            try {
                                httpResult = new Gson().fromJson(response, new TypeToken<LoginHttpResult<SmsInfo>>() {
                                }.getType());
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            if ("0".equals(httpResult.getErrcode())) {
                                mView.getAuthCode("200", "", httpResult.getResult());
                                return;
                            }

                            // On failure the SmsInfo result is dropped, so the view gets only the
                            // code and the message.
                            mView.getAuthCode(httpResult.getErrcode(), httpResult.getErrmsg(), null);

                            return;

                        }
                        mView.getAuthCode(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                    }
                });
    }

    /**
     * 插入或更新数据库数据
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void insertOrUpdateDbData(final String userName, final String password) {
        // 转义单引号，防止SQL注入
        String sql = "userName='" + String.valueOf(userName).replace("'", "''") + "'";
        // Rows are matched by exact userName.
        List<DbUserInfo> dbUserInfos = db.findAllByWhere(DbUserInfo.class, sql);// 传入sql条件语句，查询
        // When several rows share the name, only the first returned row is changed. The password
        // and createTime are overwritten, so createTime holds the time of the latest save.
        if (dbUserInfos != null && dbUserInfos.size() != 0) {
            DbUserInfo dbHis = dbUserInfos.get(0);
            dbHis.setPassword(password);
            dbHis.setCreateTime(new Date());
            db.update(dbHis);
        } else {
            DbUserInfo dbUserInfo = new DbUserInfo();
            dbUserInfo.setUsereName(userName);
            dbUserInfo.setPassword(password);
            // Accounts saved from this screen always get login type 2, whatever the user name
            // looks like. LoginPresenter picks 0 or 1 instead.
            dbUserInfo.setLoginType(2);
            dbUserInfo.setCreateTime(new Date());

            db.save(dbUserInfo);
        }
    }
}
