package com.dorvovia.lib.appversion;

/**
 * Public mutable holder that AppVersionHandler fills from a version-check response and
 * CheckLatestVersion reads.
 */
public class AppVersionInfo {
	/**
	 * Starts at -1, so a reply without app_version_code keeps that value.
	 */
	public int mVersionCode = -1;
	public int mStatus;
	public String mVersionName;
	public String mPackageName;
	public String mDownloadUrl;
	public String mChangeLog;
	public String mChecksum;
	public String mReleaseDate;
	public String mMessage;
	public String mMoreAppKeyword;
	public String mUserGuideUrl;
	public String mLikeUrl;
	public String mDonateUrl;
	public String mWelcomeUrl;
	public String mEULAUrl;
	public String mTermOfServiceUrl;
	
	@Override
	public String toString() {
		return "Version: " + mVersionName + " (" + mVersionCode + ") - " + mDownloadUrl;
	}
}
