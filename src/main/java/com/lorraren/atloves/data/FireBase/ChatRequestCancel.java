/*
 * Represents the cancellation of an earlier chat request. It copies that request's details through
 * the parent setters, adds a cancel time and its own regDate in seconds, and extends the parent's
 * map with both.
 */
package com.lorraren.atloves.data.FireBase;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ChatRequestCancel extends ChatRequest {

    @SerializedName("ChatRequestCancelTime")
    private long ChatRequestCancelTime;

    /**
     * Hides the parent's regDate. The overridden getter and setter below read and write only this
     * field, so the parent's copy keeps its constructor default of 0.
     */
    @SerializedName("RegDate")
    private long regDate;

    /**
     * dataObject must not be null. Its original request time is kept, while the cancel time and
     * regDate come from two new clock reads that can differ by one second.
     */
    public ChatRequestCancel(ChatRequest dataObject){

        this.setMemberRoomIdx(dataObject.getMemberRoomIdx());

        this.setChatIdx(dataObject.getChatIdx());
        this.setMemberIdx(dataObject.getMemberIdx());
        this.setMemberNickname(dataObject.getMemberNickname());
        this.setMemberAge(dataObject.getMemberAge());
        this.setMemberSexCode(dataObject.getMemberSexCode());
        this.setMessage(dataObject.getMessage());
        this.setChatRequestTime(dataObject.getChatRequestTime());

        this.ChatRequestCancelTime = System.currentTimeMillis()/1000;
        this.regDate = System.currentTimeMillis()/1000;
    }

    public long getChatRequestCancelTime() {
        return ChatRequestCancelTime;
    }

    public void setChatRequestCancelTime(long chatRequestCancelTime) {
        ChatRequestCancelTime = chatRequestCancelTime;
    }

    @Override
    public long getRegDate() {
        return regDate;
    }

    @Override
    public void setRegDate(long regDate) {
        this.regDate = regDate;
    }

    @Override
    public Map<String, Object> getFirebaseObject() {
        // The parent map already holds "regDate" from the parent's field, which is 0 here. Putting
        // the same key again replaces it, so the entry changes from 0 to this object's seconds
        // timestamp.
        Map<String, Object> FirebaseDataArr = super.getFirebaseObject();
        try{
            FirebaseDataArr.put("ChatRequestCancelTime",this.ChatRequestCancelTime);
            FirebaseDataArr.put("regDate",this.regDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return FirebaseDataArr;
    }
}
