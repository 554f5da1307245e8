package com.dorvovia.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
	/**
	 * The last context's metrics; width and height read them again at each call, as the screen
	 * may have rotated.
	 */
	private static DisplayMetrics displaymetrics = null;
	
	public static int getScreenWidth(Context context)
	{
		displaymetrics = context.getResources().getDisplayMetrics();
		
		return displaymetrics.widthPixels;
	}
	
///////////////////////////////////////////////////////////////////////////////////////////////////////	
	public static int getScreenHeight(Context context)
	{
		displaymetrics = context.getResources().getDisplayMetrics();
		
		return displaymetrics.heightPixels;
	}

///////////////////////////////////////////////////////////////////////////////////////////////////////	
	public static float Dip(Context ctx, float dimen)
	{
		if (displaymetrics==null)
			displaymetrics = ctx.getResources().getDisplayMetrics();
		
		// Converts dp to pixels. For example, density 2.0 and 16 dp give 32 px.
		return displaymetrics.density * dimen;
	}
}
