/*
 * Records a member's answer to a chat request as a flat set of fields to write to Firebase. The
 * constructor copies the chat and member details from a ChatLive.Room, adds the caller's room
 * index and accept flag, and stamps the time in seconds. getFirebaseObject then turns these fields
 * into a map whose keys match the serialized names.
 */
package com.lorraren.atloves.data.FireBase;

import com.google.gson.annotations.SerializedName;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ChatAcceptance {
    @SerializedName("AcceptanceForChatRequest")
    public boolean  AcceptanceForChatRequest;

    @SerializedName("ChatIdx")
    public Long ChatIdx;

    @SerializedName("MemberAge")
    public Integer MemberAge;

    @SerializedName("MemberIdx")
    public Long MemberIdx;

    @SerializedName("MemberNickname")
    public String MemberNickname;

    @SerializedName("MemberRoomIdx")
    public Long MemberRoomIdx;

    @SerializedName("MemberSexCode")
    public String MemberSexCode;

    /**
     * The field initializer sets this before the constructor body runs, in whole seconds since the
     * epoch. It comes from a different clock read than regDate, so the two can differ by one
     * second when a second boundary falls between them.
     */
    @SerializedName("ChatAcceptanceTime")
    public long ChatAcceptanceTime = System.currentTimeMillis()/1000;

    @SerializedName("regDate")
    public Long regDate;

    /**
     * MemberRoomIdx comes from the caller, not the room. Every other member field is read from
     * room, so room must not be null.
     */
    public ChatAcceptance(ChatLive.Room room, long MemberRoomIdx,boolean AcceptanceForChatRequest){
        this.AcceptanceForChatRequest = AcceptanceForChatRequest;
        this.ChatIdx            = room.ChatIdx;
        this.MemberAge          = room.MemberAge;
        this.MemberIdx          = room.MemberIdx;
        this.MemberNickname     = room.MemberNickname;
        this.MemberRoomIdx      = MemberRoomIdx;
        this.MemberSexCode      = room.MemberSexCode;
        this.regDate = System.currentTimeMillis()/1000;
    }

    /**
     * Each call builds a new HashMap with one entry per field and boxes the primitive values. If
     * an exception is logged, the entries already added are still returned.
     */
    public Map<String,Object> getFirebaseObject(){
        Map<String,Object> FirebaseDataArr = new HashMap<>();
        try{
            FirebaseDataArr.put("ChatIdx",this.ChatIdx);
            FirebaseDataArr.put("MemberIdx",this.MemberIdx);
            FirebaseDataArr.put("MemberNickname",this.MemberNickname);
            FirebaseDataArr.put("MemberAge",this.MemberAge);
            FirebaseDataArr.put("MemberSexCode",this.MemberSexCode);
            FirebaseDataArr.put("MemberRoomIdx",this.MemberRoomIdx);
            FirebaseDataArr.put("AcceptanceForChatRequest",this.AcceptanceForChatRequest);
            FirebaseDataArr.put("ChatAcceptanceTime",this.ChatAcceptanceTime);
            FirebaseDataArr.put("regDate",this.regDate);
        }catch (Exception e){
            Logger.e("ChatAcceptance","getFirebaseObect error - "+e.getLocalizedMessage());
        }
        return FirebaseDataArr;
    }
}
