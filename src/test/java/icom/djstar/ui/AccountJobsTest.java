/*
 * Drives the account dialogs and screens under Robolectric against the server object the base test
 * case provides, and checks toasts, alerts, saved credentials and what the server recorded. Each
 * test builds MainActivity, AccountActivity or a bare FragmentActivity, then acts as a user
 * through the helpers. pick taps a sliding-menu item, shown waits for a dialog fragment, type and
 * click fill and press its views, and alert and press read and answer the latest AlertDialog.
 * click settles after the tap, while the closing tests tap with a bare performClick and close the
 * dialog at once, so the reply lands after the dialog is gone. Login state lives in Subscriber's
 * static fields and saved preferences, which some tests set directly before opening a screen.
 */
package icom.djstar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RadioButton;
import android.widget.TextView;

import icom.djstar.AppClass;
import icom.djstar.ServerTestCase;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.model.Subscriber;
import icom.djstar.data.model.Transaction;
import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VODList;
import icom.djstar.dialogs.AccountDialogFragment;
import icom.djstar.dialogs.EmailUpdateDialogFragment;
import icom.djstar.dialogs.RatingDialogFragment;
import icom.djstar.dialogs.RegisterDialogFragment;
import icom.djstar.dialogs.SendFeedbackDialogFragment;
import icom.djstar.dialogs.TransactionListDialogFragment;
import icom.djstar.dialogs.WiFiAccessDialogFragment;
import icom.djstar.dialogs.WifiLoginDialogFragment;
import icom.djstar.ui.activity.AccountActivity;
import icom.djstar.ui.activity.MainActivity;
import icom.djstar.ui.adapter.SlidingMenuItem;
import icom.djstar.ui.fragment.EpisodeSelectDialogFragment;
import icom.djstar.ui.fragment.MainSlidingMenuFragment;
import mobile.tvshow.R;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Account jobs J11, J12, J13, J15, J16 against the stand-in server. */
public class AccountJobsTest extends ServerTestCase {
	/** A MobiFone number that no test registers unless it says so. */
	private static final String NUMBER = "0901111111";
	/** The stand-in's auto-detected number. */
	private static final String AUTO = "0901234567";

	/**
	 * Builds MainActivity through its whole start-up. The menu is filled later, so the method
	 * waits until the cancel-service item is listed; the tests rely on this before they pick from
	 * the menu.
	 */
	private MainActivity main() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> item(a, "destroy_service") != null);
		return a;
	}

	/**
	 * Searches the sliding-menu adapter item by item for the id. It returns null while the adapter
	 * is not set yet or when no item matches, which is what lets main() poll it.
	 */
	private static SlidingMenuItem item(MainActivity a, String id) {
		ListAdapter l = ((MainSlidingMenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.menu_frame))
				.getListAdapter();
		for (int i = 0; l != null && i < l.getCount(); i++) {
			if (id.equals(((SlidingMenuItem) l.getItem(i)).getId())) {
				return (SlidingMenuItem) l.getItem(i);
			}
		}
		return null;
	}

	/** The user picks the sliding-menu item. */
	private static void pick(MainActivity a, String id) throws Exception {
		// Calls the activity's menu handler directly, as a tap would. If the id is not listed, a
		// null item is passed on unchanged.
		a.onSlideMenuItemSelected(item(a, id));
		settle();
	}

	/** The app's own subscriber detection, as at its start. */
	private static void detect() throws Exception {
		// Starts the app's own number detection with 0 as the second argument. The reply comes
		// later, so the method waits until AppClass.accountInfo is set; tests that need the
		// detected number call this before building their screen.
		AppClass.getMsisdn(RuntimeEnvironment.application, 0);
		waitUntil(() -> AppClass.accountInfo != null);
	}

	/** Waits for the dialog fragment of this class to be shown. */
	@SuppressWarnings("unchecked")
	private static <T extends DialogFragment> T shown(FragmentActivity a, Class<T> c) throws Exception {
		// A one-slot array carries the match out of the lambda, since a lambda cannot assign a
		// local variable.
		final Object[] found = new Object[1];
		waitUntil(() -> {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				// A fragment counts only once its dialog exists and is showing, so a fragment that
				// is added but not yet shown is skipped. The first match in the manager's list
				// wins.
				if (c.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
					found[0] = f;
					return true;
				}
			}
			return false;
		});
		return (T) found[0];
	}

	/**
	 * True when no fragment of the class is still added, including when the manager holds no
	 * fragments at all.
	 */
	private static boolean gone(FragmentActivity a, Class<?> c) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f) && f.isAdded()) {
				return false;
			}
		}
		return true;
	}

	/** The user closes the dialog of this class before the reply to its request arrives. */
	private static void close(FragmentActivity a, Class<?> c) {
		FragmentManager fm = a.getSupportFragmentManager();
		// Runs pending transactions first, so a dialog whose show was only just committed is in
		// the list and is dismissed too.
		fm.executePendingTransactions();
		for (Fragment f : fm.getFragments()) {
			if (c.isInstance(f) && f.isAdded()) {
				((DialogFragment) f).dismiss();
			}
		}
		// Runs the dismiss transactions now, so the dialog is already removed when its pending
		// request answers.
		fm.executePendingTransactions();
	}

	private static View view(DialogFragment f, int id) {
		// Looks inside the dialog's window, not the fragment's view, and throws if the dialog has
		// not been created.
		return f.getDialog().findViewById(id);
	}

	private static void type(DialogFragment f, int id, String text) {
		((EditText) view(f, id)).setText(text);
	}

	private static void click(DialogFragment f, int id) throws Exception {
		// settle() after the tap lets the click's work run. Tests that must close a dialog before
		// its reply tap with a bare performClick instead.
		view(f, id).performClick();
		settle();
	}

	/** Waits for a shown alert whose title and message hold the text; returns that text. */
	private static String alert(final String part) throws Exception {
		// Polls the latest alert until its title or message contains the part. A dismissed alert
		// reads as empty, so an older closed alert never matches.
		waitUntil(() -> text(ShadowAlertDialog.getLatestAlertDialog()).contains(part));
		return text(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String text(AlertDialog d) {
		// Title and message are joined with a newline, so the part may match either one. No
		// dialog, or a hidden one, gives the empty string.
		return d == null || !d.isShowing() ? "" : shadowOf(d).getTitle() + "\n" + shadowOf(d).getMessage();
	}

	private static void press(int button) throws Exception {
		// Presses a button of the most recent alert, e.g. BUTTON_POSITIVE. This fails with a null
		// dereference if no alert was shown or the alert lacks that button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		settle();
	}

	private static void toast(final String text) throws Exception {
		// Needs an exact match with the latest toast text, so a toast with extra words does not
		// satisfy it.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String get(String url) throws Exception {
		// The \A delimiter matches only the start of input, so next() returns the whole body as
		// one token; an empty body throws NoSuchElementException. Try-with-resources closes the
		// stream.
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	private static String saved(int which) {
		// 0 reads the saved number; any other value reads the saved password.
		return which == 0 ? Subscriber.getSavedIcomSubscriberMsisdn(RuntimeEnvironment.application)
				: Subscriber.getSavedIcomSubscriberPassword(RuntimeEnvironment.application);
	}

	/**
	 * Fills both fields and taps login with settling. Empty or blank values are passed exactly as
	 * given, so the dialog's own checks can be tested.
	 */
	private static void login(WifiLoginDialogFragment f, String number, String password) throws Exception {
		type(f, R.id.edt_account, number);
		type(f, R.id.edt_password, password);
		click(f, R.id.btn_login);
	}

	@Test
	public void wifiLoginRefusesBadInputOffersNewPasswordLogsInAndOut() throws Exception {
		// NUMBER is registered with a known password, so only the input checks and the wrong
		// password stand between the user and a login.
		server.registerNumber(NUMBER, "secret");
		MainActivity a = main();
		pick(a, "wifi_login");
		WifiLoginDialogFragment f = shown(a, WifiLoginDialogFragment.class);
		// Each bad input is refused by a toast: an empty number, then a number the dialog rejects
		// as not valid, then a password of a single space, which counts as unfilled.
		login(f, "", "secret");
		toast("Bạn chưa điền số điện thoại.");
		login(f, "0981234567", "secret");
		toast("Số điện thoại bạn nhập vào không đúng, vui lòng nhập số điện thoại hợp lệ của MobiFone");
		login(f, NUMBER, " ");
		toast("Bạn chưa điền mật khẩu.");
		// a wrong password offers a new one by SMS, which then logs in
		login(f, NUMBER, "wrong");
		alert("Sai mật khẩu");
		// Accepting the wrong-password alert asks for a new password by SMS; smsPassword then
		// reads the password the server issued.
		press(DialogInterface.BUTTON_POSITIVE);
		alert("Gửi MK thành công");
		press(DialogInterface.BUTTON_POSITIVE);
		String sms = server.smsPassword(NUMBER);
		login(f, NUMBER, sms);
		toast("Đăng nhập thành công");
		assertTrue(Subscriber.isLoggedInWiFi);
		// A successful login saves the number with the SMS password and closes the login dialog.
		assertEquals(Arrays.asList(NUMBER, sms), Arrays.asList(saved(0), saved(1)));
		waitUntil(() -> gone(a, WifiLoginDialogFragment.class));
		// logged in, the same menu item offers the logout
		pick(a, "wifi_login");
		f = shown(a, WifiLoginDialogFragment.class);
		// In logged-in mode the dialog hides its login button. Logging out clears the login flag
		// and leaves the saved password as the empty string, not null.
		assertEquals(View.GONE, view(f, R.id.btn_login).getVisibility());
		click(f, R.id.btn_logout);
		toast("Đăng xuất thành công");
		assertFalse(Subscriber.isLoggedInWiFi);
		assertEquals("", saved(1));
	}

	@Test
	public void wifiRegisterOfANewNumberIsRefusedUnpaidAndDoneWhenPaid() throws Exception {
		// NUMBER is not registered in this test, so a login with any password is answered by the
		// offer to register.
		MainActivity a = main();
		pick(a, "wifi_login");
		login(shown(a, WifiLoginDialogFragment.class), NUMBER, "any");
		alert("Đăng ký dịch vụ");
		press(DialogInterface.BUTTON_POSITIVE);
		// Accepting the offer opens the register dialog with the number already filled in, and the
		// login dialog is closed.
		RegisterDialogFragment r = shown(a, RegisterDialogFragment.class);
		assertEquals(NUMBER, ((TextView) view(r, R.id.edt_account)).getText().toString());
		assertTrue(gone(a, WifiLoginDialogFragment.class));
		type(r, R.id.edt_password, server.smsPassword(NUMBER));
		click(r, R.id.btn_register);
		// Unpaid, the registration is refused and nobody is logged in. The negative button only
		// dismisses the alert, so the same register dialog is tapped again once the number is
		// paid.
		alert("Đăng ký thất bại");
		assertFalse(Subscriber.isLoggedInWiFi);
		press(DialogInterface.BUTTON_NEGATIVE);
		server.setPaid(NUMBER, true);
		click(r, R.id.btn_register);
		toast("Đăng ký thành công");
		assertTrue(Subscriber.isLoggedInWiFi);
		// The paid registration logs in and saves the number together with its SMS password.
		assertEquals(Arrays.asList(NUMBER, server.smsPassword(NUMBER)), Arrays.asList(saved(0), saved(1)));
	}

	@Test
	public void loginRegisterAndAccountDialogsClosedBeforeTheirReply() throws Exception {
		server.registerNumber(NUMBER, "secret");
		MainActivity a = main();
		pick(a, "wifi_login");
		WifiLoginDialogFragment f = shown(a, WifiLoginDialogFragment.class);
		type(f, R.id.edt_account, NUMBER);
		type(f, R.id.edt_password, "wrong");
		// A bare performClick followed at once by close, so the reply reaches a dismissed
		// fragment.
		view(f, R.id.btn_login).performClick();
		close(a, WifiLoginDialogFragment.class);
		// the answer still reaches the user, and its offer still works
		alert("Sai mật khẩu");
		press(DialogInterface.BUTTON_POSITIVE);
		alert("Gửi MK thành công");
		press(DialogInterface.BUTTON_POSITIVE);
		// The register dialog is opened directly for the detected number. "any" is not a valid
		// password here, so registration fails, and the failure alert's positive button asks for a
		// new password, which the server issues for AUTO.
		RegisterDialogFragment.show(a, AUTO);
		RegisterDialogFragment r = shown(a, RegisterDialogFragment.class);
		type(r, R.id.edt_password, "any");
		view(r, R.id.btn_register).performClick();
		close(a, RegisterDialogFragment.class);
		alert("Đăng ký thất bại");
		press(DialogInterface.BUTTON_POSITIVE);
		alert("Gửi MK thành công");
		assertNotNull(server.smsPassword(AUTO));
		// the points only fill the account dialog: once it is closed nothing is left to do
		Subscriber.saveIcomSubscriberAccount(a, NUMBER, "secret");
		Subscriber.isLoggedInWiFi = true;
		AccountDialogFragment.show(a, null);
		close(a, AccountDialogFragment.class);
		settle();
		assertTrue(gone(a, AccountDialogFragment.class));
	}

	@Test
	public void accountChecks3GRegistersWhenPaidShowsPointsAndLogsOut() throws Exception {
		MainActivity a = main();
		// nobody detected nor logged in: a login prompt that opens the WiFi login
		pick(a, "account");
		alert("Bạn chưa đăng nhập, ấn OK để đăng nhập vào hệ thống.");
		press(DialogInterface.BUTTON_POSITIVE);
		shown(a, WifiLoginDialogFragment.class);
		// detect() makes AUTO the detected number. The loop first registers 3G unpaid, which fails
		// and issues no SMS password, then paid, which succeeds and issues one. The dialog still
		// reports no package on the second pass because the first attempt failed.
		detect();
		for (boolean paid : new boolean[] { false, true }) {
			server.setPaid(AUTO, paid);
			pick(a, "account");
			AccountDialogFragment d = shown(a, AccountDialogFragment.class);
			assertTrue(((TextView) view(d, R.id.mess)).getText().toString().contains("bạn chưa đăng ký gói cước"));
			click(d, R.id.btn_register3g);
			alert(paid ? "Đăng ký thành công" : "Đăng ký không thành công");
			press(DialogInterface.BUTTON_POSITIVE);
			assertEquals(paid, server.smsPassword(AUTO) != null);
		}
		get(WSConfig.answerQuestion(AUTO, 1, 1));
		pick(a, "account");
		final AccountDialogFragment d = shown(a, AccountDialogFragment.class);
		// The message is filled by a later reply, so the check waits instead of reading once.
		waitUntil(() -> ((TextView) view(d, R.id.mess)).getText().toString()
				.contains("Bạn đã trả lời 1 câu hỏi, bạn đang có 1000 điểm tương ứng với 1 MDT"));
		assertTrue(Subscriber.isRegistered3G);
		// The destroy button logs out with a toast and closes the account dialog.
		click(d, R.id.btn_destroy);
		toast("Đăng xuất thành công");
		assertTrue(gone(a, AccountDialogFragment.class));
	}

	@Test
	public void cancelServiceNeedsALoginAndDestroysTheRegisteredAccount() throws Exception {
		server.registerNumber(NUMBER, "secret");
		MainActivity a = main();
		// With nobody logged in, the cancel only says so and asks nothing.
		pick(a, "destroy_service");
		alert("Bạn chưa đăng nhập.");
		press(DialogInterface.BUTTON_POSITIVE);
		// Two rounds run on the same account. The first cancel succeeds and removes the
		// registration, so the second reports that the service was not registered. Each round
		// restores the saved account and the login flag first.
		for (String result : new String[] { "Bạn đã hủy dịch vụ thành công", "Bạn chưa đăng ký dịch vụ." }) {
			Subscriber.saveIcomSubscriberAccount(a, NUMBER, "secret");
			Subscriber.isLoggedInWiFi = true;
			pick(a, "destroy_service");
			alert("Bạn có muốn hủy dịch vụ?");
			press(DialogInterface.BUTTON_POSITIVE);
			alert(result);
			press(DialogInterface.BUTTON_POSITIVE);
			// only the cancel that succeeded logs out
			assertEquals(result.contains("thành công"), !Subscriber.isLoggedInWiFi && "".equals(saved(1)));
		}
	}

	@Test
	public void cancelServiceOfA3GSubscriberDestroysTheDetectedNumber() throws Exception {
		server.registerNumber(AUTO, "secret");
		MainActivity a = main();
		detect();
		// never logged in over WiFi: the cancel sends no number, the server knows it over 3G
		pick(a, "destroy_service");
		alert("Bạn có muốn hủy dịch vụ?");
		press(DialogInterface.BUTTON_POSITIVE);
		alert("Bạn đã hủy dịch vụ thành công");
		// After the cancel, the server's 3G login check for AUTO is compared as a raw JSON body.
		assertEquals("{\"code\":\"4\"}", get(WSConfig.getIComCheck3GLogin(AUTO)));
	}

	@Test
	public void packagesAreBoughtWhenPaidListedAndCancelled() throws Exception {
		// The screen reads the detected number, so detection must finish before it is built. The
		// number 0901234567 is shown as 84901234567, its leading 0 replaced by 84.
		detect();
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertEquals("Xin chào thuê bao: ", ((TextView) a.findViewById(R.id.txtWelcome)).getText().toString());
		assertEquals("Mobifone - 84901234567", ((TextView) a.findViewById(R.id.txtMSISDN)).getText().toString());
		// The first round is unpaid: the purchase fails and the no-service layout stays. AUTO is
		// then marked paid, and the second round buys PHIM7; the setPaid after that round changes
		// nothing the test checks.
		for (String result : new String[] { "Yêu cầu mua dịch vụ không thành công", "Bạn đã mua thành công gói cước PHIM7" }) {
			assertEquals(View.VISIBLE, a.findViewById(R.id.layoutNoService).getVisibility());
			a.findViewById(R.id.layoutGoiPHIM7).performClick();
			alert("Bạn vừa chọn gói PHIM7");
			press(DialogInterface.BUTTON_POSITIVE);
			alert(result);
			press(DialogInterface.BUTTON_POSITIVE);
			server.setPaid(AUTO, true);
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutCurrentService).getVisibility());
		assertEquals("PHIM7", ((TextView) a.findViewById(R.id.txtCurrentServiceName)).getText().toString());
		a.findViewById(R.id.btnTransaction).performClick();
		final TransactionListDialogFragment t = shown(a, TransactionListDialogFragment.class);
		// The list is filled by a later reply, so the check waits for its single row, the PHIM7
		// purchase.
		waitUntil(() -> ((ListView) view(t, R.id.listTransaction)).getAdapter().getCount() == 1);
		Transaction bought = (Transaction) ((ListView) view(t, R.id.listTransaction)).getAdapter().getItem(0);
		assertEquals("Gói PHIM7 (7 ngày)", bought.mDescription);
		assertEquals("10.000đ", bought.mPrice);
		// The neutral button closes the history dialog so the cancel button can be tapped next.
		press(DialogInterface.BUTTON_NEUTRAL);
		a.findViewById(R.id.btnCancelService).performClick();
		alert("Hủy gói cước");
		press(DialogInterface.BUTTON_POSITIVE);
		// After the cancel, the screen returns to the no-service layout.
		alert("Gói cước hiện tại của bạn đã được hủy");
		assertEquals(View.VISIBLE, a.findViewById(R.id.layoutNoService).getVisibility());
	}

	@Test
	public void emailUpdateRefusesABlankEmailAndSavesAnother() throws Exception {
		// An email of two spaces gets a toast, whatever its wording, and nothing reaches the
		// server. A real address is then stored for AUTO and shown on the screen.
		detect();
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		a.findViewById(R.id.txtEmail).performClick();
		EmailUpdateDialogFragment e = shown(a, EmailUpdateDialogFragment.class);
		type(e, R.id.edt_email, "  ");
		click(e, R.id.btn_register_email);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNull(server.email(AUTO));
		type(e, R.id.edt_email, "an@example.vn");
		click(e, R.id.btn_register_email);
		alert("Đăng ký email thành công");
		assertEquals("an@example.vn", server.email(AUTO));
		assertEquals("an@example.vn", ((TextView) a.findViewById(R.id.txtEmail)).getText().toString());
	}

	@Test
	public void historyAndEmailClosedBeforeTheirReplyOrWithTheirActivity() throws Exception {
		detect();
		ActivityController<AccountActivity> c = Robolectric.buildActivity(AccountActivity.class).setup();
		AccountActivity a = c.get();
		// an empty history comes to a closed list: nothing to tell
		a.findViewById(R.id.btnTransaction).performClick();
		// close() runs pending transactions, so the dialog shown by the tap is dismissed before
		// its request returns. The test passes if nothing fails when the reply lands.
		close(a, TransactionListDialogFragment.class);
		settle();
		a.findViewById(R.id.txtEmail).performClick();
		EmailUpdateDialogFragment e = shown(a, EmailUpdateDialogFragment.class);
		type(e, R.id.edt_email, "an@example.vn");
		view(e, R.id.btn_register_email).performClick();
		// The email dialog is closed before its reply. The success alert still appears, and the
		// screen's email field still updates.
		close(a, EmailUpdateDialogFragment.class);
		alert("Đăng ký email thành công");
		assertEquals("an@example.vn", ((TextView) a.findViewById(R.id.txtEmail)).getText().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// the screen is left before the reply: the email is still saved
		a.findViewById(R.id.txtEmail).performClick();
		e = shown(a, EmailUpdateDialogFragment.class);
		type(e, R.id.edt_email, "ba@example.vn");
		view(e, R.id.btn_register_email).performClick();
		// The activity is paused, stopped and destroyed before the reply. settle lets the request
		// finish, and the server still stores the new address.
		c.pause().stop().destroy();
		settle();
		assertEquals("ba@example.vn", server.email(AUTO));
	}

	/**
	 * A bare FragmentActivity host, for dialogs whose show methods need only an activity.
	 */
	private static FragmentActivity host() {
		return Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@Test
	public void ratingSendsTheStars() throws Exception {
		VOD vod = new VOD();
		vod.mId = "2";
		FragmentActivity a = host();
		RatingDialogFragment.show(a, vod);
		RatingDialogFragment r = shown(a, RatingDialogFragment.class);
		((RatingBar) view(r, R.id.ratingBar)).setRating(4);
		assertEquals("Hay", ((TextView) view(r, R.id.rating_description)).getText().toString());
		// The positive button sends the rating for VOD id 2, and the server records 4 for it.
		press(DialogInterface.BUTTON_POSITIVE);
		toast("Đánh giá của bạn đã được ghi nhận, cám ơn bạn đã đóng góp ý kiến");
		assertEquals(Integer.valueOf(4), server.rating("2"));
	}

	@Test
	public void feedbackRefusesBlankFieldsAndSends() throws Exception {
		FragmentActivity a = host();
		SendFeedbackDialogFragment.show(a);
		SendFeedbackDialogFragment f = shown(a, SendFeedbackDialogFragment.class);
		// Only the title is filled, so the send is refused by a toast and nothing is recorded.
		type(f, R.id.edt_title, "Góp ý");
		click(f, R.id.btn_send_feedback);
		toast("Bạn chưa điền tiêu đề hoặc nội dung phản hồi");
		assertTrue(server.feedback().isEmpty());
		type(f, R.id.edt_content, "Ứng dụng tốt");
		click(f, R.id.btn_send_feedback);
		alert("Phản hồi của bạn đã được gửi");
		// The server records title and content joined by a newline as one entry; the dialog then
		// closes.
		assertEquals(Arrays.asList("Góp ý\nỨng dụng tốt"), server.feedback());
		assertTrue(gone(a, SendFeedbackDialogFragment.class));
	}

	/** The user fills the feedback dialog in and sends it. */
	private static void sendFeedback(FragmentActivity a) throws Exception {
		// Taps with a bare performClick and no settle, so the caller can close or recreate the
		// activity while the request is pending.
		SendFeedbackDialogFragment.show(a);
		SendFeedbackDialogFragment f = shown(a, SendFeedbackDialogFragment.class);
		type(f, R.id.edt_title, "Góp ý");
		type(f, R.id.edt_content, "Ứng dụng tốt");
		view(f, R.id.btn_send_feedback).performClick();
	}

	@Test
	public void feedbackAndWifiAccessClosedOrTurnedBeforeTheirReply() throws Exception {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		sendFeedback(c.get());
		// Closed before the reply, yet the sent alert still shows.
		close(c.get(), SendFeedbackDialogFragment.class);
		alert("Phản hồi của bạn đã được gửi");
		press(DialogInterface.BUTTON_POSITIVE);
		// turned: the feedback is sent, and the turned screen keeps its dialog
		sendFeedback(c.get());
		// The second feedback is still pending while the activity is recreated. Both reach the
		// server, and the recreated activity shows the feedback dialog again.
		c.recreate();
		settle();
		assertEquals(2, server.feedback().size());
		shown(c.get(), SendFeedbackDialogFragment.class);
		// The WiFi access dialog sends an SMS password request and is closed before the reply. The
		// alert names NUMBER with its leading 0 replaced by 84.
		WiFiAccessDialogFragment.show(c.get(), null);
		WiFiAccessDialogFragment w = shown(c.get(), WiFiAccessDialogFragment.class);
		type(w, R.id.edt_phone_number, NUMBER);
		view(w, R.id.btn_send_pass).performClick();
		close(c.get(), WiFiAccessDialogFragment.class);
		alert("Mật khẩu đã được gửi qua SMS tới số 84901111111");
	}

	@Test
	public void episodeSelectReturnsThePickedEpisode() throws Exception {
		// Two episodes with ids 1 and 2; the listener keeps whichever one is delivered.
		VODList list = new VODList();
		for (String id : new String[] { "1", "2" }) {
			VOD v = new VOD();
			v.mId = id;
			v.mName = "Tập " + id;
			v.mDuration = "45";
			list.add(v);
		}
		final VOD[] picked = new VOD[1];
		FragmentActivity a = host();
		EpisodeSelectDialogFragment.show(a, new EpisodeSelectDialogFragment.EpisodeSelectListener() {
			@Override
			public void onEpisodeSelect(VOD vod) {
				picked[0] = vod;
			}

			@Override
			public void onCancel() {
			}
		}, list);
		EpisodeSelectDialogFragment e = shown(a, EpisodeSelectDialogFragment.class);
		ListView l = (ListView) view(e, android.R.id.list);
		// populateItems makes the list build its child views, which performItemClick needs.
		// Position 1 is the second episode.
		shadowOf(l).populateItems();
		shadowOf(l).performItemClick(1);
		settle();
		assertEquals("2", picked[0].mId);
		// Picking an episode delivers its VOD to the listener and dismisses the dialog.
		assertTrue(gone(a, EpisodeSelectDialogFragment.class));
	}

	@Test
	public void wifiAccessSendsThePasswordBySmsOrEmail() throws Exception {
		// AUTO becomes the number the server detects, and an email is registered through the
		// server's email URL, so the email option has an account to send to later.
		server.setAutoDetectedMsisdn(AUTO);
		get(WSConfig.getRegisterEmailUrl("an@example.vn"));
		FragmentActivity a = host();
		WiFiAccessDialogFragment.show(a, null);
		WiFiAccessDialogFragment w = shown(a, WiFiAccessDialogFragment.class);
		type(w, R.id.edt_phone_number, NUMBER);
		click(w, R.id.btn_send_pass);
		alert("Mật khẩu đã được gửi qua SMS tới số 84901111111");
		press(DialogInterface.BUTTON_POSITIVE);
		assertNotNull(server.smsPassword(NUMBER));
		((RadioButton) view(w, R.id.radioEmail)).setChecked(true);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				((EditText) view(w, R.id.edt_phone_number)).getInputType());
		// An empty email is refused by a toast. A filled one brings an alert naming the address,
		// and the server issues a password for AUTO.
		type(w, R.id.edt_phone_number, "");
		click(w, R.id.btn_send_pass);
		toast("Bạn chưa điền email để nhận mật khẩu");
		type(w, R.id.edt_phone_number, "an@example.vn");
		click(w, R.id.btn_send_pass);
		alert("Mật khẩu đã được gửi tới email an@example.vn");
		assertNotNull(server.smsPassword(AUTO));
	}

	@Test
	public void episodeSelectKeepsItsEpisodesWhenRecreated() throws Exception {
		VODList list = new VODList();
		for (String id : new String[] { "1", "2" }) {
			VOD v = new VOD();
			v.mId = id;
			v.mDuration = "45";
			list.add(v);
		}
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// The show call gets a null listener, since this test checks only the list.
		EpisodeSelectDialogFragment.show(c.get(), null, list);
		shown(c.get(), EpisodeSelectDialogFragment.class);
		// After recreate, the new dialog fragment must still list both episodes, so they survive
		// the recreation.
		c.recreate();
		EpisodeSelectDialogFragment e = shown(c.get(), EpisodeSelectDialogFragment.class);
		assertEquals(2, ((ListView) view(e, android.R.id.list)).getAdapter().getCount());
	}
}
