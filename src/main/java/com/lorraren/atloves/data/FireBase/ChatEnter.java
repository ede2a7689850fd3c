/*
 * Holds the chat index and member index for a member entering a chat, stamped in seconds when it
 * is constructed. getFirebaseObject turns these into a map keyed by the serialized names.
 */
package com.lorraren.atloves.data.FireBase;

import com.google.gson.annotations.SerializedName;
import com.lorraren.atloves.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ChatEnter {

    @SerializedName("ChatIdx")
    private long ChatIdx;

    @SerializedName("MemberIdx")
    private long MemberIdx;

    @SerializedName("regDate")
    public long regDate;

    public ChatEnter(long ChatIdx,long MemberIdx){
        this.ChatIdx = ChatIdx;
        this.MemberIdx = MemberIdx;
        // Integer division drops the milliseconds, so a clock value of 12,345 ms is stored as 12.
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

    public long getRegDate() {
        return regDate;
    }

    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    /**
     * Builds a new map on every call, with the three long fields boxed to Long. If an exception is
     * logged, the partly filled map is returned.
     */
    public Map<String,Object> getFirebaseObject(){
        Map<String,Object> FirebaseDataArr = new HashMap<>();
        try{
            FirebaseDataArr.put("ChatIdx",this.ChatIdx);
            FirebaseDataArr.put("MemberIdx",this.MemberIdx);
            FirebaseDataArr.put("regDate",this.regDate);
        }catch (Exception e){
            Logger.e("ChatAcceptance","getFirebaseObect error - "+e.getLocalizedMessage());
        }
        return FirebaseDataArr;
    }
}
