/*
 * Maps a login error code string to what the user sees: an inline message through IShowErrorInfo,
 * a toast, or a SimpleDiloag dialog, some of them tied to callbacks the caller supplies. Callers
 * build an instance with a context, the inline-message sink and, optionally, a positional callback
 * list and login type. They may set the account id through setAda, then call showToastOrDialog
 * with the code the server returned. That method tests the code against a long else-if chain, so
 * only the first matching branch runs and anything unmatched falls to the server-busy message. The
 * ada value and the SharedPreferences flag stored under it decide whether the two single-holder
 * bind codes skip their dialog.
 */
package com.welnodor.logincenter.engine;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.module.twlogin.IShowErrorInfo;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UserTypeUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.List;

/**
 * 错误码统一处理
 */
public class TWErrorCenter {

    /**
     * Account id that showToastOrDialog uses as a key into the default SPUtils store. While it is
     * null or empty, the bind-skip path for ADA_MASTER_NOT_BIND and ADA_SPOUSE_NOT_BIND never runs
     * and the dialog always shows.
     */
    private String ada;


    /**
     * Receives every inline error text; when it is null, each branch that uses it returns without
     * showing anything.
     */
    private IShowErrorInfo iShowErrorInfo;

    private Context mContext;

    /**
     * Read by position only: index 0 serves the bind-phone branches, index 1 the confirm dialogs
     * for the FOA-type codes, and index 2 the four-button registration dialog. A shorter list
     * leaves the missing ones null.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> callBacks;

    /**
     * Only the value 3 is tested, in the NO_BINDER_PFOA branch; any other value, including the
     * default 0, takes the one-button path.
     */
    private int loginType;

    /**
     * Leaves callBacks null and loginType 0, so dialogs get null callbacks. The ADA_NOT_BIND and
     * ADA_ALL_NOT_BIND codes then have no callback at index 0 to call, and do nothing.
     */
    public TWErrorCenter(Context context, IShowErrorInfo iShowErrorInfo) {
        this.mContext = context;
        this.iShowErrorInfo = iShowErrorInfo;
    }


    /**
     * The list reference is stored as given, so changes the caller makes to it later show up in
     * the next showToastOrDialog call.
     */
    public TWErrorCenter(Context context, IShowErrorInfo iShowErrorInfo, List<SimpleDiloag.DialogSimpleCallBack> callBacks, int loginType) {
        this.mContext = context;
        this.iShowErrorInfo = iShowErrorInfo;
        this.callBacks = callBacks;
        this.loginType = loginType;

    }


    /**
     * Leaves every field at its default: no context, sink or callbacks, and loginType 0.
     */
    public TWErrorCenter() {

    }

    /**
     * 台湾ada
     */
    public String getAda() {
        return ada;
    }


    /**
     * Takes effect on the next showToastOrDialog call; nothing is read from the preference store
     * here.
     */
    public void setAda(String ada) {
        this.ada = ada;
    }

    // 登录弹窗提示
    public void showToastOrDialog(String errorMsg) {
        // Pulls up to three callbacks by position, each left null when the list is null or too
        // short. For a list of size 2, indexes 0 and 1 are set and noBindFoaCallBack stays null,
        // so the registration dialogs get no callback.
        SimpleDiloag.DialogSimpleCallBack bindPhoneNumberBack = null, bindFoaCallBack = null, noBindFoaCallBack = null;
        if (callBacks != null && callBacks.size() > 0) {
            bindPhoneNumberBack = callBacks.get(0);
        }

        if (callBacks != null && callBacks.size() > 1) {
            bindFoaCallBack = callBacks.get(1);
        }

        if (callBacks != null && callBacks.size() > 2) {
            noBindFoaCallBack = callBacks.get(2);
        }


        // Network codes come from a different enum and are compared through the string form of
        // getVal(), while every later code uses getErrcode(). A null errorMsg makes each equals
        // call false, so it matches no branch and ends in the final else.
        if (MyErrcodeEnum.CODE_NO_NET.getVal().toString().equals(errorMsg) || MyErrcodeEnum.CODE_TIMEOUT.getVal().toString().equals(errorMsg)) {
            // Returning here ends the whole method, but nothing follows the chain, so in effect it
            // only skips showError.
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_network_err));
        } else if (LoginCenterErrcodeEnum.COMMON.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_busy_err));
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL.getErrcode().equals(errorMsg)) {
            // The one branch that uses a toast instead of the sink or a dialog, so it shows even
            // when iShowErrorInfo is null.
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_LEGAL.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            // IS_NOT_LEGAL, IS_NOT_PHONENUMBER_ISNOTLEGAL and IS_NOT_NULL_CHANNEL_ID all show the
            // same text_tw_server_err resource.
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_err));
        } else if (LoginCenterErrcodeEnum.IS_NOT_PHONENUMBER_ISNOTLEGAL.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_err));
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_CHANNEL_ID.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_err));
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_ADA.getErrcode().equals(errorMsg)) {
            // Passes no callback, so no caller code runs when the button is pressed; the same
            // holds for the other null-callback dialogs below.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PASSWORD.getErrcode().equals(errorMsg)) {

        } else if (LoginCenterErrcodeEnum.INVALID_ADA.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_erro_ada_invalidAda)));
        } else if (LoginCenterErrcodeEnum.DELETE_BY_BRAVIMEX_REMARK.getErrcode().equals(errorMsg)) {
            // The two deletion codes, INVALID_MEMBER_STATUS and LOGIN_PLACE_HOLDER all share the
            // text_tw_ada_remark message.
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_remark)));
        } else if (LoginCenterErrcodeEnum.DELETE_BY_DIST_REMARK.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_remark)));
        } else if (LoginCenterErrcodeEnum.INVALID_MEMBER_STATUS.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_remark)));
        } else if (LoginCenterErrcodeEnum.LOGIN_PLACE_HOLDER.getErrcode().equals(errorMsg)) {//不满足运营政策(空挂户)
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_remark)));
        } else if (LoginCenterErrcodeEnum.ADA_BLACK_LIST.getErrcode().equals(errorMsg)) {
            // Shown as a dialog rather than through the sink, so it appears even when
            // iShowErrorInfo is null.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_black), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.ACCOUNT_LOCKED.getErrcode().equals(errorMsg)) {//不满足运营政策(账户被锁定)(N次登录错误))
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_lock)));
        } else if (LoginCenterErrcodeEnum.ADA_UNACTIVATED.getErrcode().equals(errorMsg)) {//不满足运营政策(尚未开通)
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_unactivated)));
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ID_CARD.getErrcode().equals(errorMsg)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_idcar), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ADA.getErrcode().equals(errorMsg)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_ada), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.INVALID_PASSWORD.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_password_err)));
        } else if (LoginCenterErrcodeEnum.TEMP_USER_EXPIRED.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_temp_user_expired));
        } else if (LoginCenterErrcodeEnum.ADA_TIME_OUT_LESS_3_MONTH.getErrcode().equals(errorMsg)) {
            // The under-3-month and under-24-month codes map to different resources. The
            // 24-plus-month code below shares the invalid-ada text with EXPIRY_MEMBER_TEMPORARY
            // and INVALID_ADA.
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_time_out_content)));
        } else if (LoginCenterErrcodeEnum.ADA_TIME_OUT_LESS_24_MONTH.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_time_out_3_month_content)));
        } else if (LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode().equals(errorMsg) || LoginCenterErrcodeEnum.ADA_TIME_OUT_MORE_24_MONTH.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;//满足运营政策(已退会)(超过24个月未动作/无效户)
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_erro_ada_invalidAda)));
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_FOA_CHANNEL.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_not_exit)));
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_not_exit)));
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA_NO_PASSWORD.getErrcode().equals(errorMsg)) {
            // Opens a confirm dialog with an empty title and the message as content, wired to the
            // index-1 callback.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_tw_ada_foa_content), mContext.getString(R.string.text_dialog_btn_confirm), bindFoaCallBack);
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_SPONSOR_NUMBER.getErrcode().equals(errorMsg) || LoginCenterErrcodeEnum.ADA_INVALID.getErrcode().equals(errorMsg)) {
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_tw_ada_invalid_sponsor_number), mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.LOGIN_BFOA.getErrcode().equals(errorMsg)) {
            // When UserTypeUtil.onlyAbo() is true, this and the next two FOA-type codes show the
            // not-exist message inline instead of a dialog. Otherwise LOGIN_BFOA and LOGIN_PFOA
            // open the same confirm dialog with the index-1 callback.
            if (UserTypeUtil.onlyAbo()) {
                if (iShowErrorInfo == null) return;
                iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_not_exit)));
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content), mContext.getString(R.string.text_dialog_btn_confirm), bindFoaCallBack);
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA.getErrcode().equals(errorMsg)) {
            if (UserTypeUtil.onlyAbo()) {
                if (iShowErrorInfo == null) return;
                iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_not_exit)));
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content), mContext.getString(R.string.text_dialog_btn_confirm), bindFoaCallBack);
            }
        } else if (LoginCenterErrcodeEnum.NO_BINDER_PFOA.getErrcode().equals(errorMsg)) {
            if (UserTypeUtil.onlyAbo()) {
                if (iShowErrorInfo == null) return;
                iShowErrorInfo.showError(mContext.getString((R.string.text_tw_ada_not_exit)));
            } else {
                // Example: with loginType 3 this branch shows the same four-button dialog as
                // LOGIN_PFOA_INVALID, using the index-2 callback. With loginType 0 it shows a
                // one-button dialog wired to the index-1 callback.
                if (loginType == 3) {
                    // loginType 3 同样弹出手机号未注册弹窗
                    ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
                    SimpleDiloag.fourthButtonDialog(mContext,
                            mContext.getString(R.string.text_ada_reg_title),
                            mContext.getString(R.string.text_ada_reg_content),
                            mContext.getString(R.string.text_ada_reg_btn_one),
                            mContext.getString(R.string.text_ada_reg_btn_two),
                            mContext.getString(R.string.text_ada_reg_btn_third),
                            mContext.getString(R.string.text_ada_reg_btn_fourth),
                            false,
                            noBindFoaCallBack);
                } else {
                    SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_foa_no_bind_content), mContext.getString(R.string.text_dialog_btn_know), bindFoaCallBack);
                }
            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA_INVALID.getErrcode().equals(errorMsg)) {
            //手机号没有注册弹窗
            ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
            // Unlike NO_BINDER_PFOA, this does not check onlyAbo() or loginType. The page-view
            // event is recorded first, whether or not a callback exists for the dialog.
            SimpleDiloag.fourthButtonDialog(mContext,
                    mContext.getString(R.string.text_ada_reg_title),
                    mContext.getString(R.string.text_ada_reg_content),
                    mContext.getString(R.string.text_ada_reg_btn_one),
                    mContext.getString(R.string.text_ada_reg_btn_two),
                    mContext.getString(R.string.text_ada_reg_btn_third),
                    mContext.getString(R.string.text_ada_reg_btn_fourth),
                    false,
                    noBindFoaCallBack);
        } else if (LoginCenterErrcodeEnum.ADA_NOT_BIND.getErrcode().equals(errorMsg)) {
            // Skips the dialog and calls the index-0 callback directly with (0, false), if there
            // is one.
            if (bindPhoneNumberBack != null) bindPhoneNumberBack.callBack(0, false);
        } else if (LoginCenterErrcodeEnum.ADA_MASTER_NOT_BIND.getErrcode().equals(errorMsg)) {
            // The flag is read from the default SPUtils store under the ada key, defaulting to
            // false. When it is true, the dialog is skipped: the index-0 callback gets (1, true)
            // if present, and a skip page-view event is recorded even if no callback exists.
            // Otherwise an OK/cancel dialog opens with the same index-0 callback.
            if (!StringUtils.isEmpty(ada) && SPUtils.getInstance().getBoolean(ada, false)) {
                if (bindPhoneNumberBack != null) bindPhoneNumberBack.callBack(1, true);
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            } else {
                SimpleDiloag.oKCancelDialog(mContext,
                        mContext.getString(R.string.text_ada_one_no_bind_title),
                        mContext.getString(R.string.text_ada_one_no_bind_content),
                        mContext.getString(R.string.text_ada_no_bind_btn_sure),
                        mContext.getString(R.string.text_ada_no_bind_btn_cancel),
                        true,
                        bindPhoneNumberBack);
            }
        } else if (LoginCenterErrcodeEnum.ADA_SPOUSE_NOT_BIND.getErrcode().equals(errorMsg)) {
            // Repeats the master branch exactly, with the same preference key, texts and callback.
            if (!StringUtils.isEmpty(ada) && SPUtils.getInstance().getBoolean(ada, false)) {
                if (bindPhoneNumberBack != null) bindPhoneNumberBack.callBack(1, true);
                ZhugeSDKHelper.trackPageView("LoginCenter_Skip", "LoginCenter", "无");
            } else {
                SimpleDiloag.oKCancelDialog(mContext,
                        mContext.getString(R.string.text_ada_one_no_bind_title),
                        mContext.getString(R.string.text_ada_one_no_bind_content),
                        mContext.getString(R.string.text_ada_no_bind_btn_sure),
                        mContext.getString(R.string.text_ada_no_bind_btn_cancel),
                        true,
                        bindPhoneNumberBack);
            }
        } else if (LoginCenterErrcodeEnum.ADA_ALL_NOT_BIND.getErrcode().equals(errorMsg)) {
            // Same direct (0, false) call as ADA_NOT_BIND, with no dialog.
            if (bindPhoneNumberBack != null) bindPhoneNumberBack.callBack(0, false);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PHONE_NUMBER.getErrcode().equals(errorMsg) || LoginCenterErrcodeEnum.IS_NOT_LEGAL_PHONE_NUMBER.getErrcode().equals(errorMsg)) {

        } else if (LoginCenterErrcodeEnum.SMSCODE_OVER_LIMIT.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_sms_code_overLimit));
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_SMSCODE.getErrcode().equals(errorMsg)) {

        } else if (LoginCenterErrcodeEnum.SMSCODE_ISEXPIRE.getErrcode().equals(errorMsg)) {
            // An expired code uses the text_tw_sms_code_isincorrect resource, while
            // SMSCODE_ISINCORRECT below uses text_tw_sms_code_err.
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_sms_code_isincorrect));//验证码有误（验证码已过期）
        } else if (LoginCenterErrcodeEnum.SMSCODE_ISINCORRECT.getErrcode().equals(errorMsg)) {
            if (iShowErrorInfo == null) return;
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_sms_code_err));
        } else {
            if (iShowErrorInfo == null) return;
            // Shows the same server-busy text as COMMON and is reached only when no branch
            // matched. The empty branches for a blank password, a blank or invalid phone number
            // and a blank SMS code show nothing, and therefore never get here.
            iShowErrorInfo.showError(mContext.getString(R.string.text_tw_server_busy_err));
        }

    }

}
