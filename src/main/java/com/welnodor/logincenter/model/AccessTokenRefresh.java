/*
 * Holds one refresh timestamp as a Date, stored and returned by reference, so later edits to that
 * Date object change this value.
 */
package com.welnodor.logincenter.model;

import java.util.Date;

public class AccessTokenRefresh {
    private Date refreshTime;       //token刷新时间

    public AccessTokenRefresh(Date refreshTime) {
        this.refreshTime = refreshTime;
    }

    public AccessTokenRefresh() {
    }

    public Date getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(Date refreshTime) {
        this.refreshTime = refreshTime;
    }
}
