/*
 * Asks a remote service for the latest release of the running app and acts on the reply. execute
 * sends the request through Ajax; the callback parses the XML with AppVersionFactory and hands it
 * to onNewVersionFound, which saves support links to the default shared preferences, compares
 * version codes, notifies registered listeners and, for a newer release, shows an upgrade dialog.
 * Listeners should be added before execute, and the listener list is guarded by its own lock.
 */
package com.dorvovia.lib.appversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.FileDownload;
import com.dorvovia.lib.util.IntentHelper;
import com.dorvovia.lib.util.PackageUtils;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * 
 * @Description: check latest version of the app
 */
public class CheckLatestVersion {
	/**
	 * Returning true from onNewVersionFound stops the remaining listeners, the welcome-page call
	 * for that listener and the upgrade dialog.
	 */
	public interface OnCheckVersionListener extends EventListener {
		public boolean onNewVersionFound(AppVersionInfo aLatestVersion);

		public void onNewVersionNotFound(int aToastMessageResId);
		
		public boolean onWelcomePageFound(String welcomePageUrl);
	}

	public static class CheckVersionRESTConfig {
		public static final String TAG = CheckVersionRESTConfig.class.getSimpleName();

		public static final String PARAM_DEVICE_TYPE = "device_type_id";
		public static final String DEVICE_TYPE_ANDROID = "1";
		public static final String PARAM_API_KEY = "api_key";

		private static final String PARAM_PACKAGE_NAME = "package";
		private static final String PARAM_CURRENT_VERSION_CODE = "current_version";
		private static final String PARAM_APP_NAME = "app_name";
		private static final String ACTION_GET_LATEST_VERSION = "getLastVersion";

		private static final String API_HOST = "https://api.update-service.example/";
		private static final String API_PATH = "index.php/";
		private static final String API_APP_VERSION = API_PATH + "app/";

		private static Uri.Builder uriBuilderFromPath(String aPath, boolean aIsNeedAuthen) {
			Uri.Builder uri = Uri.parse(API_HOST).buildUpon();
			uri.path(aPath);
			return uri;
		}

		/**
		 * Appends the API key, device_type_id=1, package, current_version and app_name as encoded
		 * query parameters; for version 12 of package com.x.y named Foo the URL ends with
		 * package=com.x.y&current_version=12&app_name=Foo.
		 */
		public static String GetLatestVersionInfoURL(int aCurrentVersionCode, String aPackageName, String aAppName) {

			Uri.Builder uri = uriBuilderFromPath(API_APP_VERSION + ACTION_GET_LATEST_VERSION, false);

			uri.appendQueryParameter(PARAM_API_KEY, Ajax.API_KEY);
			uri.appendQueryParameter(PARAM_DEVICE_TYPE, DEVICE_TYPE_ANDROID);

			uri.appendQueryParameter(PARAM_PACKAGE_NAME, aPackageName);
			uri.appendQueryParameter(PARAM_CURRENT_VERSION_CODE, "" + aCurrentVersionCode);
			uri.appendQueryParameter(PARAM_APP_NAME, aAppName);

			return uri.toString();
		}

	}

	private ArrayList<OnCheckVersionListener> mListenerList;
	private final String TAG = CheckLatestVersion.class.getSimpleName();
	private Context mContext;

	public CheckLatestVersion(Context aContext) {
		mContext = aContext;
		mListenerList = new ArrayList<OnCheckVersionListener>();
	}

	/**
	 * Duplicates are found with equals, so adding an equal listener again leaves the list
	 * unchanged.
	 */
	public void addOnCheckVersionListener(OnCheckVersionListener aListener) {
		// Dont add the same listener twice
		synchronized (mListenerList) {
			if (!mListenerList.isEmpty()) {
				for (OnCheckVersionListener lListenerItem : mListenerList) {
					if (lListenerItem.equals(aListener)) {
						return;
					}
				}
			}
			mListenerList.add(aListener);
		}
	}

	/**
	 * Removes only the first entry equal to aListener; nothing happens when none matches.
	 */
	public void removeOnCheckVersionListener(OnCheckVersionListener aListener) {
		synchronized (mListenerList) {
			int listenerListSize = mListenerList.size();

			for (int i = 0; i < listenerListSize; i++) {
				if (mListenerList.get(i).equals(aListener)) {
					mListenerList.remove(i);
					break;
				}
			}
		}
	}

	private Ajax mAjax;

	private Ajax.AjaxListener mListener = new Ajax.AjaxListener() {

		// Parses the result without looking at aState; any exception, including one thrown while
		// notifying listeners, is logged and swallowed.
		@Override
		public boolean onFinish(String url, String result, int aState) {
			try {
				AppVersionInfo latestVersion = AppVersionFactory.parseResult(result);
				onNewVersionFound(latestVersion);
			} catch (Exception ex) {
				CLog.e(TAG, "Error getting latest version info: " + ex.getMessage());
			}
			return false;

		}

		@Override
		public void onCacheHit(String url, String result) {

		}
	};

	/**
	 * @param checkVersionApiUrl url of the version check service
	 */
	public void execute(String checkVersionApiUrl) {
		CLog.d(TAG, "Getting latest version info");
		// A new Ajax is made on every call, replacing the one held in mAjax.
		mAjax = new Ajax(mContext).timeout(0);
		mAjax.call(checkVersionApiUrl, mListener);
	}

	protected void onNewVersionFound(final AppVersionInfo latestVersion) {
		if (latestVersion == null) {
			CLog.e(TAG, "Error getting latest version info: parse error");
			return;
		}

		// store support urls
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		// Only non-blank values are stored, trimmed, so a reply lacking a link keeps the value
		// saved earlier; the user guide URL goes under help_url.
		if (latestVersion.mDonateUrl != null && latestVersion.mDonateUrl.trim().length() > 0)
			ed.putString("donate_url", latestVersion.mDonateUrl.trim());
		if (latestVersion.mLikeUrl != null && latestVersion.mLikeUrl.trim().length() > 0)
			ed.putString("like_url", latestVersion.mLikeUrl.trim());
		if (latestVersion.mMoreAppKeyword != null && latestVersion.mMoreAppKeyword.trim().length() > 0)
			ed.putString("more_app_keyword", latestVersion.mMoreAppKeyword.trim());
		if (latestVersion.mUserGuideUrl != null && latestVersion.mUserGuideUrl.trim().length() > 0)
			ed.putString("help_url", latestVersion.mUserGuideUrl.trim());

		// commit writes synchronously, so stored links are in place before any listener runs.
		ed.commit();

		boolean hasNewVersion = false;
		// A server code of 15 against an installed 14 counts as new; equal codes do not.
		if (latestVersion.mVersionCode > PackageUtils.getVersionCode(mContext)) {
			hasNewVersion = true;
		}

		if (hasNewVersion) {
			CLog.v(TAG, "New version found: " + latestVersion.toString());
		} else {
			CLog.v(TAG, "No newer version found");
		}

		synchronized (mListenerList) {
			// return result to all its listeners
			CLog.v(TAG, "listener count: " + mListenerList.size());
			for (int i = 0; i < mListenerList.size(); i++) {
				OnCheckVersionListener l = mListenerList.get(i);
				CLog.v(TAG, "calling listener: " + l);
				if (l != null) {
					if (hasNewVersion) {
						// A true return leaves the whole method here, so later listeners and the
						// dialog are skipped.
						if (l.onNewVersionFound(latestVersion))
							return;
					}else{
						l.onNewVersionNotFound(-1);
					}
					// The welcome page is reported to each listener reached, whether or not a new
					// version was found.
					if (latestVersion.mWelcomeUrl != null && latestVersion.mWelcomeUrl.length() > 0){
						l.onWelcomePageFound(latestVersion.mWelcomeUrl);
					}
				} else {
					CLog.v(TAG, "listener " + i + " is null");
					mListenerList.remove(i);
					// Stepping i back keeps the element that shifted into this slot from being
					// skipped; the loop rereads the size each pass.
					i--;
					continue;
				}
			}
		}

		// Reached only when no listener returned true from onNewVersionFound.
		if (hasNewVersion) {
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			b.setTitle("New version available");
			b.setIcon(android.R.drawable.arrow_up_float);
			b.setMessage(latestVersion.mMessage);
			b.setPositiveButton("Upgrade", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					try {
						// A non-blank download URL is fetched as the package name plus ".apk"
						// through FileDownload; otherwise the store page for this package opens.
						if (latestVersion.mDownloadUrl != null && latestVersion.mDownloadUrl.trim().length() > 0) {
							// download
							new FileDownload(mContext, "Downloading new version", latestVersion.mDownloadUrl.trim(), mContext.getPackageName() + ".apk", true, false, null, null);
						} else {
							// just open market with this package
							IntentHelper.openMarket(mContext, mContext.getPackageName());
						}
					} catch (Exception ex) {
						// Any failure starting the download or the store is logged and shown as a
						// long toast.
						CLog.e(TAG, "Downloading error: " + ex.getMessage());
						Toast.makeText(mContext, "Downloading error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
			b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			b.show();
		}

	}
}
