/*
 * Holds one market reply as Gson reads it from JSON, with each field bound to its server key by
 * SerializedName. Every field is a boxed type, so a key absent from the reply leaves the field
 * null rather than zero.
 */
package com.lorraren.atloves.rest.entity.buysell;

import com.google.gson.annotations.SerializedName;

/**
 * A reply on a market item. Step 2 replies answer the step 1 reply of their ReplyGroupIdx.
 */
public class MarketReplyApiEntity {
    @SerializedName("ReplyIdx") public Long replyIdx;
    @SerializedName("ContentCode") public Integer contentCode;
    @SerializedName("ContentIdx") public Long contentIdx;
    @SerializedName("MemberIdx") public Long memberIdx;
    @SerializedName("MemberNickname") public String memberNickname;
    @SerializedName("TargetMemberIdx") public Long targetMemberIdx;
    /**
     * Comparing a null replyStep with an int, as in replyStep == 2, unboxes it and throws
     * NullPointerException.
     */
    @SerializedName("ReplyGroupIdx") public Long replyGroupIdx;
    @SerializedName("ReplyStep") public Integer replyStep;
    @SerializedName("PhotoUrl") public String photoUrl;
    @SerializedName("PhotoSize") public String photoSize;
    @SerializedName("ReplyContent") public String replyContent;
    @SerializedName("ReplyPoint") public Integer replyPoint;
    @SerializedName("AgreeCount") public Integer agreeCount;
    @SerializedName("RefuseCount") public Integer refuseCount;
    @SerializedName("UseFlag") public Integer useFlag;
    @SerializedName("RegDate") public Long regDate;
}
