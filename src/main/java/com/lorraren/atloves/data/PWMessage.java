/*
 * Wraps one JSONObject, created empty at construction and kept private.
 */
package com.lorraren.atloves.data;

import org.json.JSONObject;

public class PWMessage {
	private final JSONObject request;

	public PWMessage() {
		request = new JSONObject();
    }

}
