/*
 * Five directions, each tagged with an int from 1 to 5 that getContext returns.
 */
package com.welnodor.logincenter.model;

public enum ModalDirection {
    LEFT(1),RIGHT(2),TOP(3),BOTTOM(4),TOP_BOTTOM(5);

    private int context;

    ModalDirection(int context) {
        this.context=context;
    }

    public int getContext() {
        return context;
    }
}
