package com.dorvovia.lib.util;

/**
 * Number parsing that never throws: null, empty, blank or malformed text gives the default.
 * Surrounding whitespace is ignored.
 */
public class DataTypeUtils {
	public static int parseInt(String s, int def) {
		if (s == null)
			return def;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static double parseDouble(String s, double def) {
		if (s == null)
			return def;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
