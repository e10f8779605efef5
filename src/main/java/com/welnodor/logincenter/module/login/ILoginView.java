/*
 * Callbacks through which the presenter returns login, WeChat code login, JWT, public key, access
 * token and registration results. Most carry a result code first. loginData has a second form that
 * also says whether the login came through WeChat.
 */
package com.welnodor.logincenter.module.login;

import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * LoginActivity as LoginPresenter reports to it.
 */
public interface ILoginView {

    void loginData(String code, String msg, UserInfo userInfo);

    void loginData(String code, String msg, UserInfo userInfo, boolean isWechatLogin);

    void doWechatLoginByCodeInfo(String code, String unionId, LoginInfo loginInfo);

    void getJWTBack(String code, String msg, UserInfo userInfo);

    void getJWTPublicKeyBack(String publicKey);

    void getLoginToken(String code, AccessTokenInfo accessTokenInfo);

    void regAcount(String code, String phone, UserInfo user);
}
