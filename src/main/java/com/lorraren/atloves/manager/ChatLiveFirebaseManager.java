/*
 * Reads and writes live-chat signalling values in a Firebase database: chat requests, request
 * cancels, acceptances, enter markers, out markers and messages. Each value sits at a path that
 * FireBaseManager builds from chat and member indices. One process-wide instance is created by
 * init and fetched with getInstance, so init must run first. Writes go through setValue or
 * removeValue. Reads arrive through ValueEventListeners passed in by callers, except for the enter
 * and out listeners owned here, which turn each snapshot into a ChatEnter or ChatOut and post it
 * on the default EventBus.
 */
package com.lorraren.atloves.manager;

import android.content.Context;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lorraren.atloves.data.FireBase.ChatAcceptance;
import com.lorraren.atloves.data.FireBase.ChatEnter;
import com.lorraren.atloves.data.FireBase.ChatOut;
import com.lorraren.atloves.data.FireBase.ChatRequest;
import com.lorraren.atloves.data.FireBase.ChatRequestCancel;
import com.lorraren.atloves.eventbus.OnChatLiveFirebaseEventListener;
import com.lorraren.atloves.util.Logger;

import de.greenrobot.event.EventBus;

// LiveChat의 Firebase 관련 관리
public class ChatLiveFirebaseManager {
    private static final String TAG = "ChatLiveFirebaseManager";
    
    private final Context context;
    private final Firebase firebase;

    private static ChatLiveFirebaseManager mChatLiveFirebaseManager;
    /**
     * Each call builds a new instance and replaces the stored one.
     */
    public static void init(Context context) {
        mChatLiveFirebaseManager = new ChatLiveFirebaseManager(context);
    }
    
    /**
     * Returns whatever init last stored.
     */
    public static ChatLiveFirebaseManager getInstance() {
        if (mChatLiveFirebaseManager == null) {
            new IllegalArgumentException("mChatLiveFirebaseManager is null");
        }

        return mChatLiveFirebaseManager;
    }

    private ChatLiveFirebaseManager(Context context) {
        this.context = context;
        
        firebase = new Firebase("https://chat-app.example/");
    }

    public Firebase getFirebase() {
        return firebase;
    }

    /**
     * Removing the listener before adding it stops repeated binds of the same listener on the same
     * path from registering it twice. The path matches the one sendChatRequest writes for the same
     * pair of indices.
     */
    public void bindRequestChatListener(long myChatIdx, long otherChatIdx, ValueEventListener valueEventListener) {
        Logger.v(TAG, "test - bindRequestAcceptListener - " + valueEventListener);
        
        String firebasePath = FireBaseManager.getRequestUrl(myChatIdx, otherChatIdx);
        
        firebase.getRoot().child(firebasePath).removeEventListener(valueEventListener);
        firebase.getRoot().child(firebasePath).addValueEventListener(valueEventListener);
    }
    
    public void unbindRequestChatListener(long myChatIdx, long otherChatIdx, ValueEventListener valueEventListener) {
        Logger.v(TAG, "test - unbindRequestAcceptListener - " + valueEventListener);
        
        String firebasePath = FireBaseManager.getRequestUrl(myChatIdx, otherChatIdx);
        
        firebase.getRoot().child(firebasePath).removeEventListener(valueEventListener);
    }
    
    /**
     * Listens on the path that cancelRequestChat writes for the same pair of indices, using the
     * same remove-then-add step.
     */
    public void bindRequestCancelListener(long myChatIdx, long otherChatIdx, ValueEventListener valueEventListener) {
        String firebasePath = FireBaseManager.getRequestCancelUrl(myChatIdx, otherChatIdx);

        firebase.getRoot().child(firebasePath).removeEventListener(valueEventListener);
        firebase.getRoot().child(firebasePath).addValueEventListener(valueEventListener);
    }
    
    public void unbindRequestCancelListener(long myChatIdx, long otherChatIdx, ValueEventListener valueEventListener) {
        String firebasePath = FireBaseManager.getRequestCancelUrl(myChatIdx, otherChatIdx);

        firebase.getRoot().child(firebasePath).removeEventListener(valueEventListener);
    }
    
    /**
     * Overwrites any value at the request path, which notifies listeners bound with
     * bindRequestChatListener for the same indices.
     */
    public void sendChatRequest(ChatRequest chatRequest, long myChatIdx, long otherChatIdx) {
        String firebasePath = FireBaseManager.getRequestUrl(myChatIdx, otherChatIdx);
        
        Logger.v(TAG, "request firebase path - " + firebasePath);
        
        firebase.getRoot().child(firebasePath).setValue(chatRequest.getFirebaseObject());
    }
    
    /**
     * Passes otherChatIdx first to getAcceptancePath, the reverse of sendResponseChat. A response
     * that the other side sends with its own index first therefore lands on the path heard here.
     */
    public void bindRequestAcceptListener(long otherChatIdx, long myChatIdx, ValueEventListener valueEventListener) {
        Logger.v(TAG, "test - BindRequestAcceptListener - " + valueEventListener);
        String firebasePath = FireBaseManager.getAcceptancePath(otherChatIdx, myChatIdx);
        
        firebase.getRoot().child(firebasePath).removeEventListener(valueEventListener);
        firebase.getRoot().child(firebasePath).addValueEventListener(valueEventListener);
        
    }
    
    public void unbindRequestAcceptListener(long otherChatIdx, long myChatIdx, ValueEventListener valueEventListener) {
        Logger.v(TAG, "test - unBindRequestAcceptListener - " + valueEventListener);
        String firebasePath = FireBaseManager.getAcceptancePath(otherChatIdx, myChatIdx);

        firebase.getRoot().child(firebasePath).removeEventListener(valueEventListener);
    }
    
    /**
     * Wraps the original request in a ChatRequestCancel and writes it to the cancel path for the
     * same pair.
     */
    public void cancelRequestChat(ChatRequest chatRequest, long myChatIdx, long otherChatIdx) {
        ChatRequestCancel chatRequestCancel = new ChatRequestCancel(chatRequest);
        String firebasePath = FireBaseManager.getRequestCancelUrl(myChatIdx, otherChatIdx);

        firebase.getRoot().child(firebasePath).setValue(chatRequestCancel.getFirebaseObject());
    }
    
    public void sendResponseChat(long myChatIdx, long otherChatIdx, ChatAcceptance chatAcceptance) {
        String firebasePath = FireBaseManager.getAcceptancePath(myChatIdx, otherChatIdx);
        Logger.v(TAG, "request firebase path - " + firebasePath);
        
        firebase.getRoot().child(firebasePath).setValue(chatAcceptance.getFirebaseObject());
    }
    
    private RequestChatAcceptListener requestChatAcceptListener;
    public interface RequestChatAcceptListener {
       public void onSuccess();
       public void onFail();
    }
    
    /**
     * Writes this user's chat and member indices under the other member's enter path. That
     * member's bindLoginMemberEnterListener picks the value up as a ChatEnterEvent.
     */
    public void setOtherEnterChat(long myChatIdx, long memberIdx, long otherChatIdx, long otherMemberIdx) {
        String firebasePath = FireBaseManager.getEnterPath(otherChatIdx, otherMemberIdx);
        
        ChatEnter chatEnter = new ChatEnter(myChatIdx, memberIdx);
        
        firebase.getRoot().child(firebasePath).setValue(chatEnter.getFirebaseObject());
    }
    
    /**
     * Deleting the value makes a bound enterListener see a null snapshot, which it only logs.
     */
    public void removeOtherEnterChat(long otherChatIdx, long otherMemberIdx) {
        String firebasePath = FireBaseManager.getEnterPath(otherChatIdx, otherMemberIdx);

        firebase.getRoot().child(firebasePath).removeValue();
    }
    
    /**
     * Shared listener for enter markers. It expects whole-number ChatIdx and MemberIdx children,
     * which Firebase returns as Long, hence the casts.
     */
    final ValueEventListener enterListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getValue() != null) {
                long chatIdx = (long) dataSnapshot.child("ChatIdx").getValue();
                long memberIdx = (long) dataSnapshot.child("MemberIdx").getValue();
                ChatEnter chatEnter = new ChatEnter(chatIdx, memberIdx);

                EventBus.getDefault().post(new OnChatLiveFirebaseEventListener.ChatEnterEvent(chatEnter));
            } else {
                Logger.e(TAG, "enterListener firebase dataSnapshot is null.");
            }
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {
            Logger.e(TAG, "enterListener firebase error");
        }
    };
    
    /**
     * Listens on this user's own enter path. Call unbindLoginMemberEnterListener with the same
     * indices to stop the events.
     */
    public void bindLoginMemberEnterListener(long myChatIdx, long memberIdx) {
        String firebasePath = FireBaseManager.getEnterPath(myChatIdx, memberIdx);
        Logger.v(TAG, "request firebase path - " + firebasePath);

        firebase.getRoot().child(firebasePath).addValueEventListener(enterListener);
    }
    
    public void unbindLoginMemberEnterListener(long myChatIdx, long memberIdx) {
        String firebasePath = FireBaseManager.getEnterPath(myChatIdx, memberIdx);
        Logger.v(TAG, "request firebase path - " + firebasePath);
        
        firebase.getRoot().child(firebasePath).removeEventListener(enterListener);
    }
    
    /**
     * Works like enterListener but also reads chatOutTime, whose key is lowercase, and posts a
     * ChatOutEvent.
     */
    final ValueEventListener outListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getValue() != null) {
                long chatIdx = (long) dataSnapshot.child("ChatIdx").getValue();
                long memberIdx = (long) dataSnapshot.child("MemberIdx").getValue();
                long chatOutTime = (long) dataSnapshot.child("chatOutTime").getValue();
                
                ChatOut chatOut = new ChatOut(chatIdx, memberIdx, chatOutTime);
                EventBus.getDefault().post(new OnChatLiveFirebaseEventListener.ChatOutEvent(chatOut));
            } else {
                Logger.e(TAG, "outListener firebase dataSnapshot is null.");
            }
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {
            Logger.e(TAG, "outListener firebase error");
        }
    };
    
    /**
     * Binds outListener to the out path for this chat and the other member. getOtherOutUnbind with
     * the same indices removes it.
     */
    public void getOtherOutBind(long myChatIdx, long otherMemberIdx) {
        String firebasePath = FireBaseManager.getOutPath(myChatIdx, otherMemberIdx);
        Logger.v(TAG, "request firebase path - " + firebasePath);

        firebase.getRoot().child(firebasePath).addValueEventListener(outListener);
    }
    
    public void getOtherOutUnbind(long myChatIdx, long otherMemberIdx) {
        String firebasePath = FireBaseManager.getOutPath(myChatIdx, otherMemberIdx);
        Logger.v(TAG, "request firebase path - " + firebasePath);

        firebase.getRoot().child(firebasePath).removeEventListener(outListener);
    }
    
    /**
     * Deletes the whole value at the message path for this chat and member.
     */
    public void removeChatMessage(long chatIdx, long memberIdx) {
        String firebasePath = FireBaseManager.getMessagePath(chatIdx, memberIdx);
        Logger.v(TAG, "request firebase path - " + firebasePath);

        firebase.getRoot().child(firebasePath).removeValue();
    }
    
}
