/*
 * Checks MainActivity itself: the action bar and home tabs, the server's categories in the sliding
 * menu, the version offer, menu navigation to each part, the exit confirmation on Back, and
 * lifecycle cases such as leaving early or rotating with the exit dialog open. start waits for the
 * menu to fill. menuItem reads a row by title without clicking it, and pick taps a row as a user
 * would. Dialog checks reset Robolectric's record of the latest AlertDialog first, so the dialog
 * they read comes from the step under test.
 */
package icom.djstar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;

import icom.djstar.ServerTestCase;
import icom.djstar.ui.adapter.SlidingMenuItem;
import icom.djstar.ui.fragment.AllNewsFragment;
import icom.djstar.ui.fragment.AllVideosFragment;
import icom.djstar.ui.fragment.HomePageFragment2;
import icom.djstar.ui.fragment.PlayGameFragment;
import icom.djstar.ui.fragment.MainSlidingMenuFragment;
import mobile.tvshow.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends ServerTestCase {

	private MainActivity start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// More than 11 rows means the server's categories have been added.
		waitUntil(() -> menu(activity).getCount() > 11);
		return activity;
	}

	private static ListAdapter menu(MainActivity activity) {
		MainSlidingMenuFragment f = (MainSlidingMenuFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame);
		return f.getListAdapter();
	}

	/**
	 * Returns the first row with that title without clicking it, for checks on the row's own
	 * fields.
	 */
	private static SlidingMenuItem menuItem(MainActivity activity, String title) {
		ListAdapter a = menu(activity);
		for (int i = 0; i < a.getCount(); i++) {
			SlidingMenuItem item = (SlidingMenuItem) a.getItem(i);
			if (title.equals(item.getTitle())) {
				return item;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Picks a sliding-menu row as the user taps it. */
	private static void pick(MainActivity activity, String title) throws Exception {
		ListView list = ((MainSlidingMenuFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame)).getListView();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (title.equals(((SlidingMenuItem) a.getItem(i)).getTitle())) {
				list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
				// The condition is true at once, so this adds no wait for any state beyond what
				// waitUntil does before its first check.
				waitUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	private static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void startShowsActionBarMenuAndHomeTabs() throws Exception {
		MainActivity activity = start();
		assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon));
		assertEquals(activity.getString(R.string.home), activity.getTitle().toString());
		// the server's video and news categories stand in the menu
		assertEquals(3, menuItem(activity, "Ca nhạc").getType());
		assertEquals(4, menuItem(activity, "Tin thể thao").getType());
		assertTrue(content(activity) instanceof HomePageFragment2);
		ViewPager pager = (ViewPager) content(activity).getView().findViewById(R.id.pager);
		assertEquals("Video", pager.getAdapter().getPageTitle(0));
		assertEquals("Khuyến mãi", pager.getAdapter().getPageTitle(1));
		assertEquals("Tin Tức", pager.getAdapter().getPageTitle(2));
	}

	@Test
	public void leavingBeforeTheMenuCategoriesArriveCrashesNothing() throws Exception {
		// The activity is stopped and destroyed before the menu categories arrive. settle then
		// lets the late answer come in, and the test passes if nothing throws.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start();
		// the user leaves before the menu's categories arrive; they then find no menu to fill
		c.stop().destroy();
		settle();
	}

	@Test
	public void versionCheckOffersOnlyANewerVersion() throws Exception {
		// the server's version 2 is newer than the installed 1
		start();
		// With the server's version 2 and the installed version 1, an offer appears. The negative
		// button dismisses it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version available", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> !dialog.isShowing());

		// Clearing the latest dialog makes the null check below depend only on this start.
		ShadowAlertDialog.reset();
		server.setLatestVersionCode(1);
		MainActivity activity = start();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ShadowAlertDialog.reset();
		server.setLatestVersionCode(3);
		activity = start();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent market = shadowOf(activity).getNextStartedActivity();
		// Accepting opens the market page for the app's package.
		assertEquals("market://details?id=mobile.tvshow", market.getDataString());
	}

	@Test
	public void slidingMenuOpensEachPart() throws Exception {
		MainActivity activity = start();
		View panel = activity.findViewById(R.id.menu_frame);
		activity.findViewById(R.id.menu_icon).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The flag must follow the panel's visibility.
		assertTrue(activity.isSlidingOpen);

		pick(activity, "Hài kịch");
		assertTrue(content(activity) instanceof AllVideosFragment);
		// A category opens its section with the pager on page 1.
		assertEquals(1, ((ViewPager) content(activity).getView().findViewById(R.id.pager)).getCurrentItem());
		// Picking a row closes the menu panel.
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(activity.isSlidingOpen);

		pick(activity, "Tin thể thao");
		assertTrue(content(activity) instanceof AllNewsFragment);
		assertEquals(1, ((ViewPager) content(activity).getView().findViewById(R.id.pager)).getCurrentItem());

		pick(activity, activity.getString(R.string.play_game));
		assertTrue(content(activity) instanceof PlayGameFragment);

		pick(activity, activity.getString(R.string.trang_chu));
		assertTrue(content(activity) instanceof HomePageFragment2);

		pick(activity, activity.getString(R.string.about));
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		pick(activity, activity.getString(R.string.mobifone_portal));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// the home key opens and closes the menu too, and the flag follows the panel
		ActionMenuItem home = new ActionMenuItem(activity, 0, android.R.id.home, 0, 0, "");
		// A synthetic home item toggles the panel: the first call opens it and the second closes
		// it.
		activity.onOptionsItemSelected(home);
		assertEquals(View.VISIBLE, panel.getVisibility());
		activity.onOptionsItemSelected(home);
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(activity.isSlidingOpen);
	}

	@Test
	public void backOnHomeAsksBeforeExit() throws Exception {
		MainActivity activity = start();
		// Clears earlier dialogs, such as the version offer, so the dialog read next comes from
		// Back.
		ShadowAlertDialog.reset();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.s_exit_confirmation), shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		// The activity keeps running until the exit is confirmed with the positive button.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(activity::isFinishing);
	}

	@Test
	public void exitDialogTurnedWithTheScreenStillQuits() throws Exception {
		// Setting the server's version equal to the installed one means no version offer can mix
		// with the exit dialog.
		server.setLatestVersionCode(1);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> menu(c.get()).getCount() > 11);
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		ShadowAlertDialog.reset();
		// Recreation stands for a screen rotation. The recreated activity must show the exit
		// confirmation again, and accepting it finishes that new instance.
		c.recreate();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(c.get().getString(R.string.s_exit_confirmation), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(c.get()::isFinishing);
	}
}
