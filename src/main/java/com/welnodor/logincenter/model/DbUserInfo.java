/*
 * Row shape for the t_base_user table, marked through the orm annotations. It holds an id, a login
 * type, a creation time and a user name, plus a password field excluded by @Transient. It is also
 * Serializable with a fixed serialVersionUID.
 */
package com.welnodor.logincenter.model;

import java.io.Serializable;
import java.util.Date;

import orm.Id;
import orm.Table;
import orm.Transient;

@Table(name = "t_base_user")
public class DbUserInfo implements Serializable {
    private Date createTime;
    @Id
    private int id;
    private int loginType;
    /**
     * Transient keeps the password out of the database: only the account names are stored.
     */
    @Transient
    private String password;
    private String userName;
    @Transient
    private static final long serialVersionUID = -4125787671748747881L;

    public Date getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The user-name setter is spelled setUsereName, and no setUserName exists, so code that sets
     * the name must call it by this spelling.
     */
    public void setUsereName(String userName) {
        this.userName = userName;
    }
}
