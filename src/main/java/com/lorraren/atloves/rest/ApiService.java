/*
 * Declares the app's HTTP contract with its backend as a Retrofit 1 interface: each method maps to
 * one relative path and verb, and its annotated arguments become URL query parameters (@Query) or
 * form-encoded body fields (@Field) under the exact, case-sensitive keys written. Every method
 * returns void and takes a retrofit Callback last, so the RestAdapter-built implementation runs
 * the request asynchronously and hands the converted response to success or a RetrofitError to
 * failure. Many resources share one path under several verbs, for example /api/Defrag with GET,
 * POST, PUT, PATCH and BODY_DELETE, so only the verb tells those requests apart on the wire. Many
 * calls also carry a Ver and a Lng value alongside Mid.
 */
package com.lorraren.atloves.rest;

import com.lorraren.atloves.rest.callbacks.AdCampaignBannerListCallback;
import com.lorraren.atloves.rest.callbacks.AdmobCountCallback;
import com.lorraren.atloves.rest.callbacks.CoinHoldCallback;
import com.lorraren.atloves.rest.callbacks.CoinPlayCallback;
import com.lorraren.atloves.rest.callbacks.FollowMemberAcceptCheckCallback;
import com.lorraren.atloves.rest.callbacks.HiddenOtherPhotoAlbumCallback;
import com.lorraren.atloves.rest.callbacks.HiddenOtherPhotoListCallback;
import com.lorraren.atloves.rest.callbacks.HiddenPhotoOrderCheckCallback;
import com.lorraren.atloves.rest.callbacks.HiddenPhotoOrderPayCallback;
import com.lorraren.atloves.rest.callbacks.SendCertifySmsCallback;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestDefrag;
import com.lorraren.atloves.rest.model.RestMember;
import com.lorraren.atloves.rest.model.RestMessage;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Query;

public interface ApiService {

    //AD
    @GET("/api/AdCampaignBanner")
    void listAdCampaignBanner(@Query("DeviceId") String deviceId, @Query("ver") String ver, @Query("mid") String mid, @Query("AdId") String adId, @Query("CampaignType") int campaignType, @Query("CampaginArea") int campaignArea, Callback<AdCampaignBannerListCallback> cb);

    /**
     * The path begins with /PointCallbalk rather than /api, so it reaches a different route on the
     * same endpoint. Mid is the only query key, so a null mid sends the request with no parameters
     * at all.
     */
    @GET("/PointCallbalk/AdmobCount")
    void getAdmobPlayCount(@Query("Mid") String mid,
                           Callback<AdmobCountCallback> cb);

    /**
     * Query keys are appended in parameter order, so getSlideAd("en", "1.0", "m1", cb) requests
     * /api/SlideAd?Lng=en&Ver=1.0&Mid=m1, with each value URL-encoded.
     */
    @GET("/api/SlideAd")
    void getSlideAd(@Query("Lng") String lng,
                    @Query("Ver") String ver,
                    @Query("Mid") String mid,
                    Callback<AlltalkRestCallback.ADListCallback> cb);


    /**
     * Ver comes before Lng here, unlike getSlideAd; a null lng leaves only ?Ver=… in the URL.
     */
    @GET("/api/Config")
    void getConfig(@Query("Ver") String ver,
                   @Query("Lng") String lng,
                   Callback<AlltalkRestCallback.ConfigCallback> cb);

    @FormUrlEncoded
    @POST("/api/Config/AppConfigLoad")
    void getConfigLoad(@Field("temp") String temp,

                 Callback<AlltalkRestCallback.ConfigLoadCallback> cb);

    /**
     * Plain GET whose only inputs are Ver and Lng; the result type is the ServiceCode class itself
     * rather than a list wrapper.
     */
    @GET("/api/ServiceCode")
    void getServiceCode(@Query("Ver") String ver,
                  @Query("Lng") String lng,
                  Callback<AlltalkRestCallback.ServiceCode> cb);

    // Member
    @FormUrlEncoded
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @PUT("/api/Member/Edit")
    void editMember(
            @Field("DeviceId") String deviceId,
            @Field("Mid") String mid,
            @Field("MobileToken") String mobileToken,
            @Field("MobileDeviceName") String mobileDeviceName,
            @Field("MobileOs") String mobileOs,
            @Field("MobileAppVersion") String mobileAppVersion,
            @Field("MobileOsVersion") String mobileOsVersion,
            @Field("AlarmSound") int alarmSound,
            @Field("AlarmVibration") int alarmVibration,
            @Field("MemberNickName") String memberNickName,
            @Field("MemberDefragNickname") String memberDefragNickname,
            @Field("MemberAge") int memberAge,
            @Field("MemberSexCode") String memberSexCode,
            @Field("MemberPhoto") String memberPhoto,
            @Field("MemberPhotoSize") String memberPhotoSize,
            @Field("MemberPhoto1") String memberPhoto1,
            @Field("MemberPhoto1Size") String memberPhoto1Size,
            @Field("MemberPhoto2") String memberPhoto2,
            @Field("MemberPhoto2Size") String memberPhoto2Size,
            @Field("MemberPhotoCertify") String memberPhotoCertify,
            @Field("MemberPhoto1Certify") String memberPhoto1Certify,
            @Field("MemberPhoto2Certify") String memberPhoto2Certify,
            @Field("MemberTitle") String memberTitle,
            @Field("MemberLatitude") String memberLatitude,
            @Field("MemberLongitude") String memberLongitude,
            @Field("ChatChannelIdx1") long chatChannelIdx1,
            @Field("ChatChannelIdx2") long chatChannelIdx2,
            @Field("Ver") String ver,
            @Field("Lng") String lng,
            @Field("UQID") String uqID,
            @Field("MemberEmail") String memberEmail,

            @Field("CertifyIdx") Long certifyIdx,
            @Field("PhoneNumberEncrypt") String phoneNumberEncrypt,
            @Field("PhoneCertifyNumber") String phoneCertifyNumber,

            Callback<RestMember.JoinResult> cb);

    /**
     * Sends only Mid, yet it produces the same RestMember.MemberResult type as getMemberInfo, so
     * the two calls can share one success handler.
     */
    @GET("/api/Member")
    void getMember(@Query("Mid") String mid,
                   Callback<RestMember.MemberResult> cb);

    /**
     * Adds DeviceId, Ver and Lng to the Mid lookup done by getMember; any null among them is
     * dropped from the query instead of being sent empty.
     */
    @GET("/api/Member/Info")
    void getMemberInfo(@Query("Mid") String mid,
                       @Query("DeviceId") String deviceId,
                       @Query("Ver") String ver,
                       @Query("Lng") String lng,
                       Callback<RestMember.MemberResult> cb);

    /**
     * Paging is by PageSize and GotoPage, so (20, 3, …) asks for
     * /api/MemberNear?PageSize=20&GotoPage=3&…. Latitude and Longitude are doubles rendered by
     * String.valueOf, so 37.5 becomes "37.5" but a value below 0.001 such as 0.0005 becomes
     * "5.0E-4". PhotoFlag is a primitive and is always sent, including 0.
     */
    @GET("/api/MemberNear")
    void listMemberNear(@Query("PageSize") int pageSize,
                        @Query("GotoPage") int gotoPage,
                        @Query("OrderBy") String orderBy,
                        @Query("SearchType") String searchType,
                        @Query("Latitude") double memberLatitude,
                        @Query("Longitude") double memberLongitude,
                        @Query("PhotoFlag") int photoFlag,
                        @Query("Mid") String mid,
                        @Query("Ver") String ver,
                        @Query("Lng") String lng,
                        Callback<AlltalkRestCallback.NearCallback> cb);

    /**
     * RoomIdx is passed as a String and sent verbatim. The response uses the same
     * AlltalkRestCallback.MessageBox type as listMessageBox.
     */
    @GET("/api/MessageBoxInfo")
    void getMessageBoxInfo(@Query("RoomIdx") String roomIdx,
                           @Query("Ver") String ver,
                           @Query("Lng") String lng,
                           Callback<AlltalkRestCallback.MessageBox> cb);

    /**
     * GET keyed by Mid and DeviceId with no Ver or Lng; either null drops that key from the URL.
     */
    @GET("/api/MemberPointLevel")
    void getMemberPointLevel(@Query("Mid") String mid,
                             @Query("DeviceId") String deviceId,
                             Callback<RestMember.MemberPointLevelResult> cb);

    /**
     * POST with CallType sent as a decimal integer, e.g. 2 becomes "2", together with the Mid and
     * Rid pair.
     */
    @FormUrlEncoded
    @POST("/api/CallCharge")
    void callCharge(@Field("Mid") String mid,
                    @Field("Rid") String rid,
                    @Field("CallType") int callType,
                    Callback<AlltalkRestCallback.CallChargeCallback> cb);

    /**
     * Sends DeviceId, Ver and Lng to /api/Device; the answer comes back as
     * CheckBlockDeviceCallback.
     */
    @GET("/api/Device")
    void checkBlockDevice(@Query("DeviceId") String deviceId,
                   @Query("Ver") String ver,
                   @Query("Lng") String lng,
                   Callback<AlltalkRestCallback.CheckBlockDeviceCallback> cb);

    /**
     * Uses POST on /api/Call, while setCallEnable uses PUT on the same path with different fields,
     * so the verb alone selects which operation runs.
     */
    @FormUrlEncoded
    @POST("/api/Call")
    void getCallEnable(@Field("Mid") String mid,
                       @Field("Rid") String rid,
                       @Field("CallType") int callType,
                       Callback<AlltalkRestCallback.CallEnableCallback> cb);


    /**
     * CallFlag is a String, so the caller controls its exact text; a null flag is omitted and only
     * Mid remains in the body.
     */
    @FormUrlEncoded
    @PUT("/api/Call")
    void setCallEnable(@Field("Mid") String mid,
                       @Field("CallFlag") String callFlag,
                       Callback<BaseRestCallback> cb);

    /**
     * PUT on /api/CallRefuse with Mid and Rid; getCallRefuse posts the same two fields to the same
     * path, so only the verb separates the two.
     */
    @FormUrlEncoded
    @PUT("/api/CallRefuse")
    void setCallRefuse(@Field("Mid") String mid,
                       @Field("Rid") String rid,
                       Callback<BaseRestCallback> cb);

    /**
     * POST with the same Mid and Rid body as setCallRefuse, answered with CallBlockCallback
     * instead of BaseRestCallback.
     */
    @FormUrlEncoded
    @POST("/api/CallRefuse")
    void getCallRefuse(@Field("Mid") String mid,
                       @Field("Rid") String rid,
                       Callback<AlltalkRestCallback.CallBlockCallback> cb);

    /**
     * MemberIdx is a primitive long, so it is always present in the body; a 0 is sent as "0", not
     * omitted.
     */
    @FormUrlEncoded
    @PUT("/api/MessageBlock")
    void setBlockMessage(@Field("Mid") String mid,
                         @Field("MemberIdx") long memberIdx,
                         @Field("Ver") String ver,
                         @Field("Lng") String lng,
                         Callback<RestMessage.MessageBlockResult> cb);

    /**
     * DefragIdx is a String here, whereas the Defrag endpoints take a long. The caller's text is
     * sent as is, and a null drops the key.
     */
    @FormUrlEncoded
    @PUT("/api/MessagePoint")
    void messageMinurPoint(@Field("DefragIdx") String defragIdx,
                           @Field("PointType") String pointType,
                           @Field("Ver") String ver,
                           @Field("Lng") String lng,
                           Callback<RestMessage.MessagePointResult> cb);

    @FormUrlEncoded
    @POST("/api/MemberRefuse")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    void setMemberRefuse(@Field("Mid") String mid,
                         @Field("RefuseMemberIdx") long refuseMemberIdx,
                         @Field("RefuseContent") String refuseContent,
                         @Field("ServiceCode") String serviceCode,
                         @Field("RefuseType") String refuseType,
                         @Field("Ver") String ver,
                         @Field("Lng") String lng,
                         Callback<RestMember.MemberRefuseResult> cb);

    // Member point
    @GET("/api/MemberPoint")
    void getMemberPoint(@Query("Mid") String mid,
                        @Query("Ver") String ver,
                        @Query("Lng") String lng,
                        Callback<RestMember.PointResult> cb);


    /**
     * POST on /api/MemberPoint with an explicit PointType and an int Point, e.g. 50 sent as "50".
     * GET and PATCH on the same path perform the other point operations.
     */
    @FormUrlEncoded
    @POST("/api/MemberPoint")
    void giveMemberPoint(@Field("Mid") String mid,
                         @Field("DeviceId") String deviceId,
                         @Field("PointType") String pointType,
                         @Field("Point") int point,
                         @Field("Ver") String ver,
                         @Field("Lng") String lng,
                         Callback<RestMember.PointChargeResult> cb);

    /**
     * PATCH on the same path as giveMemberPoint but without PointType or Point fields, so the
     * amount is not supplied by the client. Only the verb separates it from the POST.
     */
    @FormUrlEncoded
    @PATCH("/api/MemberPoint")
    void giveMemberPointFree(@Field("Mid") String mid,
                             @Field("DeviceId") String deviceId,
                             @Field("Ver") String ver,
                             @Field("Lng") String lng,
                             Callback<RestMember.PointChargeResult> cb);

    /**
     * Coordinates are doubles rendered through String.valueOf, and ConnectDate is a long sent as
     * plain digits, e.g. 1234567890123L becomes "1234567890123". All primitive fields are always
     * present, and only the String fields can be dropped by null.
     */
    @PATCH("/api/Member/Patch")
    @FormUrlEncoded
    void updateMember(@Field("Mid") String mid,
                      @Field("MobileToken") String mobileToken,
                      @Field("MobileAppVersion") String mobileAppVersion,
                      @Field("MobileOsVersion") String mobileOsVersion,
                      @Field("MemberLatitude") double memberLatitude,
                      @Field("MemberLongitude") double memberLongitude,
                      @Field("ConnectDate") long connectDate,
                      @Field("Ver") String ver,
                      @Field("Lng") String lng,
                      Callback<RestMember.UpdateResult> cb);

    /**
     * A read done through a form POST; MemberId is a primitive long and is always sent.
     */
    @FormUrlEncoded
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @POST("/api/MemberPhotoList")
    void getMemberPhotoList(@Field("MemberId") long memberId,
                            @Field("Ver") String ver,
                            @Field("Lng") String lng,
                            Callback<RestMember.MemberProfileImagesResult> cb);

    @BODY_DELETE("/api/MemberHiddenPhoto")
    @FormUrlEncoded
    void deleteHiddenPhoto(@Field("Mid") String mid,
                          @Field("PhotoAllIdx") String photoAllIdx,

                         Callback<BaseRestCallback> cb);

    /**
     * Same BODY_DELETE form pattern as deleteHiddenPhoto, adding the explicit UTF-8 form content
     * type; the result is RestMember.DropResult.
     */
    @BODY_DELETE("/api/Member/Drop")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void dropMember(@Field("Mid") String mid,
                    @Field("Ver") String ver,
                    @Field("Lng") String lng,
                    Callback<RestMember.DropResult> cb);

    //Imotickon
    @GET("/api/ImotickonGroup")
    void listEmotickonGroup(@Query("Mid") String mid,
                            Callback<AlltalkRestCallback.EmoticonGroupListCallback> cb);

    /**
     * Carries two free-text fields, RefuseContent and RefuseMessageContent, each UTF-8
     * form-encoded. RefuseMemberIdx is a primitive long and is always sent.
     */
    @FormUrlEncoded
    @POST("/api/ContentRefuse")
    void ContentRefuse(@Field("Mid") String mid,
                          @Field("RefuseMemberIdx") long refuseMemberIdx,
                          @Field("RefuseContent") String refuseContent,
                          @Field("RefuseMessageContent") String refuseMessageContent,
                          @Field("ServiceCode") String serviceCode,
                          Callback<AlltalkRestCallback.ContentRefuseCallback> cb);

    /**
     * GET whose only key is Mid; the path spelling ImotickonGroupMy is the literal route.
     */
    @GET("/api/ImotickonGroupMy")
    void listEmoticonGroupMy(@Query("Mid") String mid,
                            Callback<AlltalkRestCallback.EmoticonGroupMyListCallback> cb);

    /**
     * GroupIdx is a primitive int, so a group of 0 is still sent as GroupIdx=0.
     */
    @GET("/api/Imotickon")
    void listEmoticon(@Query("Mid") String mid,
                      @Query("GroupIdx") int groupIdx,
                      Callback<AlltalkRestCallback.EmoticonCallback> cb);

    /**
     * PUT with QuestionIdx and Mid, answered with the same QuestionListCallback type that
     * listQuestion uses.
     */
    @FormUrlEncoded
    @PUT("/api/MemberQuestion")
    void detailQuestion(@Field("QuestionIdx") long questionIdx,
                      @Field("Mid") String mid,
                      Callback<AlltalkRestCallback.QuestionListCallback> cb);

    /**
     * Every field is a String, so a null argument, for example no QuestionPhoto, removes that key
     * from the body instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("/api/MemberQuestion/Add")
    void addQuestion(
            @Field("QuestionIdx") String QuestionIdx,
            @Field("QuestionSectionCode") String QuestionSectionCode,
            @Field("QuestionTitle") String QuestionTitle,
            @Field("QuestionContent") String QuestionContent,
            @Field("QuestionPhoto") String QuestionPhoto,
            @Field("Mid") String Mid,
            Callback<AlltalkRestCallback.QuestionAddCallback> cb);

    /**
     * Paging follows the PageSize and GotoPage pattern, e.g. (10, 1, mid) requests
     * /api/MemberQuestion/List?PageSize=10&GotoPage=1&Mid=….
     */
    @GET("/api/MemberQuestion/List")
    void listQuestion(@Query("PageSize") int pageSize,
                      @Query("GotoPage") int gotoPage,
                      @Query("Mid") String mid,
                      Callback<AlltalkRestCallback.QuestionListCallback> cb);

    /**
     * Fetches one board item by an int BoardIdx but shares BoardListCallback with listBoard, so a
     * single item arrives in the list result type.
     */
    @GET("/api/BoardView")
    void itemViewBoard(@Query("BoardIdx") int boardIdx,
                       @Query("Ver") String ver,
                       @Query("Lng") String lng,
                           Callback<AlltalkRestCallback.BoardListCallback> cb);

    /**
     * The wire key for the fifth argument is ServiceSearchword whatever the parameter is called,
     * and a null value drops it. MenuIdx and MenuSectionIdx are ints and are always sent.
     */
    @GET("/api/Board")
    void listBoard(@Query("PageSize") int pageSize,
                   @Query("GotoPage") int gotoPage,
                   @Query("MenuIdx") int menuIdx,
                   @Query("MenuSectionIdx") int menuSectionIdx,
                   @Query("ServiceSearchword") String adId,
                   @Query("Ver") String ver,
                   @Query("Lng") String lng,
                   Callback<AlltalkRestCallback.BoardListCallback> cb);

    //--------------------------------------------------------------------
    // Defrag
    @GET("/api/Defrag")
    void listDefrag(@Query("PageSize") int pageSize,
                    @Query("GotoPage") int gotoPage,
                    @Query("Latitude") double memberLatitude,
                    @Query("Longitude") double memberLongitude,
                    @Query("MaxDistanceCode") String maxDistanceCode,
                    @Query("Ver") String ver,
                    @Query("Lng") String lng,
                    Callback<RestDefrag.ListResult> cb);

    /**
     * MaleCount, FemaleCount and HiddenFlag are ints and EndDate is a long, so all are always
     * present, with 0 sent as "0". A null DefragPhoto and DefragPhotoSize simply omit those
     * fields.
     */
    @FormUrlEncoded
    @POST("/api/Defrag")
    void writeDefrag(@Field("Mid") String mid,
                     @Field("DefragPhoto") String defragPhoto,
                     @Field("DefragPhotoSize") String defragPhotoSize,
                     @Field("DefragContent") String defragContent,
                     @Field("HiddenFlag") int hiddenFlag,
                     @Field("MemberDefragNickname") String memberDefragNickname,
                     @Field("DefragTitle") String defragTitle,
                     @Field("MaleCount") int maleCount,
                     @Field("FemaleCount") int femaleCount,
                     @Field("EndDate") long endDate,
                     @Field("Ver") String ver,
                     @Field("Lng") String lng,
                     Callback<RestDefrag.CreateResult> cb);

    /**
     * PUT on the same path as writeDefrag; it adds DefragIdx and does not send
     * MemberDefragNickname. It yields the same RestDefrag.CreateResult type.
     */
    @FormUrlEncoded
    @PUT("/api/Defrag")
    void editDefrag(@Field("DefragIdx") long defragIdx,
                    @Field("Mid") String mid,
                    @Field("DefragPhoto") String defragPhoto,
                    @Field("DefragPhotoSize") String defragPhotoSize,
                    @Field("DefragContent") String defragContent,
                    @Field("HiddenFlag") int hiddenFlag,
                    @Field("DefragTitle") String defragTitle,
                    @Field("MaleCount") int maleCount,
                    @Field("FemaleCount") int femaleCount,
                    @Field("EndDate") long endDate,
                    @Field("Ver") String ver,
                    @Field("Lng") String lng,
                    Callback<RestDefrag.CreateResult> cb);

    /**
     * PATCH on /api/DefragMember, the path that listDefragJoinMember reads with GET. It shares
     * RestDefrag.SetHidenResult with setHideDefrag.
     */
    @PATCH("/api/DefragMember")
    @FormUrlEncoded
    void setDefragBlockMember(@Field("DefragIdx") long defragIdx,
                              @Field("Mid") String mid,
                              @Field("BlockMemberId") long blockMemberId,
                              @Field("Ver") String ver,
                              @Field("Lng") String lng,
                              Callback<RestDefrag.SetHidenResult> cb);

    /**
     * PATCH on /api/Defrag where Mode is a free String chosen by the caller; a null mode is
     * dropped from the body.
     */
    @PATCH("/api/Defrag")
    @FormUrlEncoded
    void setHideDefrag(@Field("DefragIdx") long defragIdx,
                              @Field("Mid") String mid,
                              @Field("Mode") String mode,
                              @Field("Ver") String ver,
                              @Field("Lng") String lng,
                              Callback<RestDefrag.SetHidenResult> cb);

    /**
     * Form-bodied BODY_DELETE on /api/Defrag, relying on the same body-carrying requirement as
     * deleteHiddenPhoto; success yields only BaseRestCallback.
     */
    @BODY_DELETE("/api/Defrag")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void deleteDefrag(@Field("DefragIdx") long defragIdx,
                      @Field("Mid") String mid,
                      @Field("Ver") String ver,
                      @Field("Lng") String lng,
                      Callback<BaseRestCallback> cb);

    /**
     * Looks up one DefragIdx with the caller's coordinates but returns RestDefrag.ListResult, the
     * same type as listDefrag, so callers read the item out of a list result.
     */
    @GET("/api/DefragInfo")
    void getDetailDefrag(@Query("DefragIdx") long defragIdx,
                         @Query("Latitude") double memberLatitude,
                         @Query("Longitude") double memberLongitude,
                         @Query("Ver") String ver,
                         @Query("Lng") String lng,
                         Callback<RestDefrag.ListResult> cb);

    /**
     * Pages by Mid instead of by location, and shares RestDefrag.ListResult with the other Defrag
     * listings.
     */
    @GET("/api/DefragMy")
    void listDefragMy(@Query("PageSize") int pageSize,
                      @Query("GotoPage") int gotoPage,
                      @Query("Mid") String mid,
                      @Query("Ver") String ver,
                      @Query("Lng") String lng,
                      Callback<RestDefrag.ListResult> cb);

    //--------------------------------------------------------------------
    // Defrag Reply
    @GET("/api/DefragReply")
    void listDefragReply(@Query("DefragIdx") long defragIdx,
                         @Query("Mid") String mid,
                         @Query("MinReplyIdx") int minReplyIdx,
                         @Query("MaxReplyIdx") int maxReplyIdx,
                         @Query("Ver") String ver,
                         @Query("Lng") String lng,
                         Callback<RestDefrag.ReplyListResult> cb);

    /**
     * MemberSexCode is sent with each reply; ReplyPhoto and ReplyPhotoSize are Strings, so a
     * text-only reply passes null and both keys vanish.
     */
    @FormUrlEncoded
    @POST("/api/DefragReply")
    void writeDefragReply(@Field("DefragIdx") long defragIdx,
                          @Field("Mid") String mid,
                          @Field("MemberSexCode") String memberSexCode,
                          @Field("ReplyContent") String replyContent,
                          @Field("ReplyPhoto") String replyPhoto,
                          @Field("ReplyPhotoSize") String replyPhotoSize,
                          @Field("Ver") String ver,
                          @Field("Lng") String lng,
                          Callback<RestDefrag.WriteReplyResult> cb);

    //--------------------------------------------------------------------
    // Defrag Involve
    @FormUrlEncoded
    @PUT("/api/DefragInvolve")
    void checkDefragInvolve(@Field("DefragIdx") long defragIdx,
                            @Field("Mid") String mid,
                            @Field("Ver") String ver,
                            @Field("Lng") String lng,
                            Callback<BaseRestCallback> cb);

    /**
     * GET on /api/DefragInvolve, which the other methods reach with PUT, POST and BODY_DELETE. It
     * pages by PageSize and GotoPage for one Mid.
     */
    @GET("/api/DefragInvolve")
    void listDefragInvolve(@Query("PageSize") int pageSize,
                           @Query("GotoPage") int gotoPage,
                           @Query("Mid") String mid,
                           @Query("Ver") String ver,
                           @Query("Lng") String lng,
                           Callback<RestDefrag.ListResult> cb);

    /**
     * POST on /api/DefragInvolve carrying MemberDefragNickname, which neither the PUT nor the
     * BODY_DELETE on this path sends.
     */
    @FormUrlEncoded
    @POST("/api/DefragInvolve")
    void joinDefragInvolve(@Field("DefragIdx") long defragIdx,
                           @Field("Mid") String mid,
                           @Field("MemberDefragNickname") String memberDefragNickname,
                           @Field("Ver") String ver,
                           @Field("Lng") String lng,
                           Callback<BaseRestCallback> cb);

    /**
     * BODY_DELETE on /api/DefragInvolve with the same four fields as the PUT, checkDefragInvolve,
     * so the verb is the only difference between them on the wire.
     */
    @BODY_DELETE("/api/DefragInvolve")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void involveDefrag(@Field("DefragIdx") long defragIdx,
                       @Field("Mid") String mid,
                       @Field("Ver") String ver,
                       @Field("Lng") String lng,
                       Callback<BaseRestCallback> cb);

    /**
     * GET on /api/DefragMember with DefragIdx, Ver and Lng; PATCH on this path is
     * setDefragBlockMember.
     */
    @GET("/api/DefragMember")
    void listDefragJoinMember(@Query("DefragIdx") long defragIdx,
                              @Query("Ver") String ver,
                              @Query("Lng") String lng,
                              Callback<RestDefrag.JoinMemberListResult> cb);

    //--------------------------------------------------------------------
    // AllTalk
    @GET("/api/Alltalk")
    void listAllTalk(@Query("PageSize") int pageSize,
                     @Query("GotoPage") int gotoPage,
                     @Query("Latitude") double memberLatitude,
                     @Query("Longitude") double memberLongitude,
                     @Query("PhotoFlag") int photoFlag,
                     @Query("MaxDistanceCode") String maxDistanceCode,
                     @Query("Ver") String ver,
                     @Query("Lng") String lng,
                     @Query("Mid") String mid,
                     Callback<AlltalkRestCallback.AllTalkListCallback> cb);

    /**
     * POST to /api/Alltalk with the form content type stated explicitly. A null AlltalkPhoto and
     * AlltalkPhotoSize omit both, leaving only text content.
     */
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    @POST("/api/Alltalk")
    void writeAllTalk(@Field("Mid") String mid,
                      @Field("AlltalkPhoto") String alltalkPhoto,
                      @Field("AlltalkPhotoSize") String alltalkPhotoSize,
                      @Field("AlltalkContent") String alltalkContent,
                      @Field("Ver") String ver,
                      @Field("Lng") String lng,
                      Callback<AlltalkRestCallback.AllTalkCreateCallback> cb);

    @PUT("/api/Alltalk")
    @FormUrlEncoded
    void editAllTalk(
            @Field("Mid") String mid,
            @Field("AlltalkPhoto") String alltalkPhoto,
            @Field("AlltalkPhotoSize") String alltalkPhotoSize,
            @Field("AlltalkContent") String alltalkContent,
            @Field("AlltalkIdx") long alltalkIdx,
            @Field("Ver") String ver,
            @Field("Lng") String lng,
            Callback<AlltalkRestCallback.AllTalkCreateCallback> cb);

    /**
     * BODY_DELETE keyed by the long AlltalkIdx, which is always present in the body.
     */
    @BODY_DELETE("/api/Alltalk")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void deleteAllTalk(@Field("Mid") String mid,
                       @Field("AlltalkIdx") long alltalkIdx,
                       @Field("Ver") String ver,
                       @Field("Lng") String lng,
                       Callback<BaseRestCallback> cb);

    //--------------------------------------------------------------------
    // Message
    @GET("/api/Message")
    void listMessage(@Query("Mid") String mid,
                     @Query("MemberIdx") long memberIdx,
                     @Query("MinIdx") int minIdx,
                     @Query("MaxIdx") int maxIdx,
                     @Query("Ver") String ver,
                     @Query("Lng") String lng,
                     Callback<RestMessage.MessageItemListResult> cb);

    /**
     * PUT on /api/Message, where GET lists messages and BODY_DELETE removes them. MessageClientIdx
     * is a caller-chosen String, and a null MessagePhoto or MessagePhotoSize drops those fields.
     */
    @PUT("/api/Message")
    @FormUrlEncoded
    void messageSend(@Field("Mid") String mid,
                     @Field("MessageTypeCode") String messageTypeCode,
                     @Field("MemberIdx") long memberIdx,
                     @Field("MessageContent") String messageContent,
                     @Field("PointType") String pointType,
                     @Field("MessageClientIdx") String messageClientIdx,
                     @Field("MessagePhoto") String messagePhoto,
                     @Field("MessagePhotoSize") String messagePhotoSize,
                     @Field("Ver") String ver,
                     @Field("Lng") String lng,
                     Callback<RestMessage.SendMessageResult> cb);

    /**
     * Despite the name, this targets /api/Message rather than /api/MessageBox and is keyed by the
     * long MemberIdx; its result type is RestMessage.MessageDeleteResult.
     */
    @BODY_DELETE("/api/Message")
    @FormUrlEncoded
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    void deleteMessageBox(@Field("Mid") String mid,
                          @Field("MemberIdx") long memberIdx,
                          @Field("Ver") String ver,
                          @Field("Lng") String lng,
                          Callback<RestMessage.MessageDeleteResult> cb);

    //--------------------------------------------------------------------
    // MessageBox
    @GET("/api/MessageBox")
    void listMessageBox(@Query("PageSize") int pageSize,
                        @Query("GotoPage") int gotoPage,
                        @Query("Mid") String mid,
                        @Query("Latitude") double memberLatitude,
                        @Query("Longitude") double memberLongitude,
                        @Query("SearchType") String searchType,
                        @Query("Ver") String ver,
                        @Query("Lng") String lng,
                        Callback<AlltalkRestCallback.MessageBox> cb);

    /**
     * BODY_DELETE on /api/MessageBox with Mid, SearchType, Ver and Lng, the same field set
     * readAllMessageBox sends with PUT.
     */
    @BODY_DELETE("/api/MessageBox")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void deleteAllMessageBox(@Field("Mid") String mid,
                             @Field("SearchType") String searchType,
                               @Field("Ver") String ver,
                               @Field("Lng") String lng,
                               Callback<BaseRestCallback> cb);

    /**
     * Sends exactly the fields of deleteAllMessageBox to the same path, so changing this verb to
     * BODY_DELETE would turn the call into the delete operation.
     */
    @PUT("/api/MessageBox")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void readAllMessageBox(@Field("Mid") String mid,
                           @Field("SearchType") String searchType,
                           @Field("Ver") String ver,
                           @Field("Lng") String lng,
                           Callback<BaseRestCallback> cb);


    //--------------------------------------------------------------------
    // MessageBoxFriend
    @GET("/api/MessageBoxFriend")
    void listMessageBoxFriend(@Query("PageSize") int pageSize,
                        @Query("GotoPage") int gotoPage,
                        @Query("Mid") String mid,
                        @Query("Latitude") double memberLatitude,
                        @Query("Longitude") double memberLongitude,
                        @Query("Ver") String ver,
                        @Query("Lng") String lng,
                        Callback<AlltalkRestCallback.NearCallback> cb);
    //--------------------------------------------------------------------
    // Coin
    @GET("/api/Coin")
    void coinHold(Callback<CoinHoldCallback> cb);

    /**
     * PUT on /api/Coin with only Mid; the GET on this path, coinHold, sends no parameters at all.
     */
    @PUT("/api/Coin")
    @FormUrlEncoded
    void coinPlay(@Field("Mid") String mid,
                    Callback<CoinPlayCallback> cb);

    //--------------------------------------------------------------------
    // Payment
    @POST("/api/Payment")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void payment(@Field("Mid") String mid,
                 @Field("DeviceId") String deviceId,
                 @Field("InappId") String inappId,
                 @Field("ItemId") int inappIdIdx,
                 @Field("PaymentMessage") String paymentMessage,
                 @Field("PaymentCode") String paymentCode,
                 @Field("ReceiptUrl") String receiptUrl,
                 @Field("ReceiptData") String receiptData,
                 @Field("InappTimestamp") long inappTimestamp,
                 @Field("Token") long token,
                 @Field("Ver") String ver,
                 @Field("Lng") String lng,
                 Callback<AlltalkRestCallback.RestPurchaseResult> cb);

    /**
     * Sends FulltextData in the form body, so its length is not bound by URL limits. There is no
     * Lng field; Ver and DeviceId come first.
     */
    @FormUrlEncoded
    @POST("/api/PaymentLogFulltext")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    void paymentLogFullText(@Field("Mid") String mid, @Field("DeviceId") String device_id, @Field("Ver") String ver, @Field("FulltextData") String FulltextData, Callback<BaseRestCallback> cb);

    /**
     * ItemId and InappTimestamp are Strings here, whereas payment sends int and long. The language
     * key is lowercase "lng", and since keys go out exactly as written it differs from "Lng". Both
     * calls produce RestPurchaseResult.
     */
    @FormUrlEncoded
    @POST("/api/ImotikonPayment")
    void buyEmoticon(@Field("Mid") String mid,
                 @Field("DeviceId") String deviceId,
                 @Field("InappId") String inappId,
                 @Field("ItemId") String ItemId,
                 @Field("PaymentMessage") String PaymentMessage,
                 @Field("PaymentCode") String PaymentCode,
                 @Field("ReceiptUrl") String ReceiptUrl,
                 @Field("InappTimestamp") String InappTimestamp,
                 @Field("Token") long Token,
                 @Field("Ver") String ver,
                 @Field("lng") String lng,
                 Callback<AlltalkRestCallback.RestPurchaseResult> cb);

    //--------------------------------------------------------------------
    // Send Message
    @POST("/api/MessageGroup")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    @FormUrlEncoded
    void sendMessageGroup(@Field("Mid") String mid,
                          @Field("MessageContent") String messageContent,
                          @Field("MemberSexCode") String memberSexCode,
                          @Field("MemberLatitude") double memberLatitude,
                          @Field("MemberLongitude") double memberLongitude,
                          @Field("PointType") String pointType,
                          @Field("Ver") String ver,
                          @Field("Lng") String lng,
                          Callback<RestMessage.SendGroupMessageResult> cb);

    /**
     * Pages the caller's own hidden photos by PageSize and GotoPage, with no Ver or Lng.
     */
    @GET("/api/MemberHiddenPhoto/List")
    void listMyHiddenPhoto(@Query("PageSize") int pageSize,
                      @Query("GotoPage") int gotoPage,
                      @Query("Mid")  String mid,
                      Callback<AlltalkRestCallback.HiddenPhotoListCallback> cb);

    /**
     * A search sent as a form POST, so paging travels in the body. AgeBegin, AgeEnd and PhotoFlag
     * are ints and are always sent, while a null Searchword or Distance is dropped.
     */
    @FormUrlEncoded
    @POST("/api/SearchMember")
    void listSearchMember(@Field("PageSize") int pageSize,
                          @Field("GotoPage") int gotoPage,
                          @Field("Mid") String mid,
                          @Field("MemberSexCode") String memberSexCode,
                          @Field("Distance") String distance,
                          @Field("AgeBegin") int ageBegin,
                          @Field("AgeEnd") int ageEnd,
                          @Field("PhotoFlag") int photoFlag,
                          @Field("Searchword") String searchword,
                          @Field("OrderBy") String orderBy,
                          Callback<AlltalkRestCallback.SearchMemberListCallback> cb);

    /**
     * A single form field, receiver; a null receiver is skipped and leaves an empty body.
     */
    @FormUrlEncoded
    @PUT("/api/Sms/PhoneCertifySend")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    void smsPhoneCertifySend(@Field("receiver") String  receiver, Callback<SendCertifySmsCallback> cb);


    /**
     * CertifyIdx is a boxed Long, so null omits it instead of sending 0. editMember carries the
     * same three keys, CertifyIdx, PhoneNumberEncrypt and PhoneCertifyNumber.
     */
    @FormUrlEncoded
    @PUT("/api/Sms/PhoneCertifyCheck")
    @Headers({"Content-type: application/x-www-form-urlencoded; charset=utf-8" })
    void smsPhoneCertifyCheck(@Field("CertifyIdx") Long  CertifyIdx,
                              @Field("PhoneNumberEncrypt") String phoneNumberEncrypt,
                              @Field("PhoneCertifyNumber") String phoneCertifyNumber,
                              Callback<BaseRestCallback> cb);

    /**
     * PUT on /api/MessageFriend; ModifyFlag is an int and is always sent, and a null FriendContent
     * drops that field.
     */
    @FormUrlEncoded
    @PUT("/api/MessageFriend")
    void setFavoriteMessage(@Field("Mid") String mid,
                            @Field("MemberIdx") long memberIdx,
                            @Field("FriendContent") String friendContent,

                            @Field("ModifyFlag") int modifyFlag,

                         @Field("Ver") String ver,
                         @Field("Lng") String lng,
                         Callback<RestMessage.MessageFriendResult> cb);

    /**
     * PATCH on the same /api/MessageFriend path as setFavoriteMessage with only Mid, returning
     * FollowMemberAcceptCheckCallback.
     */
    @PATCH("/api/MessageFriend")
    @FormUrlEncoded
    void checkFollowMemberListAccept(@Field("Mid") String mid,
                                     Callback<FollowMemberAcceptCheckCallback> cb);

    /**
     * PageSize and GotoPage are Strings here, so the caller formats them, e.g. "20" and "1". A
     * null for either is omitted rather than sent as 0. It returns the NearCallback type used by
     * listMemberNear.
     */
    @POST("/api/MessageBoxFriend/MyList")
    @FormUrlEncoded
    void listFollowMemberList(@Field("Mid") String mid,
                              @Field("PageSize") String pageSize,
                              @Field("GotoPage")  String gotoPage,
                              @Field("Latitude")  double Latitude,
                              @Field("Longitude")  double Longitude,
                              Callback<AlltalkRestCallback.NearCallback> cb);

    /**
     * POST to /api/MessageFriend/MyList, a different path from /api/MessageBoxFriend/MyList used
     * by listFollowMemberList.
     */
    @FormUrlEncoded
    @POST("/api/MessageFriend/MyList")
    void purchaseFollowMemberListAccept(@Field("Mid") String mid,
                                     @Field("DeviceId") String deviceId,
                                     Callback<BaseRestCallback> cb);

    /**
     * OrderMemberId and OrderIdx are boxed Longs, so a null drops that key from the body. This is
     * the PATCH on /api/MemberHiddenPhoto, whose BODY_DELETE is deleteHiddenPhoto.
     */
    @PATCH("/api/MemberHiddenPhoto")
    @FormUrlEncoded
    void purchaseOrderHiddenPhoto(@Field("Mid") String mid,
                                  @Field("OrderMemberId") Long orderMemberId,
                                  @Field("OrderIdx") Long orderIdx,
                                   Callback<HiddenPhotoOrderPayCallback> cb);

    /**
     * RequestMemberId is a boxed Long and PointType a String, so either may be omitted through
     * null; the literal path segment is Requst.
     */
    @POST("/api/MemberHiddenPhoto/Requst")
    @FormUrlEncoded
    void requestHiddenPhoto(@Field("Mid") String mid,
                            @Field("RequestMemberId") Long requestMemberId,
                            @Field("PointType") String pointType,
                            Callback<BaseRestCallback> cb);

    /**
     * The key here is OwnerMemberId, not the OrderMemberId used by purchaseOrderHiddenPhoto and
     * openHiddenPhoto, though both calls also send OrderIdx.
     */
    @POST("/api/MemberHiddenPhoto/OrderCheck")
    @FormUrlEncoded
    void purchaseCheckHiddenPhoto(@Field("Mid") String mid,
                                   @Field("OwnerMemberId") Long ownerMemberId,
                                     @Field("OrderIdx")  Long orderIdx,

                                   Callback<HiddenPhotoOrderCheckCallback> cb);

    /**
     * OrderCoin is a primitive int and is always sent, while OrderMemberId is a boxed Long and
     * drops out when null.
     */
    @POST("/api/MemberHiddenPhoto/Open")
    @FormUrlEncoded
    void openHiddenPhoto(@Field("Mid") String mid,
                         @Field("PhotoAllIdx") String photoAllIdx,
                         @Field("OrderMemberId") Long orderMemberId,
                         @Field("OrderCoin")  int orderCoin,

                        Callback<BaseRestCallback> cb);

    /**
     * OrderIdx is a boxed Long query value omitted when null, and the version and language keys
     * are lowercase "ver" and "lng".
     */
    @GET("/api/MemberHiddenPhoto/MyList")
    void listOtherHiddenPhoto(@Query("PageSize") int pageSize,
                              @Query("GotoPage") int gotoPage,
                              @Query("Mid") String mid,
                              @Query("Oid")  String oid,
                              @Query("OrderIdx")  Long orderIdx,
                              @Query("ver") String ver,
                              @Query("lng") String lng,
                      Callback<HiddenOtherPhotoListCallback> cb);

    /**
     * Uses the same query keys as listOtherHiddenPhoto, but OrderIdx is a String sent verbatim,
     * and the result type is HiddenOtherPhotoAlbumCallback.
     */
    @GET("/api/MemberHiddenPhoto/AlbumMyList")
    void listOtherHiddenPhotoAlbum(@Query("PageSize") int pageSize,
                              @Query("GotoPage") int gotoPage,
                              @Query("Mid") String mid,
                              @Query("Oid")  String oid,
                              @Query("OrderIdx")  String orderIdx,
                              @Query("ver") String ver,
                              @Query("lng") String lng,
                              Callback<HiddenOtherPhotoAlbumCallback> cb);

}
