/*
 * Holds one comment in a defrag thread: the writer's id, sex code, nickname and photo, the comment
 * text and optional photo, and the registration time. Every id here is an int, while DefragItem
 * uses long for DefragIdx and MemberId, so values passed between them must fit in an int.
 */
package com.lorraren.atloves.data;

public class DefragReplyItem {
    int ReplyIdx; // 덧글 idx
    int DefragIdx; // 오프라인방 idx
    int MemberId; // 회원 Idx
    String MemberSexCode; //성별
    int DefragReplyIdx; // 대댓글/댓글에 사용
    String MemberDefragNickname; // 닉네임
    String MemberPhoto; //사진
    String MemberPhotoSize; //사진사이즈
    String ReplyContent; //내용
    String ReplyPhoto; // 댓글사진
    String ReplyPhotoSize; // 댓글사진 사이즈
    long RegDate;

    public int getReplyIdx() {
        return ReplyIdx;
    }
    public int getDefragIdx() {
        return DefragIdx;
    }

    public int getMemberId() {
        return MemberId;
    }

    public String getMemberSexCode() {
        return MemberSexCode;
    }

    public int getDefragReplyIdx() {
        return DefragReplyIdx;
    }

    public String getMemberDefragNickname() {
        return MemberDefragNickname;
    }

    public String getMemberPhoto() {
        return MemberPhoto;
    }

    public String getMemberPhotoSize() {
        return MemberPhotoSize;
    }
    public String getReplyContent() {
        return ReplyContent;
    }
    public String getReplyPhoto() {
        return ReplyPhoto;
    }
    public String getReplyPhotoSize() {
        return ReplyPhotoSize;
    }
    public long getRegDate() {
        return RegDate;
    }
}
