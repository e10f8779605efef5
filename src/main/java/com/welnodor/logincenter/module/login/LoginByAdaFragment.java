/*
 * Drives an account-and-password login screen. The login button is enabled only when both fields
 * are filled and the agreement box is checked, saved accounts appear in a filterable dropdown, and
 * input is validated before any request is made. A login first makes sure a cached access token
 * exists. If none exists, LoginActivity refreshes it and this fragment waits for a sticky EventBus
 * AccessTokenInfo event before calling doLogin(true). doLogin sends 11-character accounts starting
 * with "1" to the presenter's phone login and all others to its account login. The view callbacks
 * loginByPhoneData and loginData then route the outcome to LoginActivity success, a bind web page,
 * the house selection screen or a ShowUserCenter dialog. isRefsh, userBean and tempAda carry state
 * between these steps.
 */
package com.welnodor.logincenter.module.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.adapter.AcountAdapter;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.ShowUserCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.ModalDirection;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.NetUtil;
import com.welnodor.logincenter.utils.RecyclerviewUtils;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view, receiving login results through loginData and loginByPhoneData.
 * It is also the single click listener for the views registered in initViews. Every handler casts
 * getActivity() to LoginActivity, so the fragment works only while hosted by that activity; any
 * other host throws ClassCastException.
 */
public class LoginByAdaFragment extends BaseFragment implements ILoginAdaView, View.OnClickListener {
    private static final String LOG_TAG = "LoginByAdaFragment";
    /**
     * Request code for web pages opened for a result: the bind page through WebUtil and the
     * registration page in regByUrl. regByUrl starts its page through the activity, so that result
     * reaches the activity's onActivityResult, not this fragment's.
     */
    public static final int OPEN_WEBVIEW_TAG = 333;
    private LoginByAdaPresenter mPresenter;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private ImageView ivPhoneClear;

    private ImageView ivPasswordClear;
    private ImageView ivPasswordChange;
    private RecyclerView mRecyclerView;
    private RelativeLayout pageRl;

    /**
     * Selects between the debug and release URL constants for every web page opened here. It is
     * read once in initViews.
     */
    private boolean isDebug;
    Button loginBtn;
    private CheckBox xieyiCb;
    private TextView tvForgetPaddword;

    private TextView tvPhoneHint, tvPasswordHint;
    private TextView tvLoginContent, tvPrivatePolicy;
    private AcountAdapter mAdapter;
    /**
     * True while the current attempt follows a token refresh. Both result callbacks check it on a
     * 401: the first 401 triggers a refresh, and a 401 after a refresh shows an error. Without it,
     * a server that keeps answering 401 would cause endless refreshes.
     */
    private boolean isRefsh = false;
    /**
     * Account value from the last failed login result. It is kept so timeOutCallBack can report it
     * after the dialog closes.
     */
    private String tempAda;
    /**
     * Replaced by loginData on every call and read later by bindPhoneNumberBack and
     * timeOutCallBack. bindPhoneNumberBack dereferences it, so loginData must have run first.
     * timeOutCallBack creates a new instance when it is null.
     */
    private UserInfo userBean;
    /**
     * Tapping a saved account in the dropdown puts its user name into the account field.
     */
    AcountAdapter.OnRecyclerViewItemClickListener listener = new AcountAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            DbUserInfo dbUserInfo = mAdapter.getItem(position);
            autoInputPhone(dbUserInfo.getUserName());
        }
    };

    /**
     * Fills the account field and picks the hint from the account's shape. An account starting
     * with "1" and 11 long gets the phone hint, for example "13800000000". Lengths 4 to 14 get the
     * ada hint, for example "12345". Everything else gets the generic hint, for example "123".
     * Once the watchers are attached, setText runs the account watcher, which shows the clear icon
     * and generic hint and may open the dropdown. The lines after it override that state, and
     * hiddenCount closes the dropdown.
     */
    private void autoInputPhone(String phone) {
        phoneEditText.setText(phone);
        ivPhoneClear.setVisibility(View.GONE);
        tvPhoneHint.setVisibility(View.VISIBLE);
        // Spaces are stripped before classifying, as on every other read of the account field.
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        if (phoneNumber.startsWith("1") && phoneNumber.length() == 11) {
            tvPhoneHint.setText(R.string.text_account_phone_hint);
        } else if (phoneNumber.length() > 3 && phoneNumber.length() < 15) {
            tvPhoneHint.setText(R.string.text_account_ada_hint);
        } else {
            tvPhoneHint.setText(R.string.text_account_hint);
        }
        hiddenCount();
    }

    /**
     * For code 0, hands userBean to LoginActivity and opens the bind page with bind type 1 for its
     * ticket. Any other code finishes the login with userBean as it is. loginData also calls this
     * directly with (0, false) to jump straight to the bind page.
     */
    private SimpleDiloag.DialogSimpleCallBack bindPhoneNumberBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int code, boolean ignore) {
            String phone = phoneEditText.getText().toString().replaceAll(" ", "");
            if (ignore) {
                // The preference key is the stripped account text itself, so each account keeps
                // its own flag.
                SPUtils.getInstance().put(phone, true);
            }
            if (code == 0) {
                ((LoginActivity) getActivity()).setUserInfo(userBean);
                WebUtil.openBindAda(getBaseActivity(), userBean.getUserTicket(), 1, OPEN_WEBVIEW_TAG);
            } else {
                ((LoginActivity) getActivity()).setLoginSuccess(userBean);
            }
        }
    };

    /**
     * Code 0 asks LoginActivity to change its current item to 1, passing the raw account text
     * (spaces included), and then clears both fields. Other codes do nothing.
     */
    private SimpleDiloag.DialogSimpleCallBack bindFoaCallBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int code, boolean ignore) {
            if (code == 0) {
                ((LoginActivity) getActivity()).changeCurrentItem(1, phoneEditText.getText().toString());
                phoneEditText.setText("");
                passwordEditText.setText("");
            }
        }
    };

    /**
     * Code 0 shows LoginActivity's top error 0. Code 3 registers the stripped account. Code 2
     * opens a registration page through regByUrl. Any other code is ignored.
     */
    private SimpleDiloag.DialogSimpleCallBack noBindFoaCallBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int code, boolean ignore) {
            String phone = phoneEditText.getText().toString().replaceAll(" ", "");
            if (code == 0) {
                ((LoginActivity) getActivity()).showTopErr(0);
            }else if (3 == code) {
                ((LoginActivity) getActivity()).registerAcount(phone);
            } else if (2 == code) {
                String channelid = AppModule.getInstance().app_channel_id;
                // %1$s takes the channel id and %2$s the stripped account. For example, channel
                // "A7" and account "12345" give "...channelId=A7&mobileNumber=12345".
                String formatUrl = CommonStringUtil.BASE_URL+"alc/forget/PFOARegister?redirectUrl=setAcountNum&channelId=%1$s" +
                        "&mobileNumber=%2$s";
                String url = String.format(formatUrl, channelid, phone);
                regByUrl(url);
            }
        }
    };


    /**
     * For code 0, records a failed login for an expired member. It saves the credentials through
     * the presenter as the success paths do, fills userBean with tempAda and login type 0, and
     * passes the EXPIRY_MEMBER_TEMPORARY errcode, the timeout title and tempAda to LoginActivity's
     * failure handler.
     */
    private SimpleDiloag.DialogSimpleCallBack timeOutCallBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int code, boolean ignore) {
            if (code == 0) {
                String phone = phoneEditText.getText().toString().replaceAll(" ", "");
                if (userBean == null) {
                    userBean = new UserInfo();
                }
                userBean.setAda(tempAda);
                userBean.setLoginType(0);
                mPresenter.insertOrUpdateDbData(phone, passwordEditText.getText().toString());
                LoginActivity activity = (LoginActivity) getActivity();
                LoginCenterErrcodeEnum membertemp = LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY;
                activity.setLoginFail(activity.getLoginFailResult(membertemp.getErrcode(), getString(R.string.text_ada_time_out_title)
                        , tempAda));
            }
        }
    };

    /**
     * Builds a new list on each call, always in the order bindPhoneNumberBack, bindFoaCallBack,
     * noBindFoaCallBack, timeOutCallBack.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> getCallBackList() {
        List<SimpleDiloag.DialogSimpleCallBack> objects = new ArrayList<>();
        objects.add(bindPhoneNumberBack);
        objects.add(bindFoaCallBack);
        objects.add(noBindFoaCallBack);
        objects.add(timeOutCallBack);
        return objects;
    }

    /**
     * Takes no arguments. All setup happens in initViews once the layout is inflated.
     */
    public static LoginByAdaFragment newInstance() {
        return new LoginByAdaFragment();
    }

    @Override
    protected int attachLayoutRes() {
        // A pageThemes of 0 selects the default layout and any other value the red one. The same
        // test picks the button drawables and the policy link colour further down.
        if (AppModule.getInstance().pageThemes == 0) {
            return R.layout.lc_fragment_login_ada;
        } else {
            return R.layout.lc_fragment_login_ada_red;
        }
    }

    /**
     * Clearing the text runs the password watcher, which disables the login button and hides the
     * password clear icon and hint.
     */
    public void cleanPassword() {
        passwordEditText.setText("");
    }

    public void clearFocus() {

    }

    /**
     * Opens ForgetFragment as a bottom modal. It uses the full screen height when the status bar
     * is visible and subtracts the action bar height otherwise. For example, a screen height of
     * 2000 and an action bar of 150 give 1850.
     */
    public void forgetAccount() {
        ForgetFragment forgetFragment = ForgetFragment.newInstance();
        int value = BarUtils.isStatusBarVisible(getActivity()) ? ScreenUtils.getScreenHeight() : (ScreenUtils.getScreenHeight() - BarUtils.getActionBarHeight());
        pushModalFragment(ModalDirection.BOTTOM, value,
                forgetFragment);
    }

    /**
     * Closes the dropdown and the soft keyboard, then moves focus to the page root. The null
     * checks let it run before initViews has bound the views. If pageRl takes focus, the field
     * that had focus loses it and its focus listener calls hiddenCount once more. That second pass
     * finds no field focused and stops.
     */
    public void hiddenCount() {
        if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
        }

        if (phoneEditText != null && phoneEditText.hasFocus()) {
            KeyboardUtils.hideSoftInput(phoneEditText);
        } else if (passwordEditText != null && passwordEditText.hasFocus()) {
            KeyboardUtils.hideSoftInput(passwordEditText);
        } else {
            if (pageRl != null) {
                KeyboardUtils.hideSoftInput(pageRl);
            }
        }

        if (pageRl != null) {
            pageRl.requestFocus();
        }

    }

    /**
     * Binds the views and builds the dropdown adapter from the saved accounts. It fills the
     * account field with the first saved entry and builds the clickable policy text. initListener
     * runs last, so the prefill happens before any watcher is attached and opens no dropdown.
     */
    @Override
    protected void initViews() {
        isDebug = AppModule.getInstance().isDebug;
        mPresenter = new LoginByAdaPresenter(this);
        pageRl = mRootView.findViewById(R.id.page_rl);
        pageRl.setOnClickListener(this);
        phoneEditText = mRootView.findViewById(R.id.user_phone_num_edt);
        passwordEditText = mRootView.findViewById(R.id.user_password_edt);
        mRecyclerView = mRootView.findViewById(R.id.user_count_rc_view);
        ivPhoneClear = mRootView.findViewById(R.id.iv_phone_clear);
        ivPhoneClear.setOnClickListener(this);
        tvPhoneHint = mRootView.findViewById(R.id.tv_user_phone_hint);
        tvPasswordHint = mRootView.findViewById(R.id.tv_user_password_hint);
        ivPasswordClear = mRootView.findViewById(R.id.iv_password_clear);
        ivPasswordClear.setOnClickListener(this);
        ivPasswordChange = mRootView.findViewById(R.id.iv_see_password);
        ivPasswordChange.setOnClickListener(this);
        loginBtn = mRootView.findViewById(R.id.btn_login);
        loginBtn.setOnClickListener(this);
        tvLoginContent = mRootView.findViewById(R.id.tv_login_content);
        tvLoginContent.setOnClickListener(this);
        tvPrivatePolicy = mRootView.findViewById(R.id.tv_private_policy);
        tvPrivatePolicy.setOnClickListener(this);
        tvForgetPaddword = mRootView.findViewById(R.id.tv_forget_paddword);
        tvForgetPaddword.setOnClickListener(this);
        xieyiCb = mRootView.findViewById(R.id.xieyi_cb);
        // The list may be null or empty. In that case no prefill happens and the adapter receives
        // the list as it is.
        List<DbUserInfo> items = mPresenter.getDbDataList();
        if (items != null && items.size() > 0) {
            autoInputPhone(items.get(0).getUserName());
        }
        mAdapter = new AcountAdapter(getActivity(), items);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(listener);
        int colorId;
        if (AppModule.getInstance().pageThemes == 0) {
            colorId = R.color.c_login_button;
        } else {
            colorId = R.color.c_login_button_red;
        }
        SpannableStringBuilder spannableStringBuilder = new
                SpannableStringBuilder(getText(R.string.text_private_policy));
        // policyStyle 1 swaps in the user-policy text and turns characters 25 to 30 into a second
        // link (the end index 31 is exclusive). The offsets are fixed, so the string resource must
        // hold at least 31 characters or setSpan throws IndexOutOfBoundsException. Changing the
        // text means updating the offsets.
        if (AppModule.getInstance().policyStyle == 1) {
            spannableStringBuilder = new SpannableStringBuilder(getText(R.string.text_private_user_policy));
            spannableStringBuilder.setSpan(new TextUesrPolicy(), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), colorId)), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 25, 31, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The TextClick link covers characters 18 to 23 in both policy styles. Its colour and bold
        // style use the same range.
        spannableStringBuilder.setSpan(new TextClick(), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), colorId)), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView does not deliver taps to ClickableSpans and the
        // links do nothing.
        tvPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivatePolicy.setText(spannableStringBuilder);
        initListener();
    }

    /**
     * Records a page-view event, then opens the debug or release privacy URL in LoginWebActivity
     * with neet_result_tag false and no result requested. The link colour comes from the
     * ForegroundColorSpan over the same range.
     */
    class TextClick extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            ZhugeSDKHelper.trackPageView("LoginCenter_点击隐私策略", "LoginCenter", "无");
            String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE : CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    /**
     * Opens the same debug or release URL constant pair as TextClick, but only logs a line instead
     * of recording a tracking event.
     */
    class TextUesrPolicy extends ClickableSpan {

        @Override
        public void onClick(@NonNull View widget) {
            Log.w(LOG_TAG, "用户协议");
            String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE : CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false); // 去掉下划线
        }
    }

    /**
     * Attaches the field, focus and checkbox listeners. itemHeight is the row height passed to
     * RecyclerviewUtils.setFolderHeight together with 4 whenever the dropdown is shown.
     */
    private void initListener() {
        int itemHeight = getResources().getDimensionPixelOffset(R.dimen.item_acount_height);
        // Any editor action, such as the keyboard's done key, closes the dropdown and keyboard.
        // Returning false leaves the default action handling in place.
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hiddenCount();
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
                // Clears the field when its whole text is a single "0". For example, typing "0"
                // first leaves it empty, while "10" stays. Clearing inside afterTextChanged
                // re-runs this watcher with empty text, which takes the empty branch below.
                String newValue = s.toString();
                if (s.toString().length() == 1 && newValue.equals("0")) {
                    s.clear();
                }

                // An empty account hides the clear icon and hint, disables the login button and
                // hides the dropdown.
                if (ObjectUtils.isEmpty(s.toString())) {
                    ivPhoneClear.setVisibility(View.GONE);
                    tvPhoneHint.setVisibility(View.INVISIBLE);
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }
                    loginBtn.setEnabled(false);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    ivPhoneClear.setVisibility(View.VISIBLE);
                    tvPhoneHint.setVisibility(View.VISIBLE);
                    // While typing, the hint is always the generic one. The phone and ada hints
                    // are chosen only on focus loss or in autoInputPhone.
                    tvPhoneHint.setText(R.string.text_account_hint);
                    // Login is enabled only when both fields are non-empty and the agreement box
                    // is checked. The password watcher and the checkbox listener repeat this rule,
                    // so any change must be made in all three places.
                    if (ObjectUtils.isNotEmpty(passwordEditText.getText().toString()) && xieyiCb.isChecked()) {
                        loginBtn.setEnabled(true);
                    } else {
                        loginBtn.setEnabled(false);
                    }
                    // Reloads the saved accounts on every edit and filters them by the stripped
                    // text through shortList. It passes that text to the adapter via setIndeString
                    // and then shows the dropdown.
                    List<DbUserInfo> items = mPresenter.getDbDataList();
                    if (items != null && items.size() > 0) {
                        String phone = phoneEditText.getText().toString().replaceAll(" ", "");
                        List<DbUserInfo> shorList = mPresenter.shortList(items, phone);
                        mAdapter.setIndeString(phone);
                        mAdapter.updateItems(shorList);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        RecyclerviewUtils.setFolderHeight(mRecyclerView, 4, itemHeight);
                    }
                }
            }
        });

        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                {
                    // Each delete edits the Editable from inside its own watcher, so
                    // afterTextChanged runs again, nested, on the shortened text before the loop
                    // continues. The loop re-reads s.length() on each pass, so its index never
                    // runs past the end.
                    if (s.length() > 0) {
                        for (int i = 0; i < s.length(); i++) {
                            char c = s.charAt(i);
                            // 删除输入的中文字符
                            if (c >= 0x4e00 && c <= 0x9fff) {
                                s.delete(i, i + 1);
                            }
                        }
                    }
                }
                // An empty password disables the login button and hides the password clear icon
                // and hint.
                if (ObjectUtils.isEmpty(s.toString())) {
                    if (AppModule.getInstance().pageThemes == 0) {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled);
                    } else {
                        loginBtn.setBackgroundResource(R.drawable.btn_bg_enabled_red);
                    }
                    loginBtn.setEnabled(false);
                    ivPasswordClear.setVisibility(View.GONE);
                    tvPasswordHint.setVisibility(View.INVISIBLE);
                } else {
                    ivPasswordClear.setVisibility(View.VISIBLE);
                    tvPasswordHint.setVisibility(View.VISIBLE);
                    // Applies the same enable rule as the account watcher, checked from the
                    // password side.
                    if (ObjectUtils.isNotEmpty(phoneEditText.getText().toString().replaceAll(" ", "")) && xieyiCb.isChecked()) {
                        loginBtn.setEnabled(true);
                    } else {
                        loginBtn.setEnabled(false);
                    }
                }
            }
        });

        // Gaining focus shows the clear icon and generic hint only when the field has text. Losing
        // focus hides the clear icon, closes the dropdown, and then reclassifies a non-empty
        // account into a hint. It uses the same thresholds as autoInputPhone, so both must change
        // together.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!ObjectUtils.isNotEmpty(phoneEditText.getText().toString())) {
                        ivPhoneClear.setVisibility(View.GONE);
                        tvPhoneHint.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        ivPhoneClear.setVisibility(View.VISIBLE);
                        tvPhoneHint.setVisibility(View.VISIBLE);
                        tvPhoneHint.setText(R.string.text_account_hint);
                    }
                } else {
                    if (ivPhoneClear != null) {
                        ivPhoneClear.setVisibility(View.GONE);
                    }
                    // If focus went to the password field, only the dropdown is hidden.
                    // hiddenCount would hide the keyboard and pull focus away from the field the
                    // user just tapped.
                    if (passwordEditText.hasFocus()) {
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        hiddenCount();
                    }
                    if (phoneEditText == null) {
                        return;
                    }


                    String phone = phoneEditText.getText().toString().replaceAll(" ", "");
                    if (!ObjectUtils.isNotEmpty(phone)) {
                        return;
                    } else {
                        tvPhoneHint.setVisibility(View.VISIBLE);
                        if (phone.startsWith("1") && phone.length() == 11) {
                            tvPhoneHint.setText(R.string.text_account_phone_hint);
                        } else if (phone.length() > 3 && phone.length() < 15) {
                            tvPhoneHint.setText(R.string.text_account_ada_hint);
                        } else {
                            tvPhoneHint.setText(R.string.text_account_hint);
                        }
                    }
                }

            }
        });

        // Gaining focus hides the dropdown and, when there is text, shows the clear icon and moves
        // the cursor to the end. For example, 8 characters put the cursor at position 8. Losing
        // focus hides the clear icon and calls hiddenCount unless focus moved to the account
        // field.
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mRecyclerView.setVisibility(View.GONE);
                    String password = passwordEditText.getText().toString();
                    if (ObjectUtils.isNotEmpty(password)) {
                        ivPasswordClear.setVisibility(View.VISIBLE);
                        int length = password.length();
                        passwordEditText.setSelection(length);
                    } else {
                        ivPasswordClear.setVisibility(View.GONE);
                    }
                } else {
                    if (ivPasswordClear != null) {
                        ivPasswordClear.setVisibility(View.GONE);
                    }
                    if (!phoneEditText.hasFocus()) {
                        hiddenCount();
                    }
                }

            }
        });

        // Re-applies the same enable rule whenever the agreement box changes, so unchecking it
        // disables login at once.
        xieyiCb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && ObjectUtils.isNotEmpty(phoneEditText.getText().toString().replaceAll(" ", ""))
                        && ObjectUtils.isNotEmpty(passwordEditText.getText().toString())) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure: empty account, password length,
     * account format, then network. Only after all pass does the loading indicator appear. The
     * attempt then either waits for a token refresh or logs in directly.
     */
    public void login() {
        mRecyclerView.setVisibility(View.GONE);
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        if (ObjectUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(R.string.text_phone_empoty);
            return;
        }
        String password = passwordEditText.getText().toString();
        // Accepts passwords of 6 to 15 characters. For example, 5 or 16 characters open the error
        // dialog.
        if (password.length() < 6 || password.length() > 15) {
            SimpleDiloag.oKDialog(getActivity(), getString(R.string.text_password_net_err),
                    "", getString(R.string.text_dialog_btn_know), null);
            return;
        }

        // The account must be digits only and at least 4 long, must not be 12 or 13 long, and may
        // be 14 long only when it starts with "360". For example, "13800000000" (11) and
        // "36012345678901" (14) pass. "123", "12a4", "123456789012" (12) and "12345678901234" (14,
        // no "360" prefix) are rejected.
        if (RegexUtils.isMatch("[0-9]*", phoneNumber) && phoneNumber.length() >= 4
                && (phoneNumber.length() != 13) && (phoneNumber.length() != 12)
                && ((phoneNumber.length() != 14) || (phoneNumber.startsWith("360")))) {
            if (!NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
                ToastUtils.showToast(R.string.text_network_err);
                return;
            }
            showLoading();
            // Without a cached token, the login waits for the refreshed token and later runs as
            // doLogin(true). With a cached token it runs as doLogin(false), so a 401 can still
            // trigger one refresh.
            if (mPresenter.getCacheAccessTokenInfo() == null) {
                refshTokenAndLogin();
            } else {
                doLogin(false);
            }

        } else {
            SimpleDiloag.oKDialog(getActivity(), getString(R.string.text_ada_err),
                    "", getString(R.string.text_dialog_btn_know), null);
            return;
        }
    }

    /**
     * Stores whether this attempt follows a refresh, then routes by shape. An account starting
     * with "1" and 11 characters long goes to phone login, for example "13800000000". Everything
     * else goes to account login, for example "3601234". login has already ensured the account is
     * all digits.
     */
    private void doLogin(boolean isRefsh) {
        this.isRefsh = isRefsh;
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        if ((phoneNumber.startsWith("1") && phoneNumber.length() == 11)) {
            mPresenter.doLoginByPhone(phoneNumber, passwordEditText.getText().toString());
        } else {
            mPresenter.doLoginByAda(phoneNumber, passwordEditText.getText().toString());
        }
    }

    /**
     * Asks LoginActivity to refresh the token, then registers for the result event. Because the
     * subscriber is sticky, a token event already posted as sticky is still delivered when
     * registration happens. This must not run again before onDataSynEvent unregisters, since
     * EventBus refuses to register a subscriber that is already registered.
     */
    private void refshTokenAndLogin() {
        LoginActivity loginActivity = (LoginActivity) (getActivity());
        loginActivity.refReshTokenInfo();
        EventBus.getDefault().register(this);
    }

    private void regByUrl(String url) {
        // the formatted result is not used
        String.format(url, SPUtils.getInstance().getString("app_channel_id"));
        // Appends the unionId only when it is non-empty. For example, unionId "u9" gives
        // "...&mobileNumber=12345&unionId=u9".
        String openUrl = !StringUtils.isEmpty(AppModule.getInstance().unionId)
                ? url + "&unionId=" + AppModule.getInstance().unionId : url;
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", openUrl);
        intent.putExtra("neet_result_tag", true);
        getActivity().startActivityForResult(intent, OPEN_WEBVIEW_TAG);
    }


    /**
     * A 200 code with a non-empty info completes the phone login. Any other code either refreshes
     * the token once on a 401 or hides the loading indicator and shows an error: top error 0 for
     * NO_BINDER_ADA, otherwise a toast or dialog from ShowUserCenter driven by getCallBackList.
     */
    @Override
    public void loginByPhoneData(String code, String msg, UserInfo info) {

        if ("200".equals(code) && ObjectUtils.isNotEmpty(info)) {
            String phone = phoneEditText.getText().toString().replaceAll(" ", "");

            // Requires "1" followed by a digit from 1 to 9 and nine more digits. For example,
            // "13800000000" matches and "10800000000" does not. A match saves the credentials with
            // login type 1.
            if (RegexUtils.isMatch("^1[123456789]\\d{9}$", phone)
                    && phone.length() == 11) {
                info.setLoginType(1);
                mPresenter.insertOrUpdateDbData(phone, passwordEditText.getText().toString());
                ((LoginActivity) getActivity()).setLoginSuccess(info);
            }
        } else {
            if ("401".equals(code) && !isRefsh) {
                refshTokenAndLogin();
            } else {
                hideLoading();
                if (LoginCenterErrcodeEnum.NO_BINDER_ADA.getErrcode().equals(code)) {
                    ((LoginActivity) getActivity()).showTopErr(0);
                } else {
                    ((LoginActivity) getActivity()).setUserInfo(info);
                    ShowUserCenter showUserCenter = new ShowUserCenter(getActivity(), getCallBackList(), 2);
                    if (info != null) {
                        showUserCenter.setAda(info.getAda());
                        // Kept so timeOutCallBack can report this account if the dialog's timeout
                        // path is taken.
                        tempAda = info.getAda();
                    }

                    showUserCenter.showToastOrDialog(code);
                }
            }
        }
    }

    /**
     * Opens the debug or release login explanation page in LoginWebActivity without requesting a
     * result.
     */
    public void loginContent() {
        String url = isDebug ? CommonStringUtil.DEBUG_URL_LOGIN_CONTENT : CommonStringUtil.RELEASE_URL_LOGIN_CONTENT;
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", url);
        intent.putExtra("neet_result_tag", false);
        startActivity(intent);
    }

    @Override
    public void loginData(String code, String msg, LoginInfo loginInfo) {
        // A new UserInfo is created on every result, so nothing carries over from an earlier
        // attempt. On the error path this fresh, empty bean is what LoginActivity receives.
        userBean = new UserInfo();
        ArrayList<LoginInfo.LoginUser> userList;
        String phone = phoneEditText.getText().toString().replaceAll(" ", "");
        if ("200".equals(code) && ObjectUtils.isNotEmpty(loginInfo)) {
            if (!loginInfo.isHasSpouse()) {
                // Without a top-level ticket, the first entry of usersInfo supplies the ticket.
                // Accounts not bound to a phone go to the bind page. Without a unionId this is
                // bind type 1 through bindPhoneNumberBack; with one, master users get 1 and others 2. A
                // top-level ticket is used as it is, with bindPhoneNumberBack's bind page when unbound.
                if (StringUtils.isEmpty(loginInfo.getUserTicket())) {
                    // When the top-level ticket is missing, usersInfo must hold at least one
                    // entry, or get(0) throws IndexOutOfBoundsException.
                    LoginInfo.LoginUser loginUser = loginInfo.getUsersInfo().get(0);
                    userBean.setLoginType(2);
                    userBean.setUserTicket(loginUser.getUserTicket());
                    ((LoginActivity) getActivity()).setUserInfo(userBean);
                    // The credentials are saved before the bind decision, so they are kept even if
                    // the user leaves the bind page.
                    mPresenter.insertOrUpdateDbData(phone, passwordEditText.getText().toString());
                    if (!loginUser.isBindPhone()) {
                        if (StringUtils.isEmpty(AppModule.getInstance().unionId)) {
                            bindPhoneNumberBack.callBack(0, false);
                        } else {
                            int bindType = loginUser.isMaster() ? 1 : 2;
                            WebUtil.openBindAda(getBaseActivity(), loginUser.getUserTicket(), bindType, OPEN_WEBVIEW_TAG);
                        }
                    } else {
                        ((LoginActivity) getActivity()).setLoginSuccess(userBean);
                    }
                } else {
                    userBean.setLoginType(2);
                    userBean.setUserTicket(loginInfo.getUserTicket());
                    ((LoginActivity) getActivity()).setUserInfo(userBean);
                    mPresenter.insertOrUpdateDbData(phone, passwordEditText.getText().toString());
                    if (!loginInfo.isBindPhone()) {
                        bindPhoneNumberBack.callBack(0, false);
                    } else {
                        ((LoginActivity) getActivity()).setLoginSuccess(userBean);
                    }
                }
            } else {
                // The cast requires getUsersInfo to return an ArrayList. Any other List type
                // throws ClassCastException here.
                userList = (ArrayList<LoginInfo.LoginUser>) loginInfo.getUsersInfo();
                if (loginInfo.isHasSpouse()) {
                    Log.w(LOG_TAG, "双户籍");
                    // Stores the account on the shared AppModule instance before the selection
                    // screen opens.
                    AppModule.getInstance().ada = loginInfo.getAda();
                    Intent intent = new Intent(getActivity(), SelectHouseActivity.class);
                    intent.putExtra(SelectHouseActivity.USER_LIST_DATA_TAG, userList);
                    // When LoginActivity reports that WeChat binding is needed, both the need-bind
                    // and first-bind flags are set to true.
                    if (((LoginActivity) getActivity()).isNeetBindWeChat()) {
                        intent.putExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG, true);
                        intent.putExtra(SelectHouseActivity.IS_FIRST_BIND_WECHAT_TAG, true);
                    }
                    // The selection result comes back to onActivityResult under OPEN_SELECT_TAG.
                    // The loading indicator stays up until then.
                    startActivityForResult(intent, LoginActivity.OPEN_SELECT_TAG);
                    mPresenter.insertOrUpdateDbData(phone, passwordEditText.getText().toString());
                }
            }
        } else {
            // Uses the same single-refresh guard as loginByPhoneData.
            if ("401".equals(code) && !isRefsh) {
                refshTokenAndLogin();
            } else {
                LoginCenterErrcodeEnum loginCenterErrcodeEnum = LoginCenterErrcodeEnum.NO_BINDER_ADA;
                boolean noBinder = loginCenterErrcodeEnum.getErrcode().equals(code);
                hideLoading();
                // Both operands test NO_BINDER_ADA, which leads to top error 0 just as in
                // loginByPhoneData. Every other code goes to ShowUserCenter.
                if (noBinder || loginCenterErrcodeEnum.getErrcode().equals(code)) {
                    ((LoginActivity) getActivity()).showTopErr(0);
                } else {
                    ((LoginActivity) getActivity()).setUserInfo(userBean);
                    ShowUserCenter showUserCenter = new ShowUserCenter(getActivity(), getCallBackList(), 2);
                    if (loginInfo != null) {
                        tempAda = loginInfo.getAda();
                        showUserCenter.setAda(loginInfo.getAda());
                    }

                    showUserCenter.showToastOrDialog(code);
                }
            }
        }
    }

    /**
     * The user returned by the selection screen, handed to LoginActivity together with the bind
     * flag.
     */
    private UserInfo userInfo;

    /**
     * Handles only OPEN_SELECT_TAG. RESULT_OK reads the parcelable user and the bind flag, which
     * defaults to false, so data must be non-null then. Any other result just hides the loading
     * indicator.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LoginActivity.OPEN_SELECT_TAG) {
            if (resultCode == Activity.RESULT_OK) {
                userInfo = data.getParcelableExtra("tag_result_user_info");
                boolean isNeetBind = data.getBooleanExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG, false);
                ((LoginActivity) getActivity()).setLoginSuccess(userInfo, isNeetBind);
            } else {
                hideLoading();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true) //在ui线程执行
    public void onDataSynEvent(AccessTokenInfo accessTokenInfo) {
        // A non-empty token retries the login as doLogin(true), so a second 401 shows an error
        // instead of refreshing again. An empty token ends the attempt by hiding the loading
        // indicator.
        if (ObjectUtils.isNotEmpty(accessTokenInfo.getAccessToken())) {
            doLogin(true);
        } else {
            hideLoading();
        }
        //反注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * A tap on the page background only closes the dropdown and keyboard. Other taps dispatch by
     * view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.page_rl) {
            hiddenCount();
            return;
        }
        if (v.getId() == R.id.iv_phone_clear) {
            // Clearing the text runs the account watcher, which disables login and hides the
            // dropdown.
            phoneEditText.setText("");
        } else if (v.getId() == R.id.iv_password_clear) {
            passwordEditText.setText("");
        } else if (v.getId() == R.id.iv_see_password) {
            setPasswordVisibility();
        } else if (v.getId() == R.id.tv_forget_paddword) {
            forgetAccount();
        } else if (v.getId() == R.id.tv_login_content) {
            loginContent();
            ZhugeSDKHelper.trackPageView("LoginCenter_点击登录说明", "LoginCenter", "无");
        } else if (v.getId() == R.id.btn_login) {
            login();
        }
    }

    /**
     * Fills the account field and closes the dropdown. Unlike autoInputPhone it does not
     * reclassify the hint, so the watcher's generic hint stays until the field loses focus.
     */
    public void setAdaCount(String acount) {
        phoneEditText.setText(acount);
        hiddenCount();
    }

    /**
     * Uses the field's selected state as the toggle: selected means the password is shown in plain
     * text. The clear icon follows the field's focus, and the cursor is put back at the end after
     * the input type changes.
     */
    private void setPasswordVisibility() {
        if (passwordEditText.hasFocus()) {
            ivPasswordClear.setVisibility(View.VISIBLE);
        } else {
            ivPasswordClear.setVisibility(View.GONE);
        }
        // A selected field is currently showing the password, so this branch switches it back to
        // hidden input and the closed-eye icon.
        if (passwordEditText.isSelected()) {
            passwordEditText.setSelected(false);
            //隐藏密码
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordChange.setImageResource(R.mipmap.icon_nosee_pass);
        } else {
            // An unselected field is currently hidden, so this branch shows the password as plain
            // text, uses the open-eye icon and marks the field selected.
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivPasswordChange.setImageResource(R.mipmap.icon_see_pass);
            passwordEditText.setSelected(true);
        }
        Editable etable = passwordEditText.getText();
        Selection.setSelection(etable, etable.length());
    }
}
