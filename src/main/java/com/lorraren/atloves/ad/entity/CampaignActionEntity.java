package com.lorraren.atloves.ad.entity;

/**
 * The ad wall's reply to a participation (AdApiManager.sendAction).
 */
public class CampaignActionEntity {

    private boolean result;
    private int resultCode;
    private String errorMsg;

    public boolean isResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
