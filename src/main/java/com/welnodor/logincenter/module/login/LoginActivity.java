/*
 * Runs the login screen. It picks a layout from the shared AppModule settings and hosts two login
 * fragments in a pager that does not swipe. It also turns presenter callbacks into a chain that
 * ends the activity. Each successful route (form login, registration, WeChat code, or a web or
 * selection sub-activity) reaches setLoginSuccess, which either binds WeChat first or asks the
 * presenter for a JWT. The JWT is then checked against a fetched public key, and the outcome is
 * returned as JSON under the "login_result_data" extra. State is shared with AppModule (ada,
 * userTicket, unionId), with preferences through SPUtils, and with the WeChat side through
 * EventBus events. The userInfo field carries the user across the asynchronous steps, so later
 * callbacks depend on earlier ones having set it.
 */
package com.welnodor.logincenter.module.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.adapter.PageFragmentAdapter;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.ShowUserCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.model.WeChatBackEvent;
import com.welnodor.logincenter.model.WeChatClickEvent;
import com.welnodor.logincenter.utils.CheckApkExist;
import com.welnodor.logincenter.utils.JwtUtil;
import com.welnodor.logincenter.utils.NotchScreenUtil;
import com.welnodor.logincenter.utils.SoftKeyBoardListener;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UUIDUtils;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.widget.AndroidAdjustResizeBugFix;
import com.welnodor.logincenter.widget.FlexibleViewPager;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity implements ILoginView, View.OnClickListener {
    private static final String LOG_TAG = "Login";
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the web
     * binding page apart from the household selection page.
     */
    public static final int OPEN_WEBVIEW_TAG = 333;
    public static final int OPEN_SELECT_TAG = 334;
    private RadioGroup rgChannel = null;
    private RadioButton radioButton1 = null;
    private RadioButton radioButton2 = null;
    private FlexibleViewPager viewPager;
    public LinearLayout padLLayout;
    private ImageView ivClose;
    private TextView topErrTv;
    private LoginByAdaFragment loginByAdaFragment;
    private LoginByPhoneFragment loginByPhoneFragment;
    private LoginPresenter mPresenter;
    private PageFragmentAdapter adapter = null;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Stays 0 here, so onClick treats pager page 0 as the ada fragment and any other page as the
     * phone fragment.
     */
    private int mIndex = 0;
    private ImageView bravimexIv, wechatLoginIv;
    private EditText codeED;
    private LinearLayout wechatLl;
    private UserInfo userInfo;
    public LinearLayout spareLLayout;
    /**
     * Hold values from a LoginInfo whose binding is inactive while the confirm dialog is open;
     * callBackWeChatInvalid and the WeChat branch of loginData read them later.
     */
    private String tempUserTicket = "", tempAda = "";
    /**
     * Set once a bindWeChat request is made, which makes isNeetBindWeChat false, so the following
     * setLoginSuccess goes on to the JWT step instead of binding again.
     */
    private boolean tempIsMaster = false, tempIsNeedBindPhone = false, isBind = false;//是否已经绑定过
    private String unionId;
    private int showType;
    private View topView;
    int width = 0;
    int height = 0;
    private String app_id;
    private String app_secret;
    private String app_channel_id;
    /**
     * Static, so the value persists across activity instances in the same process; this class
     * writes it only in doWechatLoginByCodeInfo and copies it into the success JSON.
     */
    public static int loginType = 0;
    /**
     * Static flag read by the delayed check in keyBoardHide, so a keyboard that reopens within 300
     * ms cancels the layout restore.
     */
    private static boolean isOpen = false;//键盘是否弹出

    @Override
    public void loginData(String code, String msg, UserInfo userInfo) {
        // Delegates with isWechatLogin false, so a 200 result with a non-empty user goes down the
        // non-WeChat path.
        loginData(code, msg, userInfo, false);
    }

    public void setLoginSuccess(UserInfo userInfo) {
        // The bind decision is made at call time from isNeetBindWeChat, so it reflects the current
        // visibility of the WeChat row and the isBind flag.
        setLoginSuccess(userInfo, isNeetBindWeChat());
    }

    private String getLoginFailResult(String msg) {
        // Uses the COMMON errcode and a null ada, so the result part of the JSON is an empty
        // string.
        return getLoginFailResult(LoginCenterErrcodeEnum.COMMON.getErrcode(), msg, null);
    }

    /**
     * Serializes a LoginHttpResult with Gson. When ada is non-null, even if it is empty as the
     * close button passes it, result is a map with a single "ada" entry. Only a null ada yields an
     * empty-string result.
     */
    public String getLoginFailResult(String errcode, String msg, String ada) {
        LoginHttpResult<Object> loginHttpResult = new LoginHttpResult<>();
        loginHttpResult.setErrcode(errcode);
        loginHttpResult.setErrmsg(msg);
        Object result;
        if (ada != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("ada", ada);
            result = data;
        } else {
            result = "";
        }
        loginHttpResult.setResult(result);
        return new Gson().toJson(loginHttpResult);
    }


    @Override
    public void loginData(String code, String msg, UserInfo userInfo, boolean isWechatLogin) {
        // Success needs both the literal code "200" and a non-empty user; anything else goes to
        // the dialog branch below.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(userInfo)) {
            if (isWechatLogin) {
                // When the server returns no ada, the ada and master flag saved from the
                // inactive-binding case are filled in instead.
                if (StringUtils.isEmpty(userInfo.getAda())) {
                    userInfo.setAda(tempAda);
                    userInfo.setMaster(tempIsMaster);
                }
                hideLoading();
                setUserInfo(userInfo);
                int type;
                // Master users map to type 1 and all others to 2; the same mapping is used in both
                // WeChat branches of doWechatLoginByCodeInfo.
                if (userInfo.isMaster()) {
                    type = 1;
                } else {
                    type = 2;
                }
                // The web page reports back through onActivityResult with OPEN_WEBVIEW_TAG.
                WebUtil.openWechatBindAda(this, userInfo.getUserTicket(), type, unionId, "N", OPEN_WEBVIEW_TAG);
            } else {
                userInfo.setLoginType(5);
                setLoginSuccess(userInfo);
            }
        } else {
            hideLoading();
            // The user is stored even on failure and may be null; the null check below guards only
            // the ada lookup.
            setUserInfo(userInfo);
            // Passes no callback list, unlike the WeChat error branch, so an expiry dialog raised
            // from here has no timeout handler.
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, null, 4);
            if (userInfo != null) {
                showUserCenter.setAda(userInfo.getAda());
            }
            showUserCenter.showToastOrDialog(code);
        }
    }

    /**
     * 根据是否强制绑定,做出不同的逻辑
     *
     * @param userInfo
     */
    public void setLoginSuccess(UserInfo userInfo, boolean neetBindWeChat) {
        // The bind path does not store userInfo. isBind is set so that when the bind result leads
        // back here, the JWT branch is taken.
        if (neetBindWeChat) {
            mPresenter.bindWeChat(unionId, userInfo.getUserTicket(), false);
            isBind = true;
        } else {
            this.userInfo = userInfo;
            // The user is stored before the request because getJWTBack writes the token into this
            // field, not into its parameter.
            mPresenter.getJWTByUserTicket(userInfo.getUserTicket());
        }
    }

    private SimpleDiloag.DialogSimpleCallBack timeOutCallBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int btnType, boolean isMoreTouch) {
            // Acts only on button 0 and only when AppModule already holds an ada. Otherwise the
            // dialog closes and the activity stays open.
            if (btnType == 0) {
                if (!StringUtils.isEmpty(AppModule.getInstance().ada)) {
                    setLoginFail(getLoginFailResult(LoginCenterErrcodeEnum.EXPIRY_MEMBER_TEMPORARY.getErrcode(), getString(R.string.text_ada_time_out_title), AppModule.getInstance().ada));
                }
            }
        }
    };

    /**
     * Only the fourth slot carries a handler; the first three are null, so only that entry gets
     * timeOutCallBack.
     */
    private List<SimpleDiloag.DialogSimpleCallBack> getCallBackList() {
        List<SimpleDiloag.DialogSimpleCallBack> list = new ArrayList<>();
        list.add(null);
        list.add(null);
        list.add(null);
        list.add(timeOutCallBack);
        return list;
    }

    private void initAppData() {
        // Generates a UUID once and stores it under "tag_uuid"; later launches find it and reuse
        // it.
        String uuid = SPUtils.getInstance().getString("tag_uuid");
        if (ObjectUtils.isEmpty(uuid)) {
            uuid = UUIDUtils.getUUID();
            SPUtils.getInstance().put("tag_uuid", uuid);
        }
    }

    private void initData() {
        app_id = AppModule.getInstance().app_id;
        app_secret = AppModule.getInstance().app_secret;
        app_channel_id = AppModule.getInstance().app_channel_id;
        // The presenter must exist before the token request and before EventBus registration in
        // initViews, because onDataSynEvent calls it.
        mPresenter = new LoginPresenter(this);
        initAppData();
        // The answer arrives in getLoginToken, which stores the tokens or fails the login on code
        // "406".
        mPresenter.getCodeToken(app_id, app_secret);
        initViewPager();
    }

    private void initTopView() {
        // On API 29 and above the height is fixed at 105 px whatever the notch size. Below that,
        // the notch size is used, and the status bar height is used when the notch size is 0.
        int height = NotchScreenUtil.getHasNotchSize(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            height = 105;
        } else if (height == 0) {
            height = BarUtils.getStatusBarHeight();
        }
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        layoutParams.height = height;
        topView.setLayoutParams(layoutParams);
        // Checking the first button fires the radio group listener, which selects pager page 0.
        radioButton1.setChecked(true);
    }

    private void initViewPager() {
        loginByAdaFragment = LoginByAdaFragment.newInstance();
        loginByPhoneFragment = LoginByPhoneFragment.newInstance();
        fragmentList.add(loginByAdaFragment);
        fragmentList.add(loginByPhoneFragment);

        adapter = new PageFragmentAdapter(super.getSupportFragmentManager(), fragmentList);
        // Swiping is disabled, so pages change only through the radio group or changeCurrentItem.
        viewPager.setCanScroll(false);
        viewPager.setAdapter(adapter);


    }

    @Override
    protected int attachLayoutRes() {
        // A showType of 2 forces landscape and the pad layout. Any other value gives portrait,
        // with pageThemes 0 choosing the default phone layout and any other value the red one.
        showType = AppModule.getInstance().showType;
        if (showType == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return R.layout.lc_activity_login_pad;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (AppModule.getInstance().pageThemes == 0) {
                return R.layout.lc_activity_login_phone;
            } else {
                return R.layout.lc_activity_login_phone_red;
            }

        }

    }

    /**
     * Index 1 selects the phone page and any other index the ada page. A non-empty second argument
     * fills that page's field, and an empty one leaves the field unchanged. Checking the radio
     * button also fires the group listener, which selects the same page again.
     */
    public void changeCurrentItem(int index, String phone) {
        viewPager.setCurrentItem(index);
        if (index == 1) {
            radioButton2.setChecked(true);
            if (!StringUtils.isEmpty(phone)) {
                loginByPhoneFragment.setPhoneNumber(phone);
            }
        } else {
            radioButton1.setChecked(true);
            if (!StringUtils.isEmpty(phone)) {
                loginByAdaFragment.setAdaCount(phone);
            }

        }
    }

    @Override
    public void doWechatLoginByCodeInfo(String code, String unionId, LoginInfo loginInfo) {
        // Three outcomes: "200" continues the login, WECHAT_LOGIN_NOT_EXIST marks the account for
        // binding, and any other code shows a toast or dialog.
        if ("200".equals(code)) {
            //微信登录
            loginType = 4;
            // In the success case unionId comes from loginInfo, not from the unionId parameter,
            // which is used only in the not-exist branch.
            this.unionId = loginInfo.getUnionId();
            if (!StringUtils.isEmpty(loginInfo.getUserTicket())) {
                //userTicket有效
                if (!loginInfo.isActiveStatus()) {
                    // An inactive binding is parked in the temp fields and the user is asked to
                    // confirm; callBackWeChatInvalid handles the answer, and the return stops the
                    // normal flow.
                    tempUserTicket = loginInfo.getUserTicket();
                    tempIsNeedBindPhone = loginInfo.isBindPhone();
                    tempIsMaster = loginInfo.isMaster();
                    tempAda = loginInfo.getAda();
                    SimpleDiloag.oKCancelDialog(mContext, getString(R.string.text_dialog_title), getString(R.string.lc_text_wechat_bind_invalid), getString(R.string.lc_text_yes), getString(R.string.lc_text_no), false, callBackWeChatInvalid);
                    return;
                }
                //有效
                userInfo = new UserInfo();
                userInfo.setLoginType(4);
                userInfo.setUserTicket(loginInfo.getUserTicket());
                // A bound phone goes straight to the JWT step with binding skipped; otherwise the
                // web page binds the phone first.
                if (loginInfo.isBindPhone()) {
                    //已经绑定手机,直接跳转处理获取JWT部分
                    setLoginSuccess(userInfo, false);
                } else {
                    //没有绑定手机,跳转到绑定手机H5页面
                    int type;
                    if (loginInfo.isMaster()) {
                        type = 1;
                    } else {
                        type = 2;
                    }
                    WebUtil.openWechatBindAda(this, loginInfo.getUserTicket(), type, this.unionId, "N", OPEN_WEBVIEW_TAG);
                }
            } else {
                //userTicket无效
                List<LoginInfo.LoginUser> users = loginInfo.getUsersInfo();
                // Cast to ArrayList so it can be put as an intent extra for SelectHouseActivity.
                ArrayList<LoginInfo.LoginUser> userList = (ArrayList<LoginInfo.LoginUser>) users;
                if (loginInfo.isHasSpouse()) {
                    //双户籍,跳转到选择界面
                    Log.w(LOG_TAG, "双户籍");
                    // The ada, ticket and unionId are stored in AppModule for the selection screen
                    // to read.
                    AppModule.getInstance().ada = loginInfo.getAda();
                    AppModule.getInstance().userTicket = loginInfo.getUserTicket();
                    AppModule.getInstance().unionId = this.unionId;
                    //跳转到选择页面
                    Intent intent = new Intent(mContext, SelectHouseActivity.class);

                    //传递bean
                    intent.putExtra(SelectHouseActivity.USER_LIST_DATA_TAG, userList);
                    // Tells the selection screen that binding is needed; it returns that flag with
                    // its result under OPEN_SELECT_TAG.
                    intent.putExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG, true);
                    startActivityForResult(intent, OPEN_SELECT_TAG);
                } else {
                    //单户籍
                    LoginInfo.LoginUser loginUser = userList.get(0);
                    // Single household: the first entry of the user list is taken as the account.
                    userInfo = new UserInfo();
                    userInfo.setLoginType(4);
                    userInfo.setUserTicket(loginUser.getUserTicket());
                    if (loginUser.isBindPhone()) {
                        //已经绑定手机,直接跳转处理获取JWT部分
                        setLoginSuccess(userInfo, false);
                    } else {
                        //没有绑定手机,跳转到绑定手机H5页面
                        int type;
                        if (loginUser.isMaster()) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                        // Passes "Y" here where the ticket-valid branch passes "N".
                        WebUtil.openWechatBindAda(this, loginUser.getUserTicket(), type, this.unionId, "Y", OPEN_WEBVIEW_TAG);
                    }
                }
            }
        } else if (LoginCenterErrcodeEnum.WECHAT_LOGIN_NOT_EXIST.getErrcode().equals(code)) {
            // Shows the not-bound text. Setting the WeChat row to GONE is what isNeetBindWeChat
            // tests, so the next successful login first binds this unionId.
            showTopErr(1);
            this.unionId = unionId;
            AppModule.getInstance().unionId = this.unionId;
            Log.w(LOG_TAG, "未绑定云服务");
            wechatLl.setVisibility(View.GONE);
            hideLoading();
        } else {
            hideLoading();
            if (loginInfo != null) {
                AppModule.getInstance().ada = loginInfo.getAda();
                AppModule.getInstance().userTicket = loginInfo.getUserTicket();
            }
            // The callback list lets an expiry dialog return EXPIRY_MEMBER_TEMPORARY through
            // timeOutCallBack, using the ada stored just above.
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, getCallBackList(), 4);
            showUserCenter.setAda(AppModule.getInstance().ada);
            showUserCenter.showToastOrDialog(code);
        }
    }

    private SimpleDiloag.DialogSimpleCallBack callBackWeChatInvalid = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int btnType, boolean isMoreTouch) {
            // Button 0 is the yes answer. The third bindWeChat argument is the inverse of the
            // saved bind-phone flag.
            if (btnType == 0) {
                showLoading();
                //点击了"是"绑定手机操作
                mPresenter.bindWeChat(unionId, tempUserTicket, !tempIsNeedBindPhone);
            } else {
                hideLoading();
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Applies the exit animation for every finish, including setLcSuccess and setLoginFail.
        overridePendingTransition(R.anim.hold, R.anim.fade_exit);
    }

    @Override
    public void getJWTBack(String code, String msg, UserInfo userInfo) {
        if ("200".equals(code)) {
            // Copies the token into the stored userInfo, which setLoginSuccess or an earlier step
            // must have set.
            this.userInfo.setJwtToken(userInfo.getJwtToken());
            // Next step is getJWTPublicKeyBack, which verifies the token.
            mPresenter.getJWTPublicKey();
        } else {
            hideLoading();
            ToastUtils.showToast(R.string.text_server_err);
            setLoginFail(getLoginFailResult(getString(R.string.text_get_jwks_err)));
        }
    }

    @Override
    public void getJWTPublicKeyBack(String publicKey) {
        // An empty key gives a toast and a failure. A signature that does not verify gives a
        // failure without a toast. A valid token returns the jwtToken and the static loginType
        // with errcode "0".
        hideLoading();
        int msgResId;
        if (StringUtils.isEmpty(publicKey)) {
            msgResId = R.string.text_get_jwks_err;
            ToastUtils.showToast(msgResId);
        } else {
            boolean isEffctive = JwtUtil.verifyByPublicKey(userInfo.getJwtToken(), publicKey);
            if (isEffctive) {
                LoginHttpResult<Map> loginHttpResult = new LoginHttpResult<>();
                Map<String, Object> result = new HashMap<>();
                result.put("jwtToken", userInfo.getJwtToken());
                result.put("loginType", loginType);
                loginHttpResult.setResult(result);
                loginHttpResult.setErrcode("0");
                loginHttpResult.setErrmsg("");
                // The return skips the shared failure call at the end of the method.
                setLcSuccess(new Gson().toJson(loginHttpResult));
                return;
            } else {
                msgResId = R.string.text_JWT_err;
            }
        }
        setLoginFail(getLoginFailResult(getString(msgResId)));
    }

    @Override
    public void getLoginToken(String code, AccessTokenInfo accessTokenInfo) {
        if ("200".equals(code) && accessTokenInfo != null) {
            // Three values are kept in preferences, with the access token stored already prefixed
            // by "Bearer ".
            SPUtils.getInstance().put("access_token", "Bearer " + accessTokenInfo.getAccessToken());
            SPUtils.getInstance().put("expire_time", accessTokenInfo.getExpireTime());
            SPUtils.getInstance().put("refresh_token", accessTokenInfo.getRefreshToken());
            AppModule.getInstance().userType = accessTokenInfo.getUserType();
        } else if ("406".equals(code)) {
            setLoginFail(getLoginFailResult(getString(R.string.text_login_param_err)));
        }

    }

    @Override
    protected void initViews() {
        setStatusBarFullTransparent();
        setFitSystemWindow(false);
        // 设置状态栏字体为暗色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, hence the version check; it gives dark
            // status bar icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        spareLLayout = findViewById(R.id.spare_layout);
        padLLayout = findViewById(R.id.pad_ll);
        padLLayout.setOnClickListener(this);
        ivClose = findViewById(R.id.iv_close_view);
        ivClose.setOnClickListener(this);
        topErrTv = findViewById(R.id.tv_login_hint);
        topView = findViewById(R.id.top_view);
        bravimexIv = findViewById(R.id.iv_bravimex_top);
        wechatLl = findViewById(R.id.ll_wechat_outsize);
        wechatLoginIv = findViewById(R.id.iv_wechat_login);
        codeED = findViewById(R.id.ed_wechat_code);
        wechatLoginIv.setOnClickListener(this);
        rgChannel = findViewById(R.id.rg);
        radioButton1 = findViewById(R.id.rdbtn1);
        radioButton2 = findViewById(R.id.rdbtn2);
        viewPager = findViewById(R.id.vpList);
        // showCloseButton calls initTopView, which uses topView and radioButton1, so it must run
        // after those views are found.
        if (AppModule.getInstance().showCloseButton) {
            showCloseButton();
        }
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        width = layoutParams.width;
        height = layoutParams.height;
        // rdbtn1 maps to page 0 and any other checked id to page 1.
        rgChannel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                if (checkId == radioButton1.getId()) {
                    //旧户口登录
                    viewPager.setCurrentItem(0);
                } else {
                    //旧手机登录
                    viewPager.setCurrentItem(1);
                }
            }
        });

        //修复键盘顶起布局bug
        AndroidAdjustResizeBugFix.assistActivity(this);
        // Resizes the logo for the keyboard. The hide handler clears isOpen and waits 300 ms, so a
        // hide quickly followed by a show, such as moving between fields, does not restore the
        // large logo.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyBoardShowUpdate();
                isOpen = true;
            }

            @Override
            public void keyBoardHide(int height) {
                isOpen = false;
                //300ms后判断未打开,再恢复
                new CountDownTimer(300, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        if (!isOpen) {
                            keyBoardHiddenUpdate();
                        }
                    }
                }.start();
            }
        });
        // Runs after the views are bound, because initViewPager uses viewPager.
        initData();
        // The subscription is sticky, so a WeChatBackEvent posted earlier is delivered now;
        // mPresenter from initData is therefore already needed.
        EventBus.getDefault().register(this);
        boolean isInstallWechat = CheckApkExist.checkApkExist(getApplication(), "com.tencent.mm");
        // The row is VISIBLE only when WeChat is enabled and installed, and INVISIBLE otherwise,
        // never GONE here. Only the not-exist branch sets GONE, which enables binding.
        if (AppModule.getInstance().useWechat) {
            if (isInstallWechat) {
                wechatLl.setVisibility(View.VISIBLE);
            } else {
                wechatLl.setVisibility(View.INVISIBLE);
            }
        } else {
            wechatLl.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isNeetBindWeChat() {
        // True only when WeChat is enabled, the row is GONE and no bind has been requested yet.
        return AppModule.getInstance().useWechat && wechatLl.getVisibility() == View.GONE && !isBind;
    }

    public void keyBoardHiddenUpdate() {
        // Restores the normal logo size and clears focus in the fragment whose radio button is
        // checked.
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomar);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_nomar);
        bravimexIv.setLayoutParams(layoutParams);
        if (radioButton1.isChecked()) {
            loginByAdaFragment.clearFocus();
        } else {
            loginByPhoneFragment.clearFocus();
        }
    }

    public void keyBoardShowUpdate() {
        // Shrinks the logo while the keyboard is shown.
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomll);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_small);
        bravimexIv.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the returned extras in order: ada, then phone, then user ticket, then an existing
        // userInfo. For example, if both ada and phone come back, only the ada page is opened.
        if (requestCode == OPEN_WEBVIEW_TAG) {
            if (resultCode == RESULT_OK) {
                String ada = null, phone = null, userTicket = null;
                if (data != null) {
                    ada = data.getStringExtra("tag_web_result_ada");
                    phone = data.getStringExtra("tag_web_result_phone");
                    userTicket = data.getStringExtra("tag_web_result_user_ticket");
                }
                if (!StringUtils.isEmpty(ada)) {
                    //跳转到旧户密登录页面
                    changeCurrentItem(0, ada);
                    //清空密码
                    loginByAdaFragment.cleanPassword();
                } else if (!StringUtils.isEmpty(phone)) {
                    //跳转到旧手机登录页面
                    changeCurrentItem(1, phone);
                } else if (!StringUtils.isEmpty(userTicket)) {
                    //直接登录成功转publickey
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    // The ticket from the web page goes through the normal success path with type
                    // 4.
                    userInfo.setUserTicket(userTicket);
                    userInfo.setLoginType(4);
                    setLoginSuccess(userInfo);
                } else if (userInfo != null) {
                    setLoginSuccess(userInfo);
                }
            }
        } else if (requestCode == OPEN_SELECT_TAG) {
            Log.w(LOG_TAG, "双户籍选择页面");
            if (resultCode == RESULT_OK) {
                // Reads the chosen user and the bind flag returned by the selection screen.
                userInfo = data.getParcelableExtra("tag_result_user_info");
                boolean needBindWeChat = data.getBooleanExtra(SelectHouseActivity.IS_NEET_BIND_WECHAT_TAG, false);
                setLoginSuccess(userInfo, needBindWeChat);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A tap on the pad layout calls the hide method of whichever fragment is on screen.
        if (view.equals(padLLayout)) {
            if (viewPager.getCurrentItem() == mIndex) {
                loginByAdaFragment.hiddenCount();
            } else {
                loginByPhoneFragment.hiddenCountRl();
            }
        } else if (view.equals(ivClose)) {
            // Closing reports USER_EXIT with an empty ada, so the result still holds an "ada"
            // entry.
            setLoginFail(getLoginFailResult(LoginCenterErrcodeEnum.USER_EXIT.getErrcode(), getString(R.string.text_login_exit_err), ""));
        } else if (view.equals(wechatLoginIv)) {
            // Installation is checked again at click time, since the app may have been removed
            // after initViews.
            boolean isInstallWechat = CheckApkExist.checkApkExist(getApplication(), "com.tencent.mm");
            if (!isInstallWechat) {
                SimpleDiloag.oKDialog(mContext, getString(R.string.lc_text_wechat_no_install), "", getString(R.string.text_dialog_btn_know), null);
            } else {
                showLoading();
                // The WeChat side is expected to answer with a WeChatBackEvent, handled by
                // onDataSynEvent.
                EventBus.getDefault().post(new WeChatClickEvent());
            }
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(WeChatBackEvent dataSynEvent) {
        // A non-empty code starts the ticket lookup; an empty code only ends the loading started
        // in onClick.
        if (ObjectUtils.isNotEmpty(dataSynEvent.getCode())) {
            showLoading();
            mPresenter.getUserTicketByWechatCode(dataSynEvent.getCode(), "Y");
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the sticky subscriber does not outlive the activity.
        EventBus.getDefault().unregister(this);
    }

    public void refReshTokenInfo() {
        // Repeats the token request with the credentials read in initData.
        mPresenter.getCodeToken(app_id, app_secret);
    }

    @Override
    public void regAcount(String code, String phone, UserInfo user) {
        // After registering, the phone is saved through the presenter. A ticket is required to
        // continue, and loginData then handles the user as a normal login.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(user)) {
            user.setLoginType(5);
            mPresenter.insertOrUpdateDbData(phone, "");
            if (StringUtils.isEmpty(user.getUserTicket())) {
                hideLoading();
                ToastUtils.showToast(R.string.text_server_err);
                Log.w(LOG_TAG, "后台注册接口没有返回ada号，请联系后台同事");
            } else {
                loginData("200", "", user);
            }
        } else {
            hideLoading();
            setUserInfo(user);
            ShowUserCenter showUserCenter = new ShowUserCenter(mContext, null, 4);
            showUserCenter.showToastOrDialog(code);
        }
    }

    public void registerAcount(String phone) {
        showLoading();
        mPresenter.registerCount(phone);
    }

    /**
     * Success and failure use the same extra key; only the result code differs.
     */
    public void setLcSuccess(String result) {
        Intent intent = new Intent();
        intent.putExtra("login_result_data", result);
        setResult(RESULT_OK, intent);
        finish();
    }


    public void setLoginFail(String result) {
        Intent intent = new Intent();
        intent.putExtra("login_result_data", result);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void showCloseButton() {
        initTopView();
        ivClose.setVisibility(View.VISIBLE);
    }

    public void showTopErr(int text) {
        topErrTv.setVisibility(View.VISIBLE);
        // 0 selects the phone-not-exist text and any other value the WeChat not-bound text.
        if (text == 0) {
            topErrTv.setText(getText(R.string.text_login_phone_no_exit));
        } else {
            topErrTv.setText(getText(R.string.lc_text_wechat_no_bind_login));
        }
        // When the close button is configured, initTopView has already run in showCloseButton;
        // otherwise the button is hidden and the top spacing is set here.
        if (!AppModule.getInstance().showCloseButton) {
            ivClose.setVisibility(View.GONE);
            initTopView();
        }
    }
}
