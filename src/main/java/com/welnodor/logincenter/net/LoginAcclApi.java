/*
 * Holds the relative paths of the login-center HTTP endpoints. Each path is appended to
 * CommonStringUtil.BASE_URL, which ends with a slash, so none of these paths starts with one.
 */
package com.welnodor.logincenter.net;

public class LoginAcclApi {
    public static String URL_ADA_PWD = "login/api/v3/adaAndPwd";
    public static String URL_PHONE_PWD = "login/api/v4/pnAndPwd";
    public static String URL_PHONE_SMS = "login/api/v3/pnAndSms";
    public static String URL_PHONE_REGISTER = "register/api/build/pfoaRegister";
    public static String URL_PHONE_SMS_LOGIN = "mobileValidationBySMS/api/sendSmsCode";

    public static String URL_WECHAT_LOGIN = "wxBinder/api/wechatLoginUserticket";

    public static String URL_WECHAT_LOGIN_CODE_INFO = "wxBinder/api/wechatLoginUserticketByCode";
    public static String URL_BIND_WECHAT = "wxBinder/api/bindSocialId";
    public static String URL_GET_WECHAT_INFO = "wxBinder/api/getWechatUserInfo";
    public static String URL_GET_USER_TIKET_BY_ADA = "sso/api/userticket";
    public static String URL_JWKS = "jwt/.well-known/jwks.json";//获取jkws

    /**
     * Ends in a slash so that the user ticket can be appended as the last path segment.
     */
    public static String URL_GET_JWT_BY_USERTICKET = "sso/api/jwt/";//{userTicket}

    /**
     * JwtService appends the stored refresh token here and sends a GET with the old access token
     * as the Authorization header.
     */
    public static String URL_REFRESH_JWT = "sso/api/jwt/refresh/";//{refresh-token}

    /**
     * SSO token for the late-renewal page; the body carries channelId, uuid and ada.
     */
    public static String URL_SSO_TOKEN = "sso/api/ssoToken";
}
