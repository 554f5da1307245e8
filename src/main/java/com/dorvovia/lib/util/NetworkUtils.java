package com.dorvovia.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	/**
	 * Type of the active network, a ConnectivityManager.TYPE_ value such as TYPE_WIFI, or -1 when
	 * there is none.
	 */
	public static int netWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null ? info.getType() : -1;
	}
}
