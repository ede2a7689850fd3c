// Stand-in for the Sinch SDK's Call: one side of an in-process call; answer and hangup reach both sides. As over the network,
// progress (the callee ringing) and establishment are reported on the main looper a moment after the call that caused them returns.
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Call {
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    static final long NETWORK_DELAY_MS = 500;
    private final String callId;
    private final String remoteUserId;
    private final Map<String, String> headers;
    private final boolean incoming;
    private final CallDetails details;
    private final List<CallListener> listeners = new CopyOnWriteArrayList<>();
    private volatile CallState state = CallState.INITIATING;
    Call peer;

    Call(String callId, String remoteUserId, Map<String, String> headers, boolean video, boolean incoming) {
        this.callId = callId;
        this.remoteUserId = remoteUserId;
        this.headers = new HashMap<>(headers);
        this.incoming = incoming;
        details = new CallDetails(video);
    }

    public String getCallId() {
        return callId;
    }

    public String getRemoteUserId() {
        return remoteUserId;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public CallDetails getDetails() {
        return details;
    }

    public CallState getState() {
        return state;
    }

    public void addCallListener(CallListener listener) {
        listeners.add(listener);
    }

    public void answer() {
        if (!incoming || state == CallState.ESTABLISHED || state == CallState.ENDED) return;
        establish();
        peer.establish();
    }

    public void hangup() {
        if (state == CallState.ENDED) return;
        CallEndCause cause = state == CallState.ESTABLISHED ? CallEndCause.HUNG_UP
                : incoming ? CallEndCause.DENIED : CallEndCause.CANCELED;
        end(cause);
        if (peer != null) peer.end(cause);
    }

    void progressing() {
        mainHandler.postDelayed(() -> {
            if (state != CallState.INITIATING) return;
            state = CallState.PROGRESSING;
            for (CallListener listener : listeners) listener.onCallProgressing(this);
        }, NETWORK_DELAY_MS);
    }

    private void establish() {
        mainHandler.postDelayed(() -> {
            if (state == CallState.ESTABLISHED || state == CallState.ENDED) return;
            state = CallState.ESTABLISHED;
            details.established();
            for (CallListener listener : listeners) listener.onCallEstablished(this);
        }, NETWORK_DELAY_MS);
    }

    void end(CallEndCause cause) {
        if (state == CallState.ENDED) return;
        state = CallState.ENDED;
        details.ended(cause);
        mainHandler.post(() -> {
            for (CallListener listener : listeners) listener.onCallEnded(this);
        });
    }
}
