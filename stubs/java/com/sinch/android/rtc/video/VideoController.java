// Stand-in for the Sinch SDK's VideoController (no media: the video views are plain Views).
package com.sinch.android.rtc.video;

import android.content.Context;
import android.view.View;

public class VideoController {
    private final View localView;
    private final View remoteView;

    public VideoController(Context context) {
        localView = new View(context);
        remoteView = new View(context);
    }

    public View getLocalView() {
        return localView;
    }

    public View getRemoteView() {
        return remoteView;
    }

    public void toggleCaptureDevicePosition() {
    }

    public void setLocalVideoZOrder(boolean onTop) {
    }

    public void setResizeBehaviour(VideoScalingType scalingType) {
    }
}
