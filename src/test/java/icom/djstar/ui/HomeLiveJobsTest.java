/*
 * Tests the group home page and live TV through MainActivity and LivePlayerActivity under
 * Robolectric, against the server named by the tvshow.server system property. openHomePage puts a
 * HomePageFragment into the container and waits for its nine rows. row builds single rows from the
 * adapter so their headers and texts can be read, and clickLoadMore taps a group's load-more link.
 * pullUp feeds the pull-to-refresh grid an upward drag, and surfaceCreated calls the player's
 * surface callbacks by hand so it can start. retry and the failure test switch the property
 * between a reachable and an unreachable server to drive the retry path.
 */
package icom.djstar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import icom.djstar.ServerTestCase;
import icom.djstar.data.model.LiveChannel;
import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VODInGroup;
import icom.djstar.ui.activity.LivePlayerActivity;
import icom.djstar.ui.activity.MainActivity;
import icom.djstar.ui.activity.VodDetailActivity;
import icom.djstar.ui.fragment.HomePageFragment;
import icom.djstar.ui.fragment.LiveChannelListFragment;
import icom.djstar.ui.fragment.VodListFragment;
import icom.djstar.ui.widget.RPlayerView;
import io.vov.vitamio.LibsChecker;
import mobile.tvshow.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

/** J17 group home page and J18 live TV. */
public class HomeLiveJobsTest extends ServerTestCase {

	/**
	 * Returns the fragment now in the main container, or null when none is there yet.
	 */
	private static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Starts the app and puts the group home page in the container, as a caller would. */
	private MainActivity openHomePage() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Settles the activity's own start-up first, so the home page added next is the container
		// content the test waits on.
		settle();
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new HomePageFragment()).commit();
		// Nine rows come from three groups whose first rows carry the headers checked below.
		waitUntil(() -> content(activity) instanceof HomePageFragment
				&& ((HomePageFragment) content(activity)).getListAdapter().getCount() == 9);
		return activity;
	}

	/** The list row (header above the first video of a group) as the list shows it. */
	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter with no view to reuse, then measures it at an exact
		// width of 480 and free height, as a list would before laying it out.
		View row = list.getAdapter().getView(position, null, list);
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return row;
	}

	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// Returns null when the view has no child with that id; this is how rows without a header
		// are told apart.
		return t == null ? null : t.getText().toString();
	}

	private static void clickLoadMore(ListView list, int position) {
		// performClick returns true only when a click listener is set, so this also checks that
		// the row's load-more link is wired.
		assertTrue(row(list, position).findViewById(R.id.txtLoadMore).performClick());
	}

	@Test
	public void groupHomePageShowsGroupsAndOpensDetailVideoListAndLive() throws Exception {
		final MainActivity activity = openHomePage();
		ListView list = ((HomePageFragment) content(activity)).getListView();
		// headers on each group's first row only; every video row reads its duration and views
		View first = row(list, 0);
		// Row 0 heads the first group and rows 4 and 7 head the next two, while rows 1 and 8 have
		// no header. So the groups span rows 0–3, 4–6 and 7–8.
		assertEquals("Ca nhạc mới", text(first, R.id.item_header_title));
		assertEquals("Mùa xuân đầu tiên", text(first, R.id.textName));
		// The quick info holds the duration followed by an apostrophe, three spaces, then the view
		// count with a dot between thousands.
		assertTrue(text(first, R.id.textQuickInfo).matches("7'   1.137 xem"));
		assertEquals(null, text(row(list, 1), R.id.item_header_title));
		assertEquals("Tiểu phẩm hài", text(row(list, 4), R.id.item_header_title));
		assertEquals("LIVE", text(row(list, 7), R.id.item_header_title));
		assertEquals(null, text(row(list, 8), R.id.item_header_title));

		// a tap on a row opens its detail
		list.performItemClick(row(list, 5), 5, list.getAdapter().getItemId(5));
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VodDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("16", ((VODInGroup) detail.getParcelableExtra("icom.djstar.ui.extras.vod_id")).mId);

		// "load more" of a group: the server's videos for the group's parameters, under its name
		clickLoadMore(list, 4);
		// The group's video list replaces the page. settle then lets any further loading finish
		// before the exact count of 7 is checked.
		waitUntil(() -> content(activity) instanceof VodListFragment
				&& ((VodListFragment) content(activity)).getListAdapter().getCount() > 0);
		settle();
		VodListFragment more = (VodListFragment) content(activity);
		assertEquals(7, more.getListAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			assertTrue(((VOD) more.getListAdapter().getItem(i)).mVideo_Name.startsWith("Tiểu phẩm"));
		}
		// The activity title becomes the group's name.
		assertEquals("Tiểu phẩm hài", activity.getTitle().toString());

		// "load more" of the LIVE group opens the channel list
		clickLoadMore(list, 7);
		settle();
		assertTrue(content(activity) instanceof LiveChannelListFragment);
	}

	/** A user's pull up at the grid's end: down, a long move up, up. */
	private static void pullUp(PullToRefreshGridView pull) {
		// The drag starts 10 pixels above the grid's bottom, at its horizontal middle. It moves up
		// 40 pixels every 10 milliseconds for ten steps, 400 pixels in all, and lifts at 120
		// milliseconds.
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		float y = pull.getHeight() - 10f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
		// idleFor advances the main looper's clock by one second and runs whatever falls due, so
		// the refresh started by the release can begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The system's report that the player's new video surface exists. */
	private static void surfaceCreated(ViewGroup playerView) {
		// Only direct children are searched. Each SurfaceView's fake holder gets surfaceCreated on
		// every callback registered with it.
		for (int i = 0; i < playerView.getChildCount(); i++) {
			if (playerView.getChildAt(i) instanceof SurfaceView) {
				ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) playerView.getChildAt(i))
						.getFakeSurfaceHolder();
				for (SurfaceHolder.Callback c : holder.getCallbacks()) {
					c.surfaceCreated(holder);
				}
			}
		}
	}

	@Test
	public void liveChannelsPageOnPullAndPlayInLiveMode() throws Exception {
		final MainActivity activity = openHomePage();
		clickLoadMore(((HomePageFragment) content(activity)).getListView(), 7);
		waitUntil(() -> content(activity) instanceof LiveChannelListFragment);
		final PullToRefreshGridView pull = (PullToRefreshGridView) content(activity).getView()
				.findViewById(android.R.id.list);
		final GridView grid = pull.getRefreshableView();
		// The first page holds 12 channels, and pulling is allowed from the end only.
		waitUntil(() -> grid.getAdapter().getCount() == 12);
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
		assertEquals("Kênh Ca nhạc 24/7", text(grid.getAdapter().getView(0, null, grid), R.id.textName));
		// a pull at the end of the grid brings the next (last) page, then pulling is off
		grid.setSelection(11);
		settle();
		pullUp(pull);
		// The second page adds one channel, making 13, and the grid turns pulling off because that
		// page was the last.
		waitUntil(() -> grid.getAdapter().getCount() == 13);
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());

		// a tap opens the live player with the channel
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1", ((LiveChannel) play.getParcelableExtra(LivePlayerActivity.INTENT_EXTRA_LIVE_CHANNEL)).mId);

		// The player is built from the intent that was started. Its media URL is set before any
		// surface exists, and it plays only after surfaceCreated.
		final LivePlayerActivity player = Robolectric.buildActivity(LivePlayerActivity.class, play).setup().get();
		final RPlayerView playerView = (RPlayerView) player.findViewById(R.id.playerView);
		waitUntil(() -> playerView.getMediaUrl() != null);
		surfaceCreated(playerView);
		waitUntil(() -> playerView.isPlaying());
		assertEquals("http://127.0.0.1/media/live/kenh-ca-nhac_360.m3u8", playerView.getMediaUrl());
		// In live mode the total-duration text reads LIVE instead of a time.
		assertEquals("LIVE", text(player.getWindow().getDecorView(), R.id.videoTotalDuration));
		assertEquals("Kênh Ca nhạc 24/7", text(player.getWindow().getDecorView(), R.id.videoTitle));

		// the guide shows until tapped; Help shows it again, Back closes it
		View guide = player.findViewById(R.id.layoutPlayerGuide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Tapping the guide hides it and stores true under the guide-shown preference key.
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(player)
				.getBoolean("namviet.mfilm.string.tv_guide_shown", false));
		player.openOptionsMenu();
		settle();
		// clickMenuItem returns true when the menu item was handled; Help makes the guide visible
		// again.
		assertTrue(shadowOf(player).clickMenuItem(R.id.miHelp));
		assertEquals(View.VISIBLE, guide.getVisibility());
		// Back, while the guide shows, only hides the guide and leaves the activity running.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, guide.getVisibility());
		assertFalse(player.isFinishing());
	}

	/** Waits for the screen's retry button in place of its spinner, then taps it with the server back. */
	private static void retry(Fragment screen, String server) throws Exception {
		// The retry button must be shown and the spinner hidden. The property is set back before
		// the tap, since the test relies on requests reading tvshow.server when they are made.
		final View retry = screen.getView().findViewById(R.id.retry_button);
		waitUntil(() -> retry.isShown());
		assertFalse(screen.getView().findViewById(R.id.progress_waiting).isShown());
		System.setProperty("tvshow.server", server);
		retry.performClick();
	}

	@Test
	public void failedRequestsOfferRetryAndAFailedPullSkipsNoPage() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		// The working server is kept so it can be restored. Port 1 on the local host serves as an
		// address the requests cannot reach.
		String up = System.getProperty("tvshow.server");
		String down = "http://127.0.0.1:1";
		// the group home page, then the live list: each offers retry when its request fails
		System.setProperty("tvshow.server", down);
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, new HomePageFragment()).commit();
		settle();
		final HomePageFragment home = (HomePageFragment) content(activity);
		retry(home, up);
		// After the retry the page loads its nine rows.
		waitUntil(() -> home.getListAdapter().getCount() == 9);

		// The server is down again when the live list opens, so its first request fails as well.
		System.setProperty("tvshow.server", down);
		clickLoadMore(home.getListView(), 7);
		waitUntil(() -> content(activity) instanceof LiveChannelListFragment);
		retry(content(activity), up);
		final PullToRefreshGridView pull = (PullToRefreshGridView) content(activity).getView()
				.findViewById(android.R.id.list);
		final GridView grid = pull.getRefreshableView();
		waitUntil(() -> grid.getAdapter().getCount() == 12);
		// a failed pull ends; the next one brings the next page
		grid.setSelection(11);
		settle();
		System.setProperty("tvshow.server", down);
		pullUp(pull);
		waitUntil(() -> !pull.isRefreshing());
		System.setProperty("tvshow.server", up);
		pullUp(pull);
		waitUntil(() -> grid.getAdapter().getCount() == 13);
	}

	@Test
	public void livePlayerPlaysAgainAfterRecreationAndWaitsForItsLibraries() throws Exception {
		LiveChannel channel = new LiveChannel();
		channel.mId = "1";
		channel.mName = "Kênh Ca nhạc 24/7";
		Intent play = new Intent().putExtra(LivePlayerActivity.INTENT_EXTRA_LIVE_CHANNEL, channel);
		// Channel 1 is given straight in the intent. The activity is recreated right after setup
		// and must still set the same stream URL.
		LivePlayerActivity player = Robolectric.buildActivity(LivePlayerActivity.class, play).setup().recreate().get();
		final RPlayerView playerView = (RPlayerView) player.findViewById(R.id.playerView);
		waitUntil(() -> "http://127.0.0.1/media/live/kenh-ca-nhac_360.m3u8".equals(playerView.getMediaUrl()));
		// a first launch before the player's libraries are set up: no stream is fetched
		LibsChecker.sReady = false;
		try {
			LivePlayerActivity waiting = Robolectric.buildActivity(LivePlayerActivity.class, play).setup().get();
			settle();
			assertTrue(waiting.isFinishing());
			assertNull(((RPlayerView) waiting.findViewById(R.id.playerView)).getMediaUrl());
		} finally {
			LibsChecker.sReady = true;
		}
	}
}
