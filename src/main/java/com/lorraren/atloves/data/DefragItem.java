/*
 * Holds one defrag listing: its host member's profile, location strings, display and end times,
 * and the member counts by sex. Two helpers turn the sex code and age into localized text. The
 * fields have no setters, and Serializable allows the whole object to be serialized.
 */
package com.lorraren.atloves.data;

import android.content.Context;

import com.lorraren.atloves.R;

import java.io.Serializable;

public class DefragItem implements Serializable {
    long DefragIdx;
    long MemberId;
    String DefragTitle;
    /**
     * Latitude and longitude are kept as strings and returned unparsed.
     */
    String MemberLatitude;
    String MemberLongitude;
    String MemberSexCode;
    String MemberDefragNickname;
    String MemberTitle;
    String MobileToken;
    long DisplayDate;
    long EndDate;
    int MemberAge;
    int Distance;
    int HostFlag;
    int MemberCount;
    int MaleCount;
    int FemaleCount;

    String MemberPhoto;
    String MemberPhotoSize;
    String DefragPhoto;
    String DefragPhotoSize;
    String DefragContent;
    int HiddenFlag;

    public long getDefragIdx() {
        return DefragIdx;
    }

    public long getMemberId() {
        return MemberId;
    }

    public String getDefragPhoto() {
        return DefragPhoto;
    }

    public String getDefragPhotoSize() {
        return DefragPhotoSize;
    }

    public String getDefragContent() {
        return DefragContent;
    }

    public int getHiddenFlag() {
        return HiddenFlag;
    }

    public String getMemberDefragNickname() {
        return MemberDefragNickname;
    }

    public int getMemberAge() {
        return MemberAge;
    }

    public String getMemberSexCode() {
        return MemberSexCode;
    }

    /**
     * Code 001001001 gives the text_gender_view_female string, 001001002 gives
     * text_gender_view_male, and any other code gives "-". The sex code must be non-null, because
     * equals is called on it.
     */
    public String getMemberSexString(Context context){
        String rtn = "-";
        if(getMemberSexCode().equals("001001001")){
            rtn = context.getString(R.string.text_gender_view_female);
        } else if(getMemberSexCode().equals("001001002")) {
            rtn = context.getString(R.string.text_gender_view_male);
        }
        return rtn;
    }

    public String getMemberPhoto() {
        return MemberPhoto;
    }

    public String getMemberPhotoSize() {
        return MemberPhotoSize;
    }

    public String getMemberTitle() { return MemberTitle; }

    public String getMemberLatitude() { return MemberLatitude; }

    public String getMemberLongitude() { return MemberLongitude; }

    public int getMemberCount() {
        return MemberCount;
    }

    public long getDisplayDate() { return DisplayDate; }

    public int getDistance() {
        return Distance;
    }

    /**
     * The result is nickname + "(" + the sex text + " " + the age text + ")". The age text comes
     * from running member_age through String.format with MemberAge, so that resource must accept
     * one int argument. Unlike AllTalk and Room, this does not use ListItemViewUtils.
     */
    public String getNickNameWithAge(Context context) {
        String nickname = getMemberDefragNickname();
        String age = String.format(context.getString(R.string.member_age), getMemberAge());
        return nickname + "(" + getMemberSexString(context) + " " + age + ")";
    }
    public int getHostFlag() { return HostFlag; }

    /**
     * True only when HostFlag is exactly 1; 0, 2 or any other value gives false.
     */
    public boolean getMyDefrag() { return getHostFlag() == 1 ? true : false; }
    public String getMobileToken() { return MobileToken; }

    public String getDefragTitle() {
        return DefragTitle;
    }

    public int getMaleCount() {
        return MaleCount;
    }

    public int getFemaleCount() {
        return FemaleCount;
    }

    public long getEndDate() { return EndDate; }

}
