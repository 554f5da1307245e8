// Stand-in for Vitamio's LibsChecker: the stand-in player needs no native libraries, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

/**
 * Checks that the player's libraries are ready.
 */
public final class LibsChecker {

	private LibsChecker() {
	}

	/**
	 * @return always true: the stand-in MediaPlayer has no native libraries to initialise
	 */
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
