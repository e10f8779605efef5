/*
 * Turns a login-center error code into user feedback: a toast, a one- or two-button dialog, a
 * four-button registration dialog, a top error on LoginActivity, or an immediate callback. Callers
 * pass callbacks by position (0 bindPhoneNumberBack, 1 bindFoaCallBack, 2 noBindFoaCallBack, 3
 * timeOutCallBack) and a login type, and setAda supplies the account whose stored skip flag is
 * looked up. Several branches cast the context to LoginActivity, so for those codes the context
 * must be that activity. showToastOrDialog only reads what the constructors and setAda store.
 */
package com.welnodor.logincenter.engine;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.module.login.LoginActivity;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UserTypeUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.List;

public class ShowUserCenter {

    private Context mContext;
    /**
     * Read by position in showToastOrDialog; any position past the end of the list is treated as
     * having no callback.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> callBacks;

    /**
     * Only the value 3 changes behaviour, in the NO_BINDER_PFOA branch when the mode is not
     * ABO-only.
     */
    private int loginType;

    /**
     * Leaves callBacks null, so codes that call bindPhoneNumberBack directly (ADA_NOT_BIND,
     * ADA_ALL_NOT_BIND and the master or spouse skip path) need the three-argument constructor.
     */
    public ShowUserCenter(Context context){
        this.mContext = context;
    }

    public ShowUserCenter(Context context, List<SimpleDiloag.DialogSimpleCallBack> callBacks,int type){
        this.mContext = context;
        this.callBacks = callBacks;
        this.loginType=type;
    }
    /**
     * Leaves the context null; without one, only codes that show a toast or no prompt can be
     * handled, because dialogs and string lookups need it.
     */
    public ShowUserCenter(){

    }
    /**
     * Serves as a SharedPreferences key in the master and spouse not-bound branches; a null or
     * empty value never allows the skip.
     */
    private String ada;

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    /**
     * Checks errcode against the enum codes in one if-else chain; it returns nothing, and all its
     * effects are UI or callbacks.
     */
    public void showToastOrDialog(String errcode) {

        SimpleDiloag.DialogSimpleCallBack bindPhoneNumberBack = null;
        SimpleDiloag.DialogSimpleCallBack bindFoaCallBack = null;
        SimpleDiloag.DialogSimpleCallBack noBindFoaCallBack = null;
        SimpleDiloag.DialogSimpleCallBack timeOutCallBack = null;
        // Copies the callbacks out by position, e.g. a two-entry list sets bindPhoneNumberBack and
        // bindFoaCallBack and leaves the other two null, and the dialogs then receive null
        // callbacks.
        if (callBacks != null && callBacks.size() > 0) {
            bindPhoneNumberBack = callBacks.get(0);
        }
        if (callBacks != null && callBacks.size() > 1) {
            bindFoaCallBack = callBacks.get(1);
        }
        if (callBacks != null && callBacks.size() > 2) {
            noBindFoaCallBack = callBacks.get(2);
        }
        if (callBacks != null && callBacks.size() > 3) {
            timeOutCallBack = callBacks.get(3);
        }

        // The general error code and any unmatched code both show the server-busy toast.
        if (LoginCenterErrcodeEnum.COMMON.getErrcode().equals(errcode)) {
            ToastUtils.showToast(R.string.text_server_busy_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL.getErrcode().equals(errcode)) {
            // Empty, illegal and missing-channel parameters share one generic server-error toast;
            // only an illegal phone number gets its own message.
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_LEGAL.getErrcode().equals(errcode)) {
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_PHONENUMBER_ISNOTLEGAL.getErrcode().equals(errcode)) {
            ToastUtils.showToast(R.string.text_phone_number_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_CHANNEL_ID.getErrcode().equals(errcode)) {
            ToastUtils.showToast(R.string.text_server_err);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_ADA.getErrcode().equals(errcode)) {
            // These one-button dialogs pass the message before an empty string and no callback, so
            // closing them triggers nothing further; later branches swap the two text positions.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PASSWORD.getErrcode().equals(errcode)) {
            // no prompt
        } else if (LoginCenterErrcodeEnum.INVALID_ADA.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_not_exit), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.INVALID_PASSWORD.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_password_net_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.DELETE_BY_BRAVIMEX_REMARK.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_remark), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.DELETE_BY_DIST_REMARK.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_exit), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.INVALID_MEMBER_STATUS.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.LOGIN_PLACE_HOLDER.getErrcode().equals(errcode)) {
            // Invalid member status and the placeholder code share one message.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_holder), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.ADA_BLACK_LIST.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_black), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.SMSCODE_ISEXPIRE.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.SMSCODE_ISINCORRECT.getErrcode().equals(errcode)) {
            // Expired and incorrect SMS codes show the same message to the user.
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_sms_code_err), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.ACCOUNT_LOCKED.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_ada_lock), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ID_CARD.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_idcar), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.NOT_LAST_ADA.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, mContext.getString(R.string.text_nochange_password_by_ada), "", mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode().equals(errcode)) {
            // In ABO-only mode the expiry dialog has two buttons and reports the choice to
            // timeOutCallBack at position 3; in other modes it is a plain acknowledgement with no
            // callback.
            if (UserTypeUtil.onlyAbo()) {
                SimpleDiloag.oKCancelDialog(mContext, "", mContext.getString(R.string.text_ada_time_out_content),
                        mContext.getString(R.string.text_ada_time_out_btn_sure),
                        mContext.getString(R.string.text_ada_time_out_btn_cancel),
                        timeOutCallBack);
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_time_out_content), mContext.getString(R.string.text_dialog_btn_know), null);
            }
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_SPONSOR_NUMBER.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.ADA_INVALID.getErrcode().equals(errcode)) {
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_invalid_sponsor_number), mContext.getString(R.string.text_dialog_btn_know), null);
        } else if (LoginCenterErrcodeEnum.LOGIN_FOA.getErrcode().equals(errcode)
            || LoginCenterErrcodeEnum.LOGIN_FOA_NO_PASSWORD.getErrcode().equals(errcode)) {
            // Both FOA login codes confirm through bindFoaCallBack at position 1.
            SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_foa_content), mContext.getString(R.string.text_dialog_btn_confirm), bindFoaCallBack);
        } else if (LoginCenterErrcodeEnum.ADA_INVALID_FOA_CHANNEL.getErrcode().equals(errcode)) {
            ((LoginActivity)mContext).showTopErr(0);
        } else if (LoginCenterErrcodeEnum.LOGIN_BFOA.getErrcode().equals(errcode)) {
            // LOGIN_BFOA and LOGIN_PFOA are handled the same way: ABO-only mode shows the top
            // error on the activity, and any other mode shows a confirm dialog that reports to
            // bindFoaCallBack.
            if (UserTypeUtil.onlyAbo()) {
                ((LoginActivity)mContext).showTopErr(0);
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content), mContext.getString(R.string.text_dialog_btn_confirm), bindFoaCallBack);
            }
        } else if (LoginCenterErrcodeEnum.ADA_USERTYPE_ABO.getErrcode().equals(errcode)) {
            ((LoginActivity)mContext).showTopErr(0);
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA.getErrcode().equals(errcode)) {
            // Same outcome and strings as the LOGIN_BFOA branch.
            if (UserTypeUtil.onlyAbo()) {
                ((LoginActivity)mContext).showTopErr(0);
            } else {
                SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_ada_bfoa_content), mContext.getString(R.string.text_dialog_btn_confirm), bindFoaCallBack);
            }
        } else if (LoginCenterErrcodeEnum.NO_BINDER_PFOA.getErrcode().equals(errcode)) {
            // ABO-only mode shows a top error; in other modes the login type chooses between an
            // acknowledge dialog and the registration dialog.
            if (UserTypeUtil.onlyAbo()) {
                ((LoginActivity)mContext).showTopErr(0);
            } else {
                if (loginType!=3){
                    // This acknowledge dialog still passes its result to bindFoaCallBack.
                    SimpleDiloag.oKDialog(mContext, "", mContext.getString(R.string.text_foa_no_bind_content), mContext.getString(R.string.text_dialog_btn_know), bindFoaCallBack);
                } else {
                    // login type 3 shows the registration dialog instead
                    ZhugeSDKHelper.trackPageView("LoginCenter_手机号未注册弹窗", "LoginCenter", "无");
                    // The page view is recorded before the dialog appears; the four-button dialog
                    // reports to noBindFoaCallBack at position 2, with its flag set to false.
                    SimpleDiloag.fourthButtonDialog(mContext,
                            mContext.getString(R.string.text_ada_reg_title),
                            mContext.getString(R.string.text_ada_reg_content),
                            mContext.getString(R.string.text_ada_reg_btn_one),
                            mContext.getString(R.string.text_ada_reg_btn_two),
                            mContext.getString(R.string.text_ada_reg_btn_third),
                            mContext.getString(R.string.text_ada_reg_btn_fourth),
                            false,
                            noBindFoaCallBack);
                }

            }
        } else if (LoginCenterErrcodeEnum.LOGIN_PFOA_INVALID.getErrcode().equals(errcode)) {
            // Unlike NO_BINDER_PFOA, this code shows the registration dialog for every user mode
            // and login type.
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
        } else if (LoginCenterErrcodeEnum.ADA_NOT_BIND.getErrcode().equals(errcode)
            || LoginCenterErrcodeEnum.ADA_ALL_NOT_BIND.getErrcode().equals(errcode)) {
            // No dialog is shown: the first callback is called directly with 0 and false, and the
            // caller decides how to continue.
            bindPhoneNumberBack.callBack(0, false);
        } else if (LoginCenterErrcodeEnum.ADA_MASTER_NOT_BIND.getErrcode().equals(errcode)) {
            // A true value stored under the ada key skips the prompt: the callback gets 1 and
            // true, and the skip is tracked. Otherwise a two-button dialog with its flag set to
            // true lets the user choose and reports through the same callback.
            if (!StringUtils.isEmpty(ada) && SPUtils.getInstance().getBoolean(ada, false)) {
                bindPhoneNumberBack.callBack(1, true);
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
        } else if (LoginCenterErrcodeEnum.ADA_SPOUSE_NOT_BIND.getErrcode().equals(errcode)) {
            // Same flow and strings as the master branch, including the skip flag keyed by ada.
            if (!StringUtils.isEmpty(ada) && SPUtils.getInstance().getBoolean(ada, false)) {
                bindPhoneNumberBack.callBack(1, true);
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
        } else if (LoginCenterErrcodeEnum.IS_NOT_NULL_PHONE_NUMBER.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.IS_NOT_LEGAL_PHONE_NUMBER.getErrcode().equals(errcode)
                || LoginCenterErrcodeEnum.IS_NOT_NULL_SMSCODE.getErrcode().equals(errcode)) {
            // no prompt
        } else if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(errcode)){
            ((LoginActivity) mContext).showTopErr(1);
        } else {
            // Any code not matched above falls back to the server-busy toast, so only the explicit
            // no-prompt branches leave the user without feedback.
            ToastUtils.showToast(R.string.text_server_busy_err);
        }
    }
}
