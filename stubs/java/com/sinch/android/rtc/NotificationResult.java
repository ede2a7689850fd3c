// Stand-in for the Sinch SDK's NotificationResult.
package com.sinch.android.rtc;

public class NotificationResult {
}
