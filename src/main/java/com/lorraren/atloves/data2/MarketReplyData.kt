package com.lorraren.atloves.data2

import com.lorraren.atloves.rest.entity.buysell.MarketReplyApiEntity

/**
 * 아이템/필터의 답글 정보
 */
data class MarketReplyData (
    val ReplyIdx : Long?,       // 답글 등록번호
    val ContentCode : Int?, // 콘텐츠 업무 코드
    val ContentIdx : Long?,     // 아이템/필터 고유번호
    val MemberIdx : Long?,      // 회원 고유번호
    val MemberNickname : String?,   // 회원 별명
    val TargetMemberIdx : Long?,    // 대상 회원 고유번호
    val ReplyGroupIdx : Long?,    // 답글 그룹번호
    val ReplyStep : Int?,   // 답글 레벨
    val PhotoUrl : String?,     // 사진 경로
    val PhotoSize : String?,    // 사진 크기(가로*세로)
    val ReplyContent : String?, // 답글 내용
    val ReplyPoint : Int?,      // 포인트
    val AgreeCount : Int?,      // 우량 답글 동의 수
    val RefuseCount : Int?,     // 우량 답글 거부 수
    val UseFlag : Int?,         // 사용여부
    val RegDate : Long?         // 등록일시
) : ItemType() {

    /**
     * Arguments are positional; keep the primary constructor's order, since adjacent fields share
     * types and a swap still compiles.
     */
    constructor(entity: MarketReplyApiEntity) : this(entity.replyIdx, entity.contentCode, entity.contentIdx, entity.memberIdx,
        entity.memberNickname, entity.targetMemberIdx, entity.replyGroupIdx, entity.replyStep,
        entity.photoUrl, entity.photoSize, entity.replyContent, entity.replyPoint, entity.agreeCount,
        entity.refuseCount, entity.useFlag, entity.regDate)

    /**
     * Only a UseFlag of exactly 1 counts as in use; null or any other value returns false.
     */
    fun isUse():Boolean {
        return UseFlag == 1
    }
}
