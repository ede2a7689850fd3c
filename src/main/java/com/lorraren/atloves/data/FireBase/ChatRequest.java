/*
 * A chat request sent to a chat room, carrying the room's chat and member details, the sender's
 * room index, a message and the send time. The main constructor copies the room fields and stamps
 * ChatRequestTime and regDate in seconds. The no-argument constructor leaves everything at
 * defaults, and ChatRequestCancel fills in its fields through the public setters.
 * getFirebaseObject turns the fields into a map under the serialized names.
 */
package com.lorraren.atloves.data.FireBase;

import com.google.gson.annotations.SerializedName;
import com.lorraren.atloves.data.ChatLive;

import java.util.HashMap;
import java.util.Map;

public class ChatRequest {

    @SerializedName("ChatIdx")
    private long ChatIdx;

    @SerializedName("MemberIdx")
    private long MemberIdx;

    @SerializedName("MemberNickname")
    private String MemberNickname;

    @SerializedName("MemberAge")
    private long MemberAge;

    @SerializedName("MemberSexCode")
    private String MemberSexCode;

    @SerializedName("Message")
    private String Message;

    @SerializedName("ChatRequestTime")
    private long ChatRequestTime;

    @SerializedName("MemberRoomIdx")
    private long MemberRoomIdx;

    @SerializedName("MemberPhoto")
    private String MemberPhoto;

    @SerializedName("regDate")
    public long regDate;

    /**
     * MemberRoomIdx and Message come from the caller. The chat, member, nickname, age, sex code
     * and photo are read from room, so room must not be null. ChatRequestTime and regDate come
     * from two clock reads and can differ by one second.
     */
    public ChatRequest(long MemberRoomIdx,String Message , ChatLive.Room room){
        this.MemberRoomIdx = MemberRoomIdx;
        this.Message = Message;
        this.ChatRequestTime = System.currentTimeMillis()/1000;
        this.regDate = System.currentTimeMillis()/1000;

        this.ChatIdx = room.ChatIdx;
        this.MemberIdx = room.MemberIdx;
        this.MemberNickname = room.MemberNickname;
        this.MemberAge = room.MemberAge;
        this.MemberSexCode = room.MemberSexCode;
        this.MemberNickname = room.MemberNickname;
        this.MemberPhoto = room.MemberPhoto;
    }

    /**
     * Leaves strings null and numbers zero. Java calls this constructor implicitly from
     * ChatRequestCancel(ChatRequest), which has no explicit super call.
     */
    public ChatRequest(){

    }

    public long getChatIdx() {
        return ChatIdx;
    }

    /**
     * These public setters are the only way the subclass can fill the private fields it inherits.
     */
    public void setChatIdx(long chatIdx) {
        ChatIdx = chatIdx;
    }

    public long getMemberIdx() {
        return MemberIdx;
    }

    public void setMemberIdx(long memberIdx) {
        MemberIdx = memberIdx;
    }

    public String getMemberNickname() {
        return MemberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        MemberNickname = memberNickname;
    }

    public long getMemberAge() {
        return MemberAge;
    }

    public void setMemberAge(long memberAge) {
        MemberAge = memberAge;
    }

    public String getMemberSexCode() {
        return MemberSexCode;
    }

    public void setMemberSexCode(String memberSexCode) {
        MemberSexCode = memberSexCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public long getChatRequestTime() {
        return ChatRequestTime;
    }

    public void setChatRequestTime(long chatRequestTime) {
        ChatRequestTime = chatRequestTime;
    }

    public long getMemberRoomIdx() {
        return MemberRoomIdx;
    }

    public void setMemberRoomIdx(long memberRoomIdx) {
        MemberRoomIdx = memberRoomIdx;
    }

    public String getMemberPhoto() {
        return MemberPhoto;
    }

    public void setMemberPhoto(String memberPhoto) {
        MemberPhoto = memberPhoto;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    /**
     * Puts ten entries into a new map. Field access is not virtual, so this.regDate here always
     * reads this class's field, even when the object is a ChatRequestCancel. If an exception
     * occurs, its stack trace is printed and the partly filled map is returned.
     */
    public Map<String,Object> getFirebaseObject(){
        Map<String,Object> FirebaseDataArr = new HashMap<>();
        try{
            FirebaseDataArr.put("ChatIdx",this.ChatIdx);
            FirebaseDataArr.put("MemberIdx",this.MemberIdx);
            FirebaseDataArr.put("MemberNickname",this.MemberNickname);
            FirebaseDataArr.put("MemberAge",this.MemberAge);
            FirebaseDataArr.put("MemberSexCode",this.MemberSexCode);
            FirebaseDataArr.put("Message",this.Message);
            FirebaseDataArr.put("ChatRequestTime",this.ChatRequestTime);
            FirebaseDataArr.put("MemberRoomIdx",this.MemberRoomIdx);
            FirebaseDataArr.put("MemberPhoto",this.MemberPhoto);
            FirebaseDataArr.put("regDate",this.regDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return FirebaseDataArr;
    }
}
