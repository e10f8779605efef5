/*
 * Two callbacks, one for login and one for the SMS code, each carrying a result code and message.
 */
package com.welnodor.logincenter.module.login;

import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;

/**
 * LoginByPhoneFragment as LoginByPhonePresenter reports to it.
 */
public interface ILoginPhoneView {

    void loginData(String code, String msg, UserInfo data);

    void getAuthCode(String code, String msg, SmsInfo smsInfo);
}
