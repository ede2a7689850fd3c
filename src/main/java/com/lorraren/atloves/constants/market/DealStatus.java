package com.lorraren.atloves.constants.market;

/**
 * Deal status codes of a market item (DealStatusCode).
 */
public enum DealStatus {
    DONE(9);

    private final int code;

    DealStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
