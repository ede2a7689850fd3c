/*
 * Holds one member's entry in a defrag: ids, defrag nickname, age, sex code, photo, and the host,
 * block and attend flags. Unlike DefragItem it is not Serializable. getDistance always returns -1,
 * since this record stores no distance.
 */
package com.lorraren.atloves.data;

public class DefragMember {
    long DefragIdx;
    long MemberId;
    String MemberDefragNickname;
    int MemberAge;
    String MemberSexCode;
    String MobileToken;

    String MemberPhoto;
    String MemberPhotoSize;
    int HostFlag;
    int BlockFlag;
    int AttendFlag;
    /**
     * RegDate is an int here, while DefragItem and AllTalk store their timestamps as long.
     */
    int RegDate;

    public long getDefragIdx() {
        return DefragIdx;
    }

    public long getMemberId() {
        return MemberId;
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

    public String getMemberPhoto() {
        return MemberPhoto;
    }

    public String getMemberPhotoSize() {
        return MemberPhotoSize;
    }

    public int getHostFlag() {
        return HostFlag;
    }

    public int getBlockFlag() {
        return BlockFlag;
    }

    public int getAttendFlag() {
        return AttendFlag;
    }

    public int getRegDate() {
        return RegDate;
    }

    public String getMobileToken() {
        return MobileToken;
    }

    public int getDistance() {
        return -1;
    }

}
