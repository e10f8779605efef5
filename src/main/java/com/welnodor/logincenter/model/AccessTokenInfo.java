/*
 * Carries an access token, its expiry time, a refresh token and a user type, all as strings, and
 * can cross Android process or component boundaries as a Parcelable. The Parcel constructor reads
 * the four fields in the same order that writeToParcel writes them. CREATOR is what the framework
 * calls to rebuild instances, or arrays of them, from a Parcel.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessTokenInfo implements Parcelable {
    private String accessToken;
    private String expireTime;
    private String refreshToken;
    private String userType;



    /**
     * The read order must mirror writeToParcel. Reordering either side shifts values into the
     * wrong fields without any error.
     */
    protected AccessTokenInfo(Parcel in) {
        accessToken = in.readString();
        expireTime = in.readString();
        refreshToken = in.readString();
        userType = in.readString();
    }

    public static final Creator<AccessTokenInfo> CREATOR = new Creator<AccessTokenInfo>() {
        @Override
        public AccessTokenInfo createFromParcel(Parcel in) {
            return new AccessTokenInfo(in);
        }

        @Override
        public AccessTokenInfo[] newArray(int size) {
            return new AccessTokenInfo[size];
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

    public String getUserType() {
        return userType;
    }

    /**
     * Leaves userType null, which is written to the Parcel as null and read back as null.
     */
    public AccessTokenInfo(String accessToken, String expireTime, String refreshToken) {
        this.accessToken = accessToken;
        this.expireTime = expireTime;
        this.refreshToken = refreshToken;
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

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public AccessTokenInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(expireTime);
        dest.writeString(refreshToken);
        dest.writeString(userType);
    }
}
