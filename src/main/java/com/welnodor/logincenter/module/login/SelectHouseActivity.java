/*
 * Lets the user pick, from a list of login users passed in the launching intent, either the master
 * entry or the non-master (spouse) entry of a house, then hands a login result back to the caller.
 * initViews sets up the toolbar, reads the intent extras into fields, labels the two radio buttons
 * with masked names and installs listeners. On next, the checked radio button selects the matching
 * user. A user without a bound phone is sent to a web page for binding, and its result returns
 * through onActivityResult; a user with a bound phone finishes at once. Every success path ends in
 * setLoginSuccess, which sets RESULT_OK with a UserInfo and closes the screen.
 */
package com.welnodor.logincenter.module.login;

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

/**
 * 
 * 选择房产 界面
 */
public class SelectHouseActivity extends BaseActivity implements
		View.OnClickListener {
	private Button nextButton;
	private RadioGroup selectHouseRg;
	private RadioButton selectMasterRb, selectSpouseRb;
	private ArrayList<LoginInfo.LoginUser> userList = null;
	/**
	 * Request codes passed to WebUtil and matched in onActivityResult to tell the plain
	 * phone-binding page from the WeChat phone-binding page.
	 */
	public static final int OPEN_WEBVIEW_BIND_PHONE_TAG = 443;
	public static final int OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG = 444;
	
	private RelativeLayout mToolbar;
	private TextView mTitleTextView;
	private ImageView mBackImageView;
	private View mLineView;
	
	/**
	 * Intent extra keys read in initData; IS_NEET_BIND_WECHAT_TAG is also written back into the
	 * result intent.
	 */
	public static String IS_NEET_BIND_WECHAT_TAG = "is_neet_bind_wechat_tag";
	public static String USER_LIST_DATA_TAG = "user_list_data_tag";
	public static String IS_FIRST_BIND_WECHAT_TAG = "is_first_bind_wechat_tag";
	
	private boolean isNeetBindWechat = false;
	private boolean isFirstBindWechat = false;
	
	/**
	 * Ticket of the chosen user. The WeChat binding result may overwrite it before it is passed to
	 * setLoginSuccess.
	 */
	private String userTicket = "";
	
	/**
	 * Item 0 of the cancel dialog finishes without calling setResult, so the caller gets
	 * RESULT_CANCELED; any other item leaves the screen open.
	 */
	private SimpleDiloag.DialogSimpleCallBack callBack = new SimpleDiloag.DialogSimpleCallBack() {
		public void callBack(int itemId, boolean ischeck) {
			if(itemId == 0) {
				finish();
			}
		}
	};

	@Override
	protected int attachLayoutRes() {
		return R.layout.lc_activity_select_house;
	}

	/**
	 * Returns the first user whose isMaster matches the master radio button being checked. Any
	 * other checked id, including -1 when nothing is checked, matches the first non-master user.
	 * For example, with [spouse, master] and master checked, the spouse is skipped and the master
	 * is returned. Returns null for a null or empty list, or when no user matches.
	 */
	private LoginInfo.LoginUser getSelectUser() {
		int selectType = selectHouseRg.getCheckedRadioButtonId();
		if (null != userList && userList.size() > 0) {
			for (LoginInfo.LoginUser u : userList) {
				if (selectType == R.id.select_house_master_rb){
					if(!u.isMaster()){
						continue;
					}
				}else{
					if(u.isMaster()){
						continue;
					}
				}
				return u;
			}
		}
		return null;
	}

	@Override
	protected void initViews() {
		selectHouseRg = findViewById(R.id.select_type_rg);
		selectMasterRb = findViewById(R.id.select_house_master_rb);
		selectSpouseRb = findViewById(R.id.select_house_spouse_rb);
        nextButton = findViewById(R.id.btn_next);
        // pageThemes 0 selects the default button background; any other value selects the red one.
        if(AppModule.getInstance().pageThemes == 0) {
        	nextButton.setBackgroundResource(R.drawable.btn_bg_enabled);
        }else {
        	nextButton.setBackgroundResource(R.drawable.btn_bg_enabled_red);
        }
        
        // The radio buttons must be found before initData sets their labels, and listeners are
        // attached only after the data is loaded.
        initToolBarView();
        initData();
        initListerer();
        
        ZhugeSDKHelper.trackPageView("LoginCenter_身份选择", "LoginCenter", "无");
	}

	/**
	 * 初始化View监听
	 */
	private void initListerer() {
		nextButton.setOnClickListener(this);
		
		selectHouseRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A check turns the next button on only when the list holds a user for that option.
				nextButton.setEnabled(getSelectUser() != null);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		// Both flags stay false when the launching intent lacks the extras.
		isNeetBindWechat = getIntent().getBooleanExtra(IS_NEET_BIND_WECHAT_TAG, false);
		isFirstBindWechat = getIntent().getBooleanExtra(IS_FIRST_BIND_WECHAT_TAG, false);
		userList = (ArrayList<LoginInfo.LoginUser>) getIntent().getSerializableExtra(USER_LIST_DATA_TAG);

		// Each user labels the radio button for its role. A later user with the same role
		// overwrites the earlier label.
		if (null != userList && userList.size() > 0) {
			for (LoginInfo.LoginUser u : userList) {
				String name = u.getName();
				String houseName = name;
				if(StringUtils.isEmpty(name)) {
					houseName = "";
					if(!u.isMaster()) {
						selectSpouseRb.setText(houseName);
					}else {
						selectMasterRb.setText(houseName);
					}
				}else {
					// Names longer than one character get their second character replaced by '*',
					// so "Alice" becomes "A*ice". A one-character name is shown unchanged, and a
					// null or empty name gives an empty label.
					if(name.length() > 1) {
						StringBuffer sBuffer = new StringBuffer(name);  
				        sBuffer.replace(1, 2, "*");
				        houseName = sBuffer.toString();
					}
					
					if(!u.isMaster()) {
						selectSpouseRb.setText(houseName);
					}else {
						selectMasterRb.setText(houseName);
					}
				}
			}
		}
	}
	
	/**
	 * 初始化ToolBarView
	 */
	protected void initToolBarView() {
		mToolbar = findViewById(R.id.toolbar);
		
		// The top spacer takes the notch height. A result of 0 means no notch, so the status bar
		// height is used instead.
		int statusBarHeight = NotchScreenUtil.getHasNotchSize(mContext);
		if(statusBarHeight == 0) {
			statusBarHeight = BarUtils.getStatusBarHeight();
		}
		View topView = findViewById(R.id.top_view);
		ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
		layoutParams.height = statusBarHeight;
		topView.setLayoutParams(layoutParams);
		
		mBackImageView = findViewById(R.id.iv_back);
		mBackImageView.setOnClickListener(this);
		mLineView = findViewById(R.id.view_line);
		mTitleTextView = findViewById(R.id.tv_title);
	}

	@Override
	public void onClick(View v) {
		// The back icon and the hardware back key show the same confirmation dialog, handled by
		// callBack.
		if(v.equals(mBackImageView)) {
			SimpleDiloag.oKCancelDialog(mContext, getString(R.string.text_dialog_title), getString(R.string.lc_text_wechat_select_house_cancel_content), 
					getString(R.string.lc_text_wechat_select_house_cancel_yes), getString(R.string.lc_text_wechat_select_house_cancel_no), callBack);
		}else if(v.equals(nextButton)) {
			LoginInfo.LoginUser selectUser = getSelectUser();
			userTicket = selectUser.getUserTicket();
			
			// userType is 1 for the master and 2 otherwise.
			if(!selectUser.isBindPhone()){
				//绑定手机号
				int userType = 2;
				if (selectUser.isMaster()) {
					userType = 1;
				}
				
				// The WeChat binding page is used only when a unionId is present, WeChat binding
				// was requested, and this is not the first WeChat bind; in every other case the
				// plain binding page opens.
				if(!StringUtils.isEmpty(AppModule.getInstance().unionId) && isNeetBindWechat 
						&& !isFirstBindWechat) {
					WebUtil.openWechatBindAda(this, selectUser.getUserTicket(), userType, AppModule.getInstance().unionId, "Y", OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG);
				}else {
					WebUtil.openBindAda(this, userTicket, userType, OPEN_WEBVIEW_BIND_PHONE_TAG);
				}	
			} else {
				setLoginSuccess(userTicket);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When result data is present, the ticket comes from the WeChat page's result extra;
		// otherwise the ticket stored at click time is kept.
		if(requestCode == OPEN_WEBVIEW_BIND_PHONE_WECHAT_TAG && resultCode == RESULT_OK) {
			if(data != null) {
				userTicket = data.getStringExtra("tag_web_result_user_ticket");
			}
			if(StringUtils.isEmpty(userTicket)) {
			}
		}else if(requestCode == OPEN_WEBVIEW_BIND_PHONE_TAG && resultCode == RESULT_OK) {
			// The plain binding page returns no ticket, so it is read again from the user that is
			// checked now.
			userTicket = getSelectUser().getUserTicket();
		} else {
			// Other request codes and non-OK results leave the screen open without setting a
			// result.
			return;
		}
		
		setLoginSuccess(userTicket);
	}

	private void setLoginSuccess(String userTicket) {
		UserInfo userInfo = new UserInfo();
		// Login type 4 marks a login completed through this house-selection flow.
		userInfo.setLoginType(4);
		userInfo.setUserTicket(userTicket);

		Intent intent = new Intent();
		intent.putExtra("tag_result_user_info", userInfo);
		// Echoes the WeChat-binding flag so the caller knows whether binding was requested.
		intent.putExtra(IS_NEET_BIND_WECHAT_TAG, isNeetBindWechat);
		setResult(RESULT_OK, intent);

		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so that it opens the dialog instead of closing the screen;
		// every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SimpleDiloag.oKCancelDialog(mContext, getString(R.string.text_dialog_title), getString(R.string.lc_text_wechat_select_house_cancel_content), 
					getString(R.string.lc_text_wechat_select_house_cancel_yes), getString(R.string.lc_text_wechat_select_house_cancel_no), callBack);
			return true;
		}
		return false;
	}
}
