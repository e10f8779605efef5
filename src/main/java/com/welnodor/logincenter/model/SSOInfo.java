/*
 * Holds three strings, ada, resultCode and token, as a mutable Parcelable. Instances start empty
 * from the no-argument constructor and are filled by setters, and CREATOR rebuilds them from a
 * Parcel through the protected constructor.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SSOInfo implements Parcelable {

    private String ada;
    private String resultCode;
    private String token;

    /**
     * Reads ada, resultCode and token in exactly the order writeToParcel writes them. A Parcel
     * keeps no field names, so swapping two lines would put the token into resultCode.
     */
    protected SSOInfo(Parcel in) {
        ada = in.readString();
        resultCode = in.readString();
        token = in.readString();
    }

    public SSOInfo() {
    }

    public static final Creator<SSOInfo> CREATOR = new Creator<SSOInfo>() {
        @Override
        public SSOInfo createFromParcel(Parcel in) {
            return new SSOInfo(in);
        }

        @Override
        public SSOInfo[] newArray(int size) {
            return new SSOInfo[size];
        }
    };

    public String getAda() {
        return ada;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getToken() {
        return token;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ada);
        dest.writeString(resultCode);
        dest.writeString(token);
    }
}
