package com.dorvovia.lib.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads a file through the system DownloadManager, which shows the progress in its
 * notification. The download starts when the object is created; the file is saved as fileName in
 * the app's external Downloads folder.
 */
public class FileDownload {
	public static final String TAG = FileDownload.class.getSimpleName();

	/**
	 * @param notifyWhenDone keep the notification after the download completes
	 * @param wifiOnly download over WiFi only
	 * @param description notification text, may be null
	 * @param mimeType file type, may be null to take the server's
	 */
	public FileDownload(Context context, String title, String url, String fileName,
			boolean notifyWhenDone, boolean wifiOnly, String description, String mimeType) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setDescription(description);
		request.setMimeType(mimeType);
		request.setNotificationVisibility(notifyWhenDone
				? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
				: DownloadManager.Request.VISIBILITY_VISIBLE);
		if (wifiOnly)
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		long id = dm.enqueue(request);
		CLog.v(TAG, "Download " + id + " queued: " + url);
	}
}
