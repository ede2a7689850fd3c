/*
 * Mutable bean for one emoticon, identified by ItemIdx and linked to a set through GroupIdx, with
 * a name, code, tag and two image URLs. Each private field has a getter and setter that copy the
 * value straight through with no checks. Accessor names follow the field spellings exactly, as in
 * getItemlName and getItemtag.
 */
package com.lorraren.atloves.data;

public class Emoji {
    private int ItemIdx;
    private int GroupIdx;
    private String ItemlName;
    private String ItemCode;
    private String Itemtag;
    private String ItemMainImgUrl;
    private String ItemImgUrl;

    public int getItemIdx() {
        return ItemIdx;
    }

    public void setItemIdx(int itemIdx) {
        ItemIdx = itemIdx;
    }

    public int getGroupIdx() {
        return GroupIdx;
    }

    public void setGroupIdx(int groupIdx) {
        GroupIdx = groupIdx;
    }

    public String getItemlName() {
        return ItemlName;
    }

    public void setItemlName(String itemlName) {
        ItemlName = itemlName;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemtag() {
        return Itemtag;
    }

    public void setItemtag(String itemtag) {
        Itemtag = itemtag;
    }

    public String getItemMainImgUrl() {
        return ItemMainImgUrl;
    }

    public void setItemMainImgUrl(String itemMainImgUrl) {
        ItemMainImgUrl = itemMainImgUrl;
    }

    public String getItemImgUrl() {
        return ItemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        ItemImgUrl = itemImgUrl;
    }
}
