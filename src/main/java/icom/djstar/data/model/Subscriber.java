/*
 * Keeps the current subscriber's login and session details in static fields shared by the whole
 * process. The account number and password are also persisted in the default SharedPreferences.
 * getCurrentMsisdn combines both sources: it reads the saved number, normalizes it with
 * SubscriberService.refineMsisdn, and prefers the auto-detected number in AppClass.accountInfo
 * when the user registered over 3G.
 */
package icom.djstar.data.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import icom.djstar.AppClass;

public class Subscriber {
	public static final String deviceType = "1";
	/**
	 * Static, so every caller reads and changes the same values for the life of the process.
	 */
	public static String id;
	public static String password;
	public static String email;
	public static String userName= "user1";
	public static String passWord = "12345";
	public static String phone_number;
	public static String secureCode;
	public static String userSubcriber;
	public static boolean isRegistered3G = false;
	public static boolean isLoggedInWiFi = false;
	public static String protocol = "2";
	public static String sessionId;
	public static String uuid = "";
	public static String packageName = "";
	public static int versionCode = -1;
	public static String apiVersion = Build.VERSION.SDK_INT+"";
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String PREF_KEY_SESSION = "namviet.mfilmprefs.session";
	public static final String PREF_KEY_EMAIL = "namviet.mfilmprefs.email";
	public static final String PREF_KEY_PHONE_NUMBER = "namviet.mfilmprefs.number";

	// Icom Subscriber Msisdn and Password
	public static final String PREF_KEY_ICOM_SUB_MSISDN = "icom.sub.msisdn";
	public static final String PREF_KEY_ICOM_SUB_PASSWORD = "icom.sub.password";

	/**
	 * Puts both keys in one editor and writes them with commit(), which stores them together
	 * synchronously on the calling thread.
	 */
	public static void saveIcomSubscriberAccount(Context context, String msisdn, String password) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		SharedPreferences.Editor ed = sharedPref.edit();
		ed.putString(PREF_KEY_ICOM_SUB_MSISDN, msisdn);
		ed.putString(PREF_KEY_ICOM_SUB_PASSWORD, password);
		ed.commit();
	}

	public static String getSavedIcomSubscriberMsisdn(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns an empty string when no number has been saved.
		return sharedPref.getString(PREF_KEY_ICOM_SUB_MSISDN, "");
	}

	public static String getSavedIcomSubscriberPassword(Context context) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return sharedPref.getString(PREF_KEY_ICOM_SUB_PASSWORD, "");
	}

	public static String getCurrentMsisdn(Context ctx) {
		// An empty saved value passes through refineMsisdn unchanged, because it starts with
		// neither 0 nor +84.
		String res = SubscriberService.refineMsisdn(getSavedIcomSubscriberMsisdn(ctx)) ;
		// When registered over 3G, use the auto-detected MSISDN
		if (isRegistered3G && AppClass.accountInfo != null) {
			// The auto-detected value is taken as is and is not passed through refineMsisdn.
			res = AppClass.accountInfo.mAutoDetectMSISDN;
		}

		return res;
	}
}
