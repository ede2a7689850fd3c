/*
 * Drives the defrag post API for the logged-in member: writing, editing, joining, replying,
 * listing joiners, hiding, ranking up, deleting and blocking. One ApiService is built in the
 * constructor, but the member id is read from PrefLogin on each call, so a login change takes
 * effect without a rebuild. Most calls pass the caller's callback straight through. involve,
 * setDefragRoomHiden, delete and rankUp wrap it instead, turning result codes into Toast messages
 * and reporting any non-success as failure(null). Each request also sends the app version and
 * locale language from AppConstants.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.widget.Toast;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestDefrag;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class DefragmentManager {
    private static final String TAG = "DefragmentManager";

    /**
     * These are hidden-flag values. Writes and edits always send HIDEN_TYPE_VISIBLE, and
     * setDefragRoomHiden compares the returned flag with it to pick its message.
     */
    private final static int HIDEN_TYPE_VISIBLE = 0;
    private final static int HIDEN_TYPE_INVISIBLE = 1;
    /**
     * These mode strings select what setHideDefrag does: the same endpoint hides a post with
     * HIDDEN and ranks it up with RANKUP.
     */
    private final static String HIDEN_MODE = "HIDDEN";
    private final static String RANKUP_MODE = "RANKUP";

    /**
     * This is the listener for list screens: DefragmentMyListManager feeds it pages of posts, or
     * an error string.
     */
    public interface DefragmentListListener {
        void getList(ArrayList<DefragItem> defrags);
        void onError(String error);
    }

    /**
     * context is kept to read preferences and resources, and to show Toasts when replies arrive.
     */
    private final Context context;
    private final ApiService service;

    public DefragmentManager(Context context) {
        this.context = context;
        this.service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
    }

    /**
     * Saves the nickname in PrefLogin before sending, so it stays saved even if the request then
     * fails. The post is always created visible.
     */
    public void createDefragItem(String nick, String title, String content, String gender, String category, int minAge, int maxAge, long placeIdx, final Callback<RestDefrag.CreateResult> callback) {
        new PrefLogin(context).setLoginDefragNickName(nick);
        String mid = new PrefLogin(context).getLoginMid();

        service.writeDefrag(mid, content, gender, title, HIDEN_TYPE_VISIBLE, nick, category, minAge, maxAge, placeIdx, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    /**
     * Works like createDefragItem but for an existing defragId. The nickname is only saved locally
     * and is not part of the edit request.
     */
    public void editDefragItem(long defragId, String nick, String title, String content, String gender, String category, int minAge, int maxAge, long placeIdx, final Callback<RestDefrag.CreateResult> callback) {
        new PrefLogin(context).setLoginDefragNickName(nick);
        String mid = new PrefLogin(context).getLoginMid();

        service.editDefrag(defragId, mid, content, gender, title, HIDEN_TYPE_VISIBLE, category, minAge, maxAge, placeIdx, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    /**
     * Sends the member's message with the join. checkJoin and getListJoinMember likewise pass the
     * caller's callback through unwrapped.
     */
    public void join(long defragId, String message, final Callback<BaseRestCallback> callback) {
        String mid = new PrefLogin(context).getLoginMid();

        service.joinDefragInvolve(defragId, mid, message, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    /**
     * Unlike join, involve sends no message and checks the reply itself before the caller hears of
     * it.
     */
    public void involve(long defragId, final Callback<BaseRestCallback> callback) {
        String mid = new PrefLogin(context).getLoginMid();

        // A result code of -1 means success. Codes 300 and 400 get their own messages, and any
        // other code is shown with its number. A false result calls the failure method.
        service.involveDefrag(defragId, mid, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback result, Response response) {
                if (result.getResult()) {
                    if (result.getResultCode() == -1)
                        callback.success(result, response);
                    else {
                        // Each non-success branch calls failure(null) before the Toast, so the
                        // caller's failure handler runs first. Example: code 400 gives
                        // failure(null), then the text_defrag_error_400 message.
                        if (result.getResultCode() == 300) {
                            callback.failure(null);
                            Toast.makeText(context, context.getString(R.string.text_defrag_error_300), Toast.LENGTH_SHORT).show();
                        } else if (result.getResultCode() == 400) {
                            callback.failure(null);
                            Toast.makeText(context, context.getString(R.string.text_defrag_error_400), Toast.LENGTH_SHORT).show();
                        } else {
                            callback.failure(null);
                            // Example: code 500 shows "500, " followed by the unknown-error text.
                            Toast.makeText(context, result.getResultCode() + ", " + context.getString(R.string.text_error_unknown), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    callback.failure(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                callback.failure(error);
                // A network failure also shows a Toast, after the caller's failure handler has
                // run.
                Toast.makeText(context, context.getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void checkJoin(long defragId, final Callback<BaseRestCallback> callback) {
        String mid = new PrefLogin(context).getLoginMid();

        service.checkDefragInvolve(defragId, mid, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    /**
     * Without an upload file, the file URL and size are sent as empty strings. With a file, both
     * come from its upload result, which must then be non-null.
     */
    public void addReply(long defragId, String message, AlltalkRestUploadFile uploadFile, final Callback<RestDefrag.WriteReplyResult> callback) {
        String mid = new PrefLogin(context).getLoginMid();
        String sex = new PrefLogin(context).getLoginSexCode();

        String uri = "";
        String size = "";

        if (uploadFile != null) {
            uri = uploadFile.getUploadResult().getFileUrl();
            size = uploadFile.getUploadResult().getFileSize();
        }

        service.writeDefragReply(defragId, mid, sex, message, uri, size, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    public void getListJoinMember(long defragId, final Callback<RestDefrag.JoinMemberListResult> callback) {
        service.listDefragJoinMember(defragId, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    public void setDefragRoomHiden(long defragId, final Callback<RestDefrag.SetHidenResult> callback) {
        String mid = new PrefLogin(context).getLoginMid();

        // Checks only the result code, not the result flag as involve and delete do. On -1 the
        // caller gets success first, and then a Toast chosen by the returned hidden flag.
        service.setHideDefrag(defragId, mid, HIDEN_MODE, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<RestDefrag.SetHidenResult>() {
            @Override
            public void success(RestDefrag.SetHidenResult result, Response response) {
                if (result.getResultCode() == -1) {
                    callback.success(result, response);

                    // Flag 0 shows the set-visible message, and any other flag value shows the
                    // set-invisible one.
                    if (result.getHiddenFlag() == HIDEN_TYPE_VISIBLE)
                        Toast.makeText(context, context.getString(R.string.text_msg_defragment_set_visible), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getString(R.string.text_msg_defragment_set_invisible), Toast.LENGTH_SHORT).show();
                } else if (result.getResultCode() == 300) {
                    // Codes 300 and 902 show the same permission message. Other non-success codes
                    // fail with no message.
                    Toast.makeText(context, context.getString(R.string.text_error_need_chmod), Toast.LENGTH_SHORT).show();
                    callback.failure(null);
                } else if (result.getResultCode() == 902) {
                    Toast.makeText(context, context.getString(R.string.text_error_need_chmod), Toast.LENGTH_SHORT).show();
                    callback.failure(null);
                } else {
                    callback.failure(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                callback.failure(error);
            }
        });
    }

    public void getDetail(long defragId, final Callback<RestDefrag.ListResult> callback) {
        // The zero starting values are replaced by the stored GPS position from
        // LocationGpsPreference before the request is sent.
        double lat = 0;
        double lng = 0;

        LocationGpsPreference pref = new LocationGpsPreference(context);

        lat = pref.getLatitude();
        lng = pref.getLongitude();

        service.getDetailDefrag(defragId, lat, lng, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }

    public void delete(long defragId, final Callback<BaseRestCallback> callback) {
        String mid = new PrefLogin(context).getLoginMid();

        service.deleteDefrag(defragId, mid, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<BaseRestCallback>() {
            @Override
            public void success(BaseRestCallback result, Response response) {
                // Codes 300 and 902 on a true result show a message before failure is called. Any
                // other response, apart from -1, calls failure without a message.
                if (result.getResult()) {
                    if (result.getResultCode() == -1)
                        callback.success(result, response);
                    else if (result.getResultCode() == 300) {
                        Toast.makeText(context, context.getString(R.string.text_error_need_image_info), Toast.LENGTH_SHORT).show();
                        callback.failure(null);
                    } else if (result.getResultCode() == 902) {
                        Toast.makeText(context, context.getString(R.string.text_error_need_user_info), Toast.LENGTH_SHORT).show();
                        callback.failure(null);
                    } else {
                        callback.failure(null);
                    }
                } else {
                    callback.failure(null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                callback.failure(error);
            }
        });
    }

    public void rankUp(long defragId, final Callback<RestDefrag.SetHidenResult> callback) {
        String mid = new PrefLogin(context).getLoginMid();

        // Sends RANKUP through the same setHideDefrag endpoint. When the code is accepted, the
        // caller's success runs first, and then the rank-up message is shown through
        // ApiErrorCode.showErrorMessage.
        service.setHideDefrag(defragId, mid, RANKUP_MODE, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), new Callback<RestDefrag.SetHidenResult>() {
            @Override
            public void success(RestDefrag.SetHidenResult result, Response response) {
                if (ApiErrorCode.checkSuccessResultCode(context, result, true)) {
                    callback.success(result, response);
                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_msg_defragment_rank_up));
                } else
                    callback.failure(null);
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                callback.failure(error);
            }
        });
    }

    /**
     * Uses its context argument, not the field, for the member id and app version. The callback is
     * passed straight through.
     */
    public void setBlockMember(Context context, long defragIdx, long toMid, Callback<RestDefrag.SetHidenResult> callback) {
        String mid = new PrefLogin(context).getLoginMid();
        service.setDefragBlockMember(defragIdx, mid, toMid, AppConstants.getParameterAppVersion(context), AppConstants.getParameterLocaleLanguage(), callback);
    }
}
