package com.dorvovia.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentHelper {
	/**
	 * Opens url with an ACTION_VIEW intent, e.g. in the browser.
	 */
	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Opens the market page of packageName. Throws ActivityNotFoundException when no market app
	 * is installed.
	 */
	public static void openMarket(Context context, String packageName) {
		openUrl(context, "market://details?id=" + packageName);
	}
}
