/*
 * Holds a WeChat user's unionid, nickname and head image address as a Parcelable. It has a getter
 * and setter for each value and a public no-argument constructor for building one field by field.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserWechatInfo implements Parcelable {

    private String unionid;
    private String nickName;
    private String headimgurl;

    /**
     * Reads the three strings in the order writeToParcel writes them, unionid first and headimgurl
     * last. Changing one side alone shifts every value into the wrong field.
     */
    protected UserWechatInfo(Parcel in) {
        unionid = in.readString();
        nickName = in.readString();
        headimgurl = in.readString();
    }

    public static final Creator<UserWechatInfo> CREATOR = new Creator<UserWechatInfo>() {

        @Override
        public UserWechatInfo createFromParcel(Parcel in) {
            return new UserWechatInfo(in);
        }

        @Override
        public UserWechatInfo[] newArray(int size) {
            return new UserWechatInfo[size];
        }
    };

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * Leaves all three strings null until the setters run.
     */
    public UserWechatInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unionid);
        dest.writeString(nickName);
        dest.writeString(headimgurl);
    }
}
