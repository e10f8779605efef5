/*
 * Runs the password logins and keeps the local list of remembered accounts. doLoginByAda and
 * doLoginByPhone post the common parameters plus the credentials as JSON, with headers built from
 * the stored access token. They report to ILoginAdaView asynchronously: success as "200", a server
 * error with its own code and message, and an empty body, a body that is not JSON or a failed
 * request as CODE_NO_DATA, or as "401" on the ada path. The database opened in the constructor
 * stores accounts by userName.
 */
package com.welnodor.logincenter.module.login;

import android.util.Log;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.net.LoginAcclApi;
import com.welnodor.logincenter.utils.CommonParam;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.SQLUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import localdb.LocalDb;

public class LoginByAdaPresenter {

    private ILoginAdaView mView;
    private static String TAG = "LoginByAdaPresenter";
    /**
     * The db field's = null initializer runs before this constructor body even though it is
     * written below it, so the handle created here is the one kept.
     */
    public LoginByAdaPresenter(ILoginAdaView mView) {
        this.mView = mView;
        db = SQLUtil.createDB();
    }

    private LocalDb db = null;
    /**
     * 加入处理 360转换 ada 的 方法
     */
    private String handlerAda(String ada) {
        //剔除处理方式
        if (ada.length() == 14 && ada.startsWith("360")) {
            // Only a 14-character value starting with 360 is rewritten: first the prefix is
            // removed, then every leading zero. For example, 36000000012345 becomes 00000012345
            // and then 12345, and 360 followed by eleven zeros ends as an empty string. A null ada
            // throws NullPointerException at the length check.
            ada = ada.replaceFirst("360", "");
            while (ada.startsWith("0")) {
                ada = ada.replaceFirst("0", "");
            }
        }
        return ada;
    }

    public void doLoginByAda(String ada, String password) {
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> param = CommonParam.getCommonMap();
        param.put("ada", handlerAda(ada));
        param.put("password", password);
        String json = new Gson().toJson(param);
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_ADA_PWD;
        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        postStringBuilder.url(url).headers(CommonParam.getHeadMap(accessToken)).content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if(!StringUtils.isEmpty(response)){
                    Log.w(TAG, "login response received, length " + response.length());
                    LoginHttpResult<LoginInfo> result;
                    try {
                        // The anonymous TypeToken subclass keeps the generic LoginInfo type, so
                        // Gson fills the result with a LoginInfo rather than a map.
                        result = new Gson().fromJson(response, new TypeToken<LoginHttpResult<LoginInfo>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        // A body that is not JSON, such as a proxy's page, fails as the request does.
                        onError(null, e, id);
                        return;
                    }
                    String code = result.getErrcode();
                    if ("0".equals(code)) {
                        // Sets the shared static LoginActivity.loginType to 2 before the view is
                        // notified, so the view already sees it. The phone path sets 1, and
                        // success is reported as "200" with an empty message instead of the
                        // server's "0".
                        LoginActivity.loginType=2;
                        mView.loginData("200", "", result.getResult());
                    }else {
                        mView.loginData(result.getErrcode(),result.getErrmsg(),result.getResult());
                    }
                }else {
                    // A null or empty body is reported as CODE_NO_DATA with its description and a
                    // null result.
                    mView.loginData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(),MyErrcodeEnum.CODE_NO_DATA.getDesc(),null);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                String errorcode = MyErrcodeEnum.CODE_NO_DATA.getVal().toString();
                // Only IOExceptions are inspected, so the JsonSyntaxException passed on from
                // onResponse ends as CODE_NO_DATA. String.valueOf turns a null message into the
                // text "null", so the contains check does not throw.
                if (e instanceof IOException) {
                    String str = String.valueOf(e.getMessage());
                    Log.w("IOException", str);
                    if (str.contains("401")) {
                        errorcode = "401";
                    }
                }
                mView.loginData(errorcode, e.getMessage(), null);
            }
        });
    }

    public void doLoginByPhone(String phone, String password) {
        String accessToken = SPUtils.getInstance().getString("access_token");
        Map<String, String> param = CommonParam.getCommonMap();
        param.put("phoneNumber", phone);
        param.put("password", password);
        String json = new Gson().toJson(param);
        String url = CommonStringUtil.BASE_URL + LoginAcclApi.URL_PHONE_PWD;
        PostStringBuilder postStringBuilder = OkHttpUtils.postString();
        postStringBuilder.url(url).headers(CommonParam.getHeadMap(accessToken)).content(json).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                if(!StringUtils.isEmpty(response)){
                    Log.w(TAG, "login response received, length " + response.length());
                    LoginHttpResult<UserInfo> result;
                    try {
                        result = new Gson().fromJson(response, new TypeToken<LoginHttpResult<UserInfo>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                        onError(null, e, id);
                        return;
                    }
                    String code = result.getErrcode();
                    if ("0".equals(code)) {
                        LoginActivity.loginType=1;
                        mView.loginByPhoneData("200", "", result.getResult());
                    }else {
                        mView.loginByPhoneData(result.getErrcode(),result.getErrmsg(),result.getResult());
                    }
                }else {
                    mView.loginByPhoneData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(),MyErrcodeEnum.CODE_NO_DATA.getDesc(),null);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the ada login, every failure here, 401 or not, is reported as
                // CODE_NO_DATA.
                mView.loginByPhoneData(MyErrcodeEnum.CODE_NO_DATA.getVal().toString(), e.getMessage(), null);
            }
        });
    }

    /**
     * Returns a token bundle only when access_token, expire_time and refresh_token are all stored
     * and non-empty. Otherwise it returns null, so callers must check for null.
     */
    public AccessTokenInfo getCacheAccessTokenInfo() {
        String access_token = SPUtils.getInstance().getString("access_token");
        String expire_time = SPUtils.getInstance().getString("expire_time");
        String refresh_token = SPUtils.getInstance().getString("refresh_token");
        if (ObjectUtils.isNotEmpty(access_token) && ObjectUtils.isNotEmpty(expire_time) && ObjectUtils.isNotEmpty(refresh_token)) {
            return new AccessTokenInfo(access_token, expire_time, refresh_token);
        }
        return null;
    }

    /**
     * 按最近登陆时间倒序取出本地保存的账号
     */
    public List<DbUserInfo> getDbDataList() {
        // insertOrUpdateDbData rewrites createTime on every call, which is what puts the most
        // recent login first.
        return db.findAll(DbUserInfo.class, "createTime desc");
    }

    /**
     * 账号已存在则更新登陆时间，否则新增一条记录（密码不存入数据库）
     */
    public void insertOrUpdateDbData(String userName, String password) {
        // 转义单引号，防止拼接 SQL 注入
        String whereCause="userName='" + String.valueOf(userName).replace("'", "''") + "'";
        // The where clause is built as text, so each single quote is doubled first: O'Neil becomes
        // userName='O''Neil'. A null userName becomes the literal text "null" through
        // String.valueOf.
        List<DbUserInfo> dbUserInfoList = db.findAllByWhere(DbUserInfo.class, whereCause);
        if(dbUserInfoList==null|| dbUserInfoList.size()==0){
            DbUserInfo dbUserInfo=new DbUserInfo();
            dbUserInfo.setUsereName(userName);
            dbUserInfo.setPassword(password);
            // Eleven digits, starting with 1 and then 3 to 9, count as a mobile number. So
            // 13812345678 gets loginType 0, while abc123 gets 1.
            boolean mobileNO = RegexUtils.isMatch("^1[3456789]\\d{9}$", userName);
            if (mobileNO) {
                dbUserInfo.setLoginType(0);
            }else{
                dbUserInfo.setLoginType(1);
            }
            dbUserInfo.setCreateTime(new Date());
            db.save(dbUserInfo);
        }else {
            // If several rows share the name, only the first one returned is updated.
            DbUserInfo dbUserInfo = dbUserInfoList.get(0);
            // 设置新密码
            dbUserInfo.setPassword(password);
            // 更新时间
            dbUserInfo.setCreateTime(new Date());
            // 更新
            db.update(dbUserInfo);
        }

    }

    /**
     * 用户输入的账号 去全匹配，优先匹配开头字母
     */
    public List<DbUserInfo> shortList(List<DbUserInfo> userList, String editStr) {
        // Splits the list in one pass and keeps the original order inside each part: for bob,
        // alice, bart and the input b, the result is bob, bart, alice. An empty editStr matches
        // every name, so the order stays unchanged, and a null user name throws.
        List<DbUserInfo> headList = new ArrayList<>();
        List<DbUserInfo> tailList = new ArrayList<>();
        for (DbUserInfo item : userList) {
            if (item.getUserName().startsWith(editStr)) {
                headList.add(item);
            } else {
                tailList.add(item);
            }
        }
        headList.addAll(tailList);
        return headList;
    }
}
