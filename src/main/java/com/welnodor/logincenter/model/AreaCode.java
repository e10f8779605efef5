/*
 * Declares two int constants: ACCL as 0 and ATL as 1.
 */
package com.welnodor.logincenter.model;

public interface AreaCode {

    public static final int ACCL = 0;
    public static final int ATL = 1;
}
