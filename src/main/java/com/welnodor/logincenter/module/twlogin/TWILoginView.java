/*
 * Callbacks through which the presenter returns WeChat code login, registration, login, JWT,
 * public key, access token and SSO token results. loginData has a second form that also says
 * whether the login came through WeChat.
 */
package com.welnodor.logincenter.module.twlogin;

import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * TWLoginActivity as TWLoginPresenter reports to it.
 */
public interface TWILoginView {

    void doWechatLoginByCodeInfo(String code, String msg, LoginInfo resultData);

    void regAcount(String code, String userName, UserInfo resultData);

    void loginData(String code, String msg, UserInfo resultData);

    void loginData(String code, String msg, UserInfo resultData, boolean isWechatLogin);

    void getJWTBack(String code, String msg, UserInfo resultData);

    void getJWTPublicKeyBack(String publicKey);

    void getLoginToken(String code, AccessTokenInfo resultData);

    void getSSOTokenBack(String code, String ada, String sso_token);
}
