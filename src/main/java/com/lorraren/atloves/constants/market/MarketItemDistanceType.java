package com.lorraren.atloves.constants.market;

import android.content.Context;

import com.lorraren.atloves.R;

/**
 * Distance filter of the market list; the code is the distance in km, 0 for all.
 */
public enum MarketItemDistanceType {
    ALL(0),
    KM5(5),
    KM10(10),
    KM50(50),
    KM100(100);

    private final int code;

    MarketItemDistanceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getTitle(Context context) {
        if (this == ALL) {
            return context.getString(R.string.text_all);
        }
        return code + "km";
    }
}
