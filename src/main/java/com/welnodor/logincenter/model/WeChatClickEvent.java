/*
 * Carries one boolean, isClick, as a Parcelable. It starts false from the no-argument constructor
 * and is changed through setClick.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatClickEvent implements Parcelable {

    private boolean isClick;

    public WeChatClickEvent() {
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    protected WeChatClickEvent(Parcel in) {
        // The flag is a byte that writeToParcel writes as 1 or 0, and any nonzero byte reads back
        // as true.
        isClick = in.readByte() != 0;
    }

    public static final Creator<WeChatClickEvent> CREATOR = new Creator<WeChatClickEvent>() {
        @Override
        public WeChatClickEvent createFromParcel(Parcel in) {
            return new WeChatClickEvent(in);
        }

        @Override
        public WeChatClickEvent[] newArray(int size) {
            return new WeChatClickEvent[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isClick ? 1 : 0));
    }
}
