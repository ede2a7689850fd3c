/*
 * Keeps a chat session alive on the server while the user is online and relays incoming chat
 * requests from a Firebase channel onto the EventBus. Activities start it with startService and
 * switch it off with stopService, which posts a ChatStateEvent. onEvent is the hub for three event
 * types: a ChangeChannelEvent moves chatRequestListener to a new channel, a ChatStateEvent starts
 * or stops refreshSessionRunnable, and a SimpleReceiveRequestChatEvent is re-posted with the
 * current channel and room. chatRequestListener turns each snapshot into a ChatRequest and posts
 * only requests newer than the static bind time, so handling always passes through onEvent. The
 * static channelIdx can be read from outside through currentChannelIdx.
 */
package com.lorraren.atloves.service;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.lorraren.atloves.R;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.FireBase.ChatRequest;
import com.lorraren.atloves.eventbus.OnChatLiveFirebaseEventListener;
import com.lorraren.atloves.manager.ChatLiveFirebaseManager;
import com.lorraren.atloves.manager.ChatLiveServerManager;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.util.Logger;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ChatLiveService extends Service {
    private static final String TAG = ChatLiveService.class.getSimpleName();

    //server manager
    private ChatLiveServerManager chatLiveServerManager;
    /**
     * Static, so the manager fetched once outlives any single service instance; onCreate only
     * fetches it while it is still null.
     */
    private static ChatLiveFirebaseManager chatLiveFirebaseManager;
    private Handler handler;

    /**
     * Delay in milliseconds between session refreshes, so 10000 gives one tick every 10 seconds.
     */
    private static final int REFRESH_TIME = 10000;
    /**
     * When false, the runnable returns without rescheduling, which ends the refresh loop.
     * unkeepSession clears it and an online ChatStateEvent sets it again.
     */
    private boolean isKeepSession = true;
    /**
     * False while a keepSession request is in flight. A tick that finds a request still pending
     * reschedules but sends nothing, and both callbacks set it back to true.
     */
    private boolean isNetworkComplete = true;

    final Runnable refreshSessionRunnable = new Runnable() {
        public void run() {
            Logger.v(TAG, "service run - ");
            try {
                if (isKeepSession == false) return;
                // Reschedules before the network call, so the loop goes on even if the call below
                // throws and the exception is only logged.
                keepSession();
                if (isNetworkComplete) {
                    isNetworkComplete = false;
                    chatLiveServerManager.keepSession(new Callback<RestAllChatLive.SessionResult>() {
                        @Override
                        public void success(RestAllChatLive.SessionResult sessionResult, Response response) {
                            isNetworkComplete = true;
                            Logger.v(TAG, "service run - 세션 갱신 완료");

                        }

                        @Override
                        public void failure(RetrofitError error) {
                            Timber.e(error);
                            isNetworkComplete = true;
                            Logger.v(TAG, "service run - 세션 갱신 실패");
                        }
                    });
                }
            } catch (Exception e) {
                Logger.e(TAG, "refreshSessionRunnable error - " + e.getLocalizedMessage());
            }
        }
    };

    /**
     * Epoch seconds (milliseconds divided by 1000). chatRequestListener drops requests whose
     * ChatRequestTime is not greater than this value, then raises it to each posted request's
     * time, so each request is posted once.
     */
    private static long tempRequestChatBindTime;
    /**
     * Holds the largest ChatRequestTime seen through a SimpleReceiveRequestChatEvent and starts at
     * 0.
     */
    private long tempLastChatRequestTime = 0;

    /**
     * Static and -1 (CHANNEL_NONE) while no listener is bound. It is reset to -1 on unbind so that
     * a rebind to the same channel is not skipped.
     */
    private static long channelIdx = -1;
    private static final int CHANNEL_NONE = -1;
    private ChatLive.Room loginMemberRoom;

    public static final void startService(Activity activity) {
        activity.startService(new Intent(activity, ChatLiveService.class));
    }

    /**
     * The service itself is not stopped here. Instead, ChatStateEvent(false) makes onEvent call
     * unkeepSession, which ends the refresh loop and unbinds the Firebase listener.
     */
    public static final void stopService(Activity activity) {
        EventBus.getDefault().post(new OnChatLiveFirebaseEventListener.ChatStateEvent(false));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service can only be used as a started service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        handler = new Handler();
        chatLiveServerManager = new ChatLiveServerManager(this);

        if (chatLiveFirebaseManager == null) {
            chatLiveFirebaseManager = ChatLiveFirebaseManager.getInstance();
        }

        // Lets onEvent receive posted events. onDestroy undoes the registration first so no event
        // reaches a destroyed service.
        EventBus.getDefault().register(this);
    }

    public static long currentChannelIdx() {
        return channelIdx;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops any queued tick before unkeepSession, so no refresh runs after destruction.
        handler.removeCallbacks(refreshSessionRunnable);
        unkeepSession();
        super.onDestroy();
    }

    private void keepSession() {
        handler.postDelayed(refreshSessionRunnable, REFRESH_TIME);
    }

    /**
     * Unbinds only when both a channel and a room are known. The flag alone stops the refresh loop
     * at its next tick.
     */
    private void unkeepSession() {
        isKeepSession = false;
        if (channelIdx != CHANNEL_NONE && loginMemberRoom != null) {
            chatLiveFirebaseManager.unbindRequestChatListener(channelIdx, loginMemberRoom.MemberIdx, chatRequestListener);
            // Reset after unbinding, so a later ChangeChannelEvent for the same channel binds
            // again.
            channelIdx = CHANNEL_NONE;
        }
    }

    public void onEvent(Object eventObject) {
        if (eventObject instanceof OnChatLiveFirebaseEventListener.ChangeChannelEvent) {
            OnChatLiveFirebaseEventListener.ChangeChannelEvent event = (OnChatLiveFirebaseEventListener.ChangeChannelEvent) eventObject;
            long tempChannelIdx = event.getChannelIdx();
            ChatLive.Room tempLoginMemberRoom = event.getLoginMemberRoomInfo();
            Logger.v(TAG, "changeChannelEvent tempChannelIdx - " + tempChannelIdx);
            Logger.v(TAG, "changeChannelEvent tempLoginMemberRoom - " + (tempLoginMemberRoom != null ? tempLoginMemberRoom.getTitle() : null));

            if (tempChannelIdx == CHANNEL_NONE || tempLoginMemberRoom == null) return;

            // Acts only when the channel changes. Example: while bound to 5, another event for 5
            // does nothing, even with a different room; an event for 7 unbinds 5 for the old
            // member and binds 7.
            if (channelIdx != tempChannelIdx && tempChannelIdx != CHANNEL_NONE && tempLoginMemberRoom != null) {
                if (channelIdx != CHANNEL_NONE && loginMemberRoom != null) {
                    if (channelIdx != tempChannelIdx || loginMemberRoom != tempLoginMemberRoom) {
                        chatLiveFirebaseManager.unbindRequestChatListener(channelIdx, loginMemberRoom.MemberIdx, chatRequestListener);
                    }
                }

                channelIdx = tempChannelIdx;
                loginMemberRoom = tempLoginMemberRoom;

                // Firebase value listeners fire at once with the data already stored. With bind
                // time 1000, a stored request at 990 is dropped. One at 1005 is posted and the
                // bind time becomes 1005, so a repeated 1005 is dropped.
                tempRequestChatBindTime = System.currentTimeMillis() / 1000;
                Logger.v(TAG, "test - setRequestChatTime default - " + tempRequestChatBindTime);

                try {
                    // channelIdx and loginMemberRoom are already replaced here. If binding throws,
                    // the new channel still counts as current and a later unbind targets it.
                    chatLiveFirebaseManager.bindRequestChatListener(channelIdx, loginMemberRoom.MemberIdx, chatRequestListener);
                } catch (Exception e) {
                    Logger.e(TAG, "test - onEvent error - " + e.getLocalizedMessage());
                }
            }
        } else if (eventObject instanceof OnChatLiveFirebaseEventListener.SimpleReceiveRequestChatEvent) {
            Logger.v(TAG, "SimpleReceiveRequestChatEvent - ");
            ChatRequest chatRequest = ((OnChatLiveFirebaseEventListener.SimpleReceiveRequestChatEvent) eventObject).getChatRequest();

            if (chatRequest.getChatRequestTime() > tempLastChatRequestTime) {
                tempLastChatRequestTime = chatRequest.getChatRequestTime();
            }
            // Adds the channel and room this service holds, so receivers get the full context
            // without tracking the channel themselves.
            EventBus.getDefault().post(new OnChatLiveFirebaseEventListener.ReceiveRequestChatEvent(channelIdx, loginMemberRoom, chatRequest));

        } else if (eventObject instanceof OnChatLiveFirebaseEventListener.ChatStateEvent) {
            // Runs for online and offline events alike, so requests stamped before the state
            // change are never posted.
            tempRequestChatBindTime = System.currentTimeMillis() / 1000;
            if (((OnChatLiveFirebaseEventListener.ChatStateEvent) eventObject).getOnlineState()) {
                isKeepSession = true;
                // Removing the pending tick before scheduling keeps a single loop when an online
                // event arrives while the loop is already running.
                handler.removeCallbacks(refreshSessionRunnable);
                keepSession();
            } else {
                unkeepSession();
            }
        }
    }

    final ValueEventListener chatRequestListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // A null value, such as a missing or deleted node, is ignored.
            if (snapshot.getValue() != null) {
                Logger.v(TAG, "firebase valueEvent - " + snapshot.getValue());

                try {
                    ChatRequest chatRequest = new ChatRequest();
                    // The casts expect numbers as Long and text as String. A mismatch throws
                    // ClassCastException, which the catch below logs, and the request is dropped.
                    chatRequest.setChatIdx((Long) snapshot.child("ChatIdx").getValue());
                    chatRequest.setMemberIdx((Long) snapshot.child("MemberIdx").getValue());
                    chatRequest.setMemberNickname((String) snapshot.child("MemberNickname").getValue());
                    chatRequest.setMemberAge((Long) snapshot.child("MemberAge").getValue());
                    chatRequest.setMemberSexCode((String) snapshot.child("MemberSexCode").getValue());
                    chatRequest.setMessage((String) snapshot.child("Message").getValue());
                    chatRequest.setChatRequestTime((Long) snapshot.child("ChatRequestTime").getValue());
                    chatRequest.setMemberRoomIdx((Long) snapshot.child("MemberRoomIdx").getValue());
                    chatRequest.setMemberPhoto((String) snapshot.child("MemberPhoto").getValue());

                    if (chatRequest.getChatRequestTime() > tempRequestChatBindTime) {
                        Logger.v(TAG, "firebase requestListener show - " + chatRequest.getMemberNickname());
                        tempRequestChatBindTime = chatRequest.getChatRequestTime();
                        // This service receives the event itself in onEvent, which re-posts it as
                        // a ReceiveRequestChatEvent.
                        EventBus.getDefault().post(new OnChatLiveFirebaseEventListener.SimpleReceiveRequestChatEvent(chatRequest));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "firebase chat_request change error - " + e.getLocalizedMessage());
                }
            }
        }

        @Override
        public void onCancelled(FirebaseError firebaseError) {
            Logger.e(TAG, "firebase error - " + firebaseError.getMessage());
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored. START_STICKY asks the system to recreate the service after it is
        // killed, and onCreate then registers with the EventBus again.
        return START_STICKY;
    }

    /**
     * Builds, but does not post, a notification with accept and close actions. Sound and vibration
     * follow the ringer mode and the user's push settings.
     */
    private NotificationCompat.Builder createNotificationBuilder(String message) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);

        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification2);
        notificationBuilder.setTicker(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(message);
        // Android 12 (S) and later require a mutability flag on PendingIntents, so FLAG_MUTABLE is
        // used there and FLAG_UPDATE_CURRENT on older versions.
        int notiFlag =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT;

        // Both actions use request code 0 and equal intents, so they resolve to the same
        // PendingIntent. Tapping either one sends a start command to this service.
        notificationBuilder.addAction(R.drawable.ic_alltalk_on,
                getString(R.string.text_acceptance),
                PendingIntent.getService(this, 0, new Intent(this, ChatLiveService.class), notiFlag));

        notificationBuilder.addAction(R.drawable.ic_top_close,
                getString(R.string.text_close),
                PendingIntent.getService(this, 0, new Intent(this, ChatLiveService.class), notiFlag));

        NotificationCompat.BigTextStyle inboxStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
        inboxStyle.setBigContentTitle(getString(R.string.app_name));
        inboxStyle.bigText(message);

        notificationBuilder.setStyle(inboxStyle);

        SettingPreference preference = new SettingPreference(this);
        boolean isVibration = preference.getPushVibrate();
        boolean isSound = preference.getPushSound();

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent mode adds nothing. Vibrate mode adds vibration only if enabled. Normal mode adds
        // vibration and the default notification sound, each if enabled. The pattern {500, 500}
        // waits 500 ms, then vibrates for 500 ms.
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                if (isVibration) {
                    notificationBuilder.setVibrate(new long[]{500, 500});
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (isVibration) {
                    notificationBuilder.setVibrate(new long[]{500, 500});
                }
                if (isSound) {
                    notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                }
                break;
            default:
                break;
        }

        return notificationBuilder;
    }
}
