/*
 * Holds the SDK's shared settings as public mutable fields on one lazily created instance;
 * registration writes them, and the config and UI code read them.
 */
package com.welnodor.logincenter.data;

import android.app.Application;

public class AppModule {

    /**
     * Stays null until registration sets it, so resource loading through it must come afterwards.
     */
    public Application application = null;

    public int areaCode = 0;//中国和台湾登录的区域码    0中国  1台湾

    public  String app_id ;
    public String app_secret ;
    public String app_channel_id;
    public boolean useWechat;
    public boolean useLine;
    public boolean isDebug = false;
    public  String userTicket;
    public int showType;
    public String userType;
    public boolean enableSelectHouse;
    public String ada;
    public String unionId;
    public int pageThemes;
    public boolean showCloseButton;
    public int policyStyle;
    private static AppModule instance;

    private AppModule(){
    }

    public static AppModule getInstance() {
        if(instance == null){
            instance = new AppModule();
        }
        return instance;
    }
}
