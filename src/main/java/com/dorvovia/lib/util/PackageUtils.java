package com.dorvovia.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
	public final static String TAG = PackageUtils.class.getSimpleName();
	/**
	 * Checks whether this app's own package holds the permission.
	 */
	public static boolean isPermissionGranted(Context context,String permission) {
		  PackageManager pm = context.getPackageManager();
		  return (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
	}		    
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Is package with package name is installed on device?
	 * @param context application context
	 * @param packageName package name
	 * @return true if the package is installed
	 */
	public static boolean isPackageInstalled (Context context, String packageName) {
    	// Any exception, not just NameNotFoundException, is treated as not installed.
    	try {
    		PackageManager packageManager = context.getPackageManager();
           PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
           return (packageInfo!=null);
        } catch (Exception e) {  
            return false;
        }  
	}
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Return the version code of an installed package
	 * @param context application context
	 * @param packageName Full package name of an installed package
	 * @return The package version code if installed, -1 if others
	 */
	public static int getVersionCode(Context context, String packageName)
	{
	// Only NameNotFoundException is caught; it is logged and -1 is returned.
	try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
			return pinfo.versionCode;
			} 
		catch (PackageManager.NameNotFoundException e) {
			CLog.e(TAG, "Cannot get versionCode of package "+packageName+ ": "+e.getMessage());
			e.printStackTrace();
		}
		return -1;	
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static int getVersionCode(Context context)
	{
		// Version code of the calling app itself.
		return getVersionCode(context, context.getPackageName());
	}
///////////////////////////////////////////////////////////////////////////////////////////////////
	
	public static String getDataFilePath(Context context, String package_name, String filename) throws PackageManager.NameNotFoundException
	{
		// Throws NameNotFoundException if the package is absent. The path is only built, and
		// neither the file nor filename is checked.
		ApplicationInfo applicationinfo = context.getPackageManager().getApplicationInfo(package_name, PackageManager.GET_META_DATA);
		return applicationinfo.dataDir + "/" + filename;    		
    }
}
