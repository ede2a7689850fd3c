/*
 * Holds one feed post together with its author's profile fields. The fields are package-private
 * with no setters, so only same-package code or reflection assigns them. Serializable lets a whole
 * post be serialized, for example into an Intent extra.
 */
package com.lorraren.atloves.data;

import android.content.Context;

import com.lorraren.atloves.constants.ListItemViewUtils;

import java.io.Serializable;

public class AllTalk implements Serializable {

    long MemberId;
    String MobileToken;
    String MemberSexCode;
    String MemberTitle;
    String MemberNickName;
    int MemberAge;
    String MemberPhoto;
    String MemberPhotoSize;
    String MemberPhotoCheckFalg;

    long AlltalkIdx;
    String AlltalkPhoto;
    String AlltalkPhotoSize;
    String AlltalkContent;
    int Distance;
    long RegDate;

    /**
     * Returns true only when the flag is exactly "Y". A null flag throws inside the try and is
     * caught, giving false, as does any other value such as "N" or "y".
     */
    public boolean isPhotoCheckFlag() {
        try {
            if (MemberPhotoCheckFalg.equals("Y")) {
                return true;
            } else {
                return false;
            }
        } catch(Exception e) {
            return false;
        }
    }

    public String getMobileToken() {
        return MobileToken;
    }

    public long getAlltalkIdx() {
        return AlltalkIdx;
    }

    public String getAlltalkPhoto() {
        return AlltalkPhoto;
    }

    public String getAlltalkPhotoSize() {
        return AlltalkPhotoSize;
    }

    public String getAlltalkContent() {
        return AlltalkContent;
    }

    public long getMemberId() {
        return MemberId;
    }

    public String getMemberNickName() {
        return MemberNickName;
    }
    /**
     * Formatting is delegated to ListItemViewUtils.getNameWithSexAndAge, with isOn passed through
     * unchanged.
     */
    public String getNickNameWithAge(Context context, boolean isOn) {return ListItemViewUtils.getNameWithSexAndAge( context, isOn, getMemberNickName(), getMemberAge(), getMemberSexCode() ); }
    public int getMemberAge() {
        return MemberAge;
    }

    public String getMemberSexCode() {
        return MemberSexCode;
    }

    public String getMemberPhoto() {
        return MemberPhoto;
    }

    public String getMemberPhotoSize() {
        return MemberPhotoSize;
    }

    public String getMemberTitle() {
        return MemberTitle;
    }

    public long getRegDate() {
        return RegDate;
    }

    public int getDistance() {
        return Distance;
    }

}
