/*
 * Holds the result flag, code and message that response types share. The fields default to false,
 * 0 and null until filled.
 */
package com.lorraren.atloves.rest.model;

public class BaseRestCallback {
	public BaseRestCallback() {
	}

	public boolean getResult() {
		return result;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	boolean result;
	int resultCode;
	String resultMsg;


}
