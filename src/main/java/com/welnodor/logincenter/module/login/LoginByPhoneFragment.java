/*
 * Runs a phone-number and SMS-code login screen. Text watchers and a checkbox enable the send-code
 * and login buttons only when the inputs allow it. Clicks go to getSms or login, which call
 * LoginByPhonePresenter, and the presenter answers through getAuthCode and loginData. On a first
 * "401" reply the fragment registers on the default EventBus, asks LoginActivity to refresh the
 * token and retries the same request in onDataSynEvent; isRefsh stops a second retry and
 * isSmsRefsh picks which request to retry. Other failures show toasts or a ShowUserCenter dialog
 * whose buttons run the callbacks from getCallBackList.
 */
package com.welnodor.logincenter.module.login;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Intent;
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
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.ShowUserCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.ModalDirection;
import com.welnodor.logincenter.model.MyErrcodeEnum;
import com.welnodor.logincenter.model.SmsInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.NetUtil;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class LoginByPhoneFragment extends BaseFragment implements ILoginPhoneView,
        View.OnClickListener {

    /**
     * Used as the log tag when a debug build prints the received code in getAuthCode.
     */
    private static String TAG = LoginByPhoneFragment.class.getSimpleName();


    /**
     * These view fields are bound in initViews and stay null before it runs, which is why
     * hiddenCountRl checks them for null.
     */
    RelativeLayout pageRl;
    EditText phoneEditText;
    TextView tvPhoneHint;
    TextView tvSmsCodeHint;
    EditText smsCodeEditText;
    Button getSmsBtn;
    Button loginBtn;
    private LoginByPhonePresenter mPresenter;
    ImageView ivPhoneClear;
    private boolean isDebug;
    public static final int REGISTER_TAG = 111;
    TextView tvLoginContent;
    TextView tvPrivatePolicy;
    TextView tvForgetPaddword;
    CheckBox xieyiCb;
    /**
     * Holds the user data from the last failed loginData reply, which may be null, or an object
     * that timeOutCallBack creates.
     */
    private UserInfo userBean;
    /**
     * The ada value of the last failed login reply, kept for timeOutCallBack.
     */
    private String tempAda;
    /**
     * isRefsh is true once a token refresh has started for the current request, so a second "401"
     * is handled as a plain failure; isSmsRefsh tells onDataSynEvent to retry the code request
     * (true) or the login (false).
     */
    private boolean isRefsh = false, isSmsRefsh = false;
    /**
     * Only button 0 acts: it finishes login with userBean as it was stored by loginData; other
     * buttons do nothing.
     */
    private SimpleDiloag.DialogSimpleCallBack bindPhoneNumberBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int buttonIndex, boolean isChecked) {
            if (buttonIndex == 0) {
                ((LoginActivity) getActivity()).setLoginSuccess(userBean);
            }
        }
    };
    ImageView ivSmsCodeClear;

    /**
     * The list is positional: index 0 is bindPhoneNumberBack, 1 is null, 2 is noBindFoaCallBack
     * and 3 is timeOutCallBack.
     * Reordering it changes which handler runs for a dialog.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> getCallBackList() {
        List<SimpleDiloag.DialogSimpleCallBack> dialogList = new ArrayList<>();
        dialogList.add(bindPhoneNumberBack);
        dialogList.add(null);
        dialogList.add(noBindFoaCallBack);
        dialogList.add(timeOutCallBack);
        return dialogList;
    }

    /**
     * Reads the phone number with spaces removed. Button 0 shows LoginActivity's top error 0 and
     * stops, button 3 passes the number to registerAcount, button 2 opens the web registration
     * page, and any other index does nothing.
     */
    private SimpleDiloag.DialogSimpleCallBack noBindFoaCallBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int buttonIndex, boolean isChecked) {
            String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
            if (0 == buttonIndex) {
                ((LoginActivity) getActivity()).showTopErr(0);
                return;
            }
            if (3 == buttonIndex) {
                ((LoginActivity) getActivity()).registerAcount(phoneNumber);
            } else {
                if (2 == buttonIndex) {
                    String appChannelId = AppModule.getInstance().app_channel_id;
                    // %1$s takes the channel id and %2$s the phone number, so channel "c1" and
                    // number "13800000000" give ...&channelId=c1&mobileNumber=13800000000.
                    String registerPhoneUrl = CommonStringUtil.BASE_URL + "alc/forget/PFOARegister?redirectUrl=setAcountNum&channelId=%1$s&mobileNumber=%2$s";
                    regByUrl(String.format(registerPhoneUrl, appChannelId, phoneNumber));
                }

            }

        }
    };

    /**
     * Only button 0 acts: it fills or creates userBean with tempAda and login type 0, stores
     * tempAda through the presenter with an empty second value, then reports a failed login to
     * LoginActivity with the EXPIRY_MEMBER_TEMPORARY code and the time-out title.
     */
    private SimpleDiloag.DialogSimpleCallBack timeOutCallBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int buttonIndex, boolean isChecked) {
            if (buttonIndex == 0) {
                if (userBean == null) {
                    userBean = new UserInfo();
                }
                userBean.setAda(tempAda);
                userBean.setLoginType(0);
                mPresenter.insertOrUpdateDbData(tempAda, "");
                ((LoginActivity) getActivity()).setLoginFail(((LoginActivity) getActivity())
                        .getLoginFailResult(LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode(),
                                getString(R.string.text_ada_time_out_title), tempAda));
            }
        }
    };


    /**
     * Adds a unionId parameter only when AppModule holds a non-empty one. It starts
     * LoginWebActivity from the host activity with neet_result_tag true, so the result is
     * delivered to that activity under OPEN_WEBVIEW_TAG.
     */
    private void regByUrl(String regUrl) {
        String appChannelId = SPUtils.getInstance().getString("app_channel_id");
        String.format(regUrl, appChannelId);
        if (!StringUtils.isEmpty(AppModule.getInstance().unionId)) {
            regUrl = regUrl + "&unionId=" + AppModule.getInstance().unionId;
        }
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", regUrl);
        intent.putExtra("neet_result_tag", true);
        getActivity().startActivityForResult(intent, LoginActivity.OPEN_WEBVIEW_TAG);
    }

    @Override
    protected int attachLayoutRes() {
        // pageThemes 0 picks the default layout and any other value picks the red one; the button
        // colours in initViews follow the same rule.
        if (AppModule.getInstance().pageThemes == 0) {
            return R.layout.lc_fragment_login_phone;
        } else {
            return R.layout.lc_fragment_login_phone_red;
        }

    }

    public void clearFocus() {
    }

    public static LoginByPhoneFragment newInstance() {
        return new LoginByPhoneFragment();
    }

    /**
     * Hides the soft keyboard from whichever input has focus, or from the page container if
     * neither does. It then moves focus to the container so that neither field keeps it.
     */
    public void hiddenCountRl() {
        if (phoneEditText != null && phoneEditText.hasFocus()) {
            KeyboardUtils.hideSoftInput(phoneEditText);
        } else if (smsCodeEditText != null && smsCodeEditText.hasFocus()) {
            KeyboardUtils.hideSoftInput(smsCodeEditText);
        } else if (pageRl != null) {
            KeyboardUtils.hideSoftInput(pageRl);
        }
        if (pageRl != null) {
            pageRl.requestFocus();
        }
    }

    @Override
    protected void initViews() {
        // The presenter is created first because the listeners installed below call into it.
        mPresenter = new LoginByPhonePresenter(this);
        isDebug = AppModule.getInstance().isDebug;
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
        getSmsBtn = mRootView.findViewById(R.id.btn_get_sms_code);
        getSmsBtn.setOnClickListener(this);
        loginBtn = mRootView.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        //登录说明
        tvLoginContent = mRootView.findViewById(R.id.tv_login_content);
        tvLoginContent.setOnClickListener(this);
        //隐私协议
        tvPrivatePolicy = mRootView.findViewById(R.id.tv_private_policy);
        tvPrivatePolicy.setOnClickListener(this);
        //忘记密码
        tvForgetPaddword = mRootView.findViewById(R.id.tv_forget_paddword);
        tvForgetPaddword.setOnClickListener(this);
        //用户协议勾选框
        xieyiCb = mRootView.findViewById(R.id.xieyi_cb);
        // Starts disabled; only the phone text watcher or the end of the countdown turns it on.
        getSmsBtn.setEnabled(false);
        int bgColor;
        if (AppModule.getInstance().pageThemes == 0) {
            bgColor = R.color.c_login_button;
        } else {
            bgColor = R.color.c_login_button_red;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(getText(R.string.text_private_policy));
        // The spans use fixed character offsets into the string resources: 18 to 24 for the
        // privacy link and, when policyStyle is 1, 25 to 31 for the user-policy link. If the text
        // of those strings changes, these offsets must change with it.
        if (AppModule.getInstance().policyStyle == 1) {
            builder = new SpannableStringBuilder(getText(R.string.text_private_user_policy));
            builder.setSpan(new TextUesrPolicy(), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), bgColor)), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //局部字体变色
        builder.setSpan(new TextClick(), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), bgColor)), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the ClickableSpan ranges never reach TextClick or
        // TextUesrPolicy; the text would only show the colour.
        tvPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivatePolicy.setText(builder);

        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action on the phone field hides the keyboard; returning false keeps
                // the default handling of that action.
                hiddenCountRl();
                return false;
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty number hides the clear icon and hint and disables both buttons,
                // whatever state the countdown is in.
                if (ObjectUtils.isEmpty(s.toString())) {
                    ivPhoneClear.setVisibility(View.GONE);
                    tvPhoneHint.setVisibility(View.GONE);
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }
                    loginBtn.setEnabled(false);
                    getSmsBtn.setEnabled(false);
                } else {
                    ivPhoneClear.setVisibility(View.VISIBLE);
                    tvPhoneHint.setVisibility(View.VISIBLE);
                    String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
                    // The send button is enabled only while smsBtnEnabled is true (no countdown
                    // running), and then only when the tag is still unset (so the very first edit
                    // enables it at any length) or the tag is true and the stripped number has
                    // exactly 11 characters. For example, "138 0000 0000" strips to 11 digits and
                    // enables the button; "1380000000" has 10 and disables it.
                    if ((getSmsBtn.getTag() == null
                            || ((Boolean) getSmsBtn.getTag() && phoneNumber.length() == 11))
                            && smsBtnEnabled) {
                        getSmsBtn.setEnabled(true);
                    } else {
                        getSmsBtn.setEnabled(false);
                    }
                }
                // The tag is set to true after every edit, so later edits must pass the 11-digit
                // check. getSms and each countdown tick set the tag back to false.
                getSmsBtn.setTag(true);
            }
        });

        smsCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ObjectUtils.isEmpty(s.toString())) {
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }
                    loginBtn.setEnabled(false);
                    ivSmsCodeClear.setVisibility(View.GONE);
                    tvSmsCodeHint.setVisibility(View.GONE);
                } else {
                    ivSmsCodeClear.setVisibility(View.VISIBLE);
                    tvSmsCodeHint.setVisibility(View.VISIBLE);
                    // Login needs a non-empty phone number and a ticked agreement box; the
                    // number's format is checked later, in login().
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
                // On focus the clear icon shows only if the field has text; on losing focus it is
                // hidden.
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
                    // The keyboard is hidden only when focus did not move to the code field, so
                    // switching between the two fields keeps it open.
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
                    // Mirrors the phone field: the keyboard stays open when focus moves to the
                    // phone field.
                    if (!phoneEditText.hasFocus() && smsCodeEditText != null) {
                        KeyboardUtils.hideSoftInput(smsCodeEditText);
                    }
                }
            }
        });
        xieyiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * 第一个参数,compoundButton参数也就是我们上面实例化的cb
             * 第二个参数：isChecked是true，则是已经选择了；如果是false，则是未选择。
             **/
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Uses the same three checks as the code watcher (box ticked, phone non-empty
                // after removing spaces, code non-empty), so the button ends up in the same state
                // whichever input is changed last.
                if (isChecked && ObjectUtils.isNotEmpty(phoneEditText.getText().toString().replaceAll(" ", "")) && ObjectUtils.isNotEmpty(smsCodeEditText.getText().toString())) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
    }


    /**
     * Records a page-view event, then opens the privacy URL in LoginWebActivity, choosing the
     * debug or release URL by isDebug. Because neet_result_tag is false, no result is expected
     * back.
     */
    class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            ZhugeSDKHelper.trackPageView("LoginCenter_点击隐私策略", "LoginCenter", "无");
            String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE : CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            /**去掉下划线*/
            ds.setUnderlineText(false);
        }
    }

    /**
     * 用户协议
     */

    class TextUesrPolicy extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            // Opens the same URL constants as TextClick but records no tracking event.
            String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE : CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            /**去掉下划线*/
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; other ids do nothing. Clearing a field with setText("") runs
        // its text watcher, which hides the clear icon and disables the buttons.
        if (v.getId() == R.id.page_rl) {
            hiddenCountRl();
        } else if (v.getId() == R.id.iv_phone_clear) {
            phoneEditText.setText("");
        } else if (v.getId() == R.id.iv_sms_code_clear) {
            smsCodeEditText.setText("");
        } else if (v.getId() == R.id.btn_get_sms_code) {
            getSms();
        } else if (v.getId() == R.id.btn_login) {
            login();
        } else if (v.getId() == R.id.tv_forget_paddword) {
            forgetAccount();
        } else if (v.getId() == R.id.tv_login_content) {
            loginContent();
            ZhugeSDKHelper.trackPageView("LoginCenter_点击登录说明", "LoginCenter", "无");
        }
    }

    /**
     * Set to false while the 60-second countdown runs, which keeps the phone watcher from enabling
     * the send button.
     */
    private boolean smsBtnEnabled = true;
    /**
     * Holds the latest countdown so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    private void getSms() {
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        int erroMsgId = 0;
        // The pattern needs 11 digits: a 1, then a digit from 3 to 9, then nine more.
        // "13812345678" passes and "12812345678" fails.
        if (!RegexUtils.isMatch("^1[3456789]\\d{9}$", phoneNumber)) {
            erroMsgId = R.string.text_phone_number_err;
        } else if (NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
            // Disables the button and clears its tag before the request, so text edits cannot turn
            // it back on while the request is pending.
            showLoading();
            getSmsBtn.setEnabled(false);
            getSmsBtn.setTag(false);
            AccessTokenInfo accessTokenInfo = mPresenter.getCacheAccessTokenInfo();
            if (accessTokenInfo == null) {
                // With no cached token, the token is refreshed first and the code request is sent
                // from onDataSynEvent.
                refshTokenAndGetSmsCode();
            } else {
                // Resetting isRefsh lets a "401" on this fresh request start one token refresh.
                isRefsh = false;
                mPresenter.getSmsCode(phoneNumber);
            }
            return;
        } else {
            erroMsgId = R.string.text_network_err_get_sms_code;
        }
        // Only the validation failure and the no-network case reach this point; a started request
        // has already returned.
        ToastUtils.showToast(erroMsgId);
    }

    public void forgetAccount() {
        ForgetFragment forgetFragment = ForgetFragment.newInstance();
        // The modal is full screen height when the status bar is visible, otherwise the screen
        // height minus the action bar height.
        pushModalFragment(ModalDirection.BOTTOM,
                BarUtils.isStatusBarVisible(getActivity()) ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenHeight() - BarUtils.getActionBarHeight(),
                forgetFragment);
    }


    public void loginContent() {
        // Opens the login description page without expecting a result, using the debug or release
        // URL by isDebug.
        String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_CONTENT : CommonStringUtil.RELEASE_URL_LOGIN_CONTENT;
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", false);
        startActivity(intent);
    }


    public void login() {
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        int erroMsgId = 0;
        // The checks run in order (empty number, pattern, empty code, network), and the first one
        // that fails picks the toast.
        if (ObjectUtils.isEmpty(phoneNumber)) {
            erroMsgId = R.string.text_phone_empoty;
        } else if (!RegexUtils.isMatch("^1[3456789]\\d{9}$", phoneNumber)) {
            erroMsgId = R.string.text_phone_number_err;
        } else if (ObjectUtils.isEmpty(smsCodeEditText.getText().toString())) {
            erroMsgId = R.string.text_auth_code_empoty;
        } else if (!NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
            erroMsgId = R.string.text_network_err;
        } else {
            showLoading();
            // As in getSms, clearing isRefsh allows one token refresh if this login gets a "401".
            isRefsh = false;
            mPresenter.doLoginBySmsCode(phoneNumber, smsCodeEditText.getText().toString());
            return;
        }
        ToastUtils.showToast(erroMsgId);

    }

    @Override
    public void getAuthCode(String errCode, String msg, SmsInfo data) {
        // A "200" code with null data is not treated as success; it falls through to the last
        // branch and shows the general error toast.
        if ("200".equals(errCode) && data != null) {
            hideLoading();
            /*验证码已发送*/
            ToastUtils.showToast(R.string.text_auth_code_sent);
            // Debug builds log the received code and fill it into the code field.
            if (isDebug) {
                Log.w(TAG, "验证码：" + data.getSmsCode());
                smsCodeEditText.setText(data.getSmsCode());
            }
            smsBtnEnabled = false;
            /*开始倒计时*/
            timer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getSmsBtn.setText(millisUntilFinished / 1000 + "s");
                    getSmsBtn.setTag(false);
                }

                @Override
                public void onFinish() {
                    // Once the countdown ends, the button is enabled and smsBtnEnabled is
                    // restored, so phone edits can control the button again.
                    getSmsBtn.setEnabled(true);
                    getSmsBtn.setText(R.string.text_auth_code_again);
                    getSmsBtn.setTag(true);
                    smsBtnEnabled = true;
                }
            };
            timer.start();
        } else if ("401".equals(errCode) && !isRefsh) {
            // The loading view stays up during the refresh because the retry in onDataSynEvent
            // continues the same request.
            refshTokenAndGetSmsCode();
        } else {
            hideLoading();
            getSmsBtn.setEnabled(true);
            getSmsBtn.setTag(true);
            // Only the no-network and timeout codes get the network toast; every other code gets
            // the general error toast.
            if (MyErrcodeEnum.CODE_NO_NET.getVal().toString().equals(errCode) || MyErrcodeEnum.CODE_TIMEOUT.getVal().toString().equals(errCode)) {
                ToastUtils.showToast(R.string.text_network_err_get_sms_code);
            } else {
                ToastUtils.showToast(R.string.text_get_sms_code_other_err);
            }
        }

    }

    /**
     * Sets both flags before registering so onDataSynEvent retries the code request. EventBus
     * rejects a second registration of the same subscriber, so this relies on onDataSynEvent
     * having unregistered after any earlier refresh.
     */
    private void refshTokenAndGetSmsCode() {
        isRefsh = true;
        isSmsRefsh = true;
        EventBus.getDefault().register(this);
        ((LoginActivity) getActivity()).refReshTokenInfo();
    }

    /**
     * Same as refshTokenAndGetSmsCode, but isSmsRefsh is false, so onDataSynEvent retries the
     * login.
     */
    private void refshTokenAndLogin() {
        isRefsh = true;
        isSmsRefsh = false;
        EventBus.getDefault().register(this);
        ((LoginActivity) getActivity()).refReshTokenInfo();
    }

    /**
     * Because the subscriber is sticky, a sticky AccessTokenInfo posted before registration is
     * delivered as soon as this fragment registers. The retry reads the current field text, and
     * isRefsh stays true, so a second "401" goes to the failure branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDataSynEvent(AccessTokenInfo accessTokenInfo) {
        boolean isSms = isSmsRefsh;
        // A non-empty access token counts as a successful refresh.
        boolean tokenInfoRefsh = ObjectUtils.isNotEmpty(accessTokenInfo.getAccessToken());
        if (isSms) {
            if (tokenInfoRefsh) {
                String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
                mPresenter.getSmsCode(phoneNumber);
            } else {
                hideLoading();
                // When the refresh fails on the code path, the send button is enabled again with
                // its tag set to true.
                getSmsBtn.setEnabled(true);
                getSmsBtn.setTag(true);

            }
        } else {
            if (tokenInfoRefsh) {
                String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
                mPresenter.doLoginBySmsCode(phoneNumber, smsCodeEditText.getText().toString());
            } else {
                hideLoading();
            }
        }
        // Unregisters on every path so the next refresh can register again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loginData(String errCode, String msg, UserInfo data) {
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        // On success the login type is set to 3 and the stripped phone number is stored through
        // the presenter before LoginActivity receives the user.
        if ("200".equals(errCode) && ObjectUtils.isNotEmpty(data)) {
            data.setLoginType(3);
            mPresenter.insertOrUpdateDbData(phoneNumber, "");
            ((LoginActivity) getActivity()).setLoginSuccess(data);
        } else {
            // Kept so bindPhoneNumberBack can finish login with this user when dialog button 0 is chosen.
            userBean = data;
            // The first "401" refreshes the token and retries the login; a repeat "401" falls
            // through to the dialog below.
            if ("401".equals(errCode) && !isRefsh) {
                refshTokenAndLogin();
            } else {
                hideLoading();
                // NO_BINDER_ADA skips the dialog and shows LoginActivity's top error 0 instead.
                if (LoginCenterErrcodeEnum.NO_BINDER_ADA.getErrcode().equals(errCode)) {
                    ((LoginActivity) getActivity()).showTopErr(0);
                    return;
                }
                // The dialog picks its handlers from getCallBackList by button index and decides
                // from errCode whether to show a toast or a dialog.
                ShowUserCenter showUserCenter = new ShowUserCenter(getActivity(), getCallBackList(), 3);
                if (data != null) {
                    showUserCenter.setAda(data.getAda());
                    // Kept for timeOutCallBack, which runs after the dialog is answered.
                    tempAda = data.getAda();
                }
                showUserCenter.showToastOrDialog(errCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The code countdown ends with the page.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Setting the text runs the phone watcher, so the clear icon and buttons update as if the
     * number had been typed; this must be called after initViews has bound phoneEditText.
     */
    public void setPhoneNumber(String phone) {
        phoneEditText.setText(phone);
    }
}
