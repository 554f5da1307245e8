// Stand-in for DataDroid's RequestManager: runs each request's operation on a worker thread, result on the main thread.
package com.foxykeep.datadroid.requestmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorvovia.lib.util.CLog;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.CustomRequestException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.service.RequestService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executes requests through the operations of a {@link RequestService}. The service class is
 * instantiated directly (it is not started by the system), its operation runs on a pool of
 * getMaximumNumberOfThreads() worker threads, and the outcome is posted to the listener on the
 * main looper. The listener is held strongly until its callback has run.
 */
public abstract class RequestManager {

	private static final String TAG = RequestManager.class.getSimpleName();

	private final Context mContext;
	private final Class<? extends RequestService> mRequestServiceClass;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private RequestService mRequestService;
	private ExecutorService mExecutor;

	protected RequestManager(Context context, Class<? extends RequestService> requestService) {
		Context appContext = context.getApplicationContext();
		mContext = appContext != null ? appContext : context;
		mRequestServiceClass = requestService;
	}

	/**
	 * Runs the request's operation on a worker thread and calls back the listener on the main
	 * thread: the result Bundle goes to onRequestFinished, a ConnectionException to
	 * onRequestConnectionError, a CustomRequestException to onRequestCustomError, a DataException or
	 * RuntimeException (also a missing operation) to onRequestDataError.
	 */
	public final void execute(final Request request, final RequestListener listener) {
		final RequestService service;
		final ExecutorService executor;
		synchronized (this) {
			if (mRequestService == null) {
				try {
					mRequestService = mRequestServiceClass.getDeclaredConstructor().newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("cannot instantiate " + mRequestServiceClass.getName(), e);
				}
				final AtomicInteger count = new AtomicInteger();
				mExecutor = Executors.newFixedThreadPool(Math.max(1, mRequestService.maximumNumberOfThreads()),
						new ThreadFactory() {
							@Override
							public Thread newThread(Runnable r) {
								Thread thread = new Thread(r, TAG + "-" + count.incrementAndGet());
								thread.setDaemon(true);
								return thread;
							}
						});
			}
			service = mRequestService;
			executor = mExecutor;
		}

		executor.execute(new Runnable() {
			@Override
			public void run() {
				Runnable callback;
				try {
					RequestService.Operation operation = service.getOperationForType(request.getRequestType());
					final Bundle result = operation.execute(mContext, request);
					callback = new Runnable() {
						@Override
						public void run() {
							listener.onRequestFinished(request, result);
						}
					};
				} catch (final ConnectionException e) {
					CLog.e(TAG, "Connection error: " + e.getMessage());
					callback = new Runnable() {
						@Override
						public void run() {
							listener.onRequestConnectionError(request, e.getStatusCode());
						}
					};
				} catch (final CustomRequestException e) {
					CLog.e(TAG, "Custom error: " + e.getMessage());
					callback = new Runnable() {
						@Override
						public void run() {
							listener.onRequestCustomError(request, e.getResultData());
						}
					};
				} catch (DataException e) {
					CLog.e(TAG, "Data error: " + e.getMessage());
					callback = dataError(request, listener);
				} catch (RuntimeException e) {
					CLog.e(TAG, "Data error: " + e);
					callback = dataError(request, listener);
				}
				mMainHandler.post(callback);
			}
		});
	}

	private static Runnable dataError(final Request request, final RequestListener listener) {
		return new Runnable() {
			@Override
			public void run() {
				listener.onRequestDataError(request);
			}
		};
	}

	/**
	 * Receives the outcome of a request, on the main thread.
	 */
	public interface RequestListener {
		void onRequestFinished(Request request, Bundle resultData);

		/**
		 * @param statusCode the HTTP status, or -1 when there was none
		 */
		void onRequestConnectionError(Request request, int statusCode);

		void onRequestDataError(Request request);

		void onRequestCustomError(Request request, Bundle resultData);
	}
}
