// Stand-in for DataDroid's NetworkConnection: one HTTP GET or form POST through HttpURLConnection.
package com.foxykeep.datadroid.network;

import android.content.Context;

import com.foxykeep.datadroid.exception.ConnectionException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Performs one HTTP request: GET, or POST with the parameters form-encoded in the body. The
 * response body is read as UTF-8 (gunzipped when the server sends it gzip-encoded) and its lines
 * are joined with "\n". An HTTP status outside 2xx, a timeout (60 s to connect, 60 s to read) or
 * any I/O failure throws a ConnectionException.
 */
public final class NetworkConnection {

	private static final int TIMEOUT_MS = 60 * 1000;

	public enum Method {
		GET, POST
	}

	/**
	 * The outcome of a successful call.
	 */
	public static final class ConnectionResult {
		/** The response body. */
		public final String body;

		private ConnectionResult(String body) {
			this.body = body;
		}
	}

	private final String mUrl;
	private Method mMethod = Method.GET;
	private String mUserAgent;
	private HashMap<String, String> mHeaders;
	private HashMap<String, String> mParameters;

	/**
	 * @param context unused; kept for the callers' signature
	 */
	public NetworkConnection(Context context, String url) {
		mUrl = url;
	}

	public void setUserAgent(String userAgent) {
		mUserAgent = userAgent;
	}

	/**
	 * @param headerList extra request headers, name to value
	 */
	public void setHeaderList(HashMap<String, String> headerList) {
		mHeaders = headerList;
	}

	public void setMethod(Method method) {
		mMethod = method;
	}

	/**
	 * @param parameters sent form-encoded: in the body of a POST, in the query of a GET
	 */
	public void setParameters(HashMap<String, String> parameters) {
		mParameters = parameters;
	}

	public ConnectionResult execute() throws ConnectionException {
		HttpURLConnection connection = null;
		try {
			String query = encodeParameters();
			String url = mUrl;
			if (mMethod == Method.GET && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestProperty("Accept-Charset", "UTF-8");
			connection.setRequestProperty("Accept-Encoding", "gzip");
			if (mUserAgent != null) {
				connection.setRequestProperty("User-Agent", mUserAgent);
			}
			if (mHeaders != null) {
				for (Map.Entry<String, String> header : mHeaders.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}

			if (mMethod == Method.POST) {
				byte[] body = query.getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			} else {
				connection.setRequestMethod("GET");
			}

			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new ConnectionException("HTTP status " + status + " for " + url, status);
			}

			InputStream in = connection.getInputStream();
			if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			return new ConnectionResult(readLines(in));
		} catch (IOException e) {
			throw new ConnectionException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String encodeParameters() throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		if (mParameters != null) {
			for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}

	private static String readLines(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			StringBuilder body = new StringBuilder();
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				if (!first) {
					body.append('\n');
				}
				body.append(line);
				first = false;
			}
			return body.toString();
		} finally {
			reader.close();
		}
	}
}
