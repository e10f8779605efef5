/*
 * Registers the login SDK: it stores the caller's settings in the AppModule singleton, resolves
 * the backend base URL and prepares the HTTP client and toasts. The base URL comes from an
 * optional bundled config.xml first, else from a built-in host chosen by debug mode and area code.
 * Only the first overload sets areaCode, which otherwise keeps its current value.
 */
package com.welnodor.logincenter.data;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.config.LoginConfig;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class LCAPIFactory {
    private static final String LOG_TAG = "LCAPIFactory";
    private static LCAPIFactory instance;

    private LCAPIFactory(){
    }

    public static LCAPIFactory getInstance() {
        if(instance == null){
            instance = new LCAPIFactory();
        }

        return instance;
    }

    /**
     * 注册SDK
     * @param app
     */
    public void registerLoginSDK(Application app, int areaCode, boolean isDebug, String app_id, String app_secret, String app_channel_id, int showType, boolean useWechat, boolean enableSelectHouse){
        // Only this overload sets these two values; it delegates with pageThemes fixed at 0.
        AppModule.getInstance().areaCode = areaCode;
        AppModule.getInstance().enableSelectHouse = enableSelectHouse;
        registerLoginSDK(app,isDebug,app_id,app_secret,app_channel_id,showType,useWechat,0);
    }

    public void registerLoginSDK(Application app, boolean isDebug, String app_id, String app_secret, String app_channel_id, int showType, boolean useWechat, int pageThemes){
        AppModule.getInstance().application = app;
        AppModule.getInstance().isDebug = isDebug;
        AppModule.getInstance().app_id = app_id;
        AppModule.getInstance().app_secret = app_secret;
        AppModule.getInstance().app_channel_id = app_channel_id;
        AppModule.getInstance().showType = showType;
        AppModule.getInstance().pageThemes = pageThemes;
        // After saving the channel id, BASE_URL is cleared so a value from an earlier registration
        // cannot survive; the emptiness check below then shows whether config.xml supplied one.
        SPUtils.getInstance().put("app_channel_id",app_channel_id);
        //初始化域名
        CommonStringUtil.BASE_URL="";
        //初始化域名
        InputStream is = getClass().getResourceAsStream("/assets/" + "config.xml");
        // A missing resource yields null and skips parsing, which leaves BASE_URL empty for the
        // fallback.
        if(is != null) {
            LoginConfig.initSystemConfig(is);
        }


       // One flag serves both networks: areaCode 0 enables WeChat, any other value enables Line,
       // and false leaves both fields unchanged.
       if(useWechat){
           if (AppModule.getInstance().areaCode == 0) {
               AppModule.getInstance().useWechat = useWechat;
           } else {
               AppModule.getInstance().useLine = useWechat;
           }
       }

       if(StringUtils.isEmpty(CommonStringUtil.BASE_URL)){
          // E.g. isDebug false and areaCode 1 pick the Taiwan release host, while areaCode 0 picks
          // the China host for the same mode.
          CommonStringUtil.BASE_URL = isDebug?(AppModule.getInstance().areaCode ==0?"https://logincenter-qa.service-cn.example/":"https://lc-qa.service-tw.example/"):(AppModule.getInstance().areaCode ==0?"https://logincenter.service-cn.example/":"https://lc.service-tw.example/");
          Log.w(LOG_TAG,"BASE_URL-->"+ CommonStringUtil.BASE_URL );
       }

        // Replaces the shared OkHttpUtils client with one that logs under the NET tag and allows
        // 40 seconds each for connecting and reading.
        OkHttpClient okHttpClient= new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("NET"))
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        ToastUtils.init(app);
    }

    public void showCloseButton(boolean showCloseButton){
        AppModule.getInstance().showCloseButton = showCloseButton;
    }

    public void showPolicyStyle(int policyStyle){
        AppModule.getInstance().policyStyle = policyStyle;
    }
}
