// Stand-in for the Sinch SDK's VideoScalingType.
package com.sinch.android.rtc.video;

public enum VideoScalingType {
    ASPECT_FILL
}
