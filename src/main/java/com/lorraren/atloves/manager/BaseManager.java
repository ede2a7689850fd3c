/*
 * Holds one callback for subclasses and forwards results or error messages to it. Sending either
 * one before setCallback throws IllegalAccessError rather than dropping the event.
 */
package com.lorraren.atloves.manager;

public class BaseManager {
    protected CallBack callback;

    protected void setCallback(CallBack callback) {
        this.callback = callback;
    }

    protected void sendComplete(Object result) {
        if (callback == null) throw new IllegalAccessError("CallBack is null!");
        else callback.onComplete(result);
    }

    protected void sendError(String message) {
        if (callback == null) throw new IllegalAccessError("CallBack is null!");
        else callback.onError(message);
    }

    public interface CallBack {
        void onComplete(Object result);
        void onError(String message);
    }

}
