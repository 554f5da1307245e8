// Stand-in for DataDroid's RequestService: maps request types to operations; run by the RequestManager.
package com.foxykeep.datadroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.requestmanager.Request;

/**
 * Gives the operation for each request type. The RequestManager creates an instance with the
 * no-argument constructor and runs the operations on its own worker threads, so the service is
 * never started by the system. It stays a Service only so that a manifest declaration of it
 * remains valid.
 */
public abstract class RequestService extends Service {

	/**
	 * One kind of work, run on a worker thread.
	 */
	public interface Operation {
		/**
		 * @return the result handed to RequestListener.onRequestFinished
		 */
		Bundle execute(Context context, Request request) throws ConnectionException, DataException,
				CustomRequestException;
	}

	/**
	 * @return the operation for requestType, or null if there is none (the request then ends in
	 *         onRequestDataError)
	 */
	public abstract Operation getOperationForType(int requestType);

	/**
	 * @return how many requests may run at the same time
	 */
	protected int getMaximumNumberOfThreads() {
		return 1;
	}

	/**
	 * Lets the RequestManager, which lives in another package, size its thread pool.
	 */
	public final int maximumNumberOfThreads() {
		return getMaximumNumberOfThreads();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
