/*
 * A chat message with its sender, text, optional photo fields and a system-message flag, plus a
 * conversion to a map for Firebase. The two-argument constructor generates a message id and a
 * seconds timestamp and sets the text and photo fields to empty strings. The no-argument
 * constructor leaves every field at its Java default: null strings, zero indices and a false flag.
 * Content is set through the setters or setSystemMessageText, and getFirebaseObject emits every
 * field under its serialized name.
 */
package com.lorraren.atloves.data.FireBase;

import com.google.gson.annotations.SerializedName;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class ChatMessage {
    @SerializedName("MessageIdx")
    private String MessageIdx;

    @SerializedName("ChatIdx")
    private long ChatIdx;

    @SerializedName("MemberIdx")
    private long MemberIdx;

    @SerializedName("MessageContent")
    private String MessageContent;

    @SerializedName("MessagePhoto")
    private String MessagePhoto;

    @SerializedName("MessagePhotoSize")
    private String MessagePhotoSize;

    @SerializedName("RegDate")
    private long RegDate;

    @SerializedName("SystemMessage")
    private boolean SystemMessage;

    public ChatMessage(long ChatIdx,long MemberIdx){

        this.ChatIdx         = ChatIdx;
        this.MemberIdx       = MemberIdx;
        // One clock read feeds both the stored seconds value and the text part of the message id,
        // so both describe the same instant.
        long regDate = System.currentTimeMillis();
        this.RegDate         = regDate/1000;

        // message id: local timestamp followed by a 5-digit random number
        String dateCodeTemp = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_LONG,regDate);
        // Math.random() is in [0,1), so after the cast the product falls in 0..89999, and adding
        // 10000 gives 10000..99999, always five digits. For example, 0.5 gives 45000 + 10000 =
        // 55000.
        int randomNumTemp = (int)(Math.random()*90000)+10000;
        this.MessageIdx     = dateCodeTemp+randomNumTemp;

        // These are empty strings rather than null, so a new text-only message writes "" for its
        // content and photo fields until they are set.
        this.MessageContent     = "";
        this.MessagePhoto       = "";
        this.MessagePhotoSize   = "";
        this.SystemMessage      = false;
    }

    public ChatMessage(){

    }

    public long getChatIdx() {
        return this.ChatIdx;
    }

    public long getMemberIdx() {
        return this.MemberIdx;
    }

    public String getMessageIdx() {
        return this.MessageIdx;
    }

    public String getMessageContent() {
        return this.MessageContent;
    }

    public String getMessagePhoto() {
        return this.MessagePhoto;
    }

    public String getMessagePhotoSize() {
        return this.MessagePhotoSize;
    }

    public long getRegDate() {
        return this.RegDate;
    }

    /**
     * Returns the same flag as isSystemMessage.
     */
    public boolean getSystemMessage() {
        return this.SystemMessage;
    }

    public void setChatIdx(long ChatIdx) {
        this.ChatIdx = ChatIdx;
    }

    public void setMemberIdx(long MemberIdx) {
        this.MemberIdx = MemberIdx;
    }

    public void setMessageIdx(String MessageIdx) {
        this.MessageIdx = MessageIdx;
    }

    public void setMessageContent(String MessageContent) {
        this.MessageContent = MessageContent;
    }

    public void setMessagePhoto(String MessagePhoto) {
        this.MessagePhoto = MessagePhoto;
    }

    public void setMessagePhotoSize(String MessagePhotoSize) {
        this.MessagePhotoSize = MessagePhotoSize;
    }

    public void setRegDate(long RegDate) {
        this.RegDate = RegDate;
    }

    public boolean isSystemMessage() {
        return SystemMessage;
    }

    public void setSystemMessage(boolean systemMessage) {
        SystemMessage = systemMessage;
    }

    /**
     * A non-empty text becomes the content and marks the message as a system message. An empty
     * text only clears the flag and keeps any earlier content. A null argument throws
     * NullPointerException at isEmpty.
     */
    public void setSystemMessageText(String content){
        if(!content.isEmpty()){
            this.MessageContent = content;
            this.SystemMessage = true;
        }else{
            this.SystemMessage = false;
        }
    }

    /**
     * Builds a new map with all eight fields under their serialized keys. A message made with the
     * no-argument constructor puts null for its string fields. If an exception is logged, the
     * partly filled map is returned.
     */
    public Map<String,Object> getFirebaseObject(){
        Map<String,Object> FirebaseDataArr = new HashMap<>();
        try{
            FirebaseDataArr.put("ChatIdx",this.ChatIdx);
            FirebaseDataArr.put("MemberIdx",this.MemberIdx);
            FirebaseDataArr.put("MessageIdx",this.MessageIdx);
            FirebaseDataArr.put("MessageContent",this.MessageContent);
            FirebaseDataArr.put("MessagePhoto",this.MessagePhoto);
            FirebaseDataArr.put("MessagePhotoSize",this.MessagePhotoSize);
            FirebaseDataArr.put("RegDate",this.RegDate);
            FirebaseDataArr.put("SystemMessage",this.SystemMessage);
        }catch (Exception e){
            Logger.e("ChatAcceptance","getFirebaseObect error - "+e.getLocalizedMessage());
        }
        return FirebaseDataArr;
    }
}
