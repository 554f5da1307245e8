/*
 * Runs one web request in the request service and returns its body in a Bundle. Non-empty post
 * data makes the request a POST with a single "data" field; otherwise it is a GET. Each request
 * carries a "time" header with the current epoch and a "sync" header, the MD5 of the API key, that
 * time and a padding string taken from CCryptNDK. The API key is read from the build$…$ section of
 * the user agent. Failures are logged and rethrown to the service.
 */
package com.dorvovia.lib.ajax;

import android.content.Context;
import android.os.Bundle;

import com.dorvovia.lib.security.CCryptNDK;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.DateTimeUtils;
import com.dorvovia.lib.util.MD5;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.exception.DataException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

import java.util.HashMap;

public final class AjaxOperation implements RequestService.Operation {
	public static final String BUNDLE_EXTRA_AJAX_STRING_RESPONSE = "ajax.data.extra.string_response";
	public static final int REQUEST_TYPE_AJAX_REQUEST = 0;
	public static String REQ_EXTRA_URL = "ajax.data.operation.paramUrl";
	public static String REQ_EXTRA_POST_DATA = "ajax.data.operation.postdata";

	private static final String TAG = AjaxOperation.class.getSimpleName();

	private NetworkConnection networkConnection;

	@Override
	public Bundle execute(Context context, Request request) throws ConnectionException, DataException {
		HashMap<String, String> urlParameters = null;
		// Add the POST data if there is one
		String postdata = request.getString(REQ_EXTRA_POST_DATA);
		// An empty string counts as no post data, so the call becomes a GET.
		if (postdata != null && postdata.length() > 0) {
			urlParameters = new HashMap<String, String>();
			urlParameters.put(Ajax.DATA_FIELD_NAME, postdata);
		}
		HashMap<String, String> headerList = new HashMap<String, String>();

		// Create a network connection to call the web service
		this.networkConnection = new NetworkConnection(context, request.getString(REQ_EXTRA_URL));
		this.networkConnection.setUserAgent(Ajax.USER_AGENT);
		
		// build header list
		String time = "" + DateTimeUtils.getEpoch();
		String apikey = Ajax.API_KEY;
		// Example: with "…build$com.dorvovia.lib$)…" the text between the markers,
		// "com.dorvovia.lib", becomes the key. If either marker is missing, Ajax.API_KEY is used.
		int keyStart = Ajax.USER_AGENT.indexOf("build$");
		if(keyStart > 0) {
			keyStart += "build$".length();
			int keyEnd = Ajax.USER_AGENT.indexOf("$", keyStart);
			if(keyEnd > 0 && keyStart < keyEnd) {
				apikey = Ajax.USER_AGENT.substring(keyStart, keyEnd);
			}
		}
		
		headerList.put("time", time);
		// The same time string goes into the header and the hash, so both sides hash identical
		// input.
		String sync = MD5.md5(apikey + time + new CCryptNDK().getMD5Padding(context));
		headerList.put("sync", sync);
		
		CLog.d(TAG, "apikey:" + apikey + ", time: " + time);
		
		// add the header list
		this.networkConnection.setHeaderList(headerList);

		// Set the specified parameters to the connection and define the request
		// method to POST or GET regarding the fact that parameters are specified
		if (urlParameters != null) {
			this.networkConnection.setMethod(NetworkConnection.Method.POST);
			this.networkConnection.setParameters(urlParameters);
		} else {
			this.networkConnection.setMethod(NetworkConnection.Method.GET);
		}

		// Execute the query to the web service
		Bundle resultBundle = new Bundle();

		try {
			String response = this.networkConnection.execute().body;
			resultBundle.putString(BUNDLE_EXTRA_AJAX_STRING_RESPONSE, response);
		} catch (Exception ex) {
			CLog.e(TAG, "ERROR:" + ex.getMessage());
			// Rethrown so the service reports it to Ajax as a connection or data error.
			throw ex;
		}

		return resultBundle;
	}
}
