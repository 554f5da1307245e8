/*
 * Forwards each call to the android.util.Log method of the same level, but only in debug builds;
 * in release builds every method returns without logging.
 */
package com.dorvovia.lib.util;

import android.util.Log;

import mobile.tvshow.BuildConfig;

/**
 * Wrapper of android.util.Log that writes only in debug builds (BuildConfig.DEBUG).
 */
public class CLog {
	/**
	 * Callers still build their message strings when this is false, because Java evaluates the
	 * arguments before the call.
	 */
	private static final boolean ENABLED = BuildConfig.DEBUG;

	public static void v(String tag, String msg) {
		if (ENABLED)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (ENABLED)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (ENABLED)
			Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (ENABLED)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (ENABLED)
			Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ENABLED)
			Log.e(tag, msg, tr);
	}
}
