package com.dorvovia.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
	/**
	 * Current time in seconds since 1970-01-01 UTC.
	 */
	public static long getEpoch() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Current local time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * Formats seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15", 3725 gives
	 * "1:02:05".
	 */
	public static String durationToString(int seconds) {
		int h = seconds / 3600;
		int m = (seconds % 3600) / 60;
		int s = seconds % 60;
		if (h > 0)
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		return String.format(Locale.US, "%02d:%02d", m, s);
	}
}
