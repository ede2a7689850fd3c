/*
 * Wraps the messaging endpoints of one REST ApiService: private and group sends, favorite, block
 * and delete on a single message box, and bulk read or delete by search type. Each request reads
 * the logged-in member id from PrefLogin and adds the app version and locale language. Retrofit
 * delivers the reply to an anonymous callback, which turns the server's result flag and result
 * code into success or failure on the caller's listener, sometimes showing an error text as well.
 * After a private send succeeds, a small record is written to Firebase under a path built from the
 * receiver's idx.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.firebase.client.Firebase;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.data.MessageBoxItem;
import com.lorraren.atloves.preference.LocationGpsPreference;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.AlltalkApiService;
import com.lorraren.atloves.rest.ApiService;
import com.lorraren.atloves.rest.RESTServiceGenerator;
import com.lorraren.atloves.rest.model.AlltalkRestCallback;
import com.lorraren.atloves.rest.model.BaseRestCallback;
import com.lorraren.atloves.rest.model.RestMessage;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;
import com.lorraren.atloves.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class MessageManager {
    private static final String TAG = "MessageManager";
    /**
     * Message type codes sent to the server as messageType. Of these three, the send methods in
     * this class pass only MESSAGETYPECODE_PRIVATE.
     */
    public static final String MESSAGETYPECODE_PRIVATE = "004001001";
    public static final String MESSAGETYPECODE_DEFRAG = "004001002";
    public static final String MESSAGETYPECODE_GROUP = "004001003";
    /**
     * Point codes forwarded as pointCode or pointType. Plain private text uses SINGLE, free-text
     * and photo sends use FREE, and group sends take whatever code their caller supplies.
     */
    public static final String POINT_TYPE_SINGLE = "01";
    public static final String POINT_TYPE_GROUP_DATE = "03";
    public static final String POINT_TYPE_FREE = "00";
    public static final String POINT_TYPE_GROUP_NEAR = "02";

    public static final String SEARCH_TYPE_MESSAGEBOX = "006003000";
    public static final String SEARCH_TYPE_FRIEND = "006003002";
    public static final String SEARCH_TYPE_NORMAL = "006003001";
    private final Context context;

    /**
     * Built once in the constructor and reused by every request from this manager.
     */
    private final ApiService service;
    private MessageListener callback;

    /**
     * The context is kept because response callbacks later use it for preferences, resource
     * strings, toasts and ApiErrorCode messages.
     */
    public MessageManager(Context context) {
        this.context = context;

        this.service = RESTServiceGenerator.createService(ApiService.class, AlltalkApiService.getApiUrl());
    }

    /**
     * Plain private text: no free text, and an empty photo URL and title.
     */
    public void sendSingleMessage(long receiverMemberIdx, String message, Callback<RestMessage.SendMessageResult> callback) {
        sendMessage(MESSAGETYPECODE_PRIVATE, receiverMemberIdx, message, POINT_TYPE_SINGLE, null, "", "", callback);
    }

    /**
     * Same as a plain send, but with the FREE point code and the caller's free text.
     */
    public void sendSingleFreeText(long receiverMemberIdx, String message, String freeText, Callback<RestMessage.SendMessageResult> callback) {
        sendMessage(MESSAGETYPECODE_PRIVATE, receiverMemberIdx, message, POINT_TYPE_FREE, freeText, "", "", callback);
    }

    /**
     * Photo send: the message body is empty, and photoUrl and photoName fill the photoUrl and
     * title slots of sendMessage.
     */
    public void sendSingleFreePhoto(long receiverMemberIdx, String photoUrl, String photoName, String freeText, Callback<RestMessage.SendMessageResult> callback) {
        sendMessage(MESSAGETYPECODE_PRIVATE, receiverMemberIdx, "", POINT_TYPE_FREE, freeText, photoUrl, photoName, callback);
    }

    /**
     * Group send reads the sender mid and the stored latitude and longitude, then passes
     * receiveMids to the server as a single string. The result goes to an OnSendListener instead
     * of a Retrofit callback.
     */
    public void sendGroupMessage(final String pointType,
                                 String receiveMids,
                                 String message,
                               final SendMessageDialog.OnSendListener onSendListener) {
        LocationGpsPreference locationGpsPreference = new LocationGpsPreference(context);
        PrefLogin pref = new PrefLogin(context);
        String senderMid = pref.getLoginMid();

        service.sendMessageGroup(
                senderMid,
                message,
                receiveMids,
                locationGpsPreference.getLatitude(),
                locationGpsPreference.getLongitude(),
                pointType,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestMessage.SendGroupMessageResult>() {
                    @Override
                    public void success(RestMessage.SendGroupMessageResult sendGroupMessageResult, Response response) {
                        // onSuccess is called with an empty string only when ApiErrorCode accepts
                        // the result. Any rejected result code goes to onFail.
                        if (ApiErrorCode.checkSuccessResultCode(
                                context,
                                sendGroupMessageResult,
                                true)) {
                            onSendListener.onSuccess("");

                            Log.v(TAG, "sendCount - " + sendGroupMessageResult.getSendCount());
                            Log.v(TAG, "getUsePoint - " + sendGroupMessageResult.getUsePoint());
                            Log.v(TAG, "getResultPointCode - " + sendGroupMessageResult.getResultPointCode());

                            // Only the first receiver nickname goes into the completion text, so
                            // the list must hold at least one entry here or get(0) throws. The
                            // text is displayed through ApiErrorCode.showErrorMessage.
                            String receiveNickName = sendGroupMessageResult.getReceiveNickName().get(0);
                            String message = String.format(
                                    context.getString(R.string.text_msg_group_send_message_complete),
                                    receiveNickName);
                            ApiErrorCode.showErrorMessage(context, message);
                        } else {
                            onSendListener.onFail();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                        Logger.e(TAG, "sendGroupMessage failure - " + error.getLocalizedMessage());
                        onSendListener.onFail();
                    }
                });
    }

    /**
     * Shared body of the three private send methods. The sender's member idx is read into a final
     * local before the request, so the Firebase write in the callback uses the idx that was
     * current when the message was sent.
     */
    private void sendMessage(String messageType,
                             final long receiverMemberIdx,
                             String message,
                             String pointCode,
                             String freeText,
                             String photoUrl,
                             String title, final Callback<RestMessage.SendMessageResult> callback) {
        PrefLogin pref = new PrefLogin(context);
        final long senderMemberIdx = pref.getLoginMemberIdx();
        String senderMid = pref.getLoginMid();

        service.messageSend(senderMid,
                messageType,
                receiverMemberIdx,
                message,
                pointCode,
                freeText,
                photoUrl,
                title,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestMessage.SendMessageResult>() {
                    @Override
                    public void success(RestMessage.SendMessageResult sendMessageResult, Response response) {
                        // The caller's callback always gets the raw result first, whatever its
                        // result code. The Firebase record is written afterwards, and only if
                        // ApiErrorCode accepts the result, so a Firebase problem cannot change
                        // what the caller has already seen.
                        callback.success(sendMessageResult, response);
                        if (ApiErrorCode.checkSuccessResultCode(context,
                                sendMessageResult,
                                false)) {
                            updateSendMessageValue2Firebase(senderMemberIdx,
                                    receiverMemberIdx,
                                    sendMessageResult.getMessageOidx());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On a transport failure no Firebase record is written, and the
                        // RetrofitError goes to the caller unchanged.
                        Timber.e(error);
                        callback.failure(error);
                    }
                });
    }

    /**
     * Fire-and-forget edit: the caller gets no callback, and the outcome is only logged. Note the
     * argument order sent to the service: title, body, cateOidx, then oidx.
     */
    public void editAllTalk(long oidx, String cateOidx, String title, String body) {
        PrefLogin pref = new PrefLogin(context);
        String mid = pref.getLoginMid();

        service.editAllTalk(mid,
                title,
                body,
                cateOidx,
                oidx,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<AlltalkRestCallback.AllTalkCreateCallback>() {
                    @Override
                    public void success(AlltalkRestCallback.AllTalkCreateCallback result, Response response) {
                        Log.v(TAG, result.toString());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);

                        Log.e(TAG, "registerAllTalk error - " + error.getLocalizedMessage());
                    }
                });
    }

    /**
     * A reply counts as success only when getResult() is true and the result code is -1. For
     * example, result true with code 3 calls failure(null) and shows the toast "3, " followed by
     * the unknown-error text. Result false calls failure(null) with no toast.
     */
    public void readAll(final String searchType, final Callback<BaseRestCallback> callback) {
        PrefLogin pref = new PrefLogin(context);
        String mid = pref.getLoginMid();

        service.readAllMessageBox(mid,
                searchType,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<BaseRestCallback>() {
                    @Override
                    public void success(BaseRestCallback result, Response response) {
                        if (result.getResult()) {
                            if (result.getResultCode() != -1) {
                                // Server-side rejections pass null instead of a RetrofitError, so
                                // callers must allow a null error. Only a transport failure gives
                                // them a real error object.
                                callback.failure(null);
                                Toast.makeText(context, result.getResultCode() + ", " + context.getString(R.string.text_error_unknown), Toast.LENGTH_SHORT).show();
                            } else {
                                callback.success(result, response);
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

    /**
     * Same contract as readAll: -1 with a true result is success; any other code gives
     * failure(null) and the unknown-error toast, and a false result gives failure(null) alone.
     */
    public void deleteAll(final String searchType, final Callback<BaseRestCallback> callback) {
        PrefLogin pref = new PrefLogin(context);
        String mid = pref.getLoginMid();

        service.deleteAllMessageBox(mid,
                searchType,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<BaseRestCallback>() {
                    @Override
                    public void success(BaseRestCallback result, Response response) {
                        if (result.getResult()) {
                            if (result.getResultCode() != -1) {
                                callback.failure(null);
                                Toast.makeText(context, result.getResultCode() + ", " + context.getString(R.string.text_error_unknown), Toast.LENGTH_SHORT).show();
                            } else {
                                callback.success(result, response);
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

    /**
     * The favorite flag is sent as 1 for true and 0 for false.
     */
    public void setFavoriteMessageBox(long messageBoxIdx, String messageType, boolean isFavorite, Callback<RestMessage.MessageFriendResult> callback) {
        PrefLogin pref = new PrefLogin(context);
        String mid = pref.getLoginMid();

        service.setFavoriteMessage(mid,
                messageBoxIdx,
                messageType,
                isFavorite ? 1 : 0,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestMessage.MessageFriendResult>() {
                    @Override
                    public void success(RestMessage.MessageFriendResult messageBoxResult, Response response) {
                        if (messageBoxResult.getResult()) {
                            int resultCode = messageBoxResult.getResultCode();

                            // Any code other than -1 is a failure, and failure(null) is called
                            // before the message is shown. Code 0 shows the generic fail text, 500
                            // and 902 show their own send-message texts, and every other code
                            // falls back to the text_error_sendmessage_0 string.
                            if (resultCode != -1) {
                                callback.failure(null);
                                if (resultCode == 0) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_fail));
                                } else if (resultCode == 500) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_500));
                                } else if (resultCode == 902) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_902));
                                } else {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_0));
                                }
                            } else {
                                callback.success(messageBoxResult, response);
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

    /**
     * Uses the same result handling as setFavoriteMessageBox: -1 is success, and 0, 500, 902 and
     * any other code each map to an error text after failure(null).
     */
    public void setBlockMessageBox(long messageBoxIdx, Callback<RestMessage.MessageBlockResult> callback) {
        PrefLogin pref = new PrefLogin(context);
        String mid = pref.getLoginMid();

        service.setBlockMessage(mid,
                messageBoxIdx,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestMessage.MessageBlockResult>() {
                    @Override
                    public void success(RestMessage.MessageBlockResult messageBlockResult, Response response) {
                        if (messageBlockResult.getResult()) {
                            int resultCode = messageBlockResult.getResultCode();

                            if (resultCode != -1) {
                                callback.failure(null);
                                if (resultCode == 0) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_fail));
                                } else if (resultCode == 500) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_500));
                                } else if (resultCode == 902) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_902));
                                } else {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_0));
                                }
                            } else {
                                callback.success(messageBlockResult, response);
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

    /**
     * Differs from the favorite and block calls: every server-side rejection reaches failure with
     * a RetrofitError.networkError built from the response URL and an IOException("fail"). The
     * error is therefore never null here. The code-to-text mapping is the same.
     */
    public void deleteMessageBox(long messageBoxIdx, Callback<RestMessage.MessageDeleteResult> callback) {
        PrefLogin pref = new PrefLogin(context);
        String mid = pref.getLoginMid();

        service.deleteMessageBox(mid,
                messageBoxIdx,
                AppConstants.getParameterAppVersion(context),
                AppConstants.getParameterLocaleLanguage(),
                new Callback<RestMessage.MessageDeleteResult>() {
                    @Override
                    public void success(RestMessage.MessageDeleteResult messageDeleteResult, Response response) {
                        if (messageDeleteResult.getResult()) {
                            int resultCode = messageDeleteResult.getResultCode();

                            if (resultCode != -1) {
                                callback.failure(RetrofitError.networkError(response.getUrl(), new IOException("fail")));
                                if (resultCode == 0) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_fail));
                                } else if (resultCode == 500) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_500));
                                } else if (resultCode == 902) {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_902));
                                } else {
                                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_error_sendmessage_0));
                                }
                            } else {
                                callback.success(messageDeleteResult, response);
                            }
                        } else {
                            callback.failure(RetrofitError.networkError(response.getUrl(), new IOException("fail")));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Timber.e(error);
                        callback.failure(error);
                    }
                });
    }

    /**
     * The record holds the sender idx as a string, the server's message oidx, and RegDate in whole
     * seconds. For example, a clock value of 1234567 ms is stored as 1234. Any exception, from
     * path building or from Firebase, is caught and logged, and nothing reaches the send callback.
     */
    private void updateSendMessageValue2Firebase(long fromMemberIdx, long messageToIdx, String messageOIdx) {
        try {
            Map<String, Object> messageValue = new HashMap<>();
            messageValue.put("memberIdx", String.valueOf(fromMemberIdx));
            messageValue.put("messageOidx", messageOIdx);
            messageValue.put("RegDate", System.currentTimeMillis() / 1000L);

            // FireBaseManager derives the path from the receiver's idx, so each receiver has its
            // own node.
            String path = FireBaseManager.updateSendMessageValuePath(messageToIdx);
            Logger.v(TAG, "request firebase path - " + path);
            Logger.v(TAG, "request firebase memberIdx - " + fromMemberIdx);
            Logger.v(TAG, "request firebase messageOIdx - " + messageOIdx);

            Firebase ref = new Firebase("https://your-firebase-app.firebaseio.com/");
            // setValue overwrites whatever is stored at that node, so each send replaces the
            // previous record for the same receiver path.
            Firebase childRef = ref.getRoot().child(path);
            childRef.setValue(messageValue);
        } catch (Exception e) {
            Logger.e(TAG, "updateSendMessageValue2Firebase error - " + e.getLocalizedMessage());
        }
    }

    /**
     * Listener shape for delivering one MessageBoxItem or an error string.
     */
    public interface MessageListener {
        void getList(MessageBoxItem messageBoxItem);

        void onError(String errorMsg);
    }

}
