// Stand-in for the Sinch SDK's AudioController (no media).
package com.sinch.android.rtc;

public class AudioController {
    public void enableSpeaker() {
    }

    public void disableSpeaker() {
    }
}
