// Stand-in for DataDroid's CustomRequestException: an operation's own failure, with data for the listener.
package com.foxykeep.datadroid.exception;

import android.os.Bundle;

/**
 * Thrown by an operation for a failure of its own kind. Its result data reach
 * RequestListener.onRequestCustomError.
 */
public class CustomRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Bundle mResultData;

	public CustomRequestException(String detailMessage, Bundle resultData) {
		super(detailMessage);
		mResultData = resultData;
	}

	/**
	 * @return the data handed to the listener, may be null
	 */
	public Bundle getResultData() {
		return mResultData;
	}
}
