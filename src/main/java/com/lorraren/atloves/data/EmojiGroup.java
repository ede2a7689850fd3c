/*
 * Mutable bean for one emoticon set: its title, description, two price fields, a type, an image
 * URL, emoticon and order counts, order status, a use flag and registration time. Every private
 * field has a plain getter and setter with no validation, so values are stored exactly as given.
 */
package com.lorraren.atloves.data;

public class EmojiGroup {
    private int GroupIdx;
    private String GroupTitle;
    private String GroupContent;
    private int GroupPrice;
    private int GroupPriceWon;
    private int GroupType;//코인. 원
    private String GroupImgUrl;
    /**
     * The emoticon count is a stored number, not derived from any list of Emoji items, because
     * this class holds none.
     */
    private int GroupImoticonCount;
    private int GroupOrderCount;
    private int OrderStatus;
    /**
     * UseFlag is a String while OrderStatus is an int, so each must be compared in its own type.
     */
    private String UseFlag;
    /**
     * RegDate is an int, unlike the long timestamps in the feed and defrag classes, so it cannot
     * hold a value above Integer.MAX_VALUE.
     */
    private int RegDate;

    public int getGroupIdx() {
        return GroupIdx;
    }

    public void setGroupIdx(int groupIdx) {
        GroupIdx = groupIdx;
    }

    public String getGroupTitle() {
        return GroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        GroupTitle = groupTitle;
    }

    public String getGroupContent() {
        return GroupContent;
    }

    public void setGroupContent(String groupContent) {
        GroupContent = groupContent;
    }

    public int getGroupPrice() {
        return GroupPrice;
    }

    public void setGroupPrice(int groupPrice) {
        GroupPrice = groupPrice;
    }

    public int getGroupPriceWon() {
        return GroupPriceWon;
    }

    public void setGroupPriceWon(int groupPriceWon) {
        GroupPriceWon = groupPriceWon;
    }

    public int getGroupType() {
        return GroupType;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    public String getGroupImgUrl() {
        return GroupImgUrl;
    }

    public void setGroupImgUrl(String groupImgUrl) {
        GroupImgUrl = groupImgUrl;
    }

    public int getGroupImoticonCount() {
        return GroupImoticonCount;
    }

    public void setGroupImoticonCount(int groupImoticonCount) {
        GroupImoticonCount = groupImoticonCount;
    }

    public int getGroupOrderCount() {
        return GroupOrderCount;
    }

    public void setGroupOrderCount(int groupOrderCount) {
        GroupOrderCount = groupOrderCount;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    public String getUseFlag() {
        return UseFlag;
    }

    public void setUseFlag(String useFlag) {
        UseFlag = useFlag;
    }

    public int getRegDate() {
        return RegDate;
    }

    public void setRegDate(int regDate) {
        RegDate = regDate;
    }
}
