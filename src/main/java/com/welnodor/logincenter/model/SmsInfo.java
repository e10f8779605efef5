/*
 * Wraps one SMS code string as a Parcelable, written and read as a single string, with a
 * no-argument constructor and a setter for building it in code.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsInfo implements Parcelable {

    private String smsCode;

    /**
     * Reads the only value the writer stores, and a null smsCode comes back as null.
     */
    protected SmsInfo(Parcel in) {
        smsCode = in.readString();
    }

    public SmsInfo() {
    }

    public static final Creator<SmsInfo> CREATOR = new Creator<SmsInfo>() {
        @Override
        public SmsInfo createFromParcel(Parcel in) {
            return new SmsInfo(in);
        }

        @Override
        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }
    };

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(smsCode);
    }
}
