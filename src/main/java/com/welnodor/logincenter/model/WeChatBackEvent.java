/*
 * Carries one code string as a Parcelable. The code is set through the one-argument constructor or
 * setCode, and is written and read as a single Parcel string.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatBackEvent implements Parcelable {

    private String code;

    public WeChatBackEvent(String code) {
        this.code = code;
    }

    public WeChatBackEvent() {
    }

    /**
     * Mirrors writeToParcel: the one read here matches the one write there. A new field needs a
     * write and a read at the same position.
     */
    protected WeChatBackEvent(Parcel in) {
        code = in.readString();
    }

    public static final Creator<WeChatBackEvent> CREATOR = new Creator<WeChatBackEvent>() {
        @Override
        public WeChatBackEvent createFromParcel(Parcel in) {
            return new WeChatBackEvent(in);
        }

        @Override
        public WeChatBackEvent[] newArray(int size) {
            return new WeChatBackEvent[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
    }
}
