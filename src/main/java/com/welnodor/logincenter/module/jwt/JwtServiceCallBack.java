package com.welnodor.logincenter.module.jwt;

/**
 * What JwtService tells its client: the refresh outcome as a LoginHttpResult JSON, and logout.
 */
public interface JwtServiceCallBack {

    void refreshJwtCallBack(String result);

    void logOutCallBack(boolean isLogout);
}
