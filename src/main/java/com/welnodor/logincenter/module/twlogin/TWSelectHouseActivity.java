/*
 * Shows a choice between the master and spouse accounts passed in by intent and returns the chosen
 * account's login ticket to the caller. initViews binds the views, sizes the top spacer for the
 * notch or status bar, fills the two radio labels with masked names and wires the listeners. On
 * Next, an account already bound to a phone finishes at once through setLoginSuccess. Otherwise a
 * bind page opens with request code 443, and onActivityResult finishes once that page returns
 * RESULT_OK. Back, from the key or the toolbar icon, asks for confirmation before closing without
 * a result.
 */
package com.welnodor.logincenter.module.twlogin;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.model.LoginInfo;
import com.welnodor.logincenter.model.UserInfo;
import com.welnodor.logincenter.utils.NotchScreenUtil;
import com.welnodor.logincenter.utils.WebUtil;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;
import com.welnodor.logincenter.widget.SimpleDiloag;

import java.util.ArrayList;

public class TWSelectHouseActivity extends BaseActivity implements View.OnClickListener {

    // 绑定手机号-活动返回码
    public static final int OPEN_WEBVIEW_BIND_PHONE_TAG = 443;
    /**
     * A RESULT_OK under this request code is read for the "tag_web_result_user_ticket" extra, the
     * same key that LoginWebActivity.bindWechat writes.
     */
    public static final int OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG = 444;
    public static String IS_NEET_BIND_WECHAT_TAG = "is_neet_bind_wechat_tag";    // 是否需要绑定微信
    public static String IS_FIRST_BIND_WECHAT_TAG = "is_first_bind_wechat_tag";  // 是否第一次绑定微信
    /**
     * Intent extra holding a serializable ArrayList of LoginInfo.LoginUser; initData casts it back
     * unchecked.
     */
    public static String USER_LIST_DATA_TAG = "user_list_data_tag";

    // data
    private ArrayList<LoginInfo.LoginUser> userList = null;
    private boolean isNeetBindWechat = false;
    private boolean isFirstBindWechat = false;
    /**
     * Holds the ticket of the account picked on Next, or the ticket a web page hands back for
     * request 444; it starts as an empty string.
     */
    private String userTicket = "";

    // view
    private RadioButton selectMasterRb, selectSpouseRb;
    private RadioGroup selectHouseRg;
    private Button nextButton;

    /**** Top Toolbar -window & navigation bar-start ***********/
    private RelativeLayout mToolbar;    // 标题容器
    private ImageView mBackImageView;   // 返回图标
    private TextView mTitleTextView;    // 标题文案
    private View mLineView;             // 标题底部横线
    /**** Top Toolbar -window & navigation bar- end*******/

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_tw_activity_select_house;
    }

    /**
     * Reads the radio buttons that initViews binds first, so it must run after those findViewById
     * calls.
     */
    protected void initData() {

        isNeetBindWechat = getIntent().getBooleanExtra(IS_NEET_BIND_WECHAT_TAG, false);
        isFirstBindWechat = getIntent().getBooleanExtra(IS_FIRST_BIND_WECHAT_TAG, false);
        // A missing extra yields null, which skips the loop below and leaves both radio labels as
        // the layout set them.
        userList = (ArrayList<LoginInfo.LoginUser>) getIntent().getSerializableExtra(USER_LIST_DATA_TAG);

        if (userList != null && userList.size() > 0) {
            String name = "";
            // Each user writes into the master or the spouse radio according to isMaster, so if
            // two users share a role, the later one's label wins.
            for (LoginInfo.LoginUser user : userList) {
                name = user.getName();
                if (StringUtils.isEmpty(name)) {
                    if (!user.isMaster()) {
                        selectSpouseRb.setText("");
                    } else {
                        selectMasterRb.setText("");
                    }
                } else {
                    // 隐藏姓名第二个字
                    if (name.length() > 1) {
                        // Replaces only the character at index 1, so "ABC" becomes "A*C" and "AB"
                        // becomes "A*"; a one-character name stays as it is.
                        name = new StringBuffer(name).replace(1, 2, "*").toString();
                    }
                    if (!user.isMaster()) {
                        selectSpouseRb.setText(name);
                    } else {
                        selectMasterRb.setText(name);
                    }
                }
            }
        }
    }

    protected void initToolBarView() {

        mToolbar = findViewById(R.id.toolbar);

        // A result of 0 is taken as no notch, and the status bar height is used instead, so the
        // toolbar always sits below the top inset.
        int notchHeight = NotchScreenUtil.getHasNotchSize(mContext);
        if (notchHeight == 0) {
            notchHeight = BarUtils.getStatusBarHeight();
        }

        View navTopView = findViewById(R.id.top_view);
        ViewGroup.LayoutParams layoutParams = navTopView.getLayoutParams();
        layoutParams.height = notchHeight;
        navTopView.setLayoutParams(layoutParams);

        mBackImageView = findViewById(R.id.iv_back);
        mBackImageView.setOnClickListener(this);
        mLineView = findViewById(R.id.view_line);

        mTitleTextView = findViewById(R.id.tv_title);
        mTitleTextView.setText(R.string.lc_tw_text_title_select_house);
    }

    @Override
    protected void initViews() {

        selectHouseRg = findViewById(R.id.select_type_rg);
        selectMasterRb = findViewById(R.id.select_house_master_rb);
        selectSpouseRb = findViewById(R.id.select_house_spouse_rb);

        nextButton = findViewById(R.id.btn_next);
        // A pageThemes value of 0 keeps the default button background, and any other value uses
        // the red variant.
        if (AppModule.getInstance().pageThemes == 0) {
            nextButton.setBackgroundResource(R.drawable.btn_bg_enabled);
        } else {
            nextButton.setBackgroundResource(R.drawable.btn_bg_enabled_red);
        }

        initToolBarView();
        // The toolbar is set up first and the radio group is bound above, because initData writes
        // labels and initListerer attaches listeners to these views.
        initData();
        initListerer();

        ZhugeSDKHelper.trackPageView("LoginCenter_身份选择", "LoginCenter", "无");
    }

    /**
     * 获取当前选择的身份信息
     *
     * @return
     */
    private LoginInfo.LoginUser getSelectUser() {

        // Without a checked button this is -1, which falls into the else branch below and selects
        // the spouse side.
        int choiceId = selectHouseRg.getCheckedRadioButtonId();
        if (userList != null && userList.size() > 0) {
            for (LoginInfo.LoginUser user : userList) {
                if (choiceId == R.id.select_house_master_rb) {
                    if (!user.isMaster()) {
                        continue;
                    }
                } else {
                    if (user.isMaster()) {
                        continue;
                    }
                }
                // Returns the first user whose isMaster flag matches the checked side, master for
                // the master radio and non-master for anything else.
                return user;
            }
        }

        // Reached when the list is null or empty, or when no user has the wanted role.
        return null;
    }

    /**
     * 初始化监听器
     */
    private void initListerer() {
        nextButton.setOnClickListener(this);
        selectHouseRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any change of choice enables Next, so the button works only once the user has
                // picked a side.
                nextButton.setEnabled(true);
            }
        });
    }

    /**
     * 设置登录成功信息
     * <p>
     * userTicket:Login token.
     */
    private void setLoginSuccess(String userTicket) {

        UserInfo userInfo = new UserInfo();
        userInfo.setLoginType(4);
        userInfo.setUserTicket(userTicket);
        Intent intent = new Intent();
        intent.putExtra("tag_result_user_info", userInfo);
        // Echoes the bind-WeChat flag this screen received, so the caller gets it back together
        // with the ticket.
        intent.putExtra(IS_NEET_BIND_WECHAT_TAG, isNeetBindWechat);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 444 takes the ticket from the returned intent; with no data, the field keeps the
        // ticket stored on the last Next click.
        if ((requestCode == OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG) && (resultCode == RESULT_OK)) {
            if (data != null) {
                userTicket = data.getStringExtra("tag_web_result_user_ticket");
            }
            if (StringUtils.isEmpty(userTicket)) {
            }
            setLoginSuccess(userTicket);
        } else if ((requestCode == OPEN_WEBVIEW_BIND_PHONE_TAG) && (resultCode == RESULT_OK)) {
            // Request 443 asks the radio group again, so the ticket comes from whichever side is
            // still checked, not from the userTicket field.
            String selectedTicket = getSelectUser().getUserTicket();
            setLoginSuccess(selectedTicket);
        }
    }

    @Override
    public void onClick(View v) {

        // The toolbar back icon and the hardware back key share the same confirmation dialog.
        if (v.equals(mBackImageView)) {
            showBackDialog();
        } else if (v.equals(nextButton)) {

            LoginInfo.LoginUser user = getSelectUser();
            // Stored before branching, so onActivityResult for request 444 can fall back on it
            // when the web result carries no data.
            this.userTicket = user.getUserTicket();
            if (user.isBindPhone()) {
                setLoginSuccess(user.getUserTicket());
            } else {
                int userType = user.isMaster() ? 1 : 2; // 1 户主  2 配偶
                // The bind page is started with request code 443, whose RESULT_OK is handled in
                // onActivityResult.
                WebUtil.openBindAdaByATL(TWSelectHouseActivity.this, user.getUserTicket(), userType, OPEN_WEBVIEW_BIND_PHONE_TAG);
            }
        }
    }

    /**
     * 处理返回按键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and only the dialog can close the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            showBackDialog();
            return true;
        }
        // Keys other than back return false without calling super.
        return false;
    }

    private SimpleDiloag.DialogSimpleCallBack callBack = new SimpleDiloag.DialogSimpleCallBack() {
        @Override
        public void callBack(int btnType, boolean isChecked) {

            // 0: 确认退出
            if (btnType == 0) {
                // Finishing without setResult gives the caller Android's default RESULT_CANCELED.
                finish();
            }
        }
    };

    private void showBackDialog() {

        String title = getString(R.string.lc_tw_text_dialog_title);
        String content = getString(R.string.lc_tw_text_wechat_select_house_cancel_content);
        String okText = getString(R.string.lc_tw_text_wechat_select_house_cancel_yes);
        String cancelText = getString(R.string.lc_tw_text_wechat_select_house_cancel_no);
        SimpleDiloag.oKCancelDialog(mContext, title, content, okText, cancelText, callBack);

    }

}
