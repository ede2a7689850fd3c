package com.lorraren.atloves.constants.market;

/**
 * Deal method codes of a market item (DealTypeCode): delivery 1, direct 2, both 3.
 */
public enum DealType {
    NONE(0),
    TYPE_DELIVERY(1),
    TYPE_DIRECT(2),
    TYPE_ALL(3);

    private final int code;

    DealType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
