/*
 * Serializable login outcome with the same fields and accessors as LoginInfo, except that it has
 * no mustChangedPwd. Its LoginUser is a nested type separate from LoginInfo.LoginUser, so a list
 * of one cannot be assigned to the other. Boolean fields named isX have setters named setX, so
 * bean tools see properties such as bindPhone and expiredPwd.
 */
package com.welnodor.logincenter.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginInfoTW implements Serializable {

    private String isForcedChangePwd;		//是否强制修改密码

    private String distributorType;

    private String ada;

    private String unionId;
    private boolean isBindPhone;
    /**
     * Stored as given; this class never derives it from the other fields.
     */
    private String changePwdToken;

    /**
     * Initialised empty, so getUsersInfo is non-null unless setUsersInfo(null) is called. The list
     * is returned and stored by reference, not copied.
     */
    private List<LoginUser> usersInfo = new ArrayList<>();
    private boolean activeStatus;
    private String userTicket;        //ticket


    /**
     * Defaults to false. With no mustChangedPwd here, isForcedChangePwd and this flag are the only
     * password-state fields.
     */
    private boolean isExpiredPwd;

    private boolean isHasSpouse;

    private boolean isMaster;

    public String getAda() {
        return ada;
    }

    public String getChangePwdToken() {
        return changePwdToken;
    }

    public String getDistributorType() {
        return distributorType;
    }

    //是否强制修改密码
    public String getIsForcedChangePwd() {
        return isForcedChangePwd;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUserTicket() {
        return userTicket;
    }

    public List<LoginUser> getUsersInfo() {
        return usersInfo;
    }

    public boolean isActiveStatus() {
        return activeStatus;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public boolean isExpiredPwd() {
        return isExpiredPwd;
    }

    public boolean isHasSpouse() {
        return isHasSpouse;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setActiveStatus(boolean activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public void setBindPhone(boolean bindPhone) {
        isBindPhone = bindPhone;
    }

    public void setChangePwdToken(String changePwdToken) {
        this.changePwdToken = changePwdToken;
    }

    public void setDistributorType(String distributorType) {
        this.distributorType = distributorType;
    }

    public void setExpiredPwd(boolean expiredPwd) {
        isExpiredPwd = expiredPwd;
    }

    public void setHasSpouse(boolean hasSpouse) {
        isHasSpouse = hasSpouse;
    }

    //是否强制修改密码
    public void setIsForcedChangePwd(String isForcedChangePwd) {
        this.isForcedChangePwd = isForcedChangePwd;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setUserTicket(String userTicket) {
        this.userTicket = userTicket;
    }

    public void setUsersInfo(List<LoginUser> usersInfo) {
        this.usersInfo = usersInfo;
    }

    /**
     * Non-static inner class: an instance exists only through an enclosing LoginInfoTW (tw.new
     * LoginUser()) and holds a hidden reference to it. Serializing a LoginUser writes that outer
     * object too.
     */
    public class LoginUser implements Serializable{

        private String bravimexId;
        private String mobile;
        private String name;
        /**
         * Per-user ticket, independent of the outer userTicket.
         */
        private String userTicket;
        private boolean isBindPhone;

        /**
         * Master flag for each user, alongside the outer isMaster; nothing here ties the two
         * together.
         */
        private boolean isMaster;

        public String getBravimexId() {
            return bravimexId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getUserTicket() {
            return userTicket;
        }

        public boolean isBindPhone() {
            return isBindPhone;
        }

        public boolean isMaster() {
            return isMaster;
        }

        public void setBravimexId(String bravimexId) {
            this.bravimexId = bravimexId;
        }

        public void setBindPhone(boolean bindPhone) {
            isBindPhone = bindPhone;
        }

        public void setMaster(boolean master) {
            isMaster = master;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserTicket(String userTicket) {
            this.userTicket = userTicket;
        }


    }
}
