package com.welnodor.logincenter.module.twlogin;

/**
 * A form that shows an error text under its fields (TWErrorCenter writes to it).
 */
public interface IShowErrorInfo {

    void showError(String error);
}
