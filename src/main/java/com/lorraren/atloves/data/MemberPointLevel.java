/*
 * Mutable bean for a member's point level. It holds the level number and name, expiry text, the
 * price bounds of the current level, the price of the next level, a percentage, info texts, and
 * the member's point total. Each field has a plain getter and setter, and nothing ties the values
 * together, so LevelPercent is not kept consistent with MemberPoint or the price bounds.
 */
package com.lorraren.atloves.data;

public class MemberPointLevel {

    int PointLevel;
    String PointLevelName;
    /**
     * The expiry date is kept as unparsed text.
     */
    String LevelExpireDate; // 유효기간
    int LevelMinPrice; //최저 레벨 금액
    int LevelMaxPrice; //최고 레벨 금액
    int LevelNextPrice; //다음 레벨 금액
    int LevelPercent; //차트
    String LevelNextPercentInfo;
    String LevelInfo;

    /**
     * MemberPoint is a long, while every price threshold above is an int.
     */
    long MemberPoint;

    public int getPointLevel() {
        return PointLevel;
    }

    public void setPointLevel(int pointLevel) {
        PointLevel = pointLevel;
    }

    public String getPointLevelName() {
        return PointLevelName;
    }

    public void setPointLevelName(String pointLevelName) {
        PointLevelName = pointLevelName;
    }

    public String getLevelExpireDate() {
        return LevelExpireDate;
    }

    public void setLevelExpireDate(String levelExpireDate) {
        LevelExpireDate = levelExpireDate;
    }

    public int getLevelMinPrice() {
        return LevelMinPrice;
    }

    public void setLevelMinPrice(int levelMinPrice) {
        LevelMinPrice = levelMinPrice;
    }

    public int getLevelMaxPrice() {
        return LevelMaxPrice;
    }

    public void setLevelMaxPrice(int levelMaxPrice) {
        LevelMaxPrice = levelMaxPrice;
    }

    public int getLevelNextPrice() {
        return LevelNextPrice;
    }

    public void setLevelNextPrice(int levelNextPrice) {
        LevelNextPrice = levelNextPrice;
    }

    public int getLevelPercent() {
        return LevelPercent;
    }

    public void setLevelPercent(int levelPercent) {
        LevelPercent = levelPercent;
    }

    public String getLevelNextPercentInfo() {
        return LevelNextPercentInfo;
    }

    public void setLevelNextPercentInfo(String levelNextPercentInfo) {
        LevelNextPercentInfo = levelNextPercentInfo;
    }

    public String getLevelInfo() {
        return LevelInfo;
    }

    public void setLevelInfo(String levelInfo) {
        LevelInfo = levelInfo;
    }

    public long getMemberPoint() {
        return MemberPoint;
    }

    public void setMemberPoint(long memberPoint) {
        MemberPoint = memberPoint;
    }
}
