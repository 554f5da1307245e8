package com.dorvovia.lib.util;

import android.app.AlertDialog;
import android.content.Context;

public class Alert {
	/**
	 * Shows a dialog with title, message and an OK button that closes it. context must be an
	 * Activity.
	 */
	public static void show(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
