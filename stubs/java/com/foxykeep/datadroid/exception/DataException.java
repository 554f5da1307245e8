// Stand-in for DataDroid's DataException: the server's data could not be used.
package com.foxykeep.datadroid.exception;

/**
 * Thrown by an operation when the data it received cannot be read.
 */
public final class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataException(String detailMessage) {
		super(detailMessage);
	}
}
