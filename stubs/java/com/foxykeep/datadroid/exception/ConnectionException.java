// Stand-in for DataDroid's ConnectionException: a failed network call, with its HTTP status if any.
package com.foxykeep.datadroid.exception;

/**
 * Thrown when the network call fails: no connection, a timeout, or an HTTP error status.
 */
public final class ConnectionException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	/**
	 * @param statusCode the HTTP status the server answered with
	 */
	public ConnectionException(String detailMessage, int statusCode) {
		super(detailMessage);
		mStatusCode = statusCode;
	}

	/**
	 * A failure without an HTTP status (status code -1).
	 */
	public ConnectionException(Throwable cause) {
		super(cause);
		mStatusCode = -1;
	}

	/**
	 * @return the HTTP status, or -1 when the server gave none
	 */
	public int getStatusCode() {
		return mStatusCode;
	}
}
