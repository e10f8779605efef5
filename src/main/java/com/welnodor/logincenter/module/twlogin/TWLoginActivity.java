/*
 * Runs the login screen: it picks a phone or pad layout, hosts the phone and ada login fragments
 * in one container, and returns a JSON result string to its caller under the extra
 * "login_result_data". On start, initData fetches an access token through TWLoginPresenter, and
 * the reply is stored in SPUtils for later requests. A login then runs as a chain of presenter
 * callbacks: setLoginSuccess stores userInfo and asks for a JWT by user ticket, getJWTBack asks
 * for the public key, and getJWTPublicKeyBack verifies the token and finishes with RESULT_OK or
 * RESULT_CANCELED. The WeChat event, registration, web pages and the account-type selection page
 * all feed into that same chain.
 */
package com.welnodor.logincenter.module.twlogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.engine.ShowUserCenter;
import com.welnodor.logincenter.model.AccessTokenInfo;
import com.welnodor.logincenter.model.LoginCenterErrcodeEnum;
import com.welnodor.logincenter.model.LoginHttpResult;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.model.WeChatBackEvent;
import com.welnodor.logincenter.utils.JwtUtil;
import com.welnodor.logincenter.utils.SoftKeyBoardListener;
import com.welnodor.logincenter.utils.ToastUtils;
import com.welnodor.logincenter.utils.UUIDUtils;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.widget.AndroidAdjustResizeBugFix;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description: phone登录activity
 */
public class TWLoginActivity extends BaseActivity implements TWILoginView, View.OnClickListener {


    /**
     * 登录方式：1 手机号登录，2 ada登录
     **/
    public static int loginType;
    /**
     * 日志标记.
     */
    private static final String LOG_TAG = "Login";

    /**
     * Static keyboard state shared by the keyboard listener and the delayed hide timer in
     * initViews; the timer reads it to see whether the keyboard reopened in the meantime.
     */
    private static boolean isOpen = false;
    /**
     * Request codes checked in onActivityResult; results for any other request code are ignored
     * there.
     */
    public static final int OPEN_WEBVIEW_TAG = 333; //打开Webview
    public static final int OPEN_SELECT_TAG = 334; //打开双户籍选择页面


    private TWLoginPresenter mPresenter;
    /**
     * Copied from AppModule in initData and reused by refReshTokenInfo to ask for a new access
     * token.
     */
    private String app_id;
    private String app_secret;
    private String app_channel_id;
    /*临时保存的用户信息*/
    private String tempUserTicket = "";
    private String tempAda = "";
    private boolean tempIsMaster = false;
    private boolean tempIsNeedBindPhone = false;
    /**
     * The account being logged in: setLoginSuccess sets it before the JWT request, and getJWTBack
     * and getJWTPublicKeyBack read it when the replies arrive.
     */
    private UserInfo userInfo;//用户信息
    private boolean isBind = false;
    private ImageView bravimexIv;
    public LinearLayout spareLLayout;
    public LinearLayout padLLayout;
    private TWLoginByAdaFragment loginByAdaFragment; //tw--ada登录界面
    private TWLoginByPhoneFragment loginByPhoneFragment; //手机号登录界面

    /**
     * description: 微信登录回调事件处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDataSynEvent(WeChatBackEvent wechatEvent) {
        // A non-empty WeChat code starts the ticket lookup; an empty code only clears the spinner.
        // The event is sticky, so one posted before registration is still delivered when the
        // activity registers.
        if (ObjectUtils.isNotEmpty(wechatEvent.getCode())) {
            showLoading();
            mPresenter.getUserTicketByWechatCode(wechatEvent.getCode(), "Y");
        } else {
            hideLoading();
        }

    }

    @Override
    protected int attachLayoutRes() {
        // showType 2 selects the landscape pad layout and 1 the portrait phone layout; any other
        // value also uses the phone layout but leaves the orientation unchanged.
        if (AppModule.getInstance().showType == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            return R.layout.lc_activity_login_pad;
        } else if (AppModule.getInstance().showType == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return R.layout.lc_activity_login_phone_tw;
        } else {
            return R.layout.lc_activity_login_phone_tw;
        }
    }

    private static final int LINE_REQUEST_CODE = 1000;

    @Override
    protected void initViews() {
        // The status bar is made transparent and content is drawn under it; on API 23+ the
        // light-status-bar flag switches the status icons to dark.
        setStatusBarFullTransparent();//状态栏设置透明
        setFitSystemWindow(false);//判断要不要给状态栏留位置
        //改变状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        spareLLayout = findViewById(R.id.spare_layout);
        padLLayout = findViewById(R.id.pad_ll);
        padLLayout.setOnClickListener(this);
        bravimexIv = findViewById(R.id.iv_bravimex_top);
        // Applied before the keyboard listener, so the window resizes when the keyboard appears
        // and the logo can shrink.
        AndroidAdjustResizeBugFix.assistActivity(this);
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                keyBoardShowUpdate();
                isOpen = true;
            }

            @Override
            public void keyBoardHide(int height) {
                isOpen = false;
                // Restoring the logo is delayed by 300 ms; the 100 ms ticks do nothing. If the
                // keyboard shows again within that time, isOpen is true again and the small logo
                // size stays.
                new CountDownTimer(300, 100) { // 延迟300毫秒执行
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

        // initData must run before register: EventBus delivers a pending sticky WeChat event
        // during register, and onDataSynEvent needs mPresenter to exist.
        initData();
        EventBus.getDefault().register(this);//注册消息事件
    }

    private void initAppData() {
        //初始化唯一标识
        if (ObjectUtils.isEmpty(SPUtils.getInstance().getString("tag_uuid"))) {
            // The UUID is generated only once and kept in preferences, so every request made by
            // getCommonMap sends the same device uuid.
            SPUtils.getInstance().put("tag_uuid", UUIDUtils.getUUID());
        }

    }


    private void initData() {
        app_id = AppModule.getInstance().app_id;
        app_secret = AppModule.getInstance().app_secret;
        app_channel_id = AppModule.getInstance().app_channel_id;
        mPresenter = new TWLoginPresenter(this);
        //初始化appInfo
        initAppData();
        //获取tokenInfo
        mPresenter.getCodeToken(app_id, app_secret);

        // Adds the phone fragment first and the ada fragment second to the same container; this
        // transaction hides neither of them.
        initFragment();
    }

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//开启一个事务
        loginByAdaFragment = TWLoginByAdaFragment.newInstance();//tw--ada登录界面
        loginByPhoneFragment = TWLoginByPhoneFragment.newInstance();//手机号登录界面
        fragmentTransaction.add(R.id.center_view_main_rl, loginByPhoneFragment);
        fragmentTransaction.add(R.id.center_view_main_rl, loginByAdaFragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        // A tap on the pad layout goes to whichever login form is showing, based on whether the
        // ada fragment is visible.
        if (v.equals(padLLayout)) {
            if (loginByAdaFragment.isVisible()) {
                loginByAdaFragment.hiddenCount();
            } else {
                loginByPhoneFragment.hiddenCountRl();
            }
        }
    }

    public void setLoginSuccess(UserInfo userInfo) {
        setLoginSuccess(userInfo, false);
    }

    /**
     * description: 根据userTicket获取JWT
     */
    public void setLoginSuccess(UserInfo userInfo, boolean neetBindWeChat) {
        // The spinner stays on until getJWTBack fails or getJWTPublicKeyBack completes.
        showLoading();
        this.userInfo = userInfo;
        // Stores the user first, because getJWTBack writes the returned token into this same
        // userInfo object.
        mPresenter.getJWTByUserTicket(userInfo.getUserTicket());
    }

    public void setLoginFail(String resultData) {
        // Every failure path finishes with RESULT_CANCELED and an errcode/errmsg JSON built by
        // getLoginFailResult.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("login_result_data", resultData);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    public void setLcSuccess(String resultData) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("login_result_data", resultData);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }


    @Override
    public void finish() {
        // Every exit goes through here, including setLoginFail and setLcSuccess, so each one uses
        // the hold/fade-exit animation.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_exit);
    }

    @Override
    public void doWechatLoginByCodeInfo(String code, String msg, LoginInfo resultData) {

    }

    @Override
    public void regAcount(String code, String userName, final UserInfo resultData) {
        // A successful registration saves the user name to the local history with an empty
        // password, then logs in with the returned ada and bravimex id.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(resultData)) {
            resultData.setLoginType(5);
            //插入到列表里面
            mPresenter.insertOrUpdateDbData(userName, "");
            //需要判断是否返回了ada,如果没返回则提示错误
            if (StringUtils.isEmpty(resultData.getAda())) {
                hideLoading();
                ToastUtils.showToast(R.string.text_server_err);
                Log.w(LOG_TAG, "后台注册接口没有返回ada号，请联系后台同事");
            } else {
                // Continues through the presenter's ticket-by-ada lookup, which leads to the usual
                // JWT chain.
                mPresenter.getUserTicketByAda(resultData.getAda(), resultData.getBravimexId());
            }
        } else {
            hideLoading();
            // On failure the (possibly null) user is still stored before ShowUserCenter turns the
            // code into a toast or dialog.
            setUserInfo(resultData);
            //其它结果给出不同提示
            ShowUserCenter showCenter = new ShowUserCenter(mContext, null, 4);
            showCenter.showToastOrDialog(code);
        }

    }


    @Override
    public void loginData(String code, String msg, UserInfo resultData) {
        loginData(code, msg, resultData, false);
    }

    @Override
    public void loginData(String code, String msg, UserInfo resultData, boolean isWechatLogin) {
        hideLoading();//
        // Only code "200" with a non-empty user starts the JWT chain; any other code is handed to
        // ShowUserCenter with the user's ada when one is present.
        if ("200".equals(code) && ObjectUtils.isNotEmpty(resultData)) {
            //区分登录方式
            resultData.setLoginType(5);
            setLoginSuccess(resultData);

        } else {
            hideLoading();
            setUserInfo(resultData);//处理续期逻辑使用
            //其它结果给出不同提示
            ShowUserCenter showCenter = new ShowUserCenter(mContext, null, 4);
            // resultData may be null on failure, so the ada is set only when there is a user.
            if(resultData !=null){
                showCenter.setAda(resultData.getAda());
            }
            showCenter.showToastOrDialog(code);

        }

    }


    public void setUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }



    /**
     * description: 点击注册
     */
    public void registerAcount(String phone) {
        showLoading();
        // The spinner stays on until regAcount clears it or the login chain ends.
        mPresenter.registerCount(phone);
    }

    public void refReshTokenInfo() {
        // Asks for the access token again with the same app id and secret that initData used; the
        // reply arrives in getLoginToken.
        mPresenter.getCodeToken(app_id, app_secret);
    }


    @Override
    public void getJWTBack(String code, String msg, final UserInfo resultData) {
        // On success only the JWT string is copied into the stored userInfo; the rest of
        // resultData is not used.
        if ("200".equals(code)) {
            userInfo.setJwtToken(resultData.getJwtToken());
            mPresenter.getJWTPublicKey();//获取jwt公钥
        } else {
            hideLoading();
            ToastUtils.showToast(R.string.text_server_err);
            // A JWT request error is reported with the jwks error text and the COMMON errcode.
            String resultError = getLoginFailResult(getString(R.string.text_get_jwks_err));
            setLoginFail(resultError);
        }
    }


    private String getLoginFailResult(String msg) {
        // Short form that uses the COMMON errcode and no ada, so the result field becomes an empty
        // string.
        return getLoginFailResult(LoginCenterErrcodeEnum.COMMON.getErrcode(), msg, null);
    }

    public String getLoginFailResult(String code, String msg, String ada) {
        LoginHttpResult result = new LoginHttpResult();
        result.setErrcode(code);
        result.setErrmsg(msg);
        // With no ada the result serializes as ""; with an ada, e.g. "12345", it becomes
        // {"ada":"12345"}.
        Object obj = "";
        if (ada != null) {
            Map<String, String> adaMap = new HashMap<>();
            adaMap.put("ada", ada);
            obj = adaMap;
        }
        result.setResult(obj);
        Gson gson = new Gson();
        String resultJson = gson.toJson(result);
        return resultJson;
    }

    @Override
    public void getJWTPublicKeyBack(String publicKey) {
        hideLoading();
        String resultError;
        if (StringUtils.isEmpty(publicKey)) {
            ToastUtils.showToast(R.string.text_get_jwks_err);
            resultError = getLoginFailResult(getString(R.string.text_get_jwks_err));
            setLoginFail(resultError);
        } else {
            // Success JSON: errcode "0", errmsg "", and result {jwtToken, loginType}. loginType is
            // the static value set by TWLoginByAdaPresenter, 1 for phone and 2 for ada.
            if (JwtUtil.verifyByPublicKey(userInfo.getJwtToken(), publicKey)) {//验证规则
                LoginHttpResult result = new LoginHttpResult();
                Map<String, Object> jwtTokenMap = new HashMap<>();
                jwtTokenMap.put("jwtToken", userInfo.getJwtToken());
                jwtTokenMap.put("loginType", loginType);
                result.setResult(jwtTokenMap);
                result.setErrcode("0");
                result.setErrmsg("");
                Gson gson = new Gson();
                String resultJson = gson.toJson(result);
                setLcSuccess(resultJson);
            } else {
                resultError = getLoginFailResult(getString(R.string.text_JWT_err));
                setLoginFail(resultError);
            }
        }
    }

    @Override
    public void getLoginToken(String code, AccessTokenInfo resultData) {
        if ("200".equals(code) && resultData != null) {
            // The token is stored with a "Bearer " prefix; TWLoginByAdaPresenter sends this stored
            // value as the Authorization header as it is.
            SPUtils.getInstance().put("access_token", "Bearer " + resultData.getAccessToken());
            SPUtils.getInstance().put("expire_time", resultData.getExpireTime());
            SPUtils.getInstance().put("refresh_token", resultData.getRefreshToken());
            AppModule.getInstance().userType = resultData.getUserType();
        } else if ("406".equals(code)) { //tokenInfo 校验出错，返回登录失败结果
            String resultError = getLoginFailResult(getString(R.string.text_login_param_err));
            setLoginFail(resultError);
        }

    }

    @Override
    public void getSSOTokenBack(String code, String ada, String sso_token) {
        hideLoading();
        if ("200".equals(code)) {
            // Codes other than 200 only hide the spinner; the renewal page opens only on success.
            WebUtil.openLateRenewal(this, ada, sso_token);
        }

    }

    /**
     * description: 获取续期sso_token
     */
    public void getSSOToken(String ada) {
        showLoading();
        mPresenter.getSSOToken(ada);
    }


    //====================change current fragment


    public void changeCurrentItem(int position, String account) {
        // Position 1 fills the phone form and any other position fills the ada form; an empty
        // account changes nothing.
        if (position == 1) {
            if (!StringUtils.isEmpty(account)) {
                loginByPhoneFragment.setPhoneNumber(account);
            }
        } else {
            if (!StringUtils.isEmpty(account)) {
                loginByAdaFragment.setAdaCount(account);
            }
        }
    }

    public void changeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();//开启一个事务
        // Toggles the two fragments: if ada is hidden it is shown and phone is hidden, and the
        // other way round. The form that becomes visible has its focus and top error cleared.
        if (loginByAdaFragment.isHidden()) {
            fragmentTransaction.hide(loginByPhoneFragment);
            fragmentTransaction.show(loginByAdaFragment);
            loginByAdaFragment.clearFocus();
            loginByAdaFragment.hiddenTopErr();
        } else {
            fragmentTransaction.hide(loginByAdaFragment);
            fragmentTransaction.show(loginByPhoneFragment);
            loginByPhoneFragment.clearFocus();
            loginByPhoneFragment.hiddenTopErr();
        }
        fragmentTransaction.commit();
    }
    //====================change current fragment


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Web page results are checked in order: ada, phone, user ticket, then an already stored
        // user. If none of them is present, the ada password is cleared.
        if (requestCode == OPEN_WEBVIEW_TAG) {
            if (resultCode == Activity.RESULT_OK) {
                String tempResultAda = null;
                String tempResultPhone = null;
                String temResultUser = null;
                if (data != null) {
                    tempResultAda = data.getStringExtra("tag_web_result_ada");
                    tempResultPhone = data.getStringExtra("tag_web_result_phone");
                    temResultUser = data.getStringExtra("tag_web_result_user_ticket");
                }

                if (!StringUtils.isEmpty(tempResultAda)) {
                    changeCurrentItem(0, tempResultAda);
                } else if (!StringUtils.isEmpty(tempResultPhone)) {
                    changeCurrentItem(1, tempResultPhone);
                } else if (!StringUtils.isEmpty(temResultUser)) {
                    if (userInfo == null) {
                        userInfo = new UserInfo();
                    }
                    userInfo.setUserTicket(temResultUser);
                    // A bare ticket from the web page gets login type 4, and a new UserInfo is
                    // created when none is stored.
                    userInfo.setLoginType(4);
                    setLoginSuccess(userInfo);
                } else if (userInfo != null) {
                    setLoginSuccess(userInfo);
                } else {
                    loginByAdaFragment.cleanPassword();
                }
            }
        } else if (requestCode == OPEN_SELECT_TAG) {
            Log.w(LOG_TAG, "双户籍选择页面");
            if (resultCode == Activity.RESULT_OK) {
                // The selection page returns the chosen UserInfo as a parcelable, which goes
                // straight into the JWT chain.
                userInfo = data.getParcelableExtra("tag_result_user_info");
                setLoginSuccess(userInfo, false);
            }

        }
    }

    public void keyBoardShowUpdate() {
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        // Uses the small logo dimensions while the keyboard is up; keyBoardHiddenUpdate restores
        // the normal ones.
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomll);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_small);
        bravimexIv.setLayoutParams(layoutParams);
    }

    public void keyBoardHiddenUpdate() {
        ViewGroup.LayoutParams layoutParams = bravimexIv.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_height_nomar);
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.iv_bravimex_width_nomar);
        bravimexIv.setLayoutParams(layoutParams);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initViews, so a destroyed activity no longer gets WeChat
        // events.
        EventBus.getDefault().unregister(this);
    }


}
