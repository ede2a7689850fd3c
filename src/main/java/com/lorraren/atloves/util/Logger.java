/*
 * Static wrappers over android.util.Log that print only while DEBUG is true. Each level also
 * checks its own PRINT flag, and every one of these flags resolves to true.
 */
package com.lorraren.atloves.util;

import android.util.Log;

public class Logger {
	/**
	 * Defaults to false, so nothing is logged until a caller sets it to true.
	 */
	public static boolean DEBUG;

	private static final boolean PRINT_ALL = true;
	/**
	 * Each level flag is true whenever PRINT_ALL is true, so as written no level is filtered out.
	 */
	private static final boolean PRINT_VERBOSE = PRINT_ALL || true;
	private static final boolean PRINT_DEBUG = PRINT_ALL || true;
	private static final boolean PRINT_INFO = PRINT_ALL || true;
	private static final boolean PRINT_ERROR = PRINT_ALL || true;
	private static final boolean PRINT_WARN = PRINT_ALL || true;

	public static void v(String TAG, String msg) {
		if (DEBUG) {
			if (PRINT_VERBOSE)
				Log.v(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (DEBUG) {
			if (PRINT_DEBUG)
				Log.d(TAG, msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (DEBUG) {
			if (PRINT_INFO)
				Log.i(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (DEBUG) {
			if (PRINT_WARN)
				Log.w(TAG, msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (DEBUG) {
			if (PRINT_ERROR) {
				Log.e(TAG, msg);
			}
		}
	}

}
