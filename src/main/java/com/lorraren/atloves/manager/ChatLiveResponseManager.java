/*
 * Handles the receiving side of a live chat request. It shows the sender's name and message in a
 * dialog with close and accept buttons, vibrates, and counts down 30 seconds before closing the
 * dialog on its own. Meanwhile a Firebase listener under the logged-in member's id closes the
 * dialog if the sender cancels this same request. Either button reports the answer to the server
 * first, and only when the returned room matches the request is the answer written to Firebase for
 * the sender; acceptance then opens the chat screen.
 */
package com.lorraren.atloves.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ListItemViewUtils;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.FireBase.ChatAcceptance;
import com.lorraren.atloves.data.FireBase.ChatRequest;
import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.ui.ChatLiveChattingActivity;
import com.lorraren.atloves.ui.dialog.AllTalkSimpleDialog2;
import com.lorraren.atloves.util.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * ChatLive Response 화면.
 */
public class ChatLiveResponseManager {

    private static final String TAG = "ChatLiveResponseManager";

    private final Context context;
    private final ChatLiveFirebaseManager firebaseManager;

    /**
     * options and channel Id.
     */
    private long channelIdx;
    /**
     * Request being answered. Its time, sender id and room index key the cancel check, the server
     * call and the Firebase reply.
     */
    private ChatRequest request;
    private ChatLive.Room loginMemberRoom;

    /************************/
    /*** Response Dialog  ***/
    /************************/
    /**
     * 채팅 신청에 응답하는 Dialog.
     */
    private AllTalkSimpleDialog2 responseChatLiveDialog;

    /**
     * 상대방의 채팅 신청 취소를 감시하는 Listener.
     */
    private ValueEventListener requestCancelListener;

    /**
     * 채팅 요청 응답 대기 시간으로 Count Down 한다.
     */
    private final int RESPONSE_TIME = 30;

    /**
     * 응답 대기 시간을 설정하는 Handler.
     */
    private final Handler changeResponseTimeCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each tick shows the remaining seconds and posts the next. After 0 is shown, the
            // dialog closes and the cancel listener is unbound. Started with 30, the dialog shows
            // 30 down to 0 about a second apart and closes roughly 31 seconds after
            // showResponseChat.
            Bundle receiveBundle = msg.getData();
            int count = receiveBundle.getInt("count");
            try {
                responseChatLiveDialog.setSubMessage(count + "초");
                if (count - 1 >= 0) {
                    startResponseTimeCount(count - 1);
                } else {
                    responseChatLiveDialog.dismiss();
                    unbindRequestCancelListener();
                }
            } catch (Exception e) {
                Logger.e(TAG, "startResponseTimeCount error - " + e.getLocalizedMessage());
            }
        }
    };


    /******************************/
    /*** Constructor & Method   ***/
    /******************************/
    public ChatLiveResponseManager(Context context) {
        // The Firebase manager is a shared singleton. context is cast to Activity when the chat
        // screen opens, so it must be one.
        this.context = context;
        this.firebaseManager = ChatLiveFirebaseManager.getInstance();
    }

    public void showResponseChat(long channelIdx, final ChatRequest request, ChatLive.Room loginMemberRoom) {
        Logger.v(TAG, "showResponseChat - " + request.toString());
        // The listener from an earlier request is unbound before channelIdx and loginMemberRoom
        // are overwritten, because unbinding uses their old values.
        unbindRequestCancelListener();
        this.request = request;
        this.channelIdx = channelIdx;
        this.loginMemberRoom = loginMemberRoom;

        String name = request.getMemberNickname();
        int age = (int) request.getMemberAge();
        String sex = request.getMemberSexCode();
        String message = request.getMessage();
        String nameText = ListItemViewUtils.getNameWithSexAndAge(context, false, name, age, sex);
        responseChatLiveDialog = showResponseChatDialog(nameText, message);

        responseChatLiveDialog.show();

        /**
         * vibrator processing
         */
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 500 ms to draw attention to the incoming request.
        vibrator.vibrate(500l);

        startResponseTimeCount(RESPONSE_TIME);

        /**
         * 상대방이 채팅 신청을 취소한 경우 처리.
         */
        firebaseManager.bindRequestCancelListener(channelIdx, loginMemberRoom.MemberIdx, requestCancelListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.getValue() != null) {
                        Logger.v(TAG, "showResponseChat - dataSnapshot - " + dataSnapshot.getValue().toString());
                        // 채팅 신청 시간.
                        long chatRequestTime = (long) dataSnapshot.child("ChatRequestTime").getValue();
                        // A cancel applies only to this request, matched by ChatRequestTime, and
                        // only when the cancel time is not earlier than the request time. A
                        // request at 500 with a cancel at 500 or later closes the dialog; a
                        // leftover cancel at 480 does not.
                        long chatRequestCanceltime = (long) dataSnapshot.child("ChatRequestCancelTime").getValue();
                        if (request.getChatRequestTime() == chatRequestTime && chatRequestCanceltime >= chatRequestTime) {
                            Logger.v(TAG, "상대방이 채팅신청을 취소함.");
                            responseChatLiveDialog.dismiss();
                            firebaseManager.unbindRequestCancelListener(channelIdx, loginMemberRoom.MemberIdx, this);
                        }
                    }
                } catch (Exception e) {
                    Logger.v(TAG, "bindRequestCancelListener error - " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                Logger.v(TAG, "bindRequestCancelListener error - " + firebaseError.getMessage());
            }
        });
    }

    /**
     * Builds the dialog without showing it. Close sends a refusal and dismisses at once, while
     * accept leaves the dialog open until the server callback closes it.
     */
    private final AllTalkSimpleDialog2 showResponseChatDialog(String nameText, String message) {
        final AllTalkSimpleDialog2 dialog = new AllTalkSimpleDialog2(context);
        dialog.setTitle(context.getString(R.string.text_chatting_request));
        dialog.setMessage(nameText + "\n\n" + message);
        dialog.setSubMessage(RESPONSE_TIME + "초");
        dialog.setHasCanceled(false);
        dialog.setNegativeButton(context.getString(R.string.text_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResponseChatServer(false);
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(context.getString(R.string.text_acceptance), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendResponseChatServer(true);
            }
        });

        return dialog;
    }


    /**
     * Reports the answer to the server with the sender id and room index. The success and failure
     * callbacks both unbind the cancel listener first, since a cancel no longer matters once the
     * answer is sent.
     */
    private void sendResponseChatServer(final boolean isResponse) {

        ChatLiveServerManager chatServerManager = new ChatLiveServerManager(context);
        chatServerManager.responseLiveChat(request.getMemberIdx(), request.getMemberRoomIdx(), isResponse, new retrofit.Callback<RestAllChatLive.ResponseChatLiveResult>() {
            @Override
            public void success(RestAllChatLive.ResponseChatLiveResult responseChatLiveResult, Response response) {
                unbindRequestCancelListener();
                // The Firebase reply is sent only when the server confirms the same room;
                // otherwise the dialog just closes.
                if (responseChatLiveResult.RoomIdx == request.getMemberRoomIdx()) {
                    sendResponseChatFirebase(isResponse);
                } else {
                    Logger.e(TAG, "roomIdx is not equal");
                    responseChatLiveDialog.dismiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Timber.e(error);
                unbindRequestCancelListener();
                responseChatLiveDialog.dismiss();
                if (error == null) {
                    Logger.e(TAG, "setResponseChat error - null");
                } else {
                    Logger.e(TAG, "setResponseChat error - " + error.getLocalizedMessage());
                }
            }
        });
    }

    private void sendResponseChatFirebase(boolean isResponse) {
        responseChatLiveDialog.dismiss();

        // The reply carries this member's room, the requested room index and the answer, and it is
        // written under the sender's member id.
        ChatAcceptance responseChat = new ChatAcceptance(loginMemberRoom, request.getMemberRoomIdx(), isResponse);
        firebaseManager.sendResponseChat(channelIdx, request.getMemberIdx(), responseChat);

        if (isResponse) {
            ChatLiveChattingActivity.launcher((Activity) context, request, loginMemberRoom);
        }
    }

    /**
     * Does nothing when no listener is held. Clearing the field turns repeated calls from the
     * timer, the server callbacks and a new request into no-ops.
     */
    private void unbindRequestCancelListener() {
        if (requestCancelListener != null) {
            firebaseManager.unbindRequestCancelListener(channelIdx, loginMemberRoom.MemberIdx, requestCancelListener);
            requestCancelListener = null;
        }
    }

    /**
     * 채팅 응답 시간 대기 Count Down.
     */
    private void startResponseTimeCount(int count) {
        // Posts one message delivered after a second. No stop flag is checked here, so the chain
        // ends only when the handler sees the count pass 0.
        Message msg = changeResponseTimeCountHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        msg.setData(bundle);
        changeResponseTimeCountHandler.sendMessageDelayed(msg, 1000); //1000ms
    }

}
