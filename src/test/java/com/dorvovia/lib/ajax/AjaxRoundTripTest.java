/*
 * Drives real Ajax calls against the server that ServerTestCase starts. Each listener writes what
 * it receives into a one-element array, which the anonymous class can change, and waitUntil runs
 * the main looper until that slot fills. The tests cover a stream reply parsed and decrypted, an
 * unknown path reported as a connection error, and the layout of the version URL.
 */
package com.dorvovia.lib.ajax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icom.djstar.ServerTestCase;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.VODStreamsFactory;
import icom.djstar.data.model.VideoStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A request made the app's way reaches the stand-in service and comes back parsed. */
public class AjaxRoundTripTest extends ServerTestCase {

	@Test
	public void streamComesBackDecrypted() throws Exception {
		final String[] body = new String[1];
		new Ajax(RuntimeEnvironment.getApplication()).timeout(0).call(WSConfig.getVodStreamUrl("3"),
				new Ajax.AjaxListener() {
					@Override
					public boolean onFinish(String url, String result, int status) {
						body[0] = result;
						return false;
					}

					@Override
					public void onCacheHit(String url, String result) {
					}
				});
		// The callback is delivered through the main looper, so the looper must run before body[0]
		// is set.
		waitUntil(() -> body[0] != null);
		VideoStream stream = new VODStreamsFactory().parseResult(body[0]);
		assertEquals("http://127.0.0.1/media/vod/bien-nho.m3u8", stream.mUrl);
		assertEquals("Biển nhớ", stream.mContent);
	}

	@Test
	public void aFailedRequestReachesTheCallerAsAnError() throws Exception {
		final Object[] outcome = new Object[2];
		new Ajax(RuntimeEnvironment.getApplication()).timeout(0).call("http://127.0.0.1:" + server.port() + "/missing",
				new Ajax.AjaxListener() {
					@Override
					public boolean onFinish(String url, String result, int status) {
						outcome[0] = result;
						outcome[1] = status;
						return false;
					}

					@Override
					public void onCacheHit(String url, String result) {
					}
				});
		// Waits on the status rather than the result, because a failed call leaves the result
		// null.
		waitUntil(() -> outcome[1] != null);
		assertNull(outcome[0]);
		assertEquals(Ajax.STATUS_CONNECTION_ERROR, outcome[1]);
	}

	@Test
	public void theVersionUrlHoldsTheApiPathOnce() {
		String url = BaseWSConfig.GetLatestVersionInfoURL(3, "mobile.tvshow", "TV Show");
		// The url is passed as the failure message. The url must begin with host, version path and
		// action joined together, followed by '?'.
		assertTrue(url, url.startsWith(BaseWSConfig.API_HOST + BaseWSConfig.API_APP_VERSION
				+ BaseWSConfig.ACTION_GET_LATEST_VERSION + "?"));
	}
}
