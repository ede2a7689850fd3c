/*
 * Drives the requesting side of a live chat. A form dialog collects a message, a server call
 * registers the request, and a Firebase write notifies the other member while a 30-second
 * countdown dialog waits for the answer. The server result fills roomIdx, requestMemberIdx,
 * responseMemberIdx and requestChatTime, which the acceptance listener and the countdown handler
 * later read. The acceptance listener is bound under this member's own id before the request is
 * written, and it is unbound on an answer, on cancel or on timeout. The countdown handler reposts
 * itself each second while requestTimeChecker stays true, so clearing that flag stops it.
 */
package com.lorraren.atloves.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.constants.ListItemViewUtils;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.FireBase.ChatRequest;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.ui.ChatLiveChattingActivity;
import com.lorraren.atloves.ui.ReportActivity;
import com.lorraren.atloves.ui.dialog.AllTalkSimpleDialog2;
import com.lorraren.atloves.ui.widget.GetPointView;
import com.lorraren.atloves.util.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * ChatLive Request 화면 Manager.
 */
public class ChatLiveRequestManager {

    private static final String TAG = "ChatLiveRequestManager";

    private final Context context;
    private final ChatLiveFirebaseManager chatLiveFirebaseManager;

    /**
     * options and channel Id.
     */
    private long channelIdx = 0l;
    /**
     * Requester and responder ids as returned by the server. The acceptance listener is bound
     * under requestMemberIdx and only handles an answer whose MemberIdx equals responseMemberIdx.
     */
    private long requestMemberIdx;
    private long responseMemberIdx;
    /**
     * Profile rooms of the target and of the logged-in member, stored by showRequestChatDialog and
     * handed to the chatting screen when the request is accepted.
     */
    private ChatLive.Room responseMemberRoom;
    private ChatLive.Room loginMemberRoom;
    /**
     * Request written to Firebase; the same object is passed back when cancelling, and its room
     * index opens the chat on acceptance.
     */
    private ChatRequest chatRequest;

    /************************/
    /*** Request Dialog   ***/
    /************************/
    /**
     * 채팅 신청 Room Idx.
     */
    private long roomIdx;
    /**
     * Epoch seconds when the server accepted the request. An answer counts only if it arrives
     * after this and within RESPONSE_TIME seconds: sent at 1000, an answer at 1030 is handled,
     * while one at 1000 or 1031 is ignored.
     */
    long requestChatTime = 0l;

    /**
     * 채팅 신청 응답 대기 Dialog.
     */
    private AllTalkSimpleDialog2 requestResponseWaitDialog;


    /**
     * 채팅 신청 응답 대기 시간으로 Count Down 한다.
     */
    private final int RESPONSE_TIME = 30;

    /**
     * True only while the wait dialog is counting down. The handler checks it before each tick, so
     * setting it false halts the countdown without removing queued messages.
     */
    private boolean requestTimeChecker = false;

    /**
     * 응답 대기 시간을 설정하는 Handler.
     */
    Handler changeRequestResponseTimeCountHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each message carries the remaining seconds. The handler shows that value and
            // schedules the next tick with one less. Starting from 30, it shows 30 down to 0 about
            // a second apart, and the call with -1 then ends in timeout roughly 31 seconds after
            // the dialog opened.
            Bundle receiveBundle = msg.getData();
            int count = receiveBundle.getInt("count");

            try {
                if (requestResponseWaitDialog != null && requestTimeChecker) {
                    requestResponseWaitDialog.setSubMessage(count + "초");
                    startRequestResponseTimeCount(count - 1);
                }
            } catch (Exception e) {
                Logger.e(TAG, "startRequestResponseTimeCount error - " + e.getLocalizedMessage());
            }
        }
    };

    /**
     * Firebase calls this with the current value when it is bound and again on each change. Stale
     * answers and answers from other members are therefore filtered out by the time window and the
     * member id.
     */
    ValueEventListener responseAcceptListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            try {
                if (dataSnapshot.getValue() != null) {
                    Logger.v(TAG, "test - responseAcceptListener - dataSnapshot - " + dataSnapshot.getValue().toString());
                    // The children are read with casts, so a missing child or a value of another
                    // type throws and ends in the catch, which only logs.
                    long memberIdx = (long) dataSnapshot.child("MemberIdx").getValue();
                    long nowTime = System.currentTimeMillis() / 1000l;
                    Logger.v(TAG, "responseAcceptListener - " + nowTime);
                    if (nowTime > requestChatTime && nowTime <= requestChatTime + RESPONSE_TIME && responseMemberIdx == memberIdx) {
                        Logger.v(TAG, "test - responseAcceptListener - show : " + nowTime);
                        // Unbinding and clearing requestTimeChecker first stop further callbacks
                        // and the countdown, so the timeout path never runs after an answer has
                        // been handled.
                        chatLiveFirebaseManager.unbindRequestAcceptListener(channelIdx, requestMemberIdx, this);
                        // Moving requestChatTime to now makes any later snapshot in the same
                        // second fail the nowTime > requestChatTime test.
                        requestChatTime = nowTime;
                        requestTimeChecker = false;
                        // AcceptanceForChatRequest 를 받아온다.
                        requestResponseWaitDialog.dismiss();
                        // True opens the chat for the requested room; false shows a non-cancelable
                        // notice instead.
                        if ((boolean) dataSnapshot.child("AcceptanceForChatRequest").getValue()) {
                            ChatLiveChattingActivity.launcher((Activity) context, chatRequest.getMemberRoomIdx(), responseMemberRoom, loginMemberRoom);
                        } else {
                            new AlertDialog.Builder(context).setMessage(context.getString(R.string.text_error_user_block_for_other))
                                    .setCancelable(false)
                                    .setPositiveButton(context.getString(R.string.text_close), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.e(TAG, "showRequestWaitDialog error - " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {
            Logger.e(TAG, "showRequestWaitDialog error - " + firebaseError.getMessage());
        }
    };


    /******************************/
    /*** Constructor & Method   ***/
    /******************************/
    public ChatLiveRequestManager(Context context) {
        // The Firebase manager is a shared singleton. context is cast to Activity when screens are
        // launched, so it must be one.
        this.context = context;
        this.chatLiveFirebaseManager = ChatLiveFirebaseManager.getInstance();
    }

    /**
     * 채팅 신청.
     * 채팅 Dialog를 보여주기 위한 Method.
     *
     * @param responseMemberRoom
     * @param loginMemberRoom
     */
    public void showRequestChatDialog(long channelIdx, ChatLive.Room responseMemberRoom, ChatLive.Room loginMemberRoom) {

        // Without the logged-in member's room, nothing is stored and no dialog opens.
        if (loginMemberRoom == null) {
            ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_msg_error_not_read_data));
            return;
        }

        this.channelIdx = channelIdx;
        this.responseMemberRoom = responseMemberRoom;
        this.loginMemberRoom = loginMemberRoom;

        // When the target's MemberIdx is 0, the dialog opens at most once per 5 seconds. For
        // example, after an open at t=100, calls through t=105 are ignored and t=106 opens again.
        // tempSelectTargetTime is static, so this throttle is shared by every instance, and any
        // other target opens the form at once and resets the time.
        long now = System.currentTimeMillis() / 1000L;
        if (0l == this.responseMemberRoom.MemberIdx) {
            if (tempSelectTargetTime + 5l < now) {
                tempSelectTargetTime = now;
                getRequestChatDialog();
            }
        } else {
            tempSelectTargetTime = now;
            getRequestChatDialog();
        }
    }

    private final static long tempSelectTargetMemberIdx = 0l;
    private static long tempSelectTargetTime = 0l;

    /**
     * Builds and shows the non-cancelable request form for responseMemberRoom, prefilled with the
     * last message that was sent successfully.
     */
    private void getRequestChatDialog() {
        // layout
        View contentView = LayoutInflater.from(context).inflate(R.layout.d_request_livechat, null, false);
        final AlertDialog requestChatDialog = new AlertDialog.Builder(context)
                .setView(contentView)
                .setCancelable(false)
                .create();

        // init
        final ImageButton reportButton = (ImageButton) contentView.findViewById(R.id.d_request_livechat_report);
        final TextView nickTextView = (TextView) contentView.findViewById(R.id.d_request_livechat_nick);
        final TextView distanceTextView = (TextView) contentView.findViewById(R.id.d_request_livechat_distance);
        final TextView usePointTextView = (TextView) contentView.findViewById(R.id.d_request_livechat_use_point);
        final EditText dRequestLivechatEdittext = (EditText) contentView.findViewById(R.id.d_request_livechat_edittext);
        dRequestLivechatEdittext.setSingleLine(true);
        GetPointView getPointView = (GetPointView) contentView.findViewById(R.id.d_request_livechat_getpointview);
        FrameLayout cancelButton = (FrameLayout) contentView.findViewById(R.id.d_request_livechat_bt_cancel);
        FrameLayout applyButton = (FrameLayout) contentView.findViewById(R.id.d_request_livechat_bt_apply);

        // set Last Send Text
        SettingPreference settingPreference = new SettingPreference(context);
        dRequestLivechatEdittext.setText(settingPreference.getLastSendChatLiveText());

        // set event
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestChatDialog.dismiss();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the report screen for the target member and leaves the form open behind
                // it.
                ReportActivity.launcherReport((Activity)context, "001002006", responseMemberRoom.MemberIdx, responseMemberRoom.MemberNickname);
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String description = dRequestLivechatEdittext.getText().toString();
                // An empty message blocks the request and keeps the form open.
                if (description.isEmpty()) {
                    ApiErrorCode.showErrorMessage(context, context.getString(R.string.text_request_chat_input_hint));
                    return;
                }

                // The form is closed only in the server success callback, so a failed request
                // leaves it open for another try.
                sendChatRequestServer(description, requestChatDialog);
            }
        });

        // set data
        nickTextView.setText(ListItemViewUtils.getNameWithSexAndAge(context, false, responseMemberRoom.MemberNickname, responseMemberRoom.MemberAge, responseMemberRoom.MemberSexCode));
        // The distance line is hidden, and the cost label is fixed text rather than a value read
        // from data.
        distanceTextView.setVisibility(View.GONE);
        usePointTextView.setText("[ 10P 사용 ]");

        // show
        requestChatDialog.show();
    }

    /**
     * 채팅 요청을 서버에 전송한다.
     *
     * @param description
     * @param requestChatDialog
     */
    private void sendChatRequestServer(String description, final AlertDialog requestChatDialog) {

        // A new server manager is made for each request. Its success result sets the ids and the
        // start time that the acceptance listener relies on.
        ChatLiveServerManager chatLiveServerManager = new ChatLiveServerManager(context);

        chatLiveServerManager.requestLiveChat(responseMemberRoom.MemberIdx, new retrofit.Callback<RestAllChatLive.RequestChatLiveResult>() {
            @Override
            public void success(RestAllChatLive.RequestChatLiveResult requestChatLiveResult, Response response) {
                // isShowing skips the dismiss when the user has already closed the form with its
                // cancel button.
                if (requestChatDialog.isShowing()) {
                    requestChatDialog.dismiss();
                }

                roomIdx = requestChatLiveResult.RoomIdx;
                requestMemberIdx = requestChatLiveResult.RequestMemberId;
                responseMemberIdx = requestChatLiveResult.ResponseMemberId;
                // The answer window starts when the server reply arrives, not when the button was
                // pressed.
                requestChatTime = System.currentTimeMillis() / 1000l;
                Logger.v(TAG, "requestchatTime - " + requestChatTime);
                Logger.v(TAG, "채팅신청");
                Logger.v(TAG, "룸 아이디" + roomIdx);
                Logger.v(TAG, "신청한 아이디" + requestMemberIdx);
                Logger.v(TAG, "상대방 아이디" + responseMemberIdx);

                // 다음에 사용했을 때 기억하고 있기 위해서.
                SettingPreference settingPreference = new SettingPreference(context);
                // The message is saved only after success, so the next form offers this text
                // again.
                settingPreference.setLastSendChatLiveText(description);

                // With a zero channel or requester id, no wait dialog, listener or Firebase
                // request is created, and an error message is shown instead.
                if (channelIdx != 0 && requestMemberIdx != 0 && responseAcceptListener != null) {
                    // The wait dialog and countdown start first. The listener is bound before the
                    // request is written, so it is in place before the other side can see the
                    // request.
                    showRequestWaitDialog();

                    // 자신의 ID로 ResponseAccept 에 대한 상태를 Listen 한다.
                    chatLiveFirebaseManager.bindRequestAcceptListener(channelIdx, requestMemberIdx, responseAcceptListener);

                    // The request carries the server room index, the message and the sender's
                    // room. Keeping it in chatRequest lets the cancel path and the accept path
                    // refer to the same object.
                    chatRequest = new ChatRequest(roomIdx, description, loginMemberRoom);
                    chatLiveFirebaseManager.sendChatRequest(chatRequest, channelIdx, responseMemberIdx);
                } else {
                    ApiErrorCode.showErrorMessage(context, "채팅신청이 실패하였습니다 다시 시도해 주세요.");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only an error message is shown; the form stays open.
                Timber.e(error);
                Logger.v(TAG, "failure");
                ApiErrorCode.showErrorMessage(context, "채팅신청이 실패하였습니다 다시 시도해 주세요.");
            }
        });
    }

    /**
     * 채팅 신청 응답 대기 Dialog 띄우기.
     */
    private void showRequestWaitDialog() {

        String message = String.format(context.getString(R.string.text_chatlive_request_wait), responseMemberRoom.MemberNickname);
        requestResponseWaitDialog = new AllTalkSimpleDialog2(context);
        requestResponseWaitDialog.setTitle(context.getString(R.string.text_chatting_request));
        requestResponseWaitDialog.setMessage(message);
        requestResponseWaitDialog.setSubMessage(RESPONSE_TIME + "초");
        requestResponseWaitDialog.setHasCanceled(false);
        // The only button cancels. It stops the countdown and writes the cancel to Firebase, then
        // timeOutRequestChat writes the cancel again, unbinds the listener and dismisses.
        requestResponseWaitDialog.setPositiveButton(context.getString(android.R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestResponseWaitDialog.dismiss();
                requestTimeChecker = false;
                chatLiveFirebaseManager.cancelRequestChat(chatRequest, channelIdx, responseMemberIdx);
                timeOutRequestChat();
            }
        });
        requestResponseWaitDialog.show();
        // The flag is set before the first tick is posted, since the handler drops ticks while it
        // is false.
        requestTimeChecker = true;
        startRequestResponseTimeCount(RESPONSE_TIME);
    }

    /**
     * 채팅 응답 대기 시간 대기 Count Down.
     */
    private void startRequestResponseTimeCount(int count) {
        // A non-negative count posts one tick delayed by a second. At -1 the wait ends: the
        // request is withdrawn and a toast names the member who did not answer.
        if (count >= 0) {
            Message msg = changeRequestResponseTimeCountHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("count", count);
            msg.setData(bundle);
            changeRequestResponseTimeCountHandler.sendMessageDelayed(msg, 1000); //1000ms
        } else {
            timeOutRequestChat();

            final String message = String.format(context.getString(R.string.text_chatlive_request_no_response), responseMemberRoom.MemberNickname);
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shared by the cancel button and the end of the countdown. It withdraws the request in
     * Firebase, stops listening for an answer and closes the wait dialog. Both callers exist only
     * after showRequestWaitDialog, which sets chatRequest and requestResponseWaitDialog first.
     */
    private void timeOutRequestChat() {
        // 채팅신청을 보낸 후 채널을 제거함.
        chatLiveFirebaseManager.cancelRequestChat(chatRequest, channelIdx, responseMemberIdx);
        chatLiveFirebaseManager.unbindRequestAcceptListener(channelIdx, requestMemberIdx, responseAcceptListener);
        requestResponseWaitDialog.dismiss();
    }

}
