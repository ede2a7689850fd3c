package com.lorraren.atloves.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Counts down once a second on the main thread. onTick gets the seconds left (180, 179 ... 1 for
 * 180 s), then onFinish runs when none are left.
 */
public abstract class CountDownTimer {

    private final long totalSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remainSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainSeconds <= 0) {
                onFinish();
                return;
            }
            onTick(remainSeconds);
            remainSeconds--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountDownTimer(long duration, TimeUnit unit) {
        this.totalSeconds = unit.toSeconds(duration);
    }

    /**
     * Starts from the full time again, also when already running.
     */
    public void start() {
        handler.removeCallbacks(tick);
        remainSeconds = totalSeconds;
        handler.post(tick);
    }

    /**
     * Stops the ticks; onFinish is then not called.
     */
    public void cancel() {
        handler.removeCallbacks(tick);
    }

    public abstract void onTick(long remainTime);

    public abstract void onFinish();
}
