/*
 * Holds constants for the web service and builds its URLs. buildWsUrl URL-encodes a parameter map
 * onto a base URL. The version-check URL is built on the API host with the common api_key and
 * device type parameters added first.
 */
package com.dorvovia.lib.ajax;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class BaseWSConfig {
	// do not instantiate this class
	private BaseWSConfig() {
	}

	// // common parameters
	// Api key for calling Web service
	public static final String PARAM_API_KEY = "api_key";
	// device type identify, 1-android
	public static final String PARAM_DEVICE_TYPE = "device_type_id";
	public final static String DEVICE_TYPE_ANDROID = "1";
	public final static String API_HOST = "https://toolbox.example";
	public final static String API_PATH = "/game_toolbox/index.php/";

	public final static String PARAM_APP_NAME = "app_name";

	public final static String PARAM_PACKAGE_NAME = "package";
	public final static String API_APP_VERSION = API_PATH + "appVersion/";
	public final static String ACTION_GET_LATEST_VERSION = "getLastVersion";

	// // parameters

	private final static String PARAM_CURRENT_VERSION = "current_version";

	// end of parameters

	public static final String buildWsUrl(String baseWsUrl, HashMap<String, String> paramMap) {

		// put parameters into an String buffer
		StringBuilder paramBuilder = new StringBuilder();
		try {
			// A null or empty map still yields baseWsUrl followed by "?".
			if (paramMap != null && !paramMap.isEmpty()) {
				// Each pair is UTF-8 encoded and followed by "&". For example, {q: "a b"} gives
				// "base?q=a+b&", keeping a trailing "&". Pair order follows the HashMap's
				// iteration.
				for (Map.Entry<String, String> entry : paramMap.entrySet()) {
					// build param
					paramBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=");

					// check encoded param
					paramBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8")).append("&");
				}
			}
		} catch (UnsupportedEncodingException e) {
			// On an encoding error the pairs built so far are still returned.
			e.printStackTrace();
		}

		// append parameters
		return baseWsUrl + "?" + paramBuilder.toString();
	}

	private static Uri.Builder uriBuilderFromPath(String path, boolean authenRequired) {
		// The path replaces any path on API_HOST, and every URL starts with the current
		// Ajax.API_KEY and device type "1".
		Uri.Builder uri = Uri.parse(API_HOST).buildUpon();
		uri.path(path);
		uri.appendQueryParameter(PARAM_API_KEY, Ajax.API_KEY);
		uri.appendQueryParameter(PARAM_DEVICE_TYPE, DEVICE_TYPE_ANDROID);

		return uri;
	}

	public static String GetLatestVersionInfoURL(int currentVersion, String packageName, String appName) {

		// Gives host + /game_toolbox/index.php/appVersion/getLastVersion, and Uri.Builder encodes
		// each appended value.
		Uri.Builder uri = uriBuilderFromPath(API_APP_VERSION + ACTION_GET_LATEST_VERSION, false);
		uri.appendQueryParameter(PARAM_PACKAGE_NAME, packageName);
		uri.appendQueryParameter(PARAM_CURRENT_VERSION, "" + currentVersion);
		uri.appendQueryParameter(PARAM_APP_NAME, appName);
		return uri.toString();
	}
}
