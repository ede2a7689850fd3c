/*
 * Remembers which message texts have been seen by storing a true flag under a key made of the
 * "RM_" prefix plus the text.
 */
package com.lorraren.atloves.preference;

import android.content.Context;

public class PrefRecentMessage extends BasePreference {

	private final static String TAG = PrefRecentMessage.class.getSimpleName();
	private static final String PREFERENCE_NAME = "prefRecentMessage";
	private final static String KEY_RM_HEAD = "RM_";

	@Override
	protected String initPreferrentName() {
		return PREFERENCE_NAME;
	}
	
	public PrefRecentMessage(Context ctx) {
		super(ctx);
	}
	
	public void setRecentMessage(String message) {
		setBooleanData(KEY_RM_HEAD + message, true );
	}
	
	public Boolean validRecentMessage(String message) {
		// A message that was never recorded reads false, the base default.
		return getBooleanData(KEY_RM_HEAD + message);
	}
	
	
}
