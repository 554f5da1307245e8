package icom.djstar.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;

import icom.djstar.ServerTestCase;
import icom.djstar.ui.adapter.SlidingMenuItem;
import icom.djstar.ui.fragment.HomePageFragment2;
import icom.djstar.ui.fragment.MainSlidingMenuFragment;
import mobile.tvshow.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ServerTestCase {

	private MainActivity start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> menu(activity).getCount() > 11);
		return activity;
	}

	private static ListAdapter menu(MainActivity activity) {
		MainSlidingMenuFragment f = (MainSlidingMenuFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame);
		return f.getListAdapter();
	}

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
}
