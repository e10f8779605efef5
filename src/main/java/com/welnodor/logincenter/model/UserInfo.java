/*
 * Carries the result of a login as a Parcelable: five strings (ada, successCode, userTicket,
 * bravimexId, jwtToken), a master flag and an int loginType. Objects are built empty or with only
 * a jwtToken and then filled by setters, or rebuilt by CREATOR from a Parcel. The protected
 * constructor must read the seven values in the order writeToParcel writes them.
 */
package com.welnodor.logincenter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    private String ada;
    private String successCode;
    private String userTicket;
    private String bravimexId;
    private String jwtToken;
    /**
     * Travels through the Parcel as one byte, 1 for true and 0 for false, and any nonzero byte
     * reads back as true.
     */
    private boolean isMaster;
    private int loginType;

    /**
     * Leaves every other field at its default: null strings, false and 0.
     */
    public UserInfo(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public UserInfo() {
    }


    protected UserInfo(Parcel in) {
        ada = in.readString();
        successCode = in.readString();
        userTicket = in.readString();
        bravimexId = in.readString();
        jwtToken = in.readString();
        isMaster = in.readByte() != 0;
        // Read last because writeToParcel writes it last, after the flag byte. Reading it at any
        // other position would misread the byte and the strings before it.
        loginType = in.readInt();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getSuccessCode() {
        return successCode;
    }

    public void setSuccessCode(String successCode) {
        this.successCode = successCode;
    }

    public String getUserTicket() {
        return userTicket;
    }

    public void setUserTicket(String userTicket) {
        this.userTicket = userTicket;
    }

    public String getBravimexId() {
        return bravimexId;
    }

    public void setBravimexId(String bravimexId) {
        this.bravimexId = bravimexId;
    }

    public String getJwtToken() {
        return jwtToken;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ada);
        dest.writeString(successCode);
        dest.writeString(userTicket);
        dest.writeString(bravimexId);
        dest.writeString(jwtToken);
        dest.writeByte((byte) (isMaster ? 1 : 0));
        dest.writeInt(loginType);
    }
}
