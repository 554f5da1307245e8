/*
 * Drives MainActivity and the screens it opens under Robolectric, against the test server from
 * ServerTestCase, and checks news paging and detail, a failed news load, the quiz for paid, guest
 * and logged-in users, the points summary and the about text. Each test starts through start(),
 * which waits for the sliding menu to fill. It then moves on with clickMenu, a pager change or a
 * direct fragment replace, and reads screens through content, child and text. Dialog checks read
 * Robolectric's record of the latest AlertDialog. nextAlert compares against the dialog seen
 * before an action, so it only returns a dialog the action itself brought up.
 */
package icom.djstar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import icom.djstar.AppClass;
import icom.djstar.ServerTestCase;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.model.News;
import icom.djstar.data.model.Subscriber;
import icom.djstar.dialogs.WifiLoginDialogFragment;
import icom.djstar.ui.activity.AboutActivity;
import icom.djstar.ui.activity.MainActivity;
import icom.djstar.ui.activity.NewsDetailActivity;
import icom.djstar.ui.adapter.SlidingMenuItem;
import icom.djstar.ui.fragment.AllNewsFragment;
import icom.djstar.ui.fragment.GiftCodeFragment;
import icom.djstar.ui.fragment.MainSlidingMenuFragment;
import icom.djstar.ui.fragment.NewsListFragment;
import icom.djstar.ui.fragment.PlayGameFragment;
import mobile.tvshow.R;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** News (J10), quiz (J8), points summary (J9) and about (J19) against the stand-in server. */
public class NewsQuizJobsTest extends ServerTestCase {

	/**
	 * Used for the server-side registration and payment setup and for the account the app saves,
	 * so both sides refer to one subscriber.
	 */
	private static final String MSISDN = "0901234567";

	private MainActivity start() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for more than 11 menu rows. Later lookups by category title, such as the sports
		// news row, only succeed once the server's categories have been added to the menu.
		waitUntil(() -> menuList(activity).getAdapter().getCount() > 11);
		return activity;
	}

	private static ListView menuList(MainActivity activity) {
		// The cast assumes MainSlidingMenuFragment sits in menu_frame and throws
		// ClassCastException otherwise.
		return ((MainSlidingMenuFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame))
				.getListView();
	}

	/** Taps the sliding menu row with this id (or, for categories, this title). */
	private static void clickMenu(MainActivity activity, String idOrTitle) {
		ListView list = menuList(activity);
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			SlidingMenuItem item = (SlidingMenuItem) a.getItem(i);
			// Matches a row by id or by title and clicks only the first match. The row view is
			// built fresh from the adapter, and the adapter's own item id is passed on, as a real
			// tap would.
			if (idOrTitle.equals(item.getId()) || idOrTitle.equals(item.getTitle())) {
				list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
				return;
			}
		}
		// Reaching here means no row matched. The key is named in the failure so a missing
		// category is easy to spot.
		throw new AssertionError("no menu item " + idOrTitle);
	}

	private static Fragment content(MainActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	private static String text(Fragment f, int id) {
		// Throws if the fragment has no view yet or the id is not a TextView, so callers poll it
		// inside waitUntil only after the fragment is shown.
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	private static AlertDialog alert() {
		// This is null before any dialog has shown. A ProgressDialog is also an AlertDialog and
		// can be returned here, which is why nextAlert filters it out.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Waits for a dialog other than this one and the progress dialog to show. */
	private static AlertDialog nextAlert(final AlertDialog before) throws Exception {
		// The comparison is by identity, so passing null accepts any shown non-progress dialog,
		// while passing the previous result dialog waits for the next answer's result.
		waitUntil(() -> alert() != before && !(alert() instanceof ProgressDialog) && alert().isShowing());
		return alert();
	}

	private static String title(AlertDialog d) {
		return shadowOf(d).getTitle().toString();
	}

	private static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	/** The app's login state after a WiFi login of a number the server knows. */
	private void loggedIn() {
		server.registerNumber(MSISDN, "123456");
		Subscriber.saveIcomSubscriberAccount(RuntimeEnvironment.getApplication(), MSISDN, "123456");
		Subscriber.isLoggedInWiFi = true;
	}

	@Test
	public void newsTabPagesAndDetailAndCategoryTab() throws Exception {
		final MainActivity activity = start();
		ViewPager pager = (ViewPager) content(activity).getView().findViewById(R.id.pager);
		// Selects the third tab, the news page.
		pager.setCurrentItem(2);
		final NewsListFragment news = child(content(activity), NewsListFragment.class);
		final ListView list = news.getListView();
		// 12 rows is the first page of news.
		waitUntil(() -> news.getListAdapter().getCount() == 12);
		// the first item in its own row (no time), the others with their time
		View first = news.getListAdapter().getView(0, null, list);
		// The first row uses a layout without a textTime view, so the lookup returns null instead
		// of an empty text.
		assertNull(first.findViewById(R.id.textTime));
		assertEquals("Liveshow cuối năm sẽ diễn ra tại Hà Nội", ((TextView) first.findViewById(R.id.textName)).getText().toString());
		View row = news.getListAdapter().getView(1, null, list);
		assertEquals("Ca sĩ trẻ ra mắt album đầu tay", ((TextView) row.findViewById(R.id.textName)).getText().toString());
		assertEquals("03/12/2014 09:30", ((TextView) row.findViewById(R.id.textTime)).getText().toString());
		// the list's end brings the next page
		list.setSelection(11);
		waitUntil(() -> news.getListAdapter().getCount() == 15);
		// past the last page: a notice, and load-more ends (its footer spinner hidden)
		list.setSelection(14);
		waitUntil(() -> "Dữ liệu đang được cập nhật.".equals(ShadowToast.getTextOfLatestToast()));
		// The last adapter position is the load-more footer. Its first child is the spinner that
		// must be hidden once paging stops.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(View.GONE, ((ViewGroup) footer).getChildAt(0).getVisibility());

		// Reuses the row view built for position 1 and passes id 1. Robolectric only records the
		// intent, so the detail activity is built from it by hand.
		list.performItemClick(row, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
		final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		waitUntil(() -> ((TextView) detail.findViewById(R.id.txtTitle)).getText().length() > 0);
		assertEquals("Ca sĩ trẻ ra mắt album đầu tay", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
		assertEquals("03/12/2014 09:30", ((TextView) detail.findViewById(R.id.txtTime)).getText().toString());
		// The body is read from the data last loaded into the WebView, not from a text view.
		String html = shadowOf((WebView) detail.findViewById(R.id.detail)).getLastLoadData().data;
		assertTrue(html, html.startsWith("<p><b>Ca sĩ trẻ ra mắt album đầu tay.</b></p>"));

		// a news category of the menu: its own tab holds that category's news only
		clickMenu(activity, "Tin thể thao");
		// Lets the switch caused by the menu click take effect before content() is read.
		settle();
		assertTrue(content(activity) instanceof AllNewsFragment);
		final NewsListFragment sport = child(content(activity), NewsListFragment.class);
		waitUntil(() -> sport.getListAdapter().getCount() == 7);
		assertEquals("Đội tuyển Việt Nam thắng 2-0 trong trận giao hữu",
				((TextView) sport.getListAdapter().getView(0, null, sport.getListView()).findViewById(R.id.textName))
						.getText().toString());
	}

	@Test
	public void aFailedNewsListOffersRetryWhichLoadsIt() throws Exception {
		final MainActivity activity = start();
		// The original server address is kept so it can be restored before the retry.
		String up = System.getProperty("tvshow.server");
		// Points requests at port 1 on the loopback address, so the sports list load fails and the
		// empty view shows its retry button.
		System.setProperty("tvshow.server", "http://127.0.0.1:1");
		clickMenu(activity, "Tin thể thao");
		settle();
		final NewsListFragment sport = child(content(activity), NewsListFragment.class);
		final View retry = sport.getListView().getEmptyView().findViewById(R.id.retry_button);
		waitUntil(() -> retry.isShown());
		// While retry is offered, the waiting spinner in the same empty view must be hidden.
		assertEquals(View.GONE, sport.getListView().getEmptyView().findViewById(R.id.progress_waiting).getVisibility());
		// The address is restored before the click, so the retry reaches the real test server and
		// loads 7 items.
		System.setProperty("tvshow.server", up);
		retry.performClick();
		waitUntil(() -> sport.getListAdapter().getCount() == 7);
	}

	@Test
	public void newsDetailShowsItsNewsAgainAfterRecreation() throws Exception {
		// Only the id is set. The title can only appear if the activity fetches the news by id
		// after recreation, not from fields carried in the intent.
		News news = new News();
		news.id = 2;
		final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra(NewsDetailActivity.INTENT_EXTRA_NEWS, news)).setup().recreate().get();
		waitUntil(() -> "Ca sĩ trẻ ra mắt album đầu tay"
				.equals(((TextView) detail.findViewById(R.id.txtTitle)).getText().toString()));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T child(Fragment parent, Class<T> type) throws Exception {
		ViewPager pager = (ViewPager) parent.getView().findViewById(R.id.pager);
		// Settles first, so a page just selected has been created before the child fragments are
		// scanned.
		settle();
		for (Fragment f : parent.getChildFragmentManager().getFragments()) {
			if (type.isInstance(f) && f.getView() != null && f.getUserVisibleHint()) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " at page " + pager.getCurrentItem());
	}

	@Test
	public void quizRegistersAPaidDetected3GNumberWhoseAnswersCount() throws Exception {
		// Marked paid before start, so the first status check already sees a paid number.
		server.setPaid(MSISDN, true);
		final MainActivity activity = start();
		// Asks the app for the number detected over 3G. The test then waits for
		// AppClass.accountInfo before opening the game.
		AppClass.getMsisdn(activity, 0);
		waitUntil(() -> AppClass.accountInfo != null);
		clickMenu(activity, "play_game");
		settle();
		final Fragment game = content(activity);
		waitUntil(() -> text(game, R.id.textTitle).startsWith("Trả lời đúng 5 câu hỏi"));
		// Before the quiz starts, the first answer button acts as the play button, as the guest
		// test shows.
		Button play = (Button) game.getView().findViewById(R.id.btnAnswer1);
		// the 3G check finds the number unregistered and offers registration
		play.performClick();
		nextAlert(null);
		assertEquals("Đăng ký dịch vụ", title(alert()));
		// Accepting registration moves the game to question 1.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "Câu hỏi 1".equals(text(game, R.id.textTitle)));
		// the answer sends no number; it counts for the detected one
		final AlertDialog before = alert();
		play.performClick();
		nextAlert(before);
		assertEquals("Chính xác!", title(alert()));
		// 1000 points after one right answer, credited to the detected number.
		assertTrue(message(alert()), message(alert()).contains("Bạn đang có 1000 điểm"));
	}

	@Test
	public void quizGuestSeesAlertAndPlayWithoutANumberOpensWifiLogin() throws Exception {
		final MainActivity activity = start();
		clickMenu(activity, "play_game");
		settle();
		final Fragment game = content(activity);
		assertTrue(game instanceof PlayGameFragment);
		waitUntil(() -> text(game, R.id.textTitle).startsWith("Trả lời đúng 5 câu hỏi"));
		Button play = (Button) game.getView().findViewById(R.id.btnAnswer1);
		assertEquals("Chơi game", play.getText().toString());
		// Only one button is shown before play, and the second answer button is hidden.
		assertEquals(View.GONE, game.getView().findViewById(R.id.btnAnswer2).getVisibility());
		// no number detected: the WiFi login dialog
		AppClass.accountInfo = null;
		server.setAutoDetectedMsisdn("");
		play.performClick();
		settle();
		// The dialog fragment is looked up by its simple class name used as the tag.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(WifiLoginDialogFragment.class.getSimpleName()));
	}

	@Test
	public void quizLoggedInAnswersFiveQuestionsWithServerPoints() throws Exception {
		loggedIn();
		final MainActivity activity = start();
		clickMenu(activity, "play_game");
		settle();
		final Fragment game = content(activity);
		assertTrue(game instanceof PlayGameFragment);
		waitUntil(() -> "Câu hỏi 1".equals(text(game, R.id.textTitle)));
		assertTrue(text(game, R.id.textQuestion).startsWith("Thủ đô của Việt Nam"));
		Button one = (Button) game.getView().findViewById(R.id.btnAnswer1);

		// question 1: answer 1 is right, worth 1000 points
		one.performClick();
		nextAlert(null);
		assertEquals("Chính xác!", title(alert()));
		assertTrue(message(alert()), message(alert()).contains("Bạn đang có 1000 điểm"));
		// Closing each result dialog moves the title on to the next question.
		alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Câu hỏi 2", text(game, R.id.textTitle));

		// questions 2 to 4 with answer 1: 2 and 3 are wrong, 4 is right
		for (int q = 2; q <= 4; q++) {
			final AlertDialog before = alert();
			one.performClick();
			nextAlert(before);
			// The expected title and points are chosen by q. Only q == 4 is right in this loop, so
			// the score goes from 1000 to 2000 there.
			assertEquals(q == 4 ? "Chính xác!" : "Rất tiếc, chưa đúng!", title(alert()));
			assertTrue(message(alert()), message(alert()).contains("Bạn đang có " + (q == 4 ? 2000 : 1000) + " điểm"));
			alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			settle();
		}
		assertEquals("Câu hỏi 5", text(game, R.id.textTitle));

		// the fifth answer ends the day
		final AlertDialog before = alert();
		one.performClick();
		nextAlert(before);
		assertEquals("Chúc mừng ", title(alert()));
		assertTrue(message(alert()), message(alert()).endsWith("3000 điểm."));
		assertTrue(text(game, R.id.textTitle).startsWith("Bạn đã hoàn thành phần chơi của ngày hôm nay"));
		// After the day's fifth answer the answer button is hidden.
		assertEquals(View.GONE, one.getVisibility());
		settle();

		// the day's count is kept: opening the game again shows the day's end at once
		clickMenu(activity, "home_page");
		settle();
		clickMenu(activity, "play_game");
		settle();
		Fragment again = content(activity);
		// Going home and back creates a new PlayGameFragment. Its finished state therefore comes
		// from the kept daily count, not from the earlier fragment's fields.
		assertTrue(again != game && again instanceof PlayGameFragment);
		assertTrue(text(again, R.id.textTitle).startsWith("Bạn đã hoàn thành phần chơi của ngày hôm nay"));
		assertEquals(View.GONE, again.getView().findViewById(R.id.btnAnswer1).getVisibility());
	}

	@Test
	public void giftCodeShowsAnswersAndPointsFromServer() throws Exception {
		loggedIn();
		// two answers on the server: question 1 right (1000 points), question 2 wrong
		new URL(WSConfig.answerQuestion(MSISDN, 1, 1)).openStream().close();
		new URL(WSConfig.answerQuestion(MSISDN, 2, 1)).openStream().close();
		final MainActivity activity = start();
		// The gift code screen is opened by replacing the content fragment directly, not through
		// the menu.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, GiftCodeFragment.newInstance()).commit();
		settle();
		final Fragment gift = content(activity);
		waitUntil(() -> text(gift, R.id.textTitle).startsWith("Bạn đã trả lời"));
		assertTrue(text(gift, R.id.textTitle),
				text(gift, R.id.textTitle).startsWith("Bạn đã trả lời 2 câu hỏi, bạn đang có 1000 điểm tương ứng với 1 MDT"));
	}

	@Test
	public void aboutMenuShowsServerAboutText() throws Exception {
		MainActivity activity = start();
		// The about row is found by its id. The click only records an intent, so AboutActivity is
		// built from it.
		clickMenu(activity, "about");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		final AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		final TextView text = (TextView) about.findViewById(R.id.txtAbout);
		waitUntil(() -> text.getText().length() > 0);
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("Ứng dụng xem video, tin tức"));
	}
}
