/*
 * Fetches text from a URL through a background request service and keeps a file cache of the
 * responses, keyed by URL. A call first checks the cache file. If the file exists, its text goes
 * to the listener's onCacheHit, and if the file is older than the timeout, or there is no file, a
 * network request is also sent. The request manager reports back through the RequestListener
 * methods here, which pass the result or an error status to the same listener. The response is
 * written to the cache only when the listener's onFinish returns true.
 */
package com.dorvovia.lib.ajax;

import android.content.Context;
import android.os.Bundle;

import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.FileUtils;
import com.dorvovia.lib.util.MD5;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.io.File;

public class Ajax implements RequestManager.RequestListener {
	public static final int STATUS_OK = 0;
	public static final int STATUS_CONNECTION_ERROR = 1;
	public static final int STATUS_DATA_ERROR = 2;
	public static final int STATUS_CUSTOM_ERROR = 3;
	/**
	 * The key is embedded between "build$" and "$" in USER_AGENT, and AjaxOperation reads it back
	 * from there, so setApiKey rebuilds the agent string to keep the two in step.
	 */
	public static String API_KEY = "com.dorvovia.lib";
	public static String DATA_FIELD_NAME = "data";
	// build its USER_AGENT
	public static String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us; build$" + API_KEY
			+ "$) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

	private static final String TAG = Ajax.class.getSimpleName();

	/**
	 * Static, so every instance shares one manager, built from the context of the first Ajax
	 * created.
	 */
	protected static AjaxRequestManager mRequestManager;
	protected AjaxListener mCallback;

	// default cache timeout in seconds
	private int mCacheTimeOut = 900;
	private Context mContext;
	private Request mRequest;
	/**
	 * Set by executeRequest, so the timeout check and the cache-read listener never both send the
	 * request in one call.
	 */
	private boolean mRequestExecuted;

	public static void setApiKey(String apikey) {
		API_KEY = apikey;
		USER_AGENT = "Mozilla/5.0 (Linux; U; Android 4.0.3; en-us; build$" + API_KEY
				+ "$) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
	}

	public Ajax(Context ctx) {
		mContext = ctx;
		if (mRequestManager == null)
			mRequestManager = AjaxRequestManager.from(mContext);
	}

	private void call(Request request, AjaxListener callback) {
		mRequest = request;
		mRequestManager.execute(mRequest, this);
		CLog.d(TAG, "Call request: " + request.getString(AjaxOperation.REQ_EXTRA_URL));
	}

	/**
	 * The name is the MD5 of the URL alone, so calls to the same URL with different post data read
	 * and write the same cache file.
	 */
	private File getCacheFileForUrl(String url) {
		String cacheFileName = MD5.md5(url);
		return new File(FileUtils.getCacheDir(mContext).getAbsolutePath() + "/" + cacheFileName);
	}

	public void call(String url, AjaxListener callback) {
		call(url, null, callback);
	}
	
	public String readFromCache(String url) {
		String res = null;
		File cacheFile = getCacheFileForUrl(url);
		if (cacheFile.exists()) {
			res = FileUtils.readTextFile(cacheFile);
		}
		return res;
	}

	/**
	 * Both mCallback and mRequestExecuted are per-instance state, so each Ajax object should serve
	 * one call at a time.
	 */
	public void call(final String url, final String postData, final AjaxListener callback) {
		this.mCallback = callback;
		long lastCacheTime = 0;
		// set request not executed
		mRequestExecuted = false;

		// check cache first
		if (mCacheTimeOut > 0) {
			File cacheFile = getCacheFileForUrl(url);
			if (cacheFile.exists()) {
				CLog.d(TAG, "Cache file for request exists: " + cacheFile.getAbsolutePath());
				// Stays 0 when there is no cache file, so the age checked below is the whole epoch
				// time in ms and the request is sent for any ordinary timeout.
				lastCacheTime = cacheFile.lastModified();
				FileUtils.readTextFile(cacheFile, new FileUtils.ReadFileListener() {
					@Override
					public void onFinish(String data) {
						if (data != null) {
							mCallback.onCacheHit(url, data);
							CLog.d(TAG, "Cached data: " + data);
						} else {
							// check if we should re-call request
							if(mRequestExecuted == false) {
								executeRequest(url, postData, callback);
							}
							
						}
					}
				});
			}
		}

		long now = System.currentTimeMillis();
		CLog.d(TAG, "current time: " + now + ", last cache: " + lastCacheTime + ", delta: " + (now - lastCacheTime)
				+ ", timeout: " + mCacheTimeOut * 1000);
		// Example: with the default 900 s the limit is 900000 ms, so a file written 1000 s ago
		// (delta 1000000) triggers a request, while one written 600 s ago is only served from
		// cache. A timeout of 0 skips the cache and always requests.
		if (mRequestExecuted == false && (now - lastCacheTime) > mCacheTimeOut * 1000) {
			// cache time out, recall request
			CLog.d(TAG, "cache time out, recall request");
			executeRequest(url, postData, callback);
		}
	}

	private Request request;

	public void executeRequest(final String url, final String postData, final AjaxListener callback) {
		// recall request
		request = new Request(AjaxOperation.REQUEST_TYPE_AJAX_REQUEST);
		request.setMemoryCacheEnabled(false);

		// add url
		request.put(AjaxOperation.REQ_EXTRA_URL, url);
		if (postData != null)
			request.put(AjaxOperation.REQ_EXTRA_POST_DATA, postData);
		mRequestExecuted = true;
		call(request, callback);
	}

	/**
	 * Returns this so it can be chained before call(); it must be set before call() to affect the
	 * cache check.
	 */
	public Ajax timeout(int cacheTimeoutInSec) {
		this.mCacheTimeOut = cacheTimeoutInSec;
		return this;
	}

	public static Ajax call(Context ctx, String url, AjaxListener callback) {
		Ajax ajax = new Ajax(ctx);
		ajax.call(url, callback);
		return ajax;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		CLog.d(TAG, "Request finish successfully, data: "
				+ resultData.getString(AjaxOperation.BUNDLE_EXTRA_AJAX_STRING_RESPONSE));
		final String url = request.getString(AjaxOperation.REQ_EXTRA_URL);
		String result = resultData.getString(AjaxOperation.BUNDLE_EXTRA_AJAX_STRING_RESPONSE);
		// A null body produces no callback at all, not even an error status.
		if (result != null) {
			// let app check data and write to cache
			if (mCallback.onFinish(url, result, STATUS_OK)) {
				if (mCacheTimeOut > 0) {
					final File cacheFile = getCacheFileForUrl(url);
					FileUtils.writeTextFile(cacheFile, result, new FileUtils.WriteFileListener() {

						@Override
						public void onFinish(boolean success) {
							if (success) {
								CLog.d(TAG, "Write ajax result to cache ok!");
							} else {
								CLog.w(TAG, "Write ajax result to cache failed!");
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Each error path reports a null result with its own status code, and nothing is written to
	 * the cache.
	 */
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		mCallback.onFinish(request.getString(AjaxOperation.REQ_EXTRA_URL), null, STATUS_CONNECTION_ERROR);
	}

	@Override
	public void onRequestDataError(Request request) {
		mCallback.onFinish(request.getString(AjaxOperation.REQ_EXTRA_URL), null, STATUS_DATA_ERROR);
	}

	@Override
	public void onRequestCustomError(Request request, Bundle resultData) {
		mCallback.onFinish(request.getString(AjaxOperation.REQ_EXTRA_URL), null, STATUS_CUSTOM_ERROR);
	}

	/**
	 * onFinish returns true to have the result cached; onCacheHit gets cached text, which may
	 * arrive before or along with a fresh onFinish.
	 */
	public interface AjaxListener {
		boolean onFinish(String url, String result, int errorLevel);

		void onCacheHit(String url, String result);
	}
}
