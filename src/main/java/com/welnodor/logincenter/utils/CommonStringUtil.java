/*
 * Central constants for the login center: server roots, web page paths, preference keys and
 * response codes. BASE_URL starts empty, and JwtService builds its refresh URL from it, so it has
 * to be assigned from one of the DEBUG or RELEASE roots before requests are made. The alc/ page
 * paths below either carry String.format placeholders, where each %d slot needs an integer
 * argument or formatting throws, or end in channelId= waiting for the id to be appended.
 */
package com.welnodor.logincenter.utils;

public class CommonStringUtil {
    /**
     * 服务端根地址
     */
    public static String BASE_URL = "";
    /**
     * Every root ends with a slash because the relative paths in LoginAcclApi and below start
     * without one.
     */
    public static final String DEBUG_BASE_URL = "https://logincenter-qa.cn-net.example/";
    public static final String DEBUG_BASE_IMAGE_URL = "http://10.210.67.239/";
    public static final String RELEASE_BASE_URL = "https://logincenter.cn-net.example/";
    public static final String RELEASE_BASE_IMAGE_URL = "https://logincenter.cn-net.example/";
    /*******************************************台湾*********************************************************/
    public static final String DEBUG_TW_BASE_URL = "https://lc-qa.tw-net.example/";
    /**
     * Release counterpart of the regional debug root above; a build is meant to use one pair.
     */
    public static final String RELEASE_TW_BASE_URL = "https://lc.tw.example/";


    /**
     * 隐私条例，用户协议
     */

    public static String DEBUG_URL_LOGIN_PRIVATE="https://mall.cn.example/privacyPolicy";
    /**
     * The debug and release policy links hold the same value, so both builds open the same page.
     */
    public static String RELEASE_URL_LOGIN_PRIVATE="https://mall.cn.example/privacyPolicy";
    /**
     * The user-agreement links likewise match across debug and release.
     */
    public static String DEBUG_URL_LOGIN_CONTENT="https://information.cn-net.example/content/open-interface/14032601.html";
    public static String RELEASE_URL_LOGIN_CONTENT="https://information.cn-net.example/content/open-interface/14032601.html";

    /*token*/
    public static final String ACCESS_TOKEN = "access_token";

    /**
     * A separate key from DATA_LOGIN_JWT_REFRESH_TOKEN, which is the one JwtService reads and
     * rotates when refreshing.
     */
    public static final String REFRESH_TOKEN = "refresh_token";

    /**
     * Two success codes exist; JwtService marks a successful refresh with the "0" one below, not
     * this one.
     */
    public static final String CODE_RESPONSE_SUCCESS = "200";

    public static final String CODE_RESPONSE_SUCCESS_COMMON = "0";

    public static final String CODE_RESPONSE_TOKEN_TIME_OUT = "401";

    public static final String CODE_RESPONSE_FAIL = "406";

    public static final String CODE_RESPONSE_NETWOEK_FAIL = "606";

    /*token_时间戳*/
    public static final String TOKEN_EXPIRE_TIME = "expire_time";

    /*临时保存的一些登录信息*/
    public static final String TAG_LOGIN_TOKEN = "tag_login_token";

    /**
     * Key of the device uuid that CommonParam sends as the uuid parameter.
     */
    public static final String TAG_UUID = "tag_uuid";

    public static final String TAG_WEB_RESULT_PHONE = "tag_web_result_phone";

    public static final String TAG_WEB_RESULT_ADA = "tag_web_result_ada";

    public static final String TAG_WEB_RESULT_USER_TICKET = "tag_web_result_user_ticket";

    public static final String TAG_LOGIN_ADA = "tag_login_ada";

    public static final String TAG_LOGIN_PHONE = "tag_login_phone";

    public static final String TAG_LOGIN_NAME = "tag_login_name";

    public static final String TAG_LOGIN_PASSWORD = "tag_login_password";

    public static final String TAG_RESULT_USER_INFO = "tag_result_user_info";

    public static final String CHANGE_IMAGE_PATH = "/isoft/logincenter/cache/img/";

    /**
     * jwt token的存储键
     */
    public static final String DATA_LOGIN_JWT_REFRESH_TOKEN = "data_login_jwt_refresh_token";
    /**
     * Written by a successful JwtService refresh and cleared to an empty string by logout.
     */
    public static final String DATA_LOGIN_JWT_TOKEN = "data_login_jwt_token";

    /*****************************************************URL SET*************************************************************************/
    //绑定账号
    public static final String URL_BIND_ADA = "alc/bindphone/binding?channel=%1$s&ssoToken=%2$s&userType=%3$d";
    //绑定微信账号
    public static final String URL_WECHAT_BIND_ADA="alc/bindphone/bindingForWeChat?channel=%1$s&ssoToken=%2$s&userType=%3$d&unionId=%4$s&isNeedBindWechat=%5$s";
    //忘记密码
    public static final String URL_FORGET_PASSWORD="alc/forget/passwordByCode?redirectUrl=setAcountNum&channelId=";

    //忘记ADA
    public static final String URL_FORGET_ADA="alc/forget/adaNoByPhoneNum?redirectUrl=setAcountNum&channelId=";

    //pfoa
    public static final String URL_PFOA_REG="alc/forget/PFOARegister?redirectUrl=setAcountNum&channelId=%1$s&mobileNumber=%2$s";

    //台湾 忘记密码
    public static final String URL_TW_FORGET_PASSWORD = "alc/logincenter/forgetPassword?channelId=";

    //台湾忘记账号
    public static final String URL_TW_FORGET_ADA = "alc/logincenter/retrieveAda?channelId=";
    //台湾绑定账号不带title
    public static final String URL_TW_BIND_ADA_NO_HOUSE = "alc/logincenter/binding?channelId=%1$s&token=%2$s";
    //台湾绑定账号
    public static final String URL_TW_BIND_ADA = "alc/logincenter/binding?channelId=%1$s&token=%2$s&userType=%3$d";
    //信息通知
    public static final String URL_INFORMATION_NOTIFY ="alc/logincenter/informationNotify";
    //台湾 修改密码
    public static final String URL_TW_UPDATE_PASSWORD = "alc/logincenter/modifyPassword?channelId=%1$s&token=%2$s";
    //台湾续签接口
    public static final String URL_TW_RENEWAL_PD ="https://www.tw.example/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=https://www.tw.example/asp4/login/LateRenewal.aspx";
    //台湾 续签QA接口
    public static final String URL_TW_RENEWAL_QA ="http://10.180.161.121/SSOAccess.aspx?ada=%1$s&token=%2$s&returnurl=http://10.180.161.121/asp4/login/LateRenewal.aspx";

    /*****************************************************URL SET*************************************************************************/
}
