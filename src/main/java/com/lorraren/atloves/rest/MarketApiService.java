/*
 * Declares the market endpoints as an asynchronous Retrofit interface whose methods each send one
 * request and hand the parsed reply to their Callback. Reads use GET with query parameters; writes
 * are form-encoded, with POST creating, PUT changing and BODY_DELETE removing, often on the same
 * path, so /api/Market lists, adds, edits and deletes items. Paged lists take PageSize and
 * GotoPage, and most calls identify the member by Mid.
 */
package com.lorraren.atloves.rest;

import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.MarketRestCallback;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * The market (buy and sell). Distance is in km, 0 for any; CategoryIdx 0 for any.
 */
public interface MarketApiService {

    /**
     * POSTs the nickname and position to the path that infoMember reads with GET.
     */
    @FormUrlEncoded
    @POST("/api/Market/Member")
    void joinMember(@Field("Mid") String mid,
                    @Field("MemberNickname") String nickname,
                    @Field("Latitude") double latitude,
                    @Field("Longitude") double longitude,
                    Callback<BaseRestCallback> cb);

    @GET("/api/Market/Member")
    void infoMember(@Query("Mid") String mid, Callback<MarketRestCallback.MemberInfoCallback> cb);

    @GET("/api/Market/MyInfo")
    void myInfo(@Query("Mid") String mid, Callback<MarketRestCallback.MyInfoCallback> cb);

    /**
     * This is the only call without Mid.
     */
    @GET("/api/Market/Category")
    void getCategory(Callback<MarketRestCallback.ItemCategoryCallback> cb);

    /**
     * Distance takes km codes such as MarketItemDistanceType's 0, 5, 10, 50 or 100. Doubles and
     * ints go out as their decimal text, so Latitude 37.5 becomes 37.5, and a null Searchword is
     * left out of the query.
     */
    @GET("/api/Market")
    void getMarketList(@Query("PageSize") int pageSize,
                       @Query("GotoPage") int gotoPage,
                       @Query("Latitude") double latitude,
                       @Query("Longitude") double longitude,
                       @Query("Distance") int distance,
                       @Query("CategoryIdx") long categoryIdx,
                       @Query("Searchword") String searchword,
                       @Query("Mid") String mid,
                       Callback<MarketRestCallback.MarketListCallback> cb);

    /**
     * DealTypeCode takes DealType's codes: 1 for delivery, 2 for direct and 3 for both. BuyPrice
     * and SellPrice are whole numbers, and editItem sends the same fields plus MarketIdx with PUT.
     */
    @FormUrlEncoded
    @POST("/api/Market")
    void addItem(@Field("Mid") String mid,
                 @Field("CategoryGroupIdx") long categoryGroupIdx,
                 @Field("CategoryIdx") long categoryIdx,
                 @Field("MemberLatitude") double latitude,
                 @Field("MemberLongitude") double longitude,
                 @Field("MarketTypeCode") int marketTypeCode,
                 @Field("DealTypeCode") int dealTypeCode,
                 @Field("DealTitle") String dealTitle,
                 @Field("DealContent") String dealContent,
                 @Field("BuyPrice") int buyPrice,
                 @Field("SellPrice") int sellPrice,
                 @Field("GoodsUrl") String goodsUrl,
                 Callback<MarketRestCallback.ItemAddCallback> cb);

    @FormUrlEncoded
    @PUT("/api/Market")
    void editItem(@Field("MarketIdx") long marketIdx,
                  @Field("Mid") String mid,
                  @Field("CategoryGroupIdx") long categoryGroupIdx,
                  @Field("CategoryIdx") long categoryIdx,
                  @Field("MemberLatitude") double latitude,
                  @Field("MemberLongitude") double longitude,
                  @Field("MarketTypeCode") int marketTypeCode,
                  @Field("DealTypeCode") int dealTypeCode,
                  @Field("DealTitle") String dealTitle,
                  @Field("DealContent") String dealContent,
                  @Field("BuyPrice") int buyPrice,
                  @Field("SellPrice") int sellPrice,
                  @Field("GoodsUrl") String goodsUrl,
                  Callback<MarketRestCallback.ItemAddCallback> cb);

    @FormUrlEncoded
    @BODY_DELETE("/api/Market")
    void deleteItem(@Field("MarketIdx") long marketIdx, @Field("Mid") String mid, Callback<BaseRestCallback> cb);

    /**
     * detailItem and getPhotoList take the same MarketIdx and Mid pair but return the item and its
     * photos separately.
     */
    @GET("/api/Market/Detail")
    void detailItem(@Query("MarketIdx") long marketIdx, @Query("Mid") String mid, Callback<MarketRestCallback.MarketInfoCallback> cb);

    @GET("/api/Market/Photo")
    void getPhotoList(@Query("MarketIdx") long marketIdx, @Query("Mid") String mid, Callback<MarketRestCallback.MarketPhotoListCallback> cb);

    /**
     * Unlike the other indexes, PhotoAllIdx is passed as a String.
     */
    @FormUrlEncoded
    @BODY_DELETE("/api/Market/Photo")
    void deletePhotoItem(@Field("MarketIdx") long marketIdx,
                         @Field("PhotoAllIdx") String photoAllIdx,
                         @Field("Mid") String mid,
                         Callback<BaseRestCallback> cb);

    /**
     * TargetMemberIdx is a boxed Long, so a null value leaves it out of the form, while the
     * primitive TargetReplyIdx and ReplyStep are always sent. ReplyStep follows
     * MarketReplyApiEntity, where step 2 replies answer a step 1 reply.
     */
    @FormUrlEncoded
    @POST("/api/Market/Reply")
    void addReplyItem(@Field("Mid") String mid,
                      @Field("ContentCode") String contentCode,
                      @Field("MarketIdx") long marketIdx,
                      @Field("MemberNickname") String nickname,
                      @Field("TargetMemberIdx") Long targetMemberIdx,
                      @Field("TargetReplyIdx") long targetReplyIdx,
                      @Field("ReplyStep") int replyStep,
                      @Field("PhotoUrl") String photoUrl,
                      @Field("PhotoSize") String photoSize,
                      @Field("ReplyContent") String replyContent,
                      Callback<MarketRestCallback.ReplyAddCallback> cb);

    @FormUrlEncoded
    @BODY_DELETE("/api/Market/Reply")
    void deleteReplyItem(@Field("MarketIdx") long marketIdx,
                         @Field("ReplyIdx") long replyIdx,
                         @Field("Mid") String mid,
                         Callback<BaseRestCallback> cb);

    /**
     * Adds a like with POST; getLikeList reads the liked items back from the same path with GET
     * and paging.
     */
    @FormUrlEncoded
    @POST("/api/Market/Like")
    void addLikeItem(@Field("Mid") String mid,
                     @Field("ContentCode") String contentCode,
                     @Field("MarketIdx") long marketIdx,
                     @Field("MemberNickname") String nickname,
                     Callback<MarketRestCallback.MarketLikeCallback> cb);

    /**
     * Returns the same ItemAddCallback shape as addItem and editItem.
     */
    @FormUrlEncoded
    @PUT("/api/Market/Renew")
    void renewItem(@Field("Mid") String mid, @Field("MarketIdx") long marketIdx, Callback<MarketRestCallback.ItemAddCallback> cb);

    /**
     * Changes the item's state with PUT on its own path, sending only Mid and MarketIdx.
     */
    @FormUrlEncoded
    @PUT("/api/Market/Soldout")
    void soldoutItem(@Field("Mid") String mid, @Field("MarketIdx") long marketIdx, Callback<BaseRestCallback> cb);

    /**
     * Both paged member lists return the same MarketListCallback as getMarketList, but they need
     * no position or filters.
     */
    @GET("/api/Market/Sale")
    void getSaleList(@Query("PageSize") int pageSize, @Query("GotoPage") int gotoPage, @Query("Mid") String mid,
                     Callback<MarketRestCallback.MarketListCallback> cb);

    @GET("/api/Market/Like")
    void getLikeList(@Query("PageSize") int pageSize, @Query("GotoPage") int gotoPage, @Query("Mid") String mid,
                     Callback<MarketRestCallback.MarketListCallback> cb);
}
