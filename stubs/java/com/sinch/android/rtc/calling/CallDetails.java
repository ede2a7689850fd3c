// Stand-in for the Sinch SDK's CallDetails.
package com.sinch.android.rtc.calling;

import android.os.SystemClock;

public class CallDetails {
    private final boolean videoOffered;
    private volatile long establishedAt;
    private volatile long endedAt;
    private volatile CallEndCause endCause = CallEndCause.NONE;

    CallDetails(boolean videoOffered) {
        this.videoOffered = videoOffered;
    }

    void established() {
        establishedAt = SystemClock.elapsedRealtime();
    }

    void ended(CallEndCause cause) {
        endedAt = SystemClock.elapsedRealtime();
        endCause = cause;
    }

    // Seconds since the call was answered; frozen once it ends.
    public int getDuration() {
        if (establishedAt == 0) return 0;
        long until = endedAt != 0 ? endedAt : SystemClock.elapsedRealtime();
        return (int) ((until - establishedAt) / 1000);
    }

    public boolean isVideoOffered() {
        return videoOffered;
    }

    public CallEndCause getEndCause() {
        return endCause;
    }
}
