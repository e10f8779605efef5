/*
 * Fixed catalogue of login-center errors. Each constant pairs a dotted errcode key with a Chinese
 * errmsg, both set once in the constructor and read through two getters. Comment headers group the
 * constants into shared parameter checks, business login, phone number, binding, the FOA family,
 * SMS code and phone-binding cases, ending with a WeChat lookup failure. Errcode keys are not
 * unique across constants, so a key cannot always be mapped back to a single constant.
 */
package com.welnodor.logincenter.model;

public enum LoginCenterErrcodeEnum {
    /**
     * First constant, so its ordinal is 0; it is the generic request-failure entry.
     */
    COMMON("err.common", "请求失败"),
    /*** 公共 ***/
    USER_EXIT("err.user.exit", "用户点击了关闭按钮"),
    IS_NOT_NULL("err.param.isNotNull", "参数不能为空"),
    IS_NOT_LEGAL("err.param.isNotLegal", "参数格式不合法"),
    IS_NOT_NULL_CHANNEL_ID("err.param.channelId.isNotEmpty", "渠道不能为空"),
    IS_NOT_NULL_ADA("err.param.ada.isNotEmpty", "示例号码不能为空"),
    /**
     * Shares err.param.phoneNumber.isNotLegal with IS_NOT_LEGAL_PHONE_NUMBER; the two differ only
     * in their message text.
     */
    IS_NOT_PHONENUMBER_ISNOTLEGAL("err.param.phoneNumber.isNotLegal", "手机号格式错误"),
    IS_NOT_NULL_PASSWORD("err.param.password.isNotEmpty", "密码不能为空"),


    /*** 业务登陆 ***/
    INVALID_ADA("err.businesslogin.invalidAda", "无效示例号码"),
    ADA_UNACTIVATED("err.businesslogin.ada.unactivated", "未开卡"),
    DELETE_BY_BRAVIMEX_REMARK("err.businesslogin.deleteByBravimexRemark", "示例卡已被公司终止，不允许登录。如有疑问，请咨询所属业务部营业守则组"),
    DELETE_BY_DIST_REMARK("err.businesslogin.deleteByDistRemark", "示例卡已办理退出，不允许登录。如有疑问，请咨询4000-000-000"),
    INVALID_MEMBER_STATUS("err.businesslogin.invalidMemberStatus", "无效户籍状态"),
    LOGIN_PLACE_HOLDER("err.businesslogin.placeholder", "户籍被EXAMPLE PLACEHOLDER"),
    ADA_BLACK_LIST("err.businesslogin.ada.blacklist", "户籍列入黑名单"),
    ACCOUNT_LOCKED("err.businesslogin.accountLocked", "帐号被锁定"),
    /**
     * The errcode spells out notLast6, the six-digit rule that the message states and the constant
     * name leaves out.
     */
    NOT_LAST_ID_CARD("err.businesslogin.notLast6Idcard", "密码非身份证件号码后6位数字"),
    NOT_LAST_ADA("err.businesslogin.notLast6Ada", "密码非示例号码后6位数字"),
    INVALID_PASSWORD("err.businesslogin.invalidPassword", "密码错误"),
    EXPIRY_MEMBER_TEMPORARY("err.businesslogin.expiryMemberTemporary", "该示例卡号已经过期，但是仍然可以进行逾期续期操作"),
    /**
     * These three expiry entries are split by months since expiry, as their messages state: under
     * 3, 3 to 24, and over 24. Their errcode keys are named differently from the constants.
     */
    ADA_TIME_OUT_LESS_3_MONTH("err.businesslogin.expiryNeedRenew", "该示例卡号过期3个月内"),
    ADA_TIME_OUT_LESS_24_MONTH("err.businesslogin.expiryThreeMonths", "该示例卡号过期3-24个月"),
    ADA_TIME_OUT_MORE_24_MONTH("err.businesslogin.expiryTwoYears", "该示例卡号过期24个月以上"),
    ADA_INVALID_SPONSOR_NUMBER("err.businesslogin.invalidSponsorNumber", "亲友示例号码不存在"),

    /**
     * Has the same errcode as INVALID_ADA but the same message as ADA_INVALID_SPONSOR_NUMBER, so
     * what a caller reports depends on which constant it picks.
     */
    ADA_INVALID("err.businesslogin.invalidAda", "亲友示例号码不存在"),

    /**
     * Uses the err.account.foaLogin prefix, like LOGIN_FOA_NO_PASSWORD, rather than
     * err.businesslogin.
     */
    ADA_INVALID_FOA_CHANNEL("err.account.foaLogin.invalidChannel", "当前渠道不支持FOA顾客类别进行登录"),
    ADA_USERTYPE_ABO("err.wechatlogin.userType.abo", "只支持ABO登录方式"),

    /*** 手机号***/
    IS_NOT_NULL_PHONE_NUMBER("err.param.phoneNumber.isNotEmpty", "电话号码不能为空"),
    IS_NOT_LEGAL_PHONE_NUMBER("err.param.phoneNumber.isNotLegal", "电话号码格式不正确"),

    /** 绑定 **/
    NO_BINDER_ADA("err.businesslogin.noBinderAda", "未绑定示例卡号"),

    /** FOA **/
    LOGIN_FOA("err.businesslogin.foa", "账户为FOA身份"),
    LOGIN_FOA_NO_PASSWORD("err.account.foaLogin.passwordIsEmpty", "FOA未设置密码"),

    /** BFOA */
    LOGIN_BFOA("err.businesslogin.bfoa", "账户为BFOA身份"),

    /**  PFOA */
    LOGIN_PFOA("err.businesslogin.pfoa", "账户为PFOA身份"),
    LOGIN_PFOA_INVALID("err.businesslogin.pfoa.invalidAda", "PFOA账户的亲友ADA无效"),
    NO_BINDER_PFOA("err.businesslogin.foa.noBinderAda", "不存在PFOA账户，请进行注册"),

    TEMP_USER_EXPIRED("err.businesslogin.tempuser.expired", "T待送件超過3天過期的狀態（用户类型为“临时顾客”）"),

    IS_NOT_NULL_SMSCODE("err.param.smsCode.isNotEmpty", "短信验证码不能为空"),
    SMSCODE_ISEXPIRE("err.smscode.isExpire", "无效渠道或验证码已过期"),
    SMSCODE_ISINCORRECT("err.smscode.isIncorrect", "验证码不正确"),

    SMSCODE_OVER_LIMIT("err.shortMessage.overLimit", "同一号码限制时间内发送次数太多"),

    ADA_NOT_BIND("err.account.ada.isNotBind", "当前顾客没有绑定手机号码"),
    ADA_MASTER_NOT_BIND("err.account.ada.master.isNotBind", "主户籍没有绑定手机号码"),
    ADA_SPOUSE_NOT_BIND("err.account.ada.spouse.isNotBind", "配偶户籍没有绑定手机号码"),
    ADA_ALL_NOT_BIND("err.account.ada.all.isNotBind", "主户籍以及配偶都没有绑定手机号码"),

    WECHAT_LOGIN_NOT_EXIST("err.wechatlogin.userInfo.notExist", "找不到微信绑定信息");
    /**
     * Neither field is final, but there is no setter, so the values stay as constructed.
     */
    private String errcode;
    private String errmsg;

    LoginCenterErrcodeEnum(String errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }


    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
