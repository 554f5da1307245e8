/*
 * Small UI and chance helpers: toasts from a string or a resource id in long or short length, and
 * a random yes or no decision.
 */
package com.dorvovia.lib.util;

import android.content.Context;
import android.widget.Toast;

import java.util.Random;

public class Misc {
//////////////////////////////////////////////////////////////////////////////////

    private static Random rand = null;

	public static boolean makeDecision(double probability) {
		// The Random is created lazily on first use, seeded from the clock, and reused afterwards.
		if (rand== null) {
			rand = new Random();
			rand.setSeed(System.currentTimeMillis());
		}
		// nextFloat lies in [0,1), so probability 0 always gives false and 1 always true; 0.3
		// gives true about three times in ten.
		return (rand.nextFloat() < probability);
	}
/////////////////////////////////////////////////////////////////////////////////

	public static void makeToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
//////////////////////////////////////////////////////////////////////////////////	

	public static void makeToast(Context context, int text_id)
	{
		Toast.makeText(context, context.getString(text_id), Toast.LENGTH_LONG).show();
	}
/////////////////////////////////////////////////////////////////////////////////	

	public static void makeShortToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

//////////////////////////////////////////////////////////////////////////////////	

	public static void makeShortToast(Context context, int text_id)
	{
		Toast.makeText(context, context.getString(text_id), Toast.LENGTH_SHORT).show();
	}

}
