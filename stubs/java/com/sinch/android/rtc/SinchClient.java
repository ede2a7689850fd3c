// Stand-in for the Sinch SDK's SinchClient: a started client is reachable in this process under its user id.
package com.sinch.android.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.video.VideoController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinchClient {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Map<String, SinchClient> startedClients = new HashMap<>();

    private final Context context;
    private final String userId;
    private final List<SinchClientListener> listeners = new ArrayList<>();
    private final CallClient callClient;
    private final AudioController audioController = new AudioController();
    private VideoController videoController;

    SinchClient(Context context, String userId) {
        this.context = context;
        this.userId = userId;
        callClient = new CallClient(userId);
    }

    public static SinchClient startedClient(String userId) {
        synchronized (startedClients) {
            return startedClients.get(userId);
        }
    }

    public boolean isStarted() {
        return startedClient(userId) == this;
    }

    public void start() {
        mainHandler.post(() -> {
            synchronized (startedClients) {
                startedClients.put(userId, this);
            }
            for (SinchClientListener listener : new ArrayList<>(listeners)) {
                listener.onCredentialsRequired(jwt -> { });
                listener.onUserRegistered();
                listener.onClientStarted(this);
            }
        });
    }

    public void terminateGracefully() {
        synchronized (startedClients) {
            startedClients.remove(userId, this);
        }
    }

    public void checkManifest() {
    }

    public void setSupportManagedPush(boolean supportManagedPush) {
    }

    public void startListeningOnActiveConnection() {
    }

    public void setPushNotificationDisplayName(String displayName) {
    }

    public void addSinchClientListener(SinchClientListener listener) {
        listeners.add(listener);
    }

    public CallClient getCallClient() {
        return callClient;
    }

    public synchronized VideoController getVideoController() {
        if (videoController == null) videoController = new VideoController(context);
        return videoController;
    }

    public AudioController getAudioController() {
        return audioController;
    }

    // Calls reach started clients directly, so a push payload carries nothing to relay.
    public NotificationResult relayRemotePushNotificationPayload(Map<String, String> payload) {
        return new NotificationResult();
    }
}
