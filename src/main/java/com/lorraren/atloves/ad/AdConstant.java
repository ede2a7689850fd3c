/*
 * String constants: key names of the five standard UTM campaign parameters, plus fixed source and
 * medium values.
 */
package com.lorraren.atloves.ad;

public class AdConstant {
    public static final String REFERRER_KEY_UTM_SOURCE      = "utm_source";
    public static final String REFERRER_KEY_UTM_MEDIUM      = "utm_medium";
    public static final String REFERRER_KEY_UTM_CAMPAIGN    = "utm_campaign";
    public static final String REFERRER_KEY_UTM_CONTENT     = "utm_content";
    public static final String REFERRER_KEY_UTM_TERM        = "utm_term";

    public static final String SOURCE   = "examplelab.ad";
    public static final String MEDIUM   = "adWall";
}
