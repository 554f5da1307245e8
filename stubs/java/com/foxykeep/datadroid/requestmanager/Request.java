// Stand-in for DataDroid's Request: a request type with string extras, as Ajax builds it.
package com.foxykeep.datadroid.requestmanager;

import java.util.HashMap;

/**
 * A request handed to the {@link RequestManager}: its type picks the operation, its extras carry
 * the operation's arguments.
 */
public final class Request {

	private final int mRequestType;
	private final HashMap<String, String> mExtras = new HashMap<String, String>();
	private boolean mMemoryCacheEnabled;

	public Request(int requestType) {
		mRequestType = requestType;
	}

	public int getRequestType() {
		return mRequestType;
	}

	/**
	 * Kept for the callers; this stand-in has no memory cache, so the flag changes nothing.
	 */
	public void setMemoryCacheEnabled(boolean enabled) {
		mMemoryCacheEnabled = enabled;
	}

	public void put(String name, String value) {
		mExtras.put(name, value);
	}

	/**
	 * @return the extra stored under name, or null if there is none
	 */
	public String getString(String name) {
		return mExtras.get(name);
	}
}
