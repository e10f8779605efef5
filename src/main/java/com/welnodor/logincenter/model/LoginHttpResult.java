/*
 * Generic response envelope that pairs an errcode and errmsg with a typed result. The no-argument
 * constructor and the setters leave every field null until it is set.
 */
package com.welnodor.logincenter.model;

public class LoginHttpResult<T> {
    private String errcode;
    private String errmsg;
    private T result;

    /**
     * Stores the three values as given, with no check that errcode and result agree.
     */
    public LoginHttpResult(String errcode, String errmsg, T result) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.result = result;
    }

    public LoginHttpResult() {
    }

    public String getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public T getResult() {
        return result;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
