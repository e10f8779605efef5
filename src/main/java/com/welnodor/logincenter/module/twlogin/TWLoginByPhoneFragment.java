/*
 * Phone-number and SMS-code login screen: it checks the number, asks TWLoginByPhonePresenter for a
 * code, runs a 60-second resend countdown and submits the login. Presenter replies come back
 * through getAuthCode and loginData, which pass the user to TWLoginActivity, show an inline error,
 * or hand the code to TWErrorCenter with dialog callbacks that open follow-up pages. When no
 * cached token exists or a request returns "401", it asks the activity to refresh the token and
 * waits for an EventBus AccessTokenInfo event; isRefsh and isSmsRefsh record that a refresh is
 * pending and whether the SMS request or the login resumes afterwards. The text watchers, the
 * agreement checkbox and the countdown share the button state through smsBtnEnabled and the SMS
 * button's tag.
 */
package com.welnodor.logincenter.module.twlogin;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.TWErrorCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.ModalDirection;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.NetUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be hosted by TWLoginActivity, because several handlers cast getActivity() to it and call it
 * directly.
 */
public class TWLoginByPhoneFragment extends BaseFragment implements TWILoginPhoneView, View.OnClickListener, IShowErrorInfo {

    private static String TAG = "LoginByPhoneFragment";
    private TWLoginByPhonePresenter mPresenter;
    RelativeLayout pageRl;
    EditText phoneEditText;
    EditText smsCodeEditText;
    TextView tvPhoneHint;
    TextView tvSmsCodeHint;
    ImageView ivPhoneClear;
    ImageView ivSmsCodeClear;
    TextView tvErrorView;
    Button getSmsBtn;
    TextView tvGetSmsCodeSuccess;
    Button loginBtn;
    TextView tvBack;
    TextView tvLoginContent;
    TextView tvPrivatePolicy;
    TextView tvForgetPaddword;
    TextView tvInformationNotify;
    CheckBox xieyiCb;
    //判断token失效点击是否重新获取ssoToken
    private boolean isRefsh = false;
    /**
     * Chooses what onDataSynEvent resumes after a refresh: true for the SMS-code request, false
     * for the login.
     */
    private boolean isSmsRefsh = false;
    /**
     * Copied from AppModule in initViews; it picks the debug or release web pages and, in
     * getAuthCode, fills in the received code automatically.
     */
    private boolean isDebug;
    public static final int REGISTER_TAG = 111;
    /**
     * Set by loginData when a login fails, so bindPhoneNumberBack can finish the login with this
     * user if its dialog returns code 0.
     */
    private UserInfo userBean;
    /**
     * Code 0 completes the login with the user kept by the last failed loginData; any other code
     * does nothing.
     */
    private SimpleDiloag.DialogSimpleCallBack bindPhoneNumberBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int code, boolean isOk) {
            if (code == 0) {
                ((TWLoginActivity) getActivity()).setLoginSuccess(userBean);
            }
        }
    };
    /**
     * Ada of the user from the most recent failed loginData that carried one; RenewalTextClick
     * passes it to getSSOToken, and it is still null if no such reply came.
     */
    private String tempAda;

    /**
     * Builds a new list on each call, with bindPhoneNumberBack first, a null second entry and
     * noBindFoaCallBack third; loginData passes it to TWErrorCenter.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> getCallBackList() {
        List<SimpleDiloag.DialogSimpleCallBack> list = new ArrayList<>();
        list.add(bindPhoneNumberBack);
        list.add(null);
        list.add(noBindFoaCallBack);
        return list;
    }

    //验证码倒计时
    private CountDownTimer timer;
    /**
     * Code 0 shows the account error, code 3 asks the activity to register the typed number, and
     * code 2 opens the registration web page. Example: channel "X" and number "0912345678" fill
     * %1$s and %2$s to give ...channelId=X&mobileNumber=0912345678. Other codes do nothing.
     */
    private SimpleDiloag.DialogSimpleCallBack noBindFoaCallBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int code, boolean isOk) {
            // Spaces are removed, so "0912 345 678" becomes "0912345678" before it is used.
            String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
            if (code == 0) {
                showError(getString(R.string.text_tw_erro_account));
                return;
            }
            if (3==code) {
                ((TWLoginActivity) getActivity()).registerAcount(phoneNumber);
                return;
            }
            if (2==code) {
                String activityCode = AppModule.getInstance().app_channel_id;
                String url = CommonStringUtil.BASE_URL + "alc/forget/PFOARegister?redirectUrl=setAcountNum&channelId=%1$s&mobileNumber=%2$s";
                url = String.format(url, activityCode, phoneNumber);
                regByUrl(url);
            }
        }
    };

    /**
     * Stays false while the resend countdown runs, so typing cannot re-enable the SMS button until
     * onFinish sets it back.
     */
    private boolean smsBtnEnabled = true;

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_tw_fragment_login_phone;
    }

    @Override
    protected void initViews() {
        // The presenter reports back through this fragment's TWILoginPhoneView methods.
        mPresenter = new TWLoginByPhonePresenter(this);
        isDebug=AppModule.getInstance().isDebug;
        // Registered here so showInformationNotify receives the user type; onDataSynEvent ignores
        // events while isRefsh is false.
        EventBus.getDefault().register(this);
        pageRl = mRootView.findViewById(R.id.page_rl);
        pageRl.setOnClickListener(this);
        phoneEditText = mRootView.findViewById(R.id.user_phone_num_edt);
        smsCodeEditText = mRootView.findViewById(R.id.sms_code_edt);
        tvPhoneHint = mRootView.findViewById(R.id.tv_user_phone_hint);
        tvSmsCodeHint = mRootView.findViewById(R.id.tv_sms_code_hint);
        ivPhoneClear = mRootView.findViewById(R.id.iv_phone_clear);
        ivPhoneClear.setOnClickListener(this);
        ivSmsCodeClear = mRootView.findViewById(R.id.iv_sms_code_clear);
        ivSmsCodeClear.setOnClickListener(this);
        tvErrorView = mRootView.findViewById(R.id.tv_error_view);
        getSmsBtn = mRootView.findViewById(R.id.btn_get_sms_code);
        getSmsBtn.setOnClickListener(this);
        tvGetSmsCodeSuccess = mRootView.findViewById(R.id.tv_get_sms_code_success);
        // The starting text is formatted with 60 seconds, and characters 16 to 18 are colored;
        // onTick later redraws the same range.
        String tempStr = String.format(getText(R.string.text_tw_auth_code_sent_success).toString(), 60);

        SpannableStringBuilder sb = new SpannableStringBuilder(tempStr);

        int c_sms_red = R.color.c_sms_red;
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), c_sms_red)), 16, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetSmsCodeSuccess.setText(sb);
        loginBtn = mRootView.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        tvBack = mRootView.findViewById(R.id.tv_back);
        tvBack.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBack.setOnClickListener(this);
        tvLoginContent = mRootView.findViewById(R.id.tv_login_content);
        tvLoginContent.setOnClickListener(this);
        tvInformationNotify = mRootView.findViewById(R.id.tv_information_notify);
        tvPrivatePolicy = mRootView.findViewById(R.id.tv_private_policy);
        tvPrivatePolicy.setOnClickListener(this);
        tvForgetPaddword = mRootView.findViewById(R.id.tv_forget_paddword);
        tvForgetPaddword.setOnClickListener(this);
        xieyiCb = mRootView.findViewById(R.id.xieyi_cb);
        // The SMS button starts disabled; the phone watcher is the first thing that enables it.
        getSmsBtn.setEnabled(false);
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hides the keyboard and moves focus to the page; returning false leaves the event
                // unconsumed, so the default action handling still runs.
                hiddenCountRl();
                return false;
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (ObjectUtils.isEmpty(editable.toString())) {
                    ivPhoneClear.setVisibility(View.GONE);
                    // Theme 0 uses the standard drawable and any other theme the red one.
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }
                    loginBtn.setEnabled(false);
                    getSmsBtn.setEnabled(false);
                } else {
                    ivPhoneClear.setVisibility(View.VISIBLE);
                    String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
                    // The tag is null only before the first edit, so the first keystroke alone
                    // enables the button. After that, the number must be exactly 10 digits and the
                    // tag must be true, which is not the case during a request or countdown.
                    // Example: "0" enables the button, "09" disables it, and "0912345678" enables
                    // it again.
                    if ((getSmsBtn.getTag() == null || (((boolean) getSmsBtn.getTag()) && phoneNumber.length() == 10)) && smsBtnEnabled) {
                        getSmsBtn.setEnabled(true);
                    } else {
                        getSmsBtn.setEnabled(false);
                    }
                }
                // Set to true after every edit; during the countdown onTick resets it to false
                // each second.
                getSmsBtn.setTag(true);
            }
        });
        smsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (ObjectUtils.isEmpty(editable.toString())) {
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }
                    loginBtn.setEnabled(false);
                    ivSmsCodeClear.setVisibility(View.GONE);
                } else {
                    ivSmsCodeClear.setVisibility(View.VISIBLE);
                    // The login button needs a non-empty phone number, a non-empty code and the
                    // checked agreement box; the checkbox listener applies the same three
                    // conditions.
                    if (ObjectUtils.isNotEmpty(phoneEditText.getText().toString().replaceAll(" ", "")) && xieyiCb.isChecked()) {
                        loginBtn.setEnabled(true);
                    } else {
                        loginBtn.setEnabled(false);
                    }
                }
            }
        });
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (ObjectUtils.isNotEmpty(phoneEditText.getText().toString())) {
                        ivPhoneClear.setVisibility(View.VISIBLE);
                    } else {
                        ivPhoneClear.setVisibility(View.GONE);
                    }
                } else {
                    if (ivPhoneClear != null) {
                        ivPhoneClear.setVisibility(View.GONE);
                    }
                    // The keyboard is hidden only if focus did not move to the other input, so
                    // tapping from one field to the other keeps it open.
                    if (!smsCodeEditText.hasFocus() && phoneEditText != null) {
                        KeyboardUtils.hideSoftInput(smsCodeEditText);
                    }
                }

            }
        });
        smsCodeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (ObjectUtils.isNotEmpty(smsCodeEditText.getText().toString())) {
                        ivSmsCodeClear.setVisibility(View.VISIBLE);
                    } else {
                        ivSmsCodeClear.setVisibility(View.GONE);
                    }
                } else {
                    if (ivSmsCodeClear != null) {
                        ivSmsCodeClear.setVisibility(View.GONE);
                    }
                    // Mirrors the phone field: the keyboard stays up when focus moves to the phone
                    // input.
                    if (!phoneEditText.hasFocus() && smsCodeEditText != null) {
                        KeyboardUtils.hideSoftInput(smsCodeEditText);
                    }
                }
            }
        });

        xieyiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the box always disables login, even when both fields are filled.
                if (isChecked && ObjectUtils.isNotEmpty(phoneEditText.getText().toString().replaceAll(" ", ""))
                        && ObjectUtils.isNotEmpty(smsCodeEditText.getText().toString())) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * Moving focus to the page root fires the inputs' focus listeners, which hide their clear
     * icons.
     */
    public void clearFocus() {
        pageRl.requestFocus();
    }


    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static TWLoginByPhoneFragment newInstance() {
        return new TWLoginByPhoneFragment();
    }

    /**
     * 设置手机号码
     *
     * @param phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        // Triggers the phone watcher, which updates the clear icon and the SMS button the same way
        // typing does.
        phoneEditText.setText(phoneNumber);
    }

    /**
     * Opens the privacy-policy page. updateDrawState skips super, so the span gets no link color
     * and no underline.
     */
    class TextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            ZhugeSDKHelper.trackPageView("LoginCenter_点击隐私策略", "LoginCenter", "无");
            hiddenTopErr();
            // isDebug picks the debug or release page address.
            String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE : CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Opens the information-notice page in LoginWebActivity without asking for a result; super
     * keeps the link color and the underline is then removed.
     */
    class InformationNotifyTextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Log.w(TAG, "InformationNotifyTextClick");
            hiddenTopErr();
            String url = CommonStringUtil.BASE_URL + "alc/logincenter/informationNotify";
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Attached by showError to the last two characters of the ada time-out message; tapping asks
     * the activity for a new SSO token for tempAda.
     */
    class RenewalTextClick extends ClickableSpan {
        @Override
        public void onClick(View view) {
            Log.w(TAG, "RenewalTextClick");
            ((TWLoginActivity) getActivity()).getSSOToken(tempAda);

        }
    }

    /**
     * Order of checks: number format, then network, then a token check before the request. Each
     * failed check shows an inline error and returns before any loading is shown.
     */
    private void getSms() {
        hiddenTopErr();
        // A valid number has exactly 10 digits after spaces are removed and starts with "09";
        // "0912345678" passes, while "912345678" and "0812345678" fail.
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        //判断手机号码是否满足条件
        if (phoneNumber.length() != 10 || !phoneNumber.startsWith("09")) {
            showError(getString(R.string.text_tw_phone_number_err));
            return;
        }
        if (!NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
            showError(getString(R.string.text_tw_network_err));
            return;
        }
        showLoading();
        // Disabled with a false tag while the request is in flight; getAuthCode or onDataSynEvent
        // restores it on failure.
        getSmsBtn.setEnabled(false);
        getSmsBtn.setTag(false);
        // With no cached token, a refresh runs first and onDataSynEvent sends the SMS request
        // afterwards.
        if (mPresenter.getCacheAccessTokenInfo() == null) {
            refshTokenAndGetSmsCode();
            return;
        }
        // Cleared so that a "401" reply may trigger one token refresh; after the refresh isRefsh
        // is true, so a second "401" falls through to the error branch and does not loop.
        isRefsh = false;
        mPresenter.getSmsCode(phoneNumber);
    }


    @Override
    public void getAuthCode(String code, String message, SmsInfo smsInfo) {
        // Success needs both code "200" and a non-null SmsInfo; a "200" with null SmsInfo is
        // handled like any other failure.
        if ("200".equals(code) && smsInfo != null) {
            hideLoading();
            tvGetSmsCodeSuccess.setVisibility(View.VISIBLE);
            if(isDebug){
                // Debug builds log the received code and type it into the field.
                Log.w(TAG, "验证码：" + smsInfo.getSmsCode());
                smsCodeEditText.setText(smsInfo.getSmsCode());
                ivSmsCodeClear.setVisibility(View.GONE);
            }
            // Blocks the phone watcher from enabling the button until the 60-second countdown
            // finishes.
            smsBtnEnabled = false;
            // Runs for 60000 ms with ticks every 1000 ms. The button shows the remaining seconds,
            // and onFinish restores the resend label and enables the button.
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String tempStr = getText(R.string.text_tw_auth_code_sent_success).toString();
                    // Below ten seconds the number gets a leading space, so 9500 ms becomes " 9"
                    // and the seconds stay two characters wide for the fixed 16 to 18 span.
                    if (millisUntilFinished < 10000) {
                        tempStr = String.format(tempStr, " " + (millisUntilFinished / 1000));
                    } else {
                        tempStr = String.format(tempStr, millisUntilFinished / 1000);
                    }
                    SpannableStringBuilder sbr = new SpannableStringBuilder(tempStr);
                    sbr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.c_main_red)), 16, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvGetSmsCodeSuccess.setText(sbr);
                    getSmsBtn.setText(String.format(getText(R.string.text_tw_second).toString(), millisUntilFinished / 1000));
                    getSmsBtn.setTag(false);
                }

                @Override
                public void onFinish() {
                    tvGetSmsCodeSuccess.setVisibility(View.GONE);
                    getSmsBtn.setText(R.string.text_tw_auth_code_again);
                    getSmsBtn.setTag(true);
                    getSmsBtn.setEnabled(true);
                    smsBtnEnabled=true;
                }
            }.start();
        } else if ("401".equals(code) && !isRefsh) {
            // The loading indicator stays on through the refresh; onDataSynEvent either sends the
            // SMS request again or hides it.
            refshTokenAndGetSmsCode();
        } else {
            hideLoading();
            getSmsBtn.setEnabled(true);
            getSmsBtn.setTag(true);
            String errorMsg;
            // The no-network and timeout codes show the network message; every other failure shows
            // the generic send-failure text.
            if (MyErrcodeEnum.CODE_NO_NET.getVal().toString().equals(code) || MyErrcodeEnum.CODE_TIMEOUT.getVal().toString().equals(code)) {
                errorMsg = getString(R.string.text_tw_network_err);
            } else {
                errorMsg = getString(R.string.text_tw_auth_code_sent_fail);
            }
            showError(errorMsg);
        }
    }

    /**
     * 刷新token并获取验证码
     */
    private void refshTokenAndGetSmsCode() {
        // Both flags are set before the activity is asked to refresh, so an AccessTokenInfo event
        // that arrives during or right after that call already sees them.
        isRefsh = true;
        isSmsRefsh = true;
        ((TWLoginActivity) getActivity()).refReshTokenInfo();
        // EventBus throws if this subscriber is already registered, as it still is from initViews
        // until the first token arrives.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * 刷新token并登陆
     */
    private void refshTokenAndLogin() {
        // Same as refshTokenAndGetSmsCode, except isSmsRefsh is false, so onDataSynEvent sends the
        // login again instead of the SMS request.
        isRefsh = true;
        isSmsRefsh = false;
        ((TWLoginActivity) getActivity()).refReshTokenInfo();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * 刷新token登录/验证码回调
     *
     * @param accessTokenInfo
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AccessTokenInfo accessTokenInfo) {
        // Registered since initViews for the notice, so the start-up token arrives here too: act only on a refresh.
        if (!isRefsh) {
            return;
        }
        // An empty access token means the refresh failed: the pending action is dropped and the
        // loading state is cleared.
        boolean isLoad = ObjectUtils.isNotEmpty(accessTokenInfo.getAccessToken());
        if (!isSmsRefsh) {
            //登录
            if (isLoad) {
                String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
                mPresenter.doLoginBySmsCode(phoneNumber, smsCodeEditText.getText().toString());
            } else {
                hideLoading();
            }
        } else {
            //验证码
            if (isLoad) {
                // The number is read again from the field, so any edit made during the refresh is
                // used.
                String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
                mPresenter.getSmsCode(phoneNumber);
            } else {
                hideLoading();
                getSmsBtn.setEnabled(true);
                getSmsBtn.setTag(true);
            }

        }
        // Unregistering ends the wait; the next refresh registers the fragment again. Because this
        // method is sticky, a new registration also receives the last AccessTokenInfo posted with
        // postSticky, if there is one.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showInformationNotify(AccessTokenInfo accessTokenInfo) {
        Log.w(TAG, "收到用户类型:" + accessTokenInfo.getUserType());
        // The notice appears only for user types "all" and "up_foa"; for any other type it stays
        // as laid out.
        if ("all".equals(accessTokenInfo.getUserType()) || "up_foa".equals(accessTokenInfo.getUserType())) {
            tvInformationNotify.setVisibility(View.VISIBLE);
            String strNotify = getString(R.string.text_tw_login_information_notify);
            SpannableStringBuilder sbNotify = new SpannableStringBuilder(strNotify);
            // Characters 10 to 23 of the notice become one tappable, colored, bold link.
            sbNotify.setSpan(new InformationNotifyTextClick(), 10, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int colorId = AppModule.getInstance().pageThemes == 0 ? R.color.c_login_button : R.color.c_login_button_red;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), colorId));
            sbNotify.setSpan(colorSpan, 10, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbNotify.setSpan(new StyleSpan(Typeface.BOLD), 10, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            tvInformationNotify.setMovementMethod(LinkMovementMethod.getInstance());
            tvInformationNotify.setText(sbNotify);
        }
        // Unregisters the whole fragment after the first posted AccessTokenInfo, so onDataSynEvent
        // also stops receiving events until a refresh registers it again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loginData(String code, String message, UserInfo userBean) {
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        // Success needs code "200" and a non-empty user; the user is marked with login type 3 and
        // the number is saved through the presenter before the activity is told.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(userBean)) {
            hideLoading();
            userBean.setLoginType(3);
            mPresenter.insertOrUpdateDbData(phoneNumber, "");
            ((TWLoginActivity) getActivity()).setLoginSuccess(userBean);
        } else {
            // Kept even when null, so that bindPhoneNumberBack and the ada link act on this failed
            // attempt.
            this.userBean = userBean;
            // Only the first "401" after login() refreshes the token; a "401" after the refresh
            // goes on to the error handling.
            if ("401".equals(code) && !isRefsh) {
                refshTokenAndLogin();
            } else {
                hideLoading();
                if (LoginCenterErrcodeEnum.NO_BINDER_ADA.getErrcode().equals(code)) {
                    showError(getString(R.string.text_tw_erro_account));
                } else {
                    // Every other error code goes to TWErrorCenter with the callback list and the
                    // value 3; a user's ada is passed along and also stored for the renewal link.
                    TWErrorCenter errorCenter = new TWErrorCenter(getActivity(), this,getCallBackList(), 3);
                    if (userBean != null) {
                        errorCenter.setAda(userBean.getAda());
                        tempAda=userBean.getAda();
                    }
                    errorCenter.showToastOrDialog(code);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showError(String errMsg) {
        tvErrorView.setVisibility(View.VISIBLE);
        // Only the exact ada time-out message gets special treatment: its last two characters
        // become a bold, colored link. Example: a 20-character message gets spans from 18 to 20.
        if (getString(R.string.text_tw_ada_time_out_content).equals(errMsg)) {
            SpannableStringBuilder sbr = new SpannableStringBuilder(errMsg);
            sbr.setSpan(new RenewalTextClick(), errMsg.length() - 2, errMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int colorId = AppModule.getInstance().pageThemes ==0 ? R.color.c_login_button : R.color.c_login_button_red;
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), colorId));
            sbr.setSpan(colorSpan, errMsg.length() - 2, errMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sbr.setSpan(new StyleSpan(Typeface.BOLD), errMsg.length() - 2, errMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvErrorView.setMovementMethod(LinkMovementMethod.getInstance());
            tvErrorView.setText(sbr);
        } else {
            // Plain messages replace any spannable text left from an earlier time-out message.
            tvErrorView.setText(errMsg);
        }
    }

    public void hiddenTopErr() {
        tvErrorView.setVisibility(View.GONE);
    }



    public void hiddenCountRl() {
        // Hides the keyboard from whichever input has focus (the page root if neither does), then
        // moves focus to the page so the clear icons hide.
        View view = phoneEditText.hasFocus() ? phoneEditText : (smsCodeEditText.hasFocus() ? smsCodeEditText : pageRl);
        KeyboardUtils.hideSoftInput(view);
        pageRl.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from touching views of a destroyed fragment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Also covers a subscriber still registered while a refresh is pending.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the page root, the clear icons, the SMS and login buttons, the back
        // link, the forget link and the login-description link.
        if (v.getId() == R.id.page_rl) {
            hiddenCountRl();
        } else if (v.getId() == R.id.iv_phone_clear) {
            phoneEditText.setText("");
        } else if (v.getId() == R.id.iv_sms_code_clear) {
            smsCodeEditText.setText("");
        } else if (v.getId() == R.id.btn_get_sms_code) {
            getSms();
        } else if (v.getId() == R.id.tv_back) {
            ((TWLoginActivity) getActivity()).changeFragment();
        } else if (v.getId() == R.id.btn_login) {
            login();
        }  else if (v.getId() == R.id.tv_forget_paddword) {
            forgetAccount();
        } else if (v.getId() == R.id.tv_login_content) {
            loginContent();
            ZhugeSDKHelper.trackPageView("LoginCenter_点击登录说明", "LoginCenter", "无");
        }
    }

    /**
     * 登录
     */
    public void login() {
        hiddenTopErr();
        // Same number and network checks as getSms, with the same inline errors.
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        //判断手机号码是否满足条件
        if (phoneNumber.length() != 10 || !phoneNumber.startsWith("09")) {
            showError(getString(R.string.text_tw_phone_number_err));
            return;
        }
        if (!NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
            showError(getString(R.string.text_tw_network_err));
            return;
        }
        showLoading();
        // Cleared for the same one-refresh limit as in getSms; a "401" then reaches
        // refshTokenAndLogin through loginData.
        isRefsh = false;
        mPresenter.doLoginBySmsCode(phoneNumber, smsCodeEditText.getText().toString());
    }

    /**
     * 忘记密码
     */
    public void forgetAccount() {
        TWForgetFragment fragment = TWForgetFragment.newInstance();
        // The modal is screen height when the status bar is visible; otherwise the action-bar
        // height is subtracted.
        pushModalFragment(ModalDirection.BOTTOM,
                BarUtils.isStatusBarVisible(getActivity()) ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenHeight() - BarUtils.getActionBarHeight(), fragment);
    }


    /**
     * 登录说明
     */
    public void loginContent() {
        hiddenTopErr();
        // Opens the login description page without asking for a result.
        String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_CONTENT : CommonStringUtil.RELEASE_URL_LOGIN_CONTENT;
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", false);
        startActivity(intent);

    }

    /**
     * 注册说明回调
     *
     * @param url
     */
    private void regByUrl(String url) {
        hiddenTopErr();
        String appChanelId = SPUtils.getInstance().getString("app_channel_id");
        String.format(url, appChanelId);
        // The union id is appended only when AppModule holds a non-empty one.
        if (!StringUtils.isEmpty(AppModule.getInstance().unionId)) {
            url += ("&unionId=" + AppModule.getInstance().unionId);
        }
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", true);
        // Started from the activity with OPEN_WEBVIEW_TAG and "neet_result_tag" set to true, so
        // the result goes to TWLoginActivity and not to this fragment's onActivityResult.
        getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_WEBVIEW_TAG);
    }

}
