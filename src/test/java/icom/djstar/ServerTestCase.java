package icom.djstar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import icom.djstar.data.model.Subscriber;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Starts the stand-in web service on a free port for each test and points WSConfig at it; the
 * app's static session state is reset, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0, new File("stubs/server/data.xml"));
		System.setProperty("tvshow.server", "http://127.0.0.1:" + server.port());
		Subscriber.isLoggedInWiFi = false;
		Subscriber.isRegistered3G = false;
		AppClass.accountInfo = null;
		AppClass.isRefreshDataNeeded = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's replies arrive from the server. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not reached");
	}

	/** Lets every pending request and its callbacks finish. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
