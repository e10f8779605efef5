/*
 * Parcelable holder for an access token, its expiry time and a refresh token, all strings. It
 * matches AccessTokenInfo without userType, so the two parcel layouts differ: a Parcel written by
 * one type cannot be read by the other's CREATOR.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JWTInfo implements Parcelable {

    private String accessToken;
    private String expireTime;
    private String refreshToken;

    /**
     * Reads the access token, expiry time and refresh token in the order writeToParcel writes
     * them, so both methods must change together.
     */
    protected JWTInfo(Parcel in) {
        accessToken = in.readString();
        expireTime = in.readString();
        refreshToken = in.readString();
    }

    public static final Creator<JWTInfo> CREATOR = new Creator<JWTInfo>() {
        @Override
        public JWTInfo createFromParcel(Parcel in) {
            return new JWTInfo(in);
        }

        @Override
        public JWTInfo[] newArray(int size) {
            return new JWTInfo[size];
        }
    };

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    /**
     * Leaves all three fields null until the setters are called.
     */
    public JWTInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(expireTime);
        dest.writeString(refreshToken);
    }
}
