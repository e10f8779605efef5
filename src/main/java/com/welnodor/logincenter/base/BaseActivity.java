/*
 * onCreate sets the content view before initViews, so views from attachLayoutRes exist when
 * subclasses look them up. The class holds one loading dialog: showLoading creates it only when
 * none is showing, hideLoading dismisses it, and onDestroy hides it before the activity ends. Two
 * helpers draw the layout under a transparent status bar and choose whether the root view leaves
 * room for system bars.
 */
package com.welnodor.logincenter.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.welnodor.logincenter.widget.LoadingDialog;

/**
 * Base of the login screens: sets the layout from attachLayoutRes(), then calls initViews(), and
 * keeps one loading dialog that the screen and its fragments share.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate, and null before that.
     */
    protected Context mContext;
    private Dialog loadingDialog;

    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(attachLayoutRes());
        initViews();
    }

    public void showLoading() {
        // A call while the dialog is showing is ignored, so repeated calls share one dialog and a
        // single hideLoading closes it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.showLoadingDialog(this);
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 状态栏全透明，布局延伸到状态栏下
     */
    protected void setStatusBarFullTransparent() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content draw under the status bar; LAYOUT_STABLE keeps the insets
        // the same when bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 是否给状态栏留出位置
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        ViewGroup content = findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root view set by setContentView. Before
        // that there is none, and nothing is changed.
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitSystemWindow);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        hideLoading();
        super.onDestroy();
    }
}
