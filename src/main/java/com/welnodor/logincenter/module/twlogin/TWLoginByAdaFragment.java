/*
 * Shows a login screen where the user enters an account (a mobile number or an ADA id) and a
 * password, then hands the login to TWLoginByAdaPresenter and acts on its result. Saved accounts
 * from the presenter's local store drop down under the account field and are filtered as the user
 * types. The login button is enabled only while both fields are non-empty and the agreement box is
 * ticked. Before logging in, the fragment makes sure an access token exists: if none is cached, it
 * asks the host TWLoginActivity to refresh it and waits for an AccessTokenInfo event on EventBus.
 * The presenter answers through loginData or loginByPhoneData, which send the user to single- or
 * dual-household handling, phone-binding or password-change web pages, or error display, and
 * report success back to the host activity.
 */
package com.welnodor.logincenter.module.twlogin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.adapter.AcountAdapter;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.TWErrorCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.DbUserInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.NetUtil;
import com.welnodor.logincenter.utils.RecyclerviewUtils;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc: 登录fragment
 */
public class TWLoginByAdaFragment extends BaseFragment implements TWILoginAdaView, View.OnClickListener, IShowErrorInfo {

    private final static String LOG_TAG = "LoginByAdaFragment";
    private RelativeLayout pageRl;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private RecyclerView mRecyclerView;
    private TWLoginByAdaPresenter mPresenter;
    private AcountAdapter mAdapter;
    private ImageView ivPhoneClear;
    private TextView tvPhoneHint;
    private TextView tvPasswordHint;
    private ImageView ivPasswordChange, ivPasswordClear;
    private TextView tvForgetPaddword;
    private TextView tvLoginContent;
    private TextView tvErrorView;
    private TextView tvPrivatePolicy;
    private LinearLayout llErrorView;
    private CheckBox xieyiCb;
    Button loginBtn;
    Button changeLoginBtn;
    /**
     * Read from AppModule in initViews; picks the debug or release privacy-policy address in
     * TextClick.
     */
    private boolean isDebug;
    //是否刷新AccessToken
    private boolean isRefsh = false;
    /**
     * User built by oneHouseLogin or handlerHasSpouse; the bind-phone dialog callback reads it
     * later, so it must hold the user chosen for binding.
     */
    private UserInfo userBean;
    /**
     * ADA taken from the last failed login response; RenewalTextClick passes it to the host
     * activity to request a new token.
     */
    private String tempAda;
    /**
     * True when neither of two household users has a bound phone; loginData resets it to false on
     * each successful response.
     */
    boolean isAllNoBindPhone;

    /**
     * User returned by the household-selection screen in onActivityResult.
     */
    private UserInfo userInfo;

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_tw_fragment_login_ada;
    }

    public static TWLoginByAdaFragment newInstance() {
        return new TWLoginByAdaFragment();
    }

    @Override
    protected void initViews() {
        // The presenter and every view are fetched here, and listeners are attached only at the
        // end, after the adapter exists.
        isDebug = AppModule.getInstance().isDebug;
        mPresenter = new TWLoginByAdaPresenter(this);
        this.pageRl = mRootView.findViewById(R.id.page_rl);
        this.pageRl.setOnClickListener(this);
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
        this.changeLoginBtn = mRootView.findViewById(R.id.btn_change_login);
        this.changeLoginBtn.setOnClickListener(this);

        llErrorView = mRootView.findViewById(R.id.tv_error_ll);
        tvErrorView = mRootView.findViewById(R.id.tv_error_view);
        tvLoginContent = mRootView.findViewById(R.id.tv_login_content);
        tvLoginContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvLoginContent.setOnClickListener(this);
        tvPrivatePolicy = mRootView.findViewById(R.id.tv_private_policy);
        tvPrivatePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPrivatePolicy.setOnClickListener(this);
        tvForgetPaddword = mRootView.findViewById(R.id.tv_forget_paddword);
        tvForgetPaddword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvForgetPaddword.setOnClickListener(this);
        xieyiCb = mRootView.findViewById(R.id.xieyi_cb);
        //初始数据
        List<DbUserInfo> dbUserInfos = mPresenter.getDbDataList();
        if (dbUserInfos != null && dbUserInfos.size() > 0) {
            autoInputPhone(dbUserInfos.get(0).getUserName());
        }
        // The adapter starts from the same list; the phone watcher later replaces its items with
        // the filtered subset.
        mAdapter = new AcountAdapter(getActivity(), dbUserInfos);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(listener);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getText(R.string.text_private_policy));
        // Characters 18 up to 24 of the policy text become a clickable span. The colour and bold
        // spans below use the same range.
        spannableStringBuilder.setSpan(new TextClick(), 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置部分文字颜色
        int temColorButton = R.color.c_login_button;
        // Theme 0 uses the default button colour; any other theme value uses the red variant. The
        // same choice appears in showError and in the button backgrounds.
        if (AppModule.getInstance().pageThemes == 0) {
            temColorButton = R.color.c_login_button;
        } else {
            temColorButton = R.color.c_login_button_red;
        }
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), temColorButton));
        spannableStringBuilder.setSpan(foregroundColorSpan, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        spannableStringBuilder.setSpan(bold, 18, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpan to receive taps inside a TextView.
        tvPrivatePolicy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivatePolicy.setText(spannableStringBuilder);

        initListener();
    }

    /**
     * Tapping a saved account copies its user name into the account field through autoInputPhone.
     */
    AcountAdapter.OnRecyclerViewItemClickListener listener = new AcountAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            DbUserInfo item = mAdapter.getItem(position);
            autoInputPhone(item.getUserName());
        }
    };

    /**
     * Calling setText fires the phone watcher, which sets the generic hint, shows the clear icon
     * and opens the drop-down. The lines after it override all three, so their order matters.
     */
    private void autoInputPhone(String phone) {
        phoneEditText.setText(phone);
        ivPhoneClear.setVisibility(View.GONE);
        tvPhoneHint.setVisibility(View.VISIBLE);
        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
        // Hint chosen from the digit count once spaces are removed: "0912345678" (10) gets the
        // phone hint, "1234567" (7) gets the ADA hint, and lengths of 3 or less or 15 or more get
        // the generic hint.
        if (phoneNumber.length() == 10) {
            tvPhoneHint.setText(R.string.text_account_phone_hint);
        } else if (phoneNumber.length() > 3 && phoneNumber.length() < 15) {
            tvPhoneHint.setText(R.string.text_account_ada_hint);
        } else {
            tvPhoneHint.setText(R.string.text_account_hint);
        }
        hiddenCount();
    }

    private void initListener() {
        // Per-item height passed, with a count of 4, to RecyclerviewUtils.setFolderHeight whenever
        // the filtered list is shown.
        final int temHeight = getResources().getDimensionPixelOffset(R.dimen.item_acount_height);
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor action keep its default handling after the list
                // and keyboard are closed.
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
                // An empty account hides the clear icon and the list, sets the theme-dependent
                // background and disables login, whatever the password holds.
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
                    tvPhoneHint.setText(R.string.text_account_hint);
                    // Same enabling rule as the password watcher and the checkbox listener: the
                    // other field is non-empty and the agreement is checked.
                    if (ObjectUtils.isNotEmpty(passwordEditText.getText().toString()) && xieyiCb.isChecked()) {
                        loginBtn.setEnabled(true);
                    } else {
                        loginBtn.setEnabled(false);
                    }
                    List<DbUserInfo> dbDataList = mPresenter.getDbDataList();
                    if (dbDataList != null && dbDataList.size() > 0) {
                        String phoneNumber = phoneEditText.getText().toString().replaceAll(" ", "");
                        // Space-free input is passed to the presenter to narrow the saved
                        // accounts, and to the adapter as the string to mark in each row.
                        List<DbUserInfo> dbUserInfos = mPresenter.shortList(dbDataList, phoneNumber);
                        mAdapter.setIndeString(phoneNumber);
                        mAdapter.updateItems(dbUserInfos);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        RecyclerviewUtils.setFolderHeight(mRecyclerView, 4, temHeight);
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
                // Deletes characters in the CJK Unified Ideographs block (U+4E00 to U+9FFF) from
                // the password. Each delete edits the Editable, which fires this watcher again on
                // the shortened text.
                if (s.length() > 0) {
                    for (int i = 0; i < s.length(); i++) {
                        char c = s.charAt(i);
                        if (c >= 0x4e00 && c <= 0x9FFF) {
                            s.delete(i, i + 1);
                        }
                    }
                }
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
                    // Spaces are stripped from the account before the emptiness check, so an
                    // account of only spaces keeps login disabled.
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
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String s = phoneEditText.getText().toString();
                    if (ObjectUtils.isNotEmpty(s)) {
                        ivPhoneClear.setVisibility(View.VISIBLE);
                        tvPhoneHint.setVisibility(View.VISIBLE);
                        tvPhoneHint.setText(R.string.text_account_hint);
                    } else {
                        ivPhoneClear.setVisibility(View.GONE);
                        tvPhoneHint.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // On losing focus, the list only closes if the password field took focus, so
                    // the keyboard stays up for typing. Otherwise hiddenCount also hides the
                    // keyboard and moves focus to the page.
                    if (ivPhoneClear != null) {
                        ivPhoneClear.setVisibility(View.GONE);
                    }
                    if (passwordEditText.hasFocus()) {
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        hiddenCount();
                    }
                    if (phoneEditText == null) {
                        return;
                    }
                    // Re-applies the length-based hint from autoInputPhone once the user leaves a
                    // non-empty account field.
                    String s = phoneEditText.getText().toString().replaceAll(" ", "");
                    if (!ObjectUtils.isNotEmpty(s)) {
                        return;
                    }
                    tvPhoneHint.setVisibility(View.VISIBLE);
                    if (s.length() == 10) {
                        tvPhoneHint.setText(R.string.text_account_phone_hint);
                    } else if (s.length() > 3 && s.length() < 15) {
                        tvPhoneHint.setText(R.string.text_account_ada_hint);
                    } else {
                        tvPhoneHint.setText(R.string.text_account_hint);
                    }
                }
            }
        });

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The account list is closed while the password is edited, and the cursor
                    // moves to the end of any existing password.
                    mRecyclerView.setVisibility(View.GONE);
                    String s = passwordEditText.getText().toString();
                    if (ObjectUtils.isNotEmpty(s)) {
                        ivPasswordClear.setVisibility(View.VISIBLE);
                        int length = s.length();
                        passwordEditText.setSelection(length);
                    } else {
                        ivPasswordClear.setVisibility(View.GONE);
                    }
                } else {
                    if (ivPasswordClear != null) {
                        ivPasswordClear.setVisibility(View.GONE);
                    }
                    // hiddenCount runs only when focus did not move to the account field, so
                    // switching fields keeps the keyboard open.
                    if (!phoneEditText.hasFocus()) {
                        hiddenCount();
                    }
                }
            }
        });

        xieyiCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unticking the box always disables login. Ticking it enables login only when both
                // fields have content.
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
     * Span on the policy text that opens the privacy page in LoginWebActivity without asking for a
     * result. The page address depends on isDebug.
     */
    class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            ZhugeSDKHelper.trackPageView("LoginCenter_点击隐私策略", "LoginCenter", "无");
            hiddenTopErr();
            String url;
            if (isDebug) {
                url = CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE;
            } else {
                url = CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
            }
            Intent intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", url);
            intent.putExtra("neet_result_tag", false);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            // Because super is not called, the default link colour and underline are not applied;
            // the ForegroundColorSpan set in initViews gives the colour instead.
            paint.setUnderlineText(false);
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves all registered views and branches on view id. Tapping the page
        // background closes the list and keyboard.
        if (v.getId() == R.id.page_rl) {
            hiddenCount();
        } else if (v.getId() == R.id.iv_phone_clear) {
            phoneEditText.setText("");
        } else if (v.getId() == R.id.iv_password_clear) {
            passwordEditText.setText("");
        } else if (v.getId() == R.id.iv_see_password) {
            setPasswordVisibility();
        } else if (v.getId() == R.id.tv_forget_paddword) {
            forgetPassword();
        } else if (v.getId() == R.id.tv_login_content) {
            forgetAccount();
            ZhugeSDKHelper.trackPageView("LoginCenter_点击登录说明", "LoginCenter", "无");
        } else if (v.getId() == R.id.btn_change_login) {
            ((TWLoginActivity) getActivity()).changeFragment();
        } else if (v.getId() == R.id.btn_login) {
            login();
        }
    }

    /**
     * Empties the password field, which through its watcher disables login and hides the password
     * clear icon.
     */
    public void cleanPassword() {
        passwordEditText.setText("");
    }

    public void clearFocus() {
        // Moving focus to the page container triggers both fields' focus-loss listeners.
        pageRl.requestFocus();
    }

    /**
     * 忘记ADA
     */
    public void forgetAccount() {
        // Opens the ADA-retrieval web page with the app channel id. It is started through the host
        // activity under OPEN_WEBVIEW_TAG, so the result goes to the activity and not to this
        // fragment.
        hiddenTopErr();
        String channelId = AppModule.getInstance().app_channel_id;
        String openURLString = CommonStringUtil.BASE_URL + "alc/logincenter/retrieveAda?channelId=" + channelId;
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", openURLString);
        intent.putExtra("neet_result_tag", true);
        getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_WEBVIEW_TAG);
    }

    /**
     * 忘记密码
     */
    public void forgetPassword() {
        // Same flow as forgetAccount, but for the forgot-password page.
        hiddenTopErr();
        String channelId = AppModule.getInstance().app_channel_id;
        String openURLString = CommonStringUtil.BASE_URL + "alc/logincenter/forgetPassword?channelId=" + channelId;
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", openURLString);
        intent.putExtra("neet_result_tag", true);
        getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_WEBVIEW_TAG);
    }

    public void hiddenCount() {
        // Closes the account list, hides the keyboard from whichever field holds focus (or from
        // the page when neither does), then gives focus to the page container.
        if (mRecyclerView != null && mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
        }
        View focusView = pageRl;
        if (phoneEditText.hasFocus()) {
            focusView = phoneEditText;
        } else if (passwordEditText.hasFocus()) {
            focusView = passwordEditText;
        }
        KeyboardUtils.hideSoftInput(focusView);
        pageRl.requestFocus();
    }

    /**
     * Span added by showError to the last two characters of the timeout message. A tap asks the
     * host activity for a new SSO token for tempAda.
     */
    class RenewalTextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            //点击获取新的AccessToken
            Log.w(LOG_TAG, "RenewalTextClick");
            Log.w(LOG_TAG, "ada:" + tempAda);
            ((TWLoginActivity) getActivity()).getSSOToken(tempAda);
        }
    }

    public void hiddenTopErr() {
        llErrorView.setVisibility(View.GONE);
    }

    public void login() {
        // Checks run in order: password length first (under 5 characters is rejected), then
        // account format, then network.
        hiddenTopErr();
        mRecyclerView.setVisibility(View.GONE);
        String s = phoneEditText.getText().toString();
        String phoneNumber = s.replaceAll(" ", "");
        String password = passwordEditText.getText().toString();
        if (password.length() < 5) {
            showError(getString(R.string.text_tw_password_err));
            return;
        }
        // Since && binds tighter than ||, this accepts a 7-character account not starting with "0"
        // ("1234567", ADA) or a 10-character one starting with "09" ("0912345678", phone).
        // Anything else, such as "0123456", gets the account error.
        if (!phoneNumber.startsWith("0") && phoneNumber.length() == 7 || phoneNumber.startsWith("09") && phoneNumber.length() == 10) {
            if (!NetUtil.isNetworkAvailable(AppModule.getInstance().application)) {
                showError(getString(R.string.text_tw_network_err));
                return;
            }
            showLoading();
            // Without a cached access token, the token is refreshed first; onDataSynEvent then
            // calls doLogin(true).
            if (mPresenter.getCacheAccessTokenInfo() == null) {
                refshTokenAndLogin();
            } else {
                doLogin(false);
            }
        } else {
            showError(getString(R.string.text_tw_erro_account));
        }
    }

    /**
     * The refsh flag records whether this attempt follows a refresh. Routing repeats the format
     * rule: a 10-digit "09" number uses the phone login, and anything else uses the ADA login.
     */
    private void doLogin(boolean refsh) {
        isRefsh = refsh;
        String s = phoneEditText.getText().toString();
        String phoneNumber = s.replaceAll(" ", "");
        String password = passwordEditText.getText().toString();
        if (phoneNumber.startsWith("09") && phoneNumber.length() == 10) {
            mPresenter.doLoginByPhone(phoneNumber, password);
        } else {
            mPresenter.doLoginByAda(phoneNumber, password);
        }
    }

    private void refshTokenAndLogin() {
        ((TWLoginActivity) getActivity()).refReshTokenInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Handles an account with two household users. The code reads indexes 0 and 1, so the list
     * must hold at least two entries. The credentials are saved before any branch.
     */
    private void handlerHasSpouse(ArrayList<LoginInfo.LoginUser> usersInfoBeans, String ada) {
        //双户籍
        Log.w(LOG_TAG, "双户籍");
        userBean = new UserInfo();
        mPresenter.insertOrUpdateDbData(ada, passwordEditText.getText().toString());
        // When household selection is enabled, the choice moves to TWSelectHouseActivity. Because
        // the fragment starts it, the result comes back to onActivityResult here.
        if (AppModule.getInstance().enableSelectHouse) {
            //选择家庭
            AppModule.getInstance().ada = ada;
            Intent intent = new Intent(getActivity(), TWSelectHouseActivity.class);
            intent.putExtra(TWSelectHouseActivity.USER_LIST_DATA_TAG, usersInfoBeans);
            startActivityForResult(intent, TWLoginActivity.OPEN_SELECT_TAG);
            return;
        }
        // When both users have a bound phone, the first is logged in directly with login type 2.
        if (usersInfoBeans.get(0).isBindPhone() && usersInfoBeans.get(1).isBindPhone()) {
            //默认选择第一个
            LoginInfo.LoginUser loginUser = usersInfoBeans.get(0);
            userBean.setLoginType(2);
            userBean.setUserTicket(loginUser.getUserTicket());
            ((TWLoginActivity) getActivity()).setUserInfo(userBean);
            ((TWLoginActivity) getActivity()).setLoginSuccess(userBean);
        } else {
            // When neither user has a bound phone, binding opens for the first user with bind type
            // 0 and login is not completed here.
            this.isAllNoBindPhone = !usersInfoBeans.get(0).isBindPhone() && !usersInfoBeans.get(1).isBindPhone();
            if (this.isAllNoBindPhone) {
                userBean.setLoginType(2);
                userBean.setUserTicket(usersInfoBeans.get(0).getUserTicket());
                userBean.setAda(ada);
                ((TWLoginActivity) getActivity()).setUserInfo(userBean);
                WebUtil.openBindAdaByATL(getBaseActivity(), usersInfoBeans.get(0).getUserTicket(), 0, TWLoginActivity.OPEN_WEBVIEW_TAG);
            } else {
                //引导绑定手机号
                for (LoginInfo.LoginUser loginUser : usersInfoBeans) {
                    if (loginUser.isBindPhone()) {
                        continue;
                    }
                    userBean.setLoginType(2);
                    userBean.setUserTicket(loginUser.getUserTicket());
                    userBean.setAda(ada);
                    userBean.setMaster(loginUser.isMaster());
                    ((TWLoginActivity) getActivity()).setUserInfo(userBean);
                    SimpleDiloag.oKCancelDialog(getActivity(),
                            getString(R.string.lc_tw_text_ada_one_no_bind_title),
                            String.format(getString(R.string.lc_tw_text_ada_one_no_bind_content),
                                    replaceUserName(loginUser.getName())),
                            getString(R.string.lc_tw_text_ada_no_bind_btn_sure),
                            getString(R.string.lc_tw_text_ada_no_bind_btn_cancel), callBack);
                }
            }
        }
    }

    /**
     * Shared by the mixed-binding dialog. Button 0 opens phone binding for userBean (bind type 1
     * for a master user, 2 otherwise); the other button completes login without binding.
     */
    private SimpleDiloag.DialogSimpleCallBack callBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int index, boolean isChecked) {
            //绑定之后在登录
            if (index == 0) {
                //弹出绑定手机号页面
                ((TWLoginActivity) getActivity()).setUserInfo(userBean);
                int bindType = userBean.isMaster() ? 1 : 2;
                WebUtil.openBindAdaByATL(getBaseActivity(), userBean.getUserTicket(), bindType, TWLoginActivity.OPEN_WEBVIEW_TAG);
            } else {
                //取消绑定
                ((TWLoginActivity) getActivity()).setLoginSuccess(userBean);
            }
        }
    };

    /**
     * Masks a name for display. The second character becomes "*", and names longer than 3 have
     * everything from index 2 to the last character replaced by "...". "ABCDE" becomes "A*...E",
     * "ABC" becomes "A*C", "AB" becomes "A*", and null or empty returns "".
     */
    private String replaceUserName(String userName) {
        String temStr = "";
        if (!TextUtils.isEmpty(userName)) {
            temStr = userName;
            if (userName.length() > 1) {
                StringBuilder stringBuffer = new StringBuilder(userName);
                stringBuffer.replace(1, 2, "*");
                temStr = stringBuffer.toString();
            }
            if (userName.length() > 3) {
                StringBuilder stringBuffer = new StringBuilder(temStr);
                stringBuffer.replace(2, temStr.length() - 1, "...");
                temStr = stringBuffer.toString();
            }
        }
        return temStr;
    }

    @Override
    public void loginByPhoneData(String code, String message, UserInfo userInfo) {
        hideLoading();
        if ("200".equals(code) && ObjectUtils.isNotEmpty(userInfo)) {
            String s = phoneEditText.getText().toString();
            String phoneNumber = s.replaceAll(" ", "");
            if (phoneNumber.length() == 10) {
                userInfo.setLoginType(1);
                mPresenter.insertOrUpdateDbData(phoneNumber, passwordEditText.getText().toString());
                ((TWLoginActivity) getActivity()).setLoginSuccess(userInfo);
            }
        } else if ("401".equals(code) && !isRefsh) {
            refshTokenAndLogin();
        } else {
            hideLoading();
            // The no-bound-ADA code is shown in the inline error bar. Other codes go to
            // TWErrorCenter, which receives the response's ADA when a user came back.
            if (LoginCenterErrcodeEnum.NO_BINDER_ADA.getErrcode().equals(code)) {
                showError(getString(R.string.text_tw_erro_account));
            } else {
                ((TWLoginActivity) getActivity()).setUserInfo(userInfo);
                TWErrorCenter twErrorCenter = new TWErrorCenter(getActivity(), this, null, 2);
                if (userInfo != null) {
                    twErrorCenter.setAda(userInfo.getAda());
                    tempAda = userInfo.getAda();
                }
                twErrorCenter.showToastOrDialog(code);
            }
        }
    }

    /**
     * Single-household login: saves the credentials and stores the user in the host activity. A
     * user without a bound phone is sent to binding (bind type 1); otherwise login completes.
     */
    private void oneHouseLogin(LoginInfo.LoginUser loginUser, String ada) {
        Log.w(LOG_TAG, "单户籍");
        userBean = new UserInfo();
        mPresenter.insertOrUpdateDbData(ada, passwordEditText.getText().toString());
        userBean.setLoginType(2);
        userBean.setUserTicket(loginUser.getUserTicket());
        ((TWLoginActivity) getActivity()).setUserInfo(userBean);
        if (!loginUser.isBindPhone()) {
            hiddenTopErr();
            WebUtil.openBindAdaByATL(getBaseActivity(), loginUser.getUserTicket(), 1, TWLoginActivity.OPEN_WEBVIEW_TAG);
        } else {
            ((TWLoginActivity) getActivity()).setLoginSuccess(userBean);
        }
    }

    /**
     * Sets the account field from outside, e.g. from the host activity. The watcher fires and
     * opens the list, and hiddenCount then closes it with the keyboard.
     */
    public void setAdaCount(String ada){
        phoneEditText.setText(ada);
        hiddenCount();
    }

    @Override
    public void loginData(String code, String message, LoginInfo loginInfo) {
        String s = phoneEditText.getText().toString();
        String phoneNumber = s.replaceAll(" ", "");
        if ("200".equals(code) && ObjectUtils.isNotEmpty(loginInfo)) {
            hideLoading();
            isAllNoBindPhone = false;
            // "Y" means the password must be changed, so the change page opens and login stops
            // here.
            if ("Y".equals(loginInfo.getMustChangedPwd())) {
                //请修改密码
                WebUtil.updatePasswordByATL(getBaseActivity(), loginInfo.getChangePwdToken(), TWLoginActivity.OPEN_WEBVIEW_TAG);
                return;
            }
            // An expired password shows a dialog, and login continues from that dialog's callback.
            if (updatePassWord(loginInfo, phoneNumber)) {
                return;
            }
            //单户籍&多户籍选择
            if (!loginInfo.isHasSpouse()) {
                oneHouseLogin(loginInfo.getUsersInfo().get(0), phoneNumber);
            } else {
                handlerHasSpouse((ArrayList) loginInfo.getUsersInfo(), phoneNumber);
            }
        } else if ("401".equals(code) && !isRefsh) {
            refshTokenAndLogin();
        } else {
            hideLoading();
            TWErrorCenter twErrorCenter = new TWErrorCenter(getActivity(), this, null, 2);
            if (loginInfo != null) {
                twErrorCenter.setAda(loginInfo.getAda());
                tempAda = loginInfo.getAda();
            }
            twErrorCenter.showToastOrDialog(code);
        }
    }

    /**
     * Returns true and shows a dialog when the password has expired, so the caller stops. The
     * negative button label is set only when IsForcedChangePwd is "N"; otherwise an empty label is
     * passed. Button 0 opens the change page; the other button resumes the same single or dual
     * routing as loginData.
     */
    private boolean updatePassWord(final LoginInfo loginInfo, final String ada) {
        if (loginInfo.isExpiredPwd()) {
            String negativeButtonStr = "N".equals(loginInfo.getIsForcedChangePwd()) ? getString(R.string.lc_tw_text_password_change_button_cancel) : "";
            SimpleDiloag.DialogSimpleCallBack simpleCallBack = new SimpleDiloag.DialogSimpleCallBack() {
                @Override
                public void callBack(int index, boolean isChecked) {
                    {
                        if (index == 0) {
                            WebUtil.updatePasswordByATL(getBaseActivity(), loginInfo.getChangePwdToken(), TWLoginActivity.OPEN_WEBVIEW_TAG);
                        } else {
                            if(!loginInfo.isHasSpouse()){
                                LoginInfo.LoginUser mLoginUser = loginInfo.getUsersInfo().get(0);
                                oneHouseLogin(mLoginUser, ada);
                            }else{
                                handlerHasSpouse((ArrayList) loginInfo.getUsersInfo(), ada);
                            }
                        }
                    }
                }
            };
            SimpleDiloag.oKCancelDialog(getActivity(),
                    getString(R.string.lc_tw_text_password_change_title),
                    getString(R.string.lc_tw_text_password_change_centent),
                    getString(R.string.lc_tw_text_password_change_button_update),
                    negativeButtonStr, simpleCallBack);
            return true;
        }
        return false;
    }

    /**
     * The field's selected state tracks whether the password is shown: selected means visible.
     * Each tap flips it along with the input type and icon.
     */
    private void setPasswordVisibility() {
        if (passwordEditText.hasFocus()) {
            ivPasswordClear.setVisibility(View.VISIBLE);
        } else {
            ivPasswordClear.setVisibility(View.GONE);
        }
        if (passwordEditText.isSelected()) {
            passwordEditText.setSelected(false);
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivPasswordChange.setImageResource(R.mipmap.icon_nosee_pass);
        } else {
            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivPasswordChange.setImageResource(R.mipmap.icon_see_pass);
            passwordEditText.setSelected(true);
        }
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        passwordEditText.setSelection(passwordEditText.getText().length());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only household selection started by this fragment arrives here. The chosen user is
        // reported to the host activity with the extra flag false.
        if (requestCode == TWLoginActivity.OPEN_SELECT_TAG && resultCode == Activity.RESULT_OK) {
            //选中家庭并登录成功
            userInfo = data.getParcelableExtra("tag_result_user_info");
            ((TWLoginActivity) getActivity()).setLoginSuccess(userInfo, false);
        }
    }

    /**
     * Receives the refreshed token on the main thread. A non-empty token retries login with
     * isRefsh true; an empty one just stops the loading indicator. The subscriber unregisters
     * either way, so each refresh delivers at most one retry.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(AccessTokenInfo tokenInfo) {
        if (ObjectUtils.isNotEmpty(tokenInfo.getAccessToken())) {
            doLogin(true);
        } else {
            hideLoading();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens a web page with the channel id and, when set, the unionId appended as a query
     * parameter, under OPEN_WEBVIEW_TAG through the host activity.
     */
    private void regByUrl(String openURLString) {
        String channelId = SPUtils.getInstance().getString("app_channel_id");
        String.format(openURLString, channelId);
        if (!StringUtils.isEmpty(AppModule.getInstance().unionId)) {
            openURLString = openURLString + "&unionId=" + AppModule.getInstance().unionId;
        }
        hiddenTopErr();
        Intent intent = new Intent(getContext(), LoginWebActivity.class);
        intent.putExtra("open_url", openURLString);
        intent.putExtra("neet_result_tag", true);
        getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_WEBVIEW_TAG);
    }

    @Override
    public void showError(String error) {
        llErrorView.setVisibility(View.VISIBLE);
        if (getString(R.string.text_tw_ada_time_out_content).equals(error)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(error);
            spannableStringBuilder.setSpan(new RenewalTextClick(), error.length() - 2, error.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置部分文字颜色
            int temColorButton = R.color.c_login_button;
            if (AppModule.getInstance().pageThemes == 0) {
                temColorButton = R.color.c_login_button;
            } else {
                temColorButton = R.color.c_login_button_red;
            }
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), temColorButton));
            spannableStringBuilder.setSpan(foregroundColorSpan, error.length() - 2, error.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            spannableStringBuilder.setSpan(bold, error.length() - 2, error.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is needed for the renewal span to respond to taps.
            tvErrorView.setMovementMethod(LinkMovementMethod.getInstance());
            tvErrorView.setText(spannableStringBuilder);
        } else {
            tvErrorView.setText(error);
        }
    }
}
