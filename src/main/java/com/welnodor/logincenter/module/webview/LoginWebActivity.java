/*
 * Hosts a WebView that loads the URL given by intent and passes a result back to the starting
 * activity. The activity registers itself under the JavaScript name "android", so the page can
 * call phoneNumberLogin, bindWechat or beforeClose. Each of these moves to the main thread through
 * deliver, sets RESULT_OK with an optional string extra, and finishes. The toolbar back icon and
 * the back key first step back through the page history. Only when no history is left do they
 * finish, setting RESULT_OK first when the intent asked for a result.
 */
package com.welnodor.logincenter.module.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.R;
import com.welnodor.logincenter.base.BaseActivity;
import com.welnodor.logincenter.utils.NotchScreenUtil;

public class LoginWebActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "WebView";
    public static final String OPEN_URL_TAG = "open_url";
    /**
     * Boolean intent extra: when true, leaving by back with no page history still reports
     * RESULT_OK to the caller.
     */
    public static final String NEET_RESULT_TAG = "neet_result_tag";

    // data
    private boolean neetResult = false;
    private String openUrl;    // 跳转URL
    private Handler deliver = new Handler(Looper.getMainLooper());

    // view 
    private ProgressBar progressBar;
    private WebView webView;

    /**** Top Toolbar -window & navigation bar-start ***********/
    private RelativeLayout mToolbar;    // 标题容器
    private ImageView mBackImageView;   // 返回图标
    private TextView mTitleTextView;    // 标题文案
    private View mLineView;             // 标题底部横线
    /**** Top Toolbar -window & navigation bar- end*******/

    @Override
    protected int attachLayoutRes() {

        return R.layout.lc_activity_webview;
    }

    protected void initToolBarView() {

        mToolbar = findViewById(R.id.toolbar);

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
    }

    @Override
    protected void initViews() {

        initToolBarView();

        progressBar = findViewById(R.id.progressbar);
        webView = findViewById(R.id.webview);

        // 获取跳转的URL
        openUrl = getIntent().getStringExtra(OPEN_URL_TAG);
        Log.d("WebView", "OPEN URL-->" + openUrl);
        // 是否需要返回结果
        neetResult = getIntent().getBooleanExtra(NEET_RESULT_TAG, false);
        // 注册js监听
        webView.addJavascriptInterface(this, "android");
        // 设置ChromeClient
        webView.setWebChromeClient(webChromeClient);
        // 设置WebViewClient
        webView.setWebViewClient(webViewClient);
        // webView参数配置
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);  //设置适应Html5
        //设置 缓存模式
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //支持缩放,适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        //cache
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //缩放
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl(openUrl);
    }

    /**
     * WebView加载进度处理
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 进度条
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 设置网页标题
            mTitleTextView.setText(title);
            Log.i("WebDebug", "网页标题:" + title);
        }
    };
    /**
     * WebView生命周期
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 开始加载
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 加载结束
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // url拦截
            Log.i("WebDebug", "拦截url:" + url);
            // Returning true stops the WebView from loading this one exact address; any other URL
            // falls through to the default handling and loads in place.
            if (url.equals("http://www.google.com/")) {
                return true;//表示我已经处理过了
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {

            // 证书无效时不继续访问，只能终止
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("SSL认证失败，无法访问");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                    // Only the dialog's cancel button settles the handler, and proceed is never
                    // called, so a page with a certificate error does not load.
                    sslErrorHandler.cancel();//cancel()表示，终止访问 handler.cancel()
                }
            });
            builder.create().show();
        }
    };

    /**
     * JS通信接口
     *
     * @param phoneNumber
     */
    @JavascriptInterface
    public void phoneNumberLogin(final String phoneNumber) {

        deliver.post(new Runnable() {
            @Override
            public void run() {

                Log.w(TAG, "JS调用了phoneNumberLogin-->" + phoneNumber);
                // A null or empty number finishes with RESULT_OK and no data; otherwise the number
                // goes back under "tag_web_result_phone".
                if (!StringUtils.isEmpty(phoneNumber)) {
                    Intent intent = new Intent();
                    intent.putExtra("tag_web_result_phone", phoneNumber);
                    setResult(RESULT_OK, intent);

                } else {
                    setResult(RESULT_OK);
                }

                finish();
            }
        });

    }

    @JavascriptInterface
    public void bindWechat(final String userTicket) {

        deliver.post(new Runnable() {
            @Override
            public void run() {

                Log.w(TAG, "bindWechat-->");
                if (!StringUtils.isEmpty(userTicket)) {
                    Intent intent = new Intent();
                    // TWSelectHouseActivity reads this key when request 444 returns RESULT_OK.
                    intent.putExtra("tag_web_result_user_ticket", userTicket);
                    setResult(RESULT_OK, intent);

                } else {
                    setResult(RESULT_OK);
                }

                finish();
            }
        });

    }

    @JavascriptInterface
    public void beforeClose(final String number) {

        deliver.post(new Runnable() {
            @Override
            public void run() {

                Log.w(TAG, "beforeClose-->" + number);
                if (!StringUtils.isEmpty(number)) {
                    Intent intent = new Intent();
                    // The value goes back under "tag_web_result_ada"; a null or empty value
                    // returns RESULT_OK with no intent.
                    intent.putExtra("tag_web_result_ada", number);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }

                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {

        if (view.equals(mBackImageView)) {
            // The icon behaves like the back key: it steps back through the page history first and
            // closes only when none is left.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // Without neetResult nothing is set, so the caller receives Android's default
                // RESULT_CANCELED.
                if (neetResult) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView explicitly when the activity goes, and clearing the field drops
        // this activity's reference to it.
        webView.destroy();
        webView = null;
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

        Log.i("WebDebug", "是否有上一个页面:" + webView.canGoBack());
        // Back with page history is consumed here by stepping back one page.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (neetResult) {
                setResult(RESULT_OK);
            }
            // Back with no history finishes here, and the event still passes on to super below;
            // all other keys go straight to super.
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
