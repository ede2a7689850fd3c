/*
 * Describes the live-chat endpoints as an asynchronous Retrofit interface: each void method sends
 * one request and delivers the parsed result, or the error, to its Callback. GET methods put their
 * arguments in the query string, while the form-encoded POST, PUT and BODY_DELETE methods send
 * them as a form body. Several paths are shared between verbs, such as Channel, which is read by
 * GET and written by POST. Most calls carry Mid, Ver and Lng.
 */
package com.lorraren.atloves.rest;

import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.rest.model.RestMember;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * Live chat: channels, the rooms (members present) of a channel, 1:1 requests and room items.
 */
public interface ChatLiveApiService {

    /**
     * Returns the same result type as getChatRoom but is keyed only by Mid, without a channel.
     */
    @GET("/ChatLive/MemberRoom")
    void getChatRoomMemberInfo(@Query("Mid") String mid,
                               @Query("Ver") String ver,
                               @Query("Lng") String lng,
                               Callback<RestAllChatLive.RoomListResult> cb);

    /**
     * Takes no Mid, so the channel list depends only on the group index and step.
     */
    @GET("/ChatLive/Channel")
    void getChatChannel(@Query("ChannelGroupIdx") int channelGroupIdx,
                        @Query("ChannelStep") int channelStep,
                        @Query("Ver") String ver,
                        @Query("Lng") String lng,
                        Callback<RestAllChatLive.ChatChannelResult> cb);

    @GET("/ChatLive/Room")
    void getChatRoom(@Query("Mid") String mid,
                     @Query("ChannelIdx") long channelIdx,
                     @Query("Ver") String ver,
                     @Query("Lng") String lng,
                     Callback<RestAllChatLive.RoomListResult> cb);

    @GET("/ChatLive/Item")
    void getChatItem(@Query("Mid") String mid,
                     @Query("Ver") String ver,
                     @Query("Lng") String lng,
                     Callback<RestAllChatLive.ItemListResult> cb);

    /**
     * Enters a channel by POSTing to the same path that getChatChannel reads; all three indexes
     * are primitives, so each is always sent.
     */
    @FormUrlEncoded
    @POST("/ChatLive/Channel")
    void setChatChannel(@Field("Mid") String mid,
                        @Field("GroupIdx") long groupIdx,
                        @Field("ChannelIdx") long channelIdx,
                        @Field("SubChannelIdx") long subChannelIdx,
                        @Field("Ver") String ver,
                        @Field("Lng") String lng,
                        Callback<RestAllChatLive.EnterChannelResult> cb);

    @FormUrlEncoded
    @POST("/ChatLive/Request")
    void joinRequestLiveChat(@Field("Mid") String mid,
                             @Field("MemberIdx") long memberIdx,
                             @Field("Ver") String ver,
                             @Field("Lng") String lng,
                             Callback<RestAllChatLive.RequestChatLiveResult> cb);

    /**
     * Answers a request made through joinRequestLiveChat with PUT on the same path; Answer is sent
     * as text, and Retrofit leaves a null String field out of the form.
     */
    @FormUrlEncoded
    @PUT("/ChatLive/Request")
    void joinResponseLiveChat(@Field("Mid") String mid,
                              @Field("RequestMemberIdx") long requestMemberIdx,
                              @Field("RoomIdx") long roomIdx,
                              @Field("Answer") String answer,
                              @Field("Ver") String ver,
                              @Field("Lng") String lng,
                              Callback<RestAllChatLive.ResponseChatLiveResult> cb);

    /**
     * Sends only Mid, without the Ver and Lng that the other calls add.
     */
    @FormUrlEncoded
    @PUT("/ChatLive/Session")
    void refreshSession(@Field("Mid") String mid,
                        Callback<RestAllChatLive.SessionResult> cb);

    /**
     * DeviceId travels in the form next to Mid here, unlike the other calls, which leave the
     * device identity to the OAuth header.
     */
    @FormUrlEncoded
    @POST("/ChatLive/Item")
    void setChatItem(@Field("Mid") String mid,
                     @Field("DeviceId") String deviceId,
                     @Field("ChatIdx") long chatIdx,
                     @Field("ItemIdx") int itemIdx,
                     @Field("ChangeTitle") String changeTitle,
                     @Field("TextColor") String textColor,
                     @Field("Ver") String ver,
                     @Field("Lng") String lng,
                     Callback<RestAllChatLive.PurchaseItemResult> cb);

    /**
     * RoomIdx 0 leaves the channel and every live chat.
     */
    @FormUrlEncoded
    @BODY_DELETE("/ChatLive/Room")
    void dropLiveChat(@Field("Mid") String mid,
                      @Field("RoomIdx") long roomIdx,
                      @Field("Ver") String ver,
                      @Field("Lng") String lng,
                      Callback<RestMember.DropResult> cb);
}
