/*
 * Holds one clicked ad campaign: its index, package name, an installed flag and a millisecond
 * timestamp. AdPreference stores lists of these as JSON through Gson. The three-argument
 * constructor stamps the current time, and the four-argument one takes a time supplied by the
 * caller.
 */
package com.lorraren.atloves.ad.entity;

public class AppInfo {

    private final long campaignIdx;
    private final String packagedName;
    private boolean isInstalledFlag;
    private final long installedDate;

    public AppInfo(long campaignIdx, String packagedName, boolean isInstalledFlag) {
        this.campaignIdx = campaignIdx;
        this.packagedName = packagedName;
        this.isInstalledFlag = isInstalledFlag;
        // Wall-clock milliseconds at the moment of construction.
        installedDate = System.currentTimeMillis();
    }

    public AppInfo(long campaignIdx, String packagedName, boolean isInstalledFlag, long installedDate) {
        this.campaignIdx = campaignIdx;
        this.packagedName = packagedName;
        this.isInstalledFlag = isInstalledFlag;
        this.installedDate = installedDate;
    }

    public long getCampaignIdx() {
        return campaignIdx;
    }

    public String getPackagedName() {
        return packagedName;
    }

    public long getInstalledDate() {
        return installedDate;
    }

    public boolean isInstalledFlag() {
        return isInstalledFlag;
    }
}
