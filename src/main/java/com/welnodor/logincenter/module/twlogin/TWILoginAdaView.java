/*
 * Two callbacks, for phone login and for the other login result, each carrying a code and message.
 */
package com.welnodor.logincenter.module.twlogin;

import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * TWLoginByAdaFragment as TWLoginByAdaPresenter reports to it.
 */
public interface TWILoginAdaView {

    void loginByPhoneData(String code, String message, UserInfo userInfo);

    void loginData(String code, String message, LoginInfo loginInfo);
}
