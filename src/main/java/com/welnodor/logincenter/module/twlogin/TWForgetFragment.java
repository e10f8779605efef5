/*
 * Offers three buttons: recover a forgotten password, recover a forgotten account number, or
 * cancel. The two recovery buttons each build a web URL from the shared base URL, a fixed redirect
 * value and the app channel id. They open that URL in LoginWebActivity from the hosting activity,
 * which receives the result under TWLoginActivity.OPEN_WEBVIEW_TAG. Each of the three buttons then
 * pops this fragment. A page view is tracked when the fragment is created.
 */
package com.welnodor.logincenter.module.twlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseFragment;
import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.module.webview.LoginWebActivity;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.MenuKeyUtils;
import com.welnodor.logincenter.utils.ZhugeSDKHelper;

/**
 * 忘记账号、密码
 */
public class TWForgetFragment extends BaseFragment implements View.OnClickListener {

    private Button passwordBtn;
    private Button accountBtn;
    private Button cancelBtn;
    private boolean isDebug;
    private View line;

    public static TWForgetFragment newInstance() {
        return new TWForgetFragment();
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.lc_fragment_forget_acount;
    }

    @Override
    protected void initViews() {
        isDebug = AppModule.getInstance().isDebug;

        line = mRootView.findViewById(R.id.line);
        passwordBtn = mRootView.findViewById(R.id.btn_forget_password);
        passwordBtn.setOnClickListener(this);
        accountBtn = mRootView.findViewById(R.id.btn_forget_account);
        accountBtn.setOnClickListener(this);
        cancelBtn = mRootView.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
        // The spacer line takes the navigation bar height and is made visible only on devices with
        // a navigation bar; otherwise the layout's own values apply.
        if (MenuKeyUtils.checkDeviceHasNavigationBar(activity)) {
            ViewGroup.LayoutParams params = line.getLayoutParams();
            params.height = MenuKeyUtils.getNavigationBarHeight(activity);
            line.setLayoutParams(params);
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        String openUrl;
        String channelId = AppModule.getInstance().app_channel_id;
        Intent intent;
        if (v.getId() == R.id.btn_forget_password) {
            openUrl = CommonStringUtil.BASE_URL + "alc/forget/passwordByCode?" +
                    "redirectUrl=" + "setAcountNum" + "&channelId=" + channelId;
            intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", openUrl);
            intent.putExtra("neet_result_tag", true);
            // The request is started on the activity rather than the fragment, so the result
            // arrives in the hosting activity's onActivityResult.
            getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_WEBVIEW_TAG);

        } else if (v.getId() == R.id.btn_forget_account) {
            openUrl = CommonStringUtil.BASE_URL + "alc/forget/adaNoByPhoneNum?" +
                    "redirectUrl=" + "setAcountNum" + "&channelId=" + channelId;
            intent = new Intent(getContext(), LoginWebActivity.class);
            intent.putExtra("open_url", openUrl);
            intent.putExtra("neet_result_tag", true);
            getActivity().startActivityForResult(intent, TWLoginActivity.OPEN_WEBVIEW_TAG);

        } else if (v.getId() != R.id.btn_cancel) {
            return;
        }

        popModalFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZhugeSDKHelper.trackPageView("LoginCenter_找回密码入口页", "LoginCenter", "无");
    }
}
