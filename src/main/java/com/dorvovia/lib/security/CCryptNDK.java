package com.dorvovia.lib.security;

import android.content.Context;

/**
 * Gives the salt that AjaxOperation mixes into the "sync" request header. The original value came
 * from native code that is not part of this tree; this is a fixed placeholder, and the stand-in
 * web service does not check the header.
 */
public class CCryptNDK {
	private static final String PADDING = "standin-padding";

	public CCryptNDK() {
	}

	public String getMD5Padding(Context context) {
		return PADDING;
	}
}
