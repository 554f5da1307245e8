/*
 * Constants naming a shared preferences file and its user id key.
 */
package icom.djstar.data.config;

public class SharedPrefsConfig {
	public static final String SHARED_PREFS_FILENAME = "namviet.mfilm.config.sp";
	public static final String SHARED_PREFS_USER_ID ="userId";
}
