package com.lorraren.atloves.constants.market;

/**
 * Market type codes of a market item (MarketTypeCode).
 */
public enum MarketType {
    SELL(1);

    private final int code;

    MarketType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
