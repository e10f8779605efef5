/*
 * Two callbacks, for the SMS auth code and for login, each carrying a code and message.
 */
package com.welnodor.logincenter.module.twlogin;

import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * TWLoginByPhoneFragment as TWLoginByPhonePresenter reports to it.
 */
public interface TWILoginPhoneView {

    void getAuthCode(String code, String message, SmsInfo smsInfo);

    void loginData(String code, String message, UserInfo userBean);
}
