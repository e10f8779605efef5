/*
 * Sends the phone and ada password logins as JSON POST requests and reports the outcome to a
 * TWILoginAdaView. Each request carries the stored access token as Authorization, a JSON header of
 * device fields, and a body built from getCommonMap (channelId and uuid) plus the credentials. On
 * errcode "0" the presenter sets TWLoginActivity.loginType and reports "200"; other errcodes are
 * passed through, and an empty body, unparsable JSON or a network error becomes CODE_NO_DATA, or
 * "401" when the exception message contains it. It also keeps a local history of user names in
 * LocalDb and orders suggestions by prefix.
 */
package com.welnodor.logincenter.module.twlogin;

import android.util.Log;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginAcclApi;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import localdb.LocalDb;

/**
 * description: ada/手机号登录presenter
 */

public class TWLoginByAdaPresenter {

    private TWILoginAdaView mView;
    private LocalDb db = null;
    private static String TAG = "LoginByAdaPresenter";

    public TWLoginByAdaPresenter(TWILoginAdaView view) {
        mView = view;
        // The database handle is opened once per presenter and used by every history method.
        db = SQLUtil.createDB();
    }


    /***
     * 14位且以360开头的ada号去掉前缀并去掉前面补的0
     */
    private String handlerAda(String adaNumber) {
        // Only a 14-character number starting with 360 is changed. Example: "36000000012345" loses
        // "360" to give "00000012345", then its leading zeros to give "12345"; any other input is
        // returned unchanged.
        if (adaNumber.length() == 14 && adaNumber.startsWith("360")) {
            adaNumber = adaNumber.replaceFirst("360", "");
            while (adaNumber.startsWith("0")) {
                adaNumber = adaNumber.replaceFirst("0", "");
            }
        }
        return adaNumber;
    }

    /**
     * description: 手机号登录
     */
    public void doLoginByPhone(String phoneNumber, String password) {
        String token = SPUtils.getInstance().getString("access_token");
        Map<String, String> param = getCommonMap();//传入的内容是phone类型
        param.put("phoneNumber", phoneNumber);
        param.put("password", password);
        final Gson gson = new Gson();

        // The phone login flow; its result type is UserInfo, while the ada login uses LoginInfo.
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_PWD;
        OkHttpUtils.postString().url(url).addHeader("Authorization", token).
                addHeader("appsecret", gson.toJson(getHeadMap())).//必传的参数
                content(gson.toJson(param)).mediaType(MediaType.parse("application/json; charset=utf-8")).
                build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if (!StringUtils.isEmpty(response)) {
                    Log.w(TAG, response);
                    Type jsonType = new TypeToken<LoginHttpResult<UserInfo>>() {
                    }.getType();
                    LoginHttpResult<UserInfo> result;
                    try {
                        result = gson.fromJson(response, jsonType);
                    } catch (JsonSyntaxException e) {
                        // A body that is not JSON, such as a proxy's page, fails as the request does.
                        onError(null, e, id);
                        return;
                    }
                    //更改登录方式
                    if ("0".equals(result.getErrcode())) {
                        // Sets the static login type that TWLoginActivity puts into its success
                        // JSON, 1 for phone; errcode "0" is reported to the view as "200".
                        TWLoginActivity.loginType = 1;
                        mView.loginByPhoneData("200", "", result.getResult());
                    } else {
                        mView.loginByPhoneData(result.getErrcode(), result.getErrmsg(), result.getResult());
                    }
                } else {
                    // An empty response body is reported with CODE_NO_DATA's value and description
                    // and no user.
                    mView.loginByPhoneData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                String resultStr = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                // String.valueOf keeps a null message from failing the contains check. Only an
                // IOException whose message contains "401" is reported as "401"; everything else
                // is CODE_NO_DATA.
                if (e instanceof IOException && String.valueOf(e.getMessage()).contains("401")) {
                    resultStr = "401";
                }
                mView.loginByPhoneData(resultStr, e.getMessage(), null);
            }
        });
    }


    /**
     * description: ada登录功能用户登录
     */
    public void doLoginByAda(String adaCount, String password) {
        String token = SPUtils.getInstance().getString("access_token");
        Map<String, String> param = getCommonMap();//传入的内容是ada类型
        // Strips the 360 prefix and padding zeros before the number is sent.
        adaCount = handlerAda(adaCount);
        param.put("ada", adaCount);
        param.put("password", password);
        final Gson gson = new Gson();

        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_ADA_PWD;
        OkHttpUtils.postString().url(url)
                .addHeader("Authorization", token)
                .addHeader("appsecret", gson.toJson(getHeadMap()))//必传的参数
                .content(gson.toJson(param))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        if (!StringUtils.isEmpty(response)) {
                            Log.w(TAG, response);
                            Type jsonType = new TypeToken<LoginHttpResult<LoginInfo>>() {
                            }.getType();
                            LoginHttpResult<LoginInfo> result;
                            try {
                                result = gson.fromJson(response, jsonType);
                            } catch (JsonSyntaxException e) {
                                onError(null, e, id);
                                return;
                            }
                            //更改登录方式
                            if ("0".equals(result.getErrcode())) {
                                // The ada login sets type 2 on success.
                                TWLoginActivity.loginType = 2;
                                mView.loginData("200", "", result.getResult());
                            } else {
                                mView.loginData(result.getErrcode(), result.getErrmsg(), result.getResult());
                            }
                        } else {
                            mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), MyErrcodeEnum.CODE_NO_DATA.getDesc(), null);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String resultStr = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                        // Same 401 detection as the phone login, except that the message is also
                        // logged.
                        if (e instanceof IOException) {
                            String errorMsg = String.valueOf(e.getMessage());
                            Log.w("IOException", errorMsg);
                            if (errorMsg.contains("401"))
                                resultStr = "401";
                        }
                        mView.loginData(resultStr, e.getMessage(), null);
                    }
                });


    }


    public AccessTokenInfo getCacheAccessTokenInfo() {
        String accessToken = SPUtils.getInstance().getString("access_token");
        String expireTime = SPUtils.getInstance().getString("expire_time");
        String refreshToken = SPUtils.getInstance().getString("refresh_token");
        // Returns null unless all three values are stored. The access token comes back with the
        // "Bearer " prefix that TWLoginActivity added.
        if (ObjectUtils.isNotEmpty(accessToken)
                && ObjectUtils.isNotEmpty(expireTime)
                && ObjectUtils.isNotEmpty(refreshToken)) {
            return new AccessTokenInfo(accessToken, expireTime, refreshToken);
        } else {
            return null;
        }

    }


    /**
     * description: 通用参数  key   value
     */
    public Map<String, String> getCommonMap() {
        // 获取设备的唯一标识uuid
        String uuid = SPUtils.getInstance().getString("tag_uuid");
        // The channel id comes from AppModule here, while getHeadMap reads "app_channel_id" from
        // preferences.
        String channelId = AppModule.getInstance().app_channel_id;
        Map<String, String> commonMap = new HashMap();
        commonMap.put("channelId", channelId);
        commonMap.put("uuid", uuid);
        return commonMap;
    }

    public List<DbUserInfo> getDbDataList() {
        // Newest first: insertOrUpdateDbData refreshes createTime on each save, so the account
        // used most recently comes first.
        return db.findAll(DbUserInfo.class, "createTime desc");
    }


    /**
     * description: 请求头中的设备参数
     */

    public Map<String, String> getHeadMap() {
        Map<String, String> param = new HashMap();
        // These device values are serialized by Gson into the "appsecret" header of every login
        // request.
        param.put("Action", "app_android_test_id");
        param.put("Channel", SPUtils.getInstance().getString("app_channel_id"));
        param.put("ChannelType", DeviceUtils.getModel());
        param.put("SessionID", DeviceUtils.getSDKVersionName());
        param.put("DevID", DeviceUtils.getAndroidID());
        param.put("OS", "android");
        param.put("IP", DeviceUtils.getManufacturer());
        param.put("MAC", DeviceUtils.getMacAddress());
        return param;
    }


    /**
     * description: 插入或更新数据库，唯一标识userName
     */

    public void insertOrUpdateDbData(String userName, String password) {
        // 转义单引号，避免拼接的条件语句被注入
        String safeUserName = userName == null ? null : userName.replace("'", "''");
        // Doubling quotes keeps the literal intact; for example, O'Neil becomes
        // userName='O''Neil'.
        String whereStr = "userName=" + "'" + safeUserName + "'";
        List<DbUserInfo> userAllList = db.findAllByWhere(DbUserInfo.class, whereStr);
        // A new name is inserted; an existing one keeps its row, and only the first match gets the
        // new password and a fresh createTime.
        if (userAllList == null || userAllList.size() == 0) {//插入数据
            DbUserInfo dbUserInfo = new DbUserInfo();
            dbUserInfo.setUsereName(userName);
            dbUserInfo.setPassword(password);
            // Eleven digits starting with 1 and then 3 to 9, such as 13812345678, mark a phone
            // account (type 0); anything else is type 1.
            if (RegexUtils.isMatch("^1[3456789]\\d{9}$", userName)) {
                dbUserInfo.setLoginType(0);
            } else {
                dbUserInfo.setLoginType(1);
            }
            dbUserInfo.setCreateTime(new Date());
            db.save(dbUserInfo);
        } else {
            DbUserInfo dbUserInfo = userAllList.get(0);
            dbUserInfo.setPassword(password);
            dbUserInfo.setCreateTime(new Date());
            db.update(dbUserInfo);
        }

    }

    /**
     * A stable split: for example, [abc, xab, abd] with "ab" gives [abc, abd, xab]. An empty
     * editStr matches every name, so the order stays unchanged.
     */
    public List<DbUserInfo> shortList(List<DbUserInfo> dbUserList, String editStr) {
        //前缀匹配的排在前面
        List<DbUserInfo> editList = new ArrayList<>();
        List<DbUserInfo> lastList = new ArrayList<>();
        for (DbUserInfo itemDb : dbUserList) {
            if (itemDb.getUserName().startsWith(editStr)) {
                editList.add(itemDb);
            } else {
                lastList.add(itemDb);
            }
        }
        editList.addAll(lastList);
        return editList;
    }

}
