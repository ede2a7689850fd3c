// Stand-in for the Sinch SDK's MissingPermissionException.
package com.sinch.android.rtc;

public class MissingPermissionException extends RuntimeException {
}
