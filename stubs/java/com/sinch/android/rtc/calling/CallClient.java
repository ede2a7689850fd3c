// Stand-in for the Sinch SDK's CallClient: calls go straight to the started client of the callee's user id.
package com.sinch.android.rtc.calling;

import com.sinch.android.rtc.SinchClient;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallClient {
    private final String userId;
    private final List<CallClientListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    public CallClient(String userId) {
        this.userId = userId;
    }

    public void setRespectNativeCalls(boolean respectNativeCalls) {
    }

    public void addCallClientListener(CallClientListener listener) {
        listeners.add(listener);
    }

    public Call callUser(String toUserId, Map<String, String> headers) {
        return call(toUserId, headers, false);
    }

    public Call callUserVideo(String toUserId, Map<String, String> headers) {
        return call(toUserId, headers, true);
    }

    public Call getCall(String callId) {
        return calls.get(callId);
    }

    private Call call(String toUserId, Map<String, String> headers, boolean video) {
        String callId = UUID.randomUUID().toString();
        Call outgoing = new Call(callId, toUserId, headers, video, false);
        calls.put(callId, outgoing);
        SinchClient callee = SinchClient.startedClient(toUserId);
        if (callee == null) {
            outgoing.end(CallEndCause.FAILURE);
            return outgoing;
        }
        Call incoming = new Call(callId, userId, headers, video, true);
        outgoing.peer = incoming;
        incoming.peer = outgoing;
        CallClient calleeCalls = callee.getCallClient();
        calleeCalls.calls.put(callId, incoming);
        Call.mainHandler.post(() -> {
            for (CallClientListener listener : calleeCalls.listeners) listener.onIncomingCall(calleeCalls, incoming);
        });
        outgoing.progressing();
        return outgoing;
    }
}
