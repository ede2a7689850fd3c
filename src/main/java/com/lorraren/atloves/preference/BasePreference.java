/*
 * Wraps one private SharedPreferences file, whose name each subclass supplies, and gives
 * subclasses typed get and set helpers over it. Every setter commits synchronously before
 * returning. Getters fall back to fixed defaults when a key is absent.
 */
package com.lorraren.atloves.preference;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreference {
	public Context mContext;
	
	private final SharedPreferences common;

	/**
	 * Called from the base constructor before any subclass field is initialised, so it must return
	 * a value that does not depend on instance state.
	 */
	protected abstract String initPreferrentName();
	
	public BasePreference(Context ctx) {
		mContext = ctx;
		common = mContext.getSharedPreferences(initPreferrentName(), Context.MODE_PRIVATE);
	}
	
	protected String getStringData(String key) {
		return common.getString( key, "" );
	}
	
	protected void setStringData(String key, String value) {
		SharedPreferences.Editor edit = common.edit();
		edit.putString( key, value );
		edit.commit();
	}
	
	protected int getIntegerData(String key) {
		// A missing key reads as -1 here and in getLongData, so it cannot be told apart from a
		// stored -1.
		return common.getInt( key, -1);
	}

	protected void setIntegerData(String key, int value) {
		SharedPreferences.Editor edit = common.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	
	
	protected long getLongData(String key) {
		return common.getLong( key, -1 );
	}

	protected void setLongData(String key, long value) {
		SharedPreferences.Editor edit = common.edit();
		edit.putLong(key, value );
		edit.commit();
	}
	
	protected boolean getBooleanData(String key) {
		return common.getBoolean(key, false);
	}

	protected boolean getBooleanData_DefaultTrue(String key) {
		return common.getBoolean(key, true);
	}
	
	
	protected void setBooleanData(String key, boolean value ) {
		SharedPreferences.Editor edit = common.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}
	
	
}
