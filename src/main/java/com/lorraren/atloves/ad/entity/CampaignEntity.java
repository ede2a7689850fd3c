/*
 * Read-only view of one ad campaign: company, quantity and price counters, a start and end window,
 * and the promoted app's market, name, package, version, logo and flags. No constructor or setter
 * is declared, so each field keeps its Java default (0 or null) unless it is assigned by
 * reflection. Field names are capitalized, and reflective mapping by name would use them exactly
 * as written.
 */
package com.lorraren.atloves.ad.entity;

public class CampaignEntity {

    private long CampaignIdx;
    private String CompanyId;
    private String CompanyName;
    private int CampaignQuantity;
    /**
     * Each counter has a matching ...Use field; this class does no arithmetic between them, so
     * callers must work out any remaining amount themselves.
     */
    private int CampaignQuantityUse;
    private int CampaignTotalPrice;
    private int CampaignTotalPriceUse;
    private int CampaignUnitPrice;
    /**
     * Start and end are long values while RegDate is a String, so callers need different handling
     * for the two kinds of date.
     */
    private long StartDate;
    private long EndDate;
    private String AppMarket;
    private String AppName;
    private String AppContent;
    private String AppPakageName;
    private String AppVersion;
    private String AppLogo;
    private String AppFlag;
    private String AppFlagName;
    private String UseFlag;
    private String RegDate;

    public long getCampaignIdx() {
        return CampaignIdx;
    }

    public String getCompanyId() {
        return CompanyId;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public int getCampaignQuantity() {
        return CampaignQuantity;
    }

    public int getCampaignQuantityUse() {
        return CampaignQuantityUse;
    }

    public int getCampaignTotalPrice() {
        return CampaignTotalPrice;
    }

    public int getCampaignTotalPriceUse() {
        return CampaignTotalPriceUse;
    }

    public int getCampaignUnitPrice() {
        return CampaignUnitPrice;
    }

    public long getStartDate() {
        return StartDate;
    }

    public long getEndDate() {
        return EndDate;
    }

    public String getAppMarket() {
        return AppMarket;
    }

    public String getAppName() {
        return AppName;
    }

    public String getAppContent() {
        return AppContent;
    }

    public String getAppPakageName() {
        return AppPakageName;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public String getAppLogo() {
        return AppLogo;
    }

    public String getAppFlag() {
        return AppFlag;
    }

    public String getAppFlagName() {
        return AppFlagName;
    }

    public String getUseFlag() {
        return UseFlag;
    }

    public String getRegDate() {
        return RegDate;
    }


}
