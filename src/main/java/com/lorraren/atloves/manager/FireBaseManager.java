/*
 * Builds the child paths used in the Firebase realtime database, and attaches or detaches one
 * ValueEventListener on the logged-in member's message-group node. The static helpers only format
 * strings from the prefix constants and two numeric indexes, and they keep no state. The singleton
 * instance has no fields either. Its bind and unbind methods both derive the node from the member
 * index stored in PrefLogin. A listener must therefore be unbound while that same index is stored,
 * or the removal will not reach the node it was added to.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.firebase.client.Firebase;
import com.firebase.client.ValueEventListener;
import com.lorraren.atloves.preference.PrefLogin;

import timber.log.Timber;

public class FireBaseManager {

    public static final String FIREBASE_ALLTALK_URL = "https://app-db.example/";

    /**
     * .info/connected is the Firebase special location that reports whether the client is
     * currently connected to the database.
     */
    public static final String CHILD_CONNECTED                  = ".info/connected";
    private static final String CHILD_CHAT_MESSAGE_GROUP_LIST   = "alltalk/chat_message_group/";       // 메시지 새로운 내용 있을 경우 알림
    private static final String CHILD_CHAT_MESSAGE              = "chat_message/";                      // 채팅 메시지
    private static final String CHILD_CHAT_ENTER                = "chat_enter/";                        // 채팅방 입장자
    private static final String CHILD_CHAT_OUT                  = "chat_out/";                          // 채팅방 퇴장자
    private static final String CHILD_CHAT_REQUEST              = "chat_request/";                      // 대화시작 및 추가, 강퇴 요청
    private static final String CHILD_CHAT_REQUEST_CANCEL       = "chat_request_cancel/";               // 대화시작 및 추가, 강퇴 요청 취소
    private static final String CHILD_CHAT_ACCEPTANCE           = "chat_acceptance/";

    private static final String CHILD_ALLTALK_DEFRAG_MESSAGE_LIST  = "alltalk/defrag_message/";


    public static final String CHILD_CHANNEL        = "channel_";
    public static final String CHILD_MEMBER         = "member_";
    public static final String CHILD_CHATIDX       = "chatIdx_";
    public static final String CHILD_MESSAGE_REGDATE = "RegDate";

    public static final String CHILD_DEFRAG_IDX = "defragIdx";
    public static final String CHILD_MEMBER_IDX = "memberIdx";
    public static final String CHILD_MESSAGE_OIDX  = "messageOidx";
    public static final String CHILD_DEFRAG_REPLY_NEW_IDX  = "defragReplyNewIdx";

    public static String getRequestUrl(long chanslIdx, long chatIdx){
        // For example, chanslIdx 7 and chatIdx 42 give chat_request/channel_7/member_42; the
        // second index fills the member_ segment.
        String url = String.format(CHILD_CHAT_REQUEST+CHILD_CHANNEL+"%1$d/"+CHILD_MEMBER+"%2$d", chanslIdx, chatIdx);
        return url;
    }

    public static String getRequestCancelUrl(long chanslIdx, long chatIdx){
        String url = String.format(CHILD_CHAT_REQUEST_CANCEL+CHILD_CHANNEL+"%1$d/"+CHILD_MEMBER+"%2$d", chanslIdx, chatIdx);
        return url;
    }

    public static String getMessagePath(long grpIdx, long chatIdx){
        // Keyed by chatIdx_ then member_: grpIdx 3 and chatIdx 9 give
        // chat_message/chatIdx_3/member_9. The enter and out paths follow the same layout under
        // their own prefixes.
        String url = String.format(CHILD_CHAT_MESSAGE+CHILD_CHATIDX+"%1$d/"+CHILD_MEMBER+"%2$d", grpIdx, chatIdx);
        return url;
    }

    public static String getEnterPath(long grpIdx, long chatIdx){
        String url = String.format(CHILD_CHAT_ENTER+CHILD_CHATIDX+"%1$d/"+CHILD_MEMBER+"%2$d", grpIdx, chatIdx);
        return url;
    }

    public static String getOutPath(long grpIdx, long chatIdx){
        String url = String.format(CHILD_CHAT_OUT+CHILD_CHATIDX+"%1$d/"+CHILD_MEMBER+"%2$d", grpIdx, chatIdx);
        return url;
    }

    public static String getAcceptancePath(long chanslIdx, long memberIdx){
        String url = String.format(CHILD_CHAT_ACCEPTANCE+CHILD_CHANNEL+"%1$d/"+CHILD_MEMBER+"%2$d", chanslIdx, memberIdx);
        return url;
    }

    public static String getMessageRefreshListenerPath(Context context){
        long memberIdx = new PrefLogin(context).getLoginMemberIdx();
        // Members are grouped in buckets of 1000 by integer division. For example, memberIdx 12345
        // gives alltalk/chat_message_group/12/memberIdx_12345. The (int) cast applies after the
        // long division.
        String url = String.format(CHILD_CHAT_MESSAGE_GROUP_LIST + ((int) (memberIdx/1000)) + "/" +CHILD_MEMBER_IDX+"_%1$d", memberIdx);
        return url;
    }

    public static String updateSendMessageValuePath(long memberIdx) {
        // Same layout as getMessageRefreshListenerPath, but takes an explicit member index, so it
        // can address any member's node and not only the logged-in one.
        String url = String.format(CHILD_CHAT_MESSAGE_GROUP_LIST + ((int) (memberIdx/1000)) + "/" +CHILD_MEMBER_IDX+"_%1$d", memberIdx);
        return url;
    }

    public static String getDefragDetailListenerPath(long defragIdx) {
        // For example, defragIdx 5 gives alltalk/defrag_message/defragIdx_5; unlike the
        // message-group path, there is no bucket segment.
        String url = String.format(CHILD_ALLTALK_DEFRAG_MESSAGE_LIST +CHILD_DEFRAG_IDX+"_%1$d", defragIdx);
        return url;
    }

    private static FireBaseManager instance;
    public static FireBaseManager getInstance() {
        // Created on the first call and reused afterwards.
        if(instance == null) instance = new FireBaseManager();
        return instance;
    }
    private FireBaseManager(){
    }

    public void unbindMessageListener(Context context, ValueEventListener generalListener) {

        String path = FireBaseManager.getMessageRefreshListenerPath(context);
        // The path is recomputed from the current login. If the stored member index has changed
        // since binding, this targets a different node from the one the listener was added to.
        Firebase firebase = new Firebase(FireBaseManager.FIREBASE_ALLTALK_URL).getRoot().child(path);
        firebase.removeEventListener(generalListener);

        Timber.v("unbindMessageListener");
    }

    public void bindMessageListener(Context context, ValueEventListener generalListener){

        String mid = new PrefLogin(context).getLoginMid();
        // Skips binding when the stored member id is empty; unbindMessageListener has no such
        // check.
        if(mid.isEmpty()) return;

        String path = FireBaseManager.getMessageRefreshListenerPath(context);
        Firebase firebase = new Firebase(FireBaseManager.FIREBASE_ALLTALK_URL).getRoot().child(path);

        // addValueEventListener fires once with the current value, then again on each change under
        // this node, until the listener is removed.
        firebase.addValueEventListener(generalListener);
        Timber.v("bindMessageListener");
    }
}
