/*
 * Describes a member leaving a chat: the chat index, the member index, a leave time and a
 * registration time, exported as a map keyed by the serialized names. One constructor takes the
 * leave time from the caller and reuses it as regDate. The other stamps both from the clock in
 * seconds.
 */
package com.lorraren.atloves.data.FireBase;

import com.google.gson.annotations.SerializedName;
import com.lorraren.atloves.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ChatOut {

    //채팅방 나가기
    @SerializedName("ChatIdx")
    private long ChatIdx;

    @SerializedName("MemberIdx")
    private long MemberIdx;

    @SerializedName("chatOutTime")
    private long chatOutTime;

    @SerializedName("regDate")
    public long regDate;

    /**
     * After this constructor, regDate always equals chatOutTime. Their unit is whatever the caller
     * passes, because nothing converts it.
     */
    public ChatOut(long ChatIdx,long MemberIdx,long chatOutTime){
        this.ChatIdx = ChatIdx;
        this.MemberIdx = MemberIdx;
        this.chatOutTime = chatOutTime;
        this.regDate = this.chatOutTime;
    }

    public ChatOut(long ChatIdx,long MemberIdx){
        this.ChatIdx = ChatIdx;
        this.MemberIdx = MemberIdx;
        // Two separate clock reads, so chatOutTime and regDate can differ by one second if a
        // second boundary passes between them.
        this.chatOutTime = System.currentTimeMillis()/1000;
        this.regDate = System.currentTimeMillis()/1000;
    }

    public long getChatIdx() {
        return ChatIdx;
    }

    public void setChatIdx(long chatIdx) {
        ChatIdx = chatIdx;
    }

    public long getMemberIdx() {
        return MemberIdx;
    }

    public void setMemberIdx(long memberIdx) {
        MemberIdx = memberIdx;
    }

    public long getChatOutTime() {
        return chatOutTime;
    }

    public void setChatOutTime(long chatOutTime) {
        this.chatOutTime = chatOutTime;
    }

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    /**
     * Each call builds a new four-entry map under the serialized keys. If an exception is logged,
     * the partly filled map is returned.
     */
    public Map<String,Object> getFirebaseObject(){
        Map<String,Object> FirebaseDataArr = new HashMap<>();
        try{
            FirebaseDataArr.put("ChatIdx",this.ChatIdx);
            FirebaseDataArr.put("MemberIdx",this.MemberIdx);
            FirebaseDataArr.put("chatOutTime",this.chatOutTime);
            FirebaseDataArr.put("regDate",this.regDate);
        }catch (Exception e){
            Logger.e("ChatAcceptance","getFirebaseObect error - "+e.getLocalizedMessage());
        }
        return FirebaseDataArr;
    }
}
