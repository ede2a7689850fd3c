// Stand-in for the Sinch SDK's ClientRegistration.
package com.sinch.android.rtc;

public interface ClientRegistration {
    void register(String jwt);
}
