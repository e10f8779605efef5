/*
 * Two callbacks through which the presenter hands results to the view, each carrying a result code
 * and message.
 */
package com.welnodor.logincenter.module.login;

import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * LoginByAdaFragment as LoginByAdaPresenter reports to it.
 */
public interface ILoginAdaView {

    void loginData(String code, String msg, LoginInfo loginInfo);

    void loginByPhoneData(String code, String msg, UserInfo info);
}
