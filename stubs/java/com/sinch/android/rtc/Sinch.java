// Stand-in for the Sinch SDK's entry point (in-process call switch, no media).
package com.sinch.android.rtc;

public class Sinch {
    public static SinchClientBuilder getSinchClientBuilder() {
        return new SinchClientBuilder();
    }
}
