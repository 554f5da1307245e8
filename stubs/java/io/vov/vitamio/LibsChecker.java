// Stand-in for Vitamio's LibsChecker: the stand-in player needs no native libraries, so by default the check passes.
package io.vov.vitamio;

import android.app.Activity;

/**
 * Checks that the player's libraries are ready.
 */
public final class LibsChecker {

	/** Whether the libraries are ready; true by default, false stands for a first launch before they are set up. */
	public static boolean sReady = true;

	private LibsChecker() {
	}

	/**
	 * As the library does when its libraries are not ready, finishes the activity (the library's own
	 * screen sets them up and starts the activity again) and returns false.
	 *
	 * @return whether the libraries are ready
	 */
	public static boolean checkVitamioLibs(Activity ctx) {
		if (!sReady) {
			ctx.finish();
		}
		return sReady;
	}
}
