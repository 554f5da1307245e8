/*
 * Runs the video features from MainActivity under Robolectric: the home Video tab and category
 * tabs with paging, an empty category, a failed load with retry, search, the detail screen, the
 * player's controls and recreation. started waits for the sliding menu to fill. tapMenu opens the
 * menu and clicks a row by title. currentPage finds the pager's current VodListFragment by its
 * pager tag and loaded waits for its first result, while rows leaves out footer views. Robolectric
 * does not create video surfaces, so surfaceCreated fires the callback by hand before playback is
 * checked.
 */
package icom.djstar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import icom.djstar.ServerTestCase;
import icom.djstar.data.model.VOD;
import icom.djstar.ui.activity.MainActivity;
import icom.djstar.ui.activity.VodDetailActivity;
import icom.djstar.ui.activity.VodPlayerActivity;
import icom.djstar.ui.adapter.SlidingMenuItem;
import icom.djstar.ui.fragment.AllVideosFragment;
import icom.djstar.ui.fragment.HomePageFragment2;
import icom.djstar.ui.fragment.MainSlidingMenuFragment;
import icom.djstar.ui.fragment.VodListFragment;
import icom.djstar.ui.widget.RPlayerView;
import io.vov.vitamio.LibsChecker;
import java.time.Duration;

import mobile.tvshow.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The video jobs J4-J7, run from MainActivity against the stand-in server. */
public class VideoJobsTest extends ServerTestCase {

	/**
	 * Takes the controller so search tests can build the activity with an intent and later send
	 * new intents to it.
	 */
	private static MainActivity started(ActivityController<MainActivity> c) throws Exception {
		final MainActivity main = c.setup().get();
		waitUntil(() -> menuList(main).getAdapter().getCount() > 11);
		return main;
	}

	private static ListView menuList(MainActivity main) {
		return ((MainSlidingMenuFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame))
				.getListView();
	}

	/** Opens the menu and taps the item with that title. */
	private static void tapMenu(MainActivity main, String title) throws Exception {
		// Opens the menu with the action bar icon first, as a user does. Unlike the news tests,
		// the position is also passed as the item id.
		main.findViewById(R.id.menu_icon).performClick();
		ListView list = menuList(main);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((SlidingMenuItem) list.getAdapter().getItem(i)).getTitle())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static Fragment content(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** The list of the pager's current page, once its first page has arrived. */
	private static ListView currentPage(Fragment pagerHost) throws Exception {
		ViewPager pager = (ViewPager) pagerHost.getView().findViewById(R.id.pager);
		// This is the tag FragmentPagerAdapter gives a page, built from the pager id and position.
		// The cast fails if the current page is not a VodListFragment.
		Fragment page = pagerHost.getChildFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
		return loaded(((VodListFragment) page).getListView());
	}

	private static ListView loaded(final ListView list) throws Exception {
		// Returns once rows exist or the error message shows, which covers a loaded page, an empty
		// category with its content_empty text, and a failed load.
		waitUntil(() -> rows(list) > 0 || list.getEmptyView().findViewById(R.id.error_message).isShown());
		return list;
	}

	private static int rows(ListView list) {
		// The footer is not a video. For example, a page of 12 videos with one footer gives an
		// adapter count of 13 and 12 rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** The name shown in a row. */
	private static String rowName(ListView list, int i) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(R.id.textName)).getText().toString();
	}

	/** Scrolls to the last row and lets the next page (if any) arrive. */
	private static void scrollToEnd(ListView list) throws Exception {
		// Selecting the last real row triggers loading of the next page. Advancing the main looper
		// by 100 ms runs callbacks posted with a short delay before settle.
		list.setSelection(rows(list) - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
	}

	/**
	 * Does the system's part that Robolectric leaves out: once the player has put its video surface
	 * in place, that surface is created.
	 */
	private static boolean surfaceCreated(RPlayerView view) {
		// Returns false until the player has added its surface, so waitUntil keeps polling.
		// Because it is polled, the callback can run on each check until playback starts. The cast
		// assumes the surface view also implements SurfaceHolder.Callback.
		SurfaceView surface = surface(view);
		if (surface != null) {
			((SurfaceHolder.Callback) surface).surfaceCreated(surface.getHolder());
		}
		return surface != null;
	}

	private static SurfaceView surface(RPlayerView view) {
		// Checks direct children only and returns the first SurfaceView, or null if there is none.
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof SurfaceView) {
				return (SurfaceView) view.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void videoTabAndCategoryTabsPageTheServersVideos() throws Exception {
		MainActivity main = started(Robolectric.buildActivity(MainActivity.class));
		// the home page's Video tab: all videos, 12 a page, the next page at the list's end
		ListView all = currentPage(content(main));
		assertEquals(12, rows(all));
		assertEquals("Mùa xuân đầu tiên", rowName(all, 0));
		scrollToEnd(all);
		// The second page brings 12 more for 24, and row 19 belongs to that page.
		assertEquals(24, rows(all));
		assertEquals("Tiểu phẩm: Thầy bói xem voi", rowName(all, 19));
		// a video category from the menu: its own tab, 14 videos; a page that adds nothing ends the list
		tapMenu(main, "Ca nhạc");
		assertTrue(content(main) instanceof AllVideosFragment);
		ListView cat = currentPage(content(main));
		assertEquals(12, rows(cat));
		scrollToEnd(cat);
		// The category has 14 videos: 12 on the first page and 2 on the second.
		assertEquals(14, rows(cat));
		assertEquals("Bài ca hy vọng", rowName(cat, 13));
		scrollToEnd(cat);
		scrollToEnd(cat);
		// Two further scrolls fetch nothing new, so the count stays at 14.
		assertEquals(14, rows(cat));
		// the footer's spinner is gone once a page adds nothing
		assertFalse(((ViewGroup) cat.getChildAt(cat.getChildCount() - 1)).getChildAt(0).isShown());
		// an empty category shows content_empty
		tapMenu(main, "Phim tài liệu");
		ListView empty = currentPage(content(main));
		assertEquals(0, rows(empty));
		assertEquals(main.getString(R.string.content_empty),
				((TextView) empty.getEmptyView().findViewById(R.id.error_message)).getText().toString());
	}

	@Test
	public void aFailedVideoListOffersRetryWhichLoadsIt() throws Exception {
		MainActivity main = started(Robolectric.buildActivity(MainActivity.class));
		String up = System.getProperty("tvshow.server");
		// Port 1 on the loopback address makes the category load fail.
		System.setProperty("tvshow.server", "http://127.0.0.1:1");
		tapMenu(main, "Ca nhạc");
		final ListView cat = currentPage(content(main));
		View retry = cat.getEmptyView().findViewById(R.id.retry_button);
		assertTrue(retry.isShown());
		assertFalse(cat.getEmptyView().findViewById(R.id.progress_waiting).isShown());
		// Restored before the click, so the retry loads the first page of 12.
		System.setProperty("tvshow.server", up);
		retry.performClick();
		waitUntil(() -> rows(cat) == 12);
	}

	@Test
	public void searchListsTheServersMatchesAndSearchesAgain() throws Exception {
		// A launch intent with ACTION_SEARCH and a query opens MainActivity straight to a result
		// list titled by the query.
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "giong hat");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, search);
		MainActivity main = started(c);
		ListView list = loaded(((VodListFragment) content(main)).getListView());
		assertEquals("giong hat", main.getTitle().toString());
		assertEquals(3, rows(list));
		assertEquals("Giọng hát hay: Tập 3", rowName(list, 2));
		// a second search from the results
		c.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "triệu phú"));
		waitUntil(() -> rows(list) == 2);
		assertEquals("triệu phú", main.getTitle().toString());
		assertEquals("Ai là triệu phú: Tập 12", rowName(list, 0));
	}

	@Test
	public void aNewSearchWhileTheListLoadsShowsOnlyItsMatches() throws Exception {
		Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "giong hat");
		// The activity is created and started but not resumed, so the first search is sent before
		// the second one arrives.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, search).create().start()
				.postCreate(null);
		// the first search's answer comes in only after the second search is sent
		Thread.sleep(500);
		c.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "triệu phú"));
		MainActivity main = c.resume().visible().get();
		ListView list = loaded(((VodListFragment) content(main)).getListView());
		settle();
		// Only the second query's 2 matches may remain, even though the first query's answer
		// arrives later.
		assertEquals(2, rows(list));
		assertEquals("Ai là triệu phú: Tập 12", rowName(list, 0));
	}

	@Test
	public void detailShowsTheServersVideoAndPlayOpensThePlayer() throws Exception {
		MainActivity main = started(Robolectric.buildActivity(MainActivity.class));
		ListView all = currentPage(content(main));
		// Clicks the second laid-out row, position 1, which the server's data makes the video with
		// id 2.
		all.performItemClick(all.getChildAt(1), 1, 1);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VodDetailActivity.class.getName(), detail.getComponent().getClassName());
		final VodDetailActivity activity = Robolectric.buildActivity(VodDetailActivity.class, detail).setup().get();
		final TextView title = (TextView) activity.findViewById(R.id.txtTitle);
		waitUntil(() -> "Hà Nội mùa thu".equals(title.getText().toString()));
		assertEquals("15/11/2014 - 1274 lượt xem", ((TextView) activity.findViewById(R.id.txtQuickInfo)).getText().toString());
		assertTrue(shadowOf((WebView) activity.findViewById(R.id.detail)).getLastLoadData().data
				.contains("<b>Hà Nội mùa thu</b>"));
		// A non-null drawable shows the poster image was loaded.
		assertNotNull(((ImageView) activity.findViewById(R.id.imgPoster)).getDrawable());
		activity.findViewById(R.id.btnPlay).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VodPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The play intent carries the VOD as a parcelable whose id is checked.
		assertEquals("2", ((VOD) play.getParcelableExtra(VodPlayerActivity.INTENT_EXTRA_VOD)).mId);
		// the player shows the list's video name as its title
		VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class, play).setup().get();
		final RPlayerView view = (RPlayerView) player.findViewById(R.id.playerView);
		// The title is checked once the media URL is set, after the stream has been fetched.
		waitUntil(() -> view.getMediaUrl() != null);
		assertEquals("Hà Nội mùa thu", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
	}

	@Test
	public void detailShowsItsVideoAgainAfterRecreation() throws Exception {
		// Only the id is set, so the title shown after recreation must come from a fetch by id.
		VOD vod = new VOD();
		vod.mId = "2";
		final VodDetailActivity activity = Robolectric.buildActivity(VodDetailActivity.class,
				new Intent().putExtra(VodDetailActivity.INTENT_EXTRA_VOD, vod)).setup().recreate().get();
		waitUntil(() -> "Hà Nội mùa thu".equals(((TextView) activity.findViewById(R.id.txtTitle)).getText().toString()));
		activity.findViewById(R.id.btnPlay).performClick();
		assertEquals("2", ((VOD) shadowOf(activity).getNextStartedActivity()
				.getParcelableExtra(VodPlayerActivity.INTENT_EXTRA_VOD)).mId);
	}

	@Test
	public void playerPlaysTheFetchedStreamAndItsControlsActOnThePlayer() throws Exception {
		// the intent Play builds
		VOD vod = new VOD();
		vod.mId = "3";
		VodDetailActivity detail = Robolectric.buildActivity(VodDetailActivity.class,
				new Intent().putExtra(VodDetailActivity.INTENT_EXTRA_VOD, vod)).setup().get();
		detail.findViewById(R.id.btnPlay).performClick();
		final VodPlayerActivity player = Robolectric
				.buildActivity(VodPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		final RPlayerView view = (RPlayerView) player.findViewById(R.id.playerView);
		// surfaceCreated comes first in the condition, so playback can start once the surface
		// exists.
		waitUntil(() -> surfaceCreated(view) && view.isPlaying());
		assertEquals("http://127.0.0.1/media/vod/bien-nho.m3u8", view.getMediaUrl());
		// the guide shows on the first run; a tap closes it, the help item shows it again
		View guide = player.findViewById(R.id.layoutPlayerGuide);
		// The guide is shown on first run, because this test starts with no saved guide state.
		assertTrue(guide.isShown());
		guide.performClick();
		assertFalse(guide.isShown());
		player.openOptionsMenu();
		shadowOf(player).clickMenuItem(R.id.miHelp);
		assertTrue(guide.isShown());
		// Back closes the guide.
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(guide.isShown());
		// play / pause
		player.findViewById(R.id.videoPlayPause).performClick();
		assertFalse(view.isPlaying());
		player.findViewById(R.id.videoPlayPause).performClick();
		assertTrue(view.isPlaying());
		// seek by the seek bar to the middle
		SeekBar bar = (SeekBar) player.findViewById(R.id.videoProgressBar);
		// Seeking needs a known duration. The 600 ms looper advance lets delayed UI updates posted
		// by the player run before the bar is driven.
		waitUntil(() -> view.getDuration() > 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Start and stop tracking around setProgress imitate a user drag. The seek takes place
		// when tracking stops, so the position reaches at least half the duration.
		seek.onStartTrackingTouch(bar);
		bar.setProgress(bar.getMax() / 2);
		seek.onStopTrackingTouch(bar);
		assertTrue(view.getCurrentPosition() >= view.getDuration() / 2);
		// scale mode cycles stretch, origin, best fit
		View scale = player.findViewById(R.id.btnVideoScaleMode);
		// The first click moves from STRETCH to ORIGIN, and three clicks cycle back to STRETCH.
		scale.performClick();
		assertEquals(RPlayerView.ScaleMode.ORIGIN, view.getScaleMode());
		assertEquals(640, surface(view).getLayoutParams().width);
		scale.performClick();
		assertEquals(RPlayerView.ScaleMode.BEST_FIT, view.getScaleMode());
		scale.performClick();
		assertEquals(RPlayerView.ScaleMode.STRETCH, view.getScaleMode());
		// lock: Back is swallowed until unlocked
		player.findViewById(R.id.btnLockScreen).performClick();
		assertTrue(view.isScreenLocked());
		// While locked, onKeyDown reports Back as handled and the activity keeps running.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(player.isFinishing());
		player.findViewById(R.id.btnLockScreen).performClick();
		assertFalse(view.isScreenLocked());
		// quality: the picker opens, a choice shows its label
		player.findViewById(R.id.layoutQuality).performClick();
		assertTrue(player.findViewById(R.id.layoutChooseQuality).isShown());
		player.findViewById(R.id.layoutQualityLow).performClick();
		assertFalse(player.findViewById(R.id.layoutChooseQuality).isShown());
		assertEquals(player.getString(R.string.s_quality_low),
				((TextView) player.findViewById(R.id.txtQuality)).getText().toString());
		// Changing quality leaves playback running.
		assertTrue(view.isPlaying());
	}

	@Test
	public void playerPlaysAgainAfterRecreationAndWaitsForItsLibraries() throws Exception {
		VOD vod = new VOD();
		vod.mId = "3";
		Intent play = new Intent().putExtra(VodPlayerActivity.INTENT_EXTRA_VOD, vod);
		final VodPlayerActivity player = Robolectric.buildActivity(VodPlayerActivity.class, play).setup().recreate().get();
		waitUntil(() -> "http://127.0.0.1/media/vod/bien-nho.m3u8"
				.equals(((RPlayerView) player.findViewById(R.id.playerView)).getMediaUrl()));
		// a first launch before the player's libraries are set up: no stream is fetched
		LibsChecker.sReady = false;
		try {
			VodPlayerActivity waiting = Robolectric.buildActivity(VodPlayerActivity.class, play).setup().get();
			settle();
			// Without ready libraries the activity finishes and sets no media URL, so no stream is
			// fetched.
			assertTrue(waiting.isFinishing());
			assertNull(((RPlayerView) waiting.findViewById(R.id.playerView)).getMediaUrl());
		} finally {
			LibsChecker.sReady = true;
		}
	}
}
