/*
 * Runs the app's main screen, which shows one content fragment at a time in
 * R.id.fragment_container; the sliding menu, the home page's load-more links, search intents and
 * the Back key decide which one. The open and load methods share currentHomeFragmentClass. They
 * reuse the fragment already shown when its class matches, and otherwise either replace it or, for
 * VOD and live-channel lists, add the new one on the back stack, then close the sliding menu if it
 * is open. Account actions go through Ajax web calls whose callbacks set the static Subscriber
 * flags and show result dialogs, and pendingAction lets a 3G login check open the account dialog
 * once it answers. Titles and isHome survive recreation through the saved-instance Bundle, and
 * onStart re-reads the class of the fragment that is shown.
 */
package icom.djstar.ui.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.appversion.AppVersionInfo;
import com.dorvovia.lib.appversion.CheckLatestVersion;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.IntentHelper;
import com.dorvovia.lib.util.Misc;
import com.dorvovia.lib.util.StringUtils;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.model.DTGApiResult;
import icom.djstar.data.model.Subscriber;
import icom.djstar.data.model.SubscriberService;
import icom.djstar.data.model.VOD;
import icom.djstar.dialogs.AccountDialogFragment;
import icom.djstar.dialogs.ConfirmationDialogFragment;
import icom.djstar.dialogs.ExitConfirmationDialogFragment;
import icom.djstar.dialogs.MessageDialogFragment;
import icom.djstar.dialogs.WiFiAccessDialogFragment;
import icom.djstar.dialogs.WifiLoginDialogFragment;
import icom.djstar.ui.adapter.HomePageListAdapter;
import icom.djstar.ui.adapter.SlidingMenuItem;
import icom.djstar.ui.fragment.AllNewsFragment;
import icom.djstar.ui.fragment.AllVideosFragment;
import icom.djstar.ui.fragment.GiftCodeFragment;
import icom.djstar.ui.fragment.HomePageFragment2;
import icom.djstar.ui.fragment.LiveChannelListFragment;
import icom.djstar.ui.fragment.MainSlidingMenuFragment;
import icom.djstar.ui.fragment.PlayGameFragment;
import icom.djstar.ui.fragment.VodListFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mobile.tvshow.R;

/**
 * Hosts one content fragment at a time in R.id.fragment_container and switches it from the sliding
 * menu, home-page "load more" links and search intents. currentHomeFragmentClass records which fragment
 * class is showing so that the open methods can reuse it instead of replacing it.
 */
public class MainActivity extends BaseActivity
		implements
		MainSlidingMenuFragment.OnSlidingMenuItemSelectedListener,
		HomePageListAdapter.OnHomeSessionLoadMoreSelectedListener,
		ExitConfirmationDialogFragment.ExitConfirmDialogListener {
	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Marker that openAccountDialog stores in pendingAction; checkLogin3G and doPendingAction
	 * compare against it with equals to decide whether to open the account dialog.
	 */
	public static final String PENDING_ACTION_OPEN_ACCOUNT = "tvshow.open_account";
	public interface OnMainSelectedListener {
		public void onMainItemSelected(VOD vod);
	}

	/**
	 * Class of the fragment last put in the container, or read back from it in onStart; it is null
	 * until onStart or an open method sets it. The open methods test it with isAssignableFrom, so
	 * a match means the recorded class is the target class or one of its superclasses.
	 */
	private Class<?> currentHomeFragmentClass;
	/**
	 * Mirrors the activity title through setTitle so that onSaveInstanceState can store it;
	 * onCreate restores it and falls back to the home string.
	 */
	private String currentHomeTitle;
	/**
	 * Only saved and restored here; it defaults to the home string when the Bundle lacks it.
	 */
	private String previousHomeTitle;

	private static final String STATE_IS_HOME = "saveStageHome";
	private static final String STATE_CURRENT_TITLE = "currentTitle";
	private static final String STATE_PREVIOUS_TITLE = "previousTitle";

	public MainActivity() {
		super(R.string.home);
	}
	
	private Ajax mAjaxLogin3G;
	private Ajax mAjaxRegister3G;
	private ProgressDialog progressDialog;
	/**
	 * Set to PENDING_ACTION_OPEN_ACCOUNT by openAccountDialog before the 3G login check. Nothing
	 * in this class clears it, so doPendingAction also opens the account dialog after any later
	 * successful check or registration.
	 */
	private Object pendingAction;

	public static final int VOD_ASSET = 1;
	public static final int EPISODE_ASSET = 2;
	private CheckLatestVersion checkVersion;
	private ImageView btnHome;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.action_bar);
		// A single dialog instance used by sendPassToSMS, which shows it before its request and
		// hides it when the callback runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.hide();
		
		//Check for new version
		if ( Subscriber.versionCode >= 0){
			// The version check runs only when Subscriber.versionCode is zero or more. The
			// listener only logs what it finds and returns false from both boolean callbacks.
			CheckLatestVersion checkVersion = new CheckLatestVersion(this);
			checkVersion.addOnCheckVersionListener(new CheckLatestVersion.OnCheckVersionListener() {
				@Override
				public boolean onWelcomePageFound(String welcomePage) {
					return false;
				}
				
				@Override
				public boolean onNewVersionFound(AppVersionInfo versInfo) {
					CLog.v(TAG, "onNewVersionFound: " + versInfo.mVersionCode + ", "+ versInfo.mDownloadUrl);
					return false;
				}

				@Override
				public void onNewVersionNotFound(int currentVersion) {
					CLog.v(TAG, "onNewVersionNotFound, code: " + currentVersion);
				}
			});checkVersion.execute(WSConfig.getLatestVersionInfoURL(this));}
			
		super.onCreate(savedInstanceState);
		

		// The action-bar menu icon opens or closes the sliding menu, unless the inherited
		// disableSliding flag is set.
		btnHome = (ImageView) MainActivity.this.findViewById(R.id.menu_icon);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!disableSliding) {
					MainActivity.this.toggle();
				}
			}
		});

		// A search intent takes priority over everything else. A non-empty query goes straight to
		// searchVod, and the early return skips both the state restore and openHomePage. An empty
		// or missing query falls through to the normal start-up path.
		final Intent intent = getIntent();
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String query = intent.getStringExtra(SearchManager.QUERY);
			if (query != null && query.length() > 0) {
				searchVod(query);
				return;
			}
		}

		// On recreation the fragment manager restores the container's fragment itself, so only the
		// titles and isHome come from the Bundle; currentHomeFragmentClass is filled in later, in
		// onStart.
		if (savedInstanceState != null) {
			
			CLog.v(TAG, "Run Activity 2");
			currentHomeTitle = savedInstanceState.getString(STATE_CURRENT_TITLE);
			if (currentHomeTitle == null) {
				currentHomeTitle = getString(R.string.home);
			}
			previousHomeTitle = savedInstanceState
					.getString(STATE_PREVIOUS_TITLE);
			if (previousHomeTitle == null) {
				previousHomeTitle = getString(R.string.home);
			}

			setTitle(currentHomeTitle);

			isHome = savedInstanceState.getBoolean(STATE_IS_HOME);
			CLog.v(TAG, "Stage home onCreate: " + isHome);

		} else {
			
			//Change to Homepage
			openHomePage();

		}// End if saveInstanceState
	}

	/**
	 * Asks the shown fragment to reload only when the recorded class matches VodListFragment or
	 * HomePageFragment2. For any other fragment, or before currentHomeFragmentClass is set,
	 * nothing happens. The cast depends on the container really holding that type.
	 */
	protected void refreshData() {
		if ( currentHomeFragmentClass != null ){
			if ( currentHomeFragmentClass.isAssignableFrom(VodListFragment.class)){
				VodListFragment currFrag = (VodListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				currFrag.refreshData();
			}else if (currentHomeFragmentClass.isAssignableFrom(HomePageFragment2.class)){
				HomePageFragment2 currFrag = (HomePageFragment2) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
				currFrag.refreshData();
			}
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		// Handles a search delivered to an instance that is already running, with the same
		// non-empty-query rule as onCreate; other intents are ignored.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			final String query = intent.getStringExtra(SearchManager.QUERY);
			if (query != null && query.length() > 0) {
				searchVod(query);
			}
		}
	}

	/**
	 * Builds a VOD list search over WSConfig.CATEGORY_ALL. The query is URL-encoded only for the
	 * request parameter, while the visible titles use it raw; for example, "a b" becomes the
	 * parameter "keyword=a+b". If encoding fails, the raw query is sent unchanged.
	 */
	private void searchVod(final String query) {
		CLog.d(TAG, "Searching for '" + query + "'");
		String searchQuery = query;
		try {
			searchQuery = URLEncoder.encode(searchQuery, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		loadVodListFragment("Tìm kiếm \"" + query + "\"", WSConfig.CATEGORY_ALL,
				"keyword=" + searchQuery);
		// Replaces the activity title with the bare query and, through setTitle, updates
		// currentHomeTitle.
		setTitle(query);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Reads the class of whatever fragment the container holds, so that after recreation the
		// open methods compare against the fragment actually shown rather than a null record.
		currentHomeFragmentClass = getSupportFragmentManager().findFragmentById(
				R.id.fragment_container).getClass();
		
		
		CLog.v(TAG, "onStart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		CLog.v(TAG, "onResume");
	}

	
	@Override
	protected void onPause() {
		CLog.v(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		CLog.v(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		CLog.v(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// These are the values onCreate reads back when savedInstanceState is non-null.
		outState.putString(STATE_CURRENT_TITLE, currentHomeTitle);
		outState.putString(STATE_PREVIOUS_TITLE, previousHomeTitle);
		outState.putBoolean(STATE_IS_HOME, isHome);
		CLog.v(TAG, "Stage home on saveInstance: " + isHome);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Keeping currentHomeTitle in step here means that every setTitle call, including those
		// from searchVod, openHomePage and onHomeSessionLoadMoreClick, ends up in the saved state.
		currentHomeTitle = title.toString();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two ids handled here; for any other id it returns whatever the
		// superclass reports. The home case also turns off the up indicator before toggling the
		// menu.
		boolean _result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "MenuItem home selected");
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			if (!disableSliding) {
				toggle();
			}
			break;
		case R.id.miexit:
			finish();
			break;

		default:
			_result = super.onOptionsItemSelected(item);
			break;
		}

		return _result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is acted on only when isHome is set and the sliding menu is closed. Away from the
		// home page it returns to HomePageFragment2; on the home page it shows the exit
		// confirmation. The method returns false in every case, and it does nothing for other
		// keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CLog.v(TAG, "Key Back click: " + isHome);
			if (isHome) {
				if (!isSlidingOpen) {

					// show confirm dialog
					if (!currentHomeFragmentClass
							.isAssignableFrom(HomePageFragment2.class)) {
						openHomePage();
					} else {
						ExitConfirmationDialogFragment.show(this, this);
					}// end if
				}// end if isSlidingOpen
			}// end if isHome
		}// end if
		return false;
	}

	@Override
	public void onExitCancel() {

	}

	/**
	 * Callback from the exit confirmation shown by onKeyDown. Confirming finishes the activity,
	 * while onExitCancel leaves the screen as it is.
	 */
	@Override
	public void onExitConfirm() {
		finish();
	}

	@Override
	public void onSlideMenuItemSelected(final SlidingMenuItem menuItem) {
		// Type 1 items are fixed actions chosen by id string. Type 4 items are news categories and
		// type 3 items are video categories, and their id is passed on as the category id. An
		// unknown id or another type does nothing, yet isHome is still set afterwards, and that
		// flag is what lets the Back key act.
		CLog.v(TAG, "SlidingMenuItem type click:" + menuItem.getType());
		/*
		 * open the associate activity selected from sliding menu
		 */
		if (menuItem.getType() == 1) {
			if (menuItem.getId().equals("play_game")) {
				openPlayGameFragment();
			} else if (menuItem.getId().equals("home_page")) {
				openHomePage();
			} else if (menuItem.getId().equals("account")) {
				openAccountDialog();
			} else if (menuItem.getId().equals("wifi_login")) {
				openWifiLoginDialog();
			} else if (menuItem.getId().equals("destroy_service")) {
				openDestroyDialog();
			} else if (menuItem.getId().equals("mobifone_portal")) {
				// open url in web browser
				IntentHelper.openUrl(this, "http://wap.mobifone.com.vn/wap/xhtml/");
			} else if (menuItem.getId().equals("about")) {
				// About opens as a separate activity rather than a fragment, so
				// currentHomeFragmentClass stays unchanged.
				Intent intent = new Intent(MainActivity.this, AboutActivity.class);
				startActivity(intent);
				
			}

		} else if (menuItem.getType() == 4) {

			CLog.d(TAG, "CURRENT ITEM : " + menuItem.getId());
			openNewsFragment(menuItem.getId());

		} else if (menuItem.getType() == 3) {
			openAllVideosFragment(menuItem.getId());
		}//end if

		isHome = true;

	}

	private void openDestroyDialog() {
		// Because && binds tighter than ||, the confirmation appears when an auto-detected MSISDN
		// is present or when the user is logged in on WiFi; otherwise a not-logged-in message is
		// shown.
		if (AppClass.accountInfo != null && !StringUtils.isEmpty(AppClass.accountInfo.mAutoDetectMSISDN)
			|| Subscriber.isLoggedInWiFi){		
			new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(this)
			.setTitle("Hủy dịch vụ")
			.setMessage("Bạn có muốn hủy dịch vụ?")
			.setPositiveButton("Hủy", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The service is cancelled for the saved subscriber number, not for the
					// auto-detected one checked above.
					destroyService(Subscriber.getSavedIcomSubscriberMsisdn(MainActivity.this));
				}
			})
			.setNegativeButton("Quay lại", null)
			.show();			
		} else {
			new MessageDialogFragment.MessageDialogFragmentBuilder(this)
					.setTitle("Hủy dịch vụ")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("Bạn chưa đăng nhập.").show();
		}
	}
	
	private void destroyService(String msisdn) {
		// Sends the cancel request and maps the DTG error code to a dialog: 0 means success, 5
		// gets its own failure text, and any other code or a null result gets the busy message.
		// onFinish returns true when a body arrived and false when result is null.
		Ajax ajaxDestroy = new Ajax(this).timeout(0);
		ajaxDestroy.call(WSConfig.destroyService(msisdn), new Ajax.AjaxListener() {
			@Override
			public boolean onFinish(String url, String result, int status) {				
				if (result != null) {					
					CLog.d(TAG, "Destroy 3G result: " + result);
					if (DTGApiResult.getErrorCode(result) == 0) {
						// A successful cancel clears both in-memory login flags and saves an empty
						// second value for the current number's account.
						Subscriber.isRegistered3G = false;
						Subscriber.isLoggedInWiFi = false;
						Subscriber.saveIcomSubscriberAccount(MainActivity.this, Subscriber.getCurrentMsisdn(MainActivity.this), "");
						new MessageDialogFragment.MessageDialogFragmentBuilder(
								MainActivity.this)
								.setTitle("Hủy thành công")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("Bạn đã hủy dịch vụ thành công").show();	
					} else if (DTGApiResult.getErrorCode(result) == 5) { //Chua dang ky su dung dich vu						
						new MessageDialogFragment.MessageDialogFragmentBuilder(
								MainActivity.this)
								.setTitle("Hủy thất bại")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("Bạn chưa đăng ký dịch vụ.").show();
					} else {
						new MessageDialogFragment.MessageDialogFragmentBuilder(
								MainActivity.this)
								.setTitle("Hủy thất bại")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("Hệ thống đang bận, xin vui lòng thử lại sau")
								.show();
					}					
					return true;
				} else {
					new MessageDialogFragment.MessageDialogFragmentBuilder(
							MainActivity.this)
							.setTitle("Hủy thất bại")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("Hệ thống đang bận, xin vui lòng thử lại sau")
							.show();
					return false;
				}
			}
			
			
			@Override
			public void onCacheHit(String url, String result) {
				
			}
		});			

	}
	
	private void openWifiLoginDialog() {
		WifiLoginDialogFragment.show(this, null);
	}
	
	private void openAccountDialog() {
		// The 3G check runs only when the user is neither logged in on WiFi nor registered on 3G
		// but has an auto-detected MSISDN; the dialog then opens from the check's callback instead
		// of here. Every other case opens it directly.
		if ( !Subscriber.isLoggedInWiFi && !Subscriber.isRegistered3G && AppClass.accountInfo != null && !StringUtils.isEmpty(AppClass.accountInfo.mAutoDetectMSISDN)){
			pendingAction = PENDING_ACTION_OPEN_ACCOUNT;
			//need to check login on 3G
			checkLogin3G(AppClass.accountInfo.mAutoDetectMSISDN);
		}else {
			AccountDialogFragment.show(this, null);
		}
	}
	
	@SuppressWarnings("unused")
	private void openGiftCodePage() {

		// Same reuse-or-replace pattern as openPlayGameFragment, applied to GiftCodeFragment.
		GiftCodeFragment giftCodeFrag = null;
		if (currentHomeFragmentClass != null
				&& currentHomeFragmentClass
						.isAssignableFrom(GiftCodeFragment.class)) {
			giftCodeFrag = (GiftCodeFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
		} else {
			giftCodeFrag = new GiftCodeFragment();

			currentHomeFragmentClass = GiftCodeFragment.class;
			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.fragment_container, giftCodeFrag);

			t.commit();
		}

		if (!disableSliding && isSlidingOpen) {
			this.toggle();
		}

	}

	/**
	 * There are three outcomes. A user logged in or registered sees the account dialog. A user
	 * with an auto-detected MSISDN goes through checkLogin3G without this method setting a pending
	 * action. Anyone else gets a message whose OK button opens the WiFi login dialog and starts
	 * MSISDN detection with argument 0.
	 */
	private void openRegisterPage() {
		if ( Subscriber.isLoggedInWiFi || Subscriber.isRegistered3G){
			AccountDialogFragment.show(this, null);
		}else if ( AppClass.accountInfo != null && !StringUtils.isEmpty(AppClass.accountInfo.mAutoDetectMSISDN)){
			checkLogin3G(AppClass.accountInfo.mAutoDetectMSISDN);
		}else {
			new MessageDialogFragment.MessageDialogFragmentBuilder(this)
					.setTitle("\ufffd?\u0103ng k\u00fd")
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("B\u1ea1n ch\u01b0a \u0111\u0103ng k\u00fd g\u00f3i c\u01b0\u1edbc Gi\ufffd?ng h\u00e1t Vi\u1ec7t (3000\u0111/ng\u00e0y). Click OK \u0111\u1ec3 c\u00f3 c\u01a1 h\u1ed9i s\u1edf h\u1eefu gi\u1ea3i th\u01b0\u1edfng 200 tri\u1ec7u \u0111\u1ed3ng t\u1eeb MobiFone.")
					.setOnClickListener(new DialogInterface.OnClickListener() {		
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WifiLoginDialogFragment.show(MainActivity.this, null);
							//auto detect msisdn								
							AppClass.getMsisdn(MainActivity.this, 0);
						}
					}).show();
		}
	}
	
	private void checkLogin3G(final String autodetectMSISDN){
		// Clearing the flag before the request means that a null result or any code other than 0
		// leaves the user counted as not registered; only error code 0 sets it back to true.
		Subscriber.isRegistered3G = false;
		mAjaxLogin3G = new Ajax(this).timeout(0);		
		mAjaxLogin3G.call(WSConfig.getIComCheck3GLogin(autodetectMSISDN), new Ajax.AjaxListener() {
			@Override
			public boolean onFinish(String url, String result, int status) {
				boolean _result = false;
				if (result != null) {
					CLog.d(TAG, "Login 3G result: " + result);
					if ( DTGApiResult.getErrorCode(result) == 0 ){
						doPendingAction();
						Subscriber.isRegistered3G = true;
					}else if (DTGApiResult.getErrorCode(result) == 4) { //Chua dang ky su dung dich vu
						Subscriber.isRegistered3G = false;
						if ( PENDING_ACTION_OPEN_ACCOUNT.equals(pendingAction)){
							doPendingAction();
						}else {
							CLog.d(TAG,"Ban chua dang ky su dung dich vu");
							new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(MainActivity.this)
							.setTitle("\ufffd?\u0103ng k\u00fd d\u1ecbch v\u1ee5")
							.setMessage("Ch\u00e0o b\u1ea1n "+autodetectMSISDN+", b\u1ea1n ch\u01b0a \u0111\u0103ng k\u00fd g\u00f3i c\u01b0\u1edbc Gi\ufffd?ng h\u00e1t Vi\u1ec7t (3000\u0111/ng\u00e0y). Click \u0111\u0103ng k\u00ed ngay \u0111\u1ec3 c\u00f3 c\u01a1 h\u1ed9i s\u1edf h\u1eefu gi\u1ea3i th\u01b0\u1edfng t\u1eeb MobiFone")
							.setPositiveButton("\ufffd?\u0103ng k\u00fd", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									register3G(autodetectMSISDN,false);
								}
							}).show();	
						}
					}else {
						// Any error code other than 0 or 4 ends in the busy message.
						String msg = "Hệ thống đang bận, xin vui lòng thử lại sau";							
						new MessageDialogFragment.MessageDialogFragmentBuilder(MainActivity.this)
						.setTitle("\ufffd?\u0103ng k\u00fd th\u1ea5t b\u1ea1i")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage(msg).show();					
					}
					_result = true;
				} else {
					// A null result is treated as a connection failure, and onFinish returns
					// false.
					new MessageDialogFragment.MessageDialogFragmentBuilder(MainActivity.this)
							.setTitle("Không kết nối")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại").show();
					_result = false;
				}
				return _result;
			}
			
			@Override
			public void onCacheHit(String url, String result) {
				
			}
		});			
	}
	
	private void register3G(final String autodetectMSISDN, final boolean isFreeTrial){
		SubscriberService.getSMSRegisterSyntax(autodetectMSISDN, isFreeTrial);
		mAjaxRegister3G = new Ajax(this).timeout(0);
		// Registration result: code 0 shows a toast and runs doPendingAction; code 5 offers a new
		// password by SMS through sendPassToSMS; other codes show a failure message. A null result
		// shows nothing and returns false.
		mAjaxRegister3G.call(WSConfig.getIComRegister3G(autodetectMSISDN), new Ajax.AjaxListener() {
			@Override
			public boolean onFinish(String url, String result, int status) {
				boolean _result = false;
				if (result != null) {
					CLog.d(TAG, "Register 3G result: " + result);
					if ( DTGApiResult.getErrorCode(result) == 0 ){
						Misc.makeToast(MainActivity.this, "\ufffd?\u0103ng k\u00fd th\u00e0nh c\u00f4ng, ch\u00fac b\u1ea1n vui v\u1ebb");
						doPendingAction();
					} else if (DTGApiResult.getErrorCode(result) == 5) { //Sai mat khau						
						new ConfirmationDialogFragment.ConfirmationDialogFragmentBuilder(MainActivity.this)
							.setTitle("Sai mật khẩu")
							.setMessage("M\u1ea5t kh\u1ea9u c\u1ee7a b\u1ea1n kh\u00f4ng \u0111\u00fang, vui l\u00f2ng \"Nh\u1eadp l\u1ea1i\". N\u1ebfu qu\u00ean MK, b\u1ea1n c\u00f3 th\u1ec3 ch\ufffd?n \"Nh\u1eadn MK m\u1edbi\", h\u1ec7 th\u1ed1ng s\u1ebd g\u1eedi MK m\u1edbi cho b\u1ea1n qua SMS.")
							.setPositiveButton("Gửi MK mới", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sendPassToSMS(autodetectMSISDN);
								}
							}).setNegativeButton("Nhập lại", null).show();						
					} else {
						String msg = "Hệ thống đang bận. Xin vui lòng thử lại sau.";																	
						String title = "\ufffd?\u0103ng k\u00fd kh\u00f4ng th\u00e0nh c\u00f4ng";						
						new MessageDialogFragment.MessageDialogFragmentBuilder(MainActivity.this)
							.setTitle(title)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage(msg)							
							.show();										
					}												
					_result = true;
				} else {
					_result = false;
				}
				return _result;
			}
			
			@Override
			public void onCacheHit(String url, String result) {
				
			}
		});			
	}
	
	private void sendPassToSMS(final String msisdn){
		// The progress dialog is shown before the request and hidden first thing in onFinish, so
		// it closes both when a body arrives and when the result is null.
		progressDialog.show();
		Ajax ajaxSendPass = new Ajax(this).timeout(0);
		// The number is normalised with refineMsisdn before WSConfig.verify builds the URL.
		ajaxSendPass.call(WSConfig.verify(SubscriberService.refineMsisdn(msisdn)), new Ajax.AjaxListener() {
			@Override
			public boolean onFinish(String url, String result, int status) {
				progressDialog.hide();
				boolean _result = false;
				if (result != null) {
					CLog.d(TAG, "Send pass result: " + result);
					if ( DTGApiResult.getErrorCode(result) == 0 ){
						new MessageDialogFragment.MessageDialogFragmentBuilder(MainActivity.this)
								.setTitle("Gửi MK thành công")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("Mật khẩu mới đã được gửi đến SMS của bạn, vui lòng dùng mật khẩu mới này để đăng nhập dịch vụ.")
								.show();
					}else {
						new MessageDialogFragment.MessageDialogFragmentBuilder(MainActivity.this)
								.setTitle("Gửi mật khẩu thất bại")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setMessage("Có lỗi xảy ra khi gửi mật khẩu mới đến SMS, vui lòng thử lại sau").show();
					}
					_result = true;
				} else {
					new MessageDialogFragment.MessageDialogFragmentBuilder(MainActivity.this)
							.setTitle("Không kết nối")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setMessage("Không lấy được trạng thái thuê bao, vui lòng kiểm tra kết nối mạng và thử lại").show();
					_result = false;
				}
				return _result;
			}
			
			@Override
			public void onCacheHit(String url, String result) {
				
			}
		});			
	}
	
	/**
	 * Only PENDING_ACTION_OPEN_ACCOUNT is handled; any other value, including null, does nothing.
	 */
	private void doPendingAction(){
		if ( PENDING_ACTION_OPEN_ACCOUNT.equals(pendingAction)){
			AccountDialogFragment.show(this, null);
		}	
	}

	/**
	 * Reuses the PlayGameFragment already shown if the recorded class matches. Otherwise it
	 * replaces the container's fragment without adding to the back stack and records the new
	 * class. In either case the sliding menu is closed when it is open and sliding is enabled.
	 */
	private void openPlayGameFragment() {
		PlayGameFragment playGameFrag = null;
		if (currentHomeFragmentClass != null
				&& currentHomeFragmentClass
						.isAssignableFrom(PlayGameFragment.class)) {
			playGameFrag = (PlayGameFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);
		} else {
			playGameFrag = new PlayGameFragment();

			currentHomeFragmentClass = PlayGameFragment.class;
			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.fragment_container, playGameFrag);

			t.commit();
		}

		if (!disableSliding && isSlidingOpen) {
			this.toggle();
		}

	}

	/**
	 * Like openPlayGameFragment, except that a reused fragment is switched to the new category
	 * through setSelectedCatID. A new fragment instead receives, as arguments, the static video
	 * category list from MainSlidingMenuFragment and the selected id.
	 */
	private void openAllVideosFragment(String catId) {
		AllVideosFragment allVideosFrag = null;
		if (currentHomeFragmentClass != null
				&& currentHomeFragmentClass
						.isAssignableFrom(AllVideosFragment.class)) {
			allVideosFrag = (AllVideosFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);

			allVideosFrag.setSelectedCatID(catId);
		} else {
			allVideosFrag = new AllVideosFragment();
			currentHomeFragmentClass = AllVideosFragment.class;

			Bundle arg = new Bundle();
			arg.putParcelable("bundle_cat_list",
					MainSlidingMenuFragment.videoCategoryList);
			arg.putString("bundle_select_cat", catId);
			allVideosFrag.setArguments(arg);

			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.fragment_container, allVideosFrag);

			t.commit();
		}

		if (!disableSliding && isSlidingOpen) {
			this.toggle();
		}

	}

	/**
	 * Counterpart of openAllVideosFragment for news, using the news category list from
	 * MainSlidingMenuFragment.
	 */
	private void openNewsFragment(String id) {

		AllNewsFragment newsFragment = null;
		if (currentHomeFragmentClass != null
				&& currentHomeFragmentClass
						.isAssignableFrom(AllNewsFragment.class)) {
			newsFragment = (AllNewsFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);

			newsFragment.setSelectedCatID(id);
		} else {
			newsFragment = new AllNewsFragment();
			currentHomeFragmentClass = AllNewsFragment.class;

			Bundle arg = new Bundle();
			arg.putParcelable("bundle_cat_list",
					MainSlidingMenuFragment.newsCategoryList);
			arg.putString("bundle_select_cat", id);
			newsFragment.setArguments(arg);

			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.fragment_container, newsFragment);
			t.commit();
		}
		if (!disableSliding && isSlidingOpen) {
			this.toggle();
		}

	}

	private void openHomePage() {
		// The fragment and the title are replaced only when home is not already showing. A null
		// record counts as not home, which covers the first start from onCreate.
		if (currentHomeFragmentClass == null
				|| !currentHomeFragmentClass
						.isAssignableFrom(HomePageFragment2.class)) {
			HomePageFragment2 homePageFrag = new HomePageFragment2();
			currentHomeFragmentClass = HomePageFragment2.class;
			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();
			t.replace(R.id.fragment_container, homePageFrag);

			t.commit();

			// Resetting the title keeps currentHomeTitle matched to the home page after leaving a
			// list or a search.
			setTitle(getString(R.string.home));
		}

		if (!disableSliding && isSlidingOpen) {
			this.toggle();
		}
	}

	/**
	 * Adds the live channel list on top of the current fragment and puts the transaction on the
	 * back stack, so Back returns to what lies below. When the list is already showing, nothing is
	 * reloaded.
	 */
	private void loadChannelListFragment() {

		if (currentHomeFragmentClass != null
				&& currentHomeFragmentClass
						.isAssignableFrom(LiveChannelListFragment.class)) {

		} else {
			LiveChannelListFragment liveFrag = new LiveChannelListFragment();

			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();


			// Unlike the isAssignableFrom tests, this is an exact comparison. When anything other
			// than the home page is recorded and the back stack is not empty, the top entry is
			// popped first, so one list takes the place of another instead of piling onto it. The
			// record is briefly set to HomePageFragment2 and then overwritten below.
			if (currentHomeFragmentClass != HomePageFragment2.class) {


				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					currentHomeFragmentClass = HomePageFragment2.class;
				}
			}

			t.add(R.id.fragment_container, liveFrag);
			t.addToBackStack(null);

			currentHomeFragmentClass = LiveChannelListFragment.class;
			t.commit();

		}

		if (!disableSliding && isSlidingOpen) {
			this.toggle();
		}
	}

	/**
	 * Either feeds the new request to the VodListFragment already shown, or adds a new one with
	 * the same back-stack handling as loadChannelListFragment.
	 */
	private void loadVodListFragment(final String title, final String catId,
			String extraParam) {

		if (currentHomeFragmentClass != null
				&& currentHomeFragmentClass
						.isAssignableFrom(VodListFragment.class)) {
			VodListFragment currFrag = (VodListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.fragment_container);

			// On reuse extraParam is assigned even when null, so a previous filter such as a
			// search keyword is replaced before loadVoDsList reloads with the new title and
			// category.
			currFrag.mExtraParam = extraParam;
			currFrag.loadVoDsList(title, catId, true);
		} else {
			VodListFragment vodFrag = new VodListFragment();
			vodFrag.mSelectedCatId = catId;
			vodFrag.mCategoryTitle = title;
			// A new fragment keeps its own default mExtraParam when extraParam is null.
			if (extraParam != null) {
				vodFrag.mExtraParam = extraParam;
			}

			FragmentTransaction t = getSupportFragmentManager()
					.beginTransaction();


			if (currentHomeFragmentClass != HomePageFragment2.class) {


				FragmentManager fm = getSupportFragmentManager();
				if (fm.getBackStackEntryCount() > 0) {
					fm.popBackStack();
					currentHomeFragmentClass = HomePageFragment2.class;
				}
			}

			t.add(R.id.fragment_container, vodFrag);
			t.addToBackStack(null);

			currentHomeFragmentClass = VodListFragment.class;
			t.commit();

		}

		if (!disableSliding && isSlidingOpen) {
			this.toggle();
		}

	}

	@Override
	public void onHomeSessionLoadMoreClick(final String groupTitle,
			final String extraParam) {

		CLog.d(TAG, "extra param: " + extraParam);
		// The group titled exactly "LIVE" opens the live channel list and leaves the title
		// unchanged. Every other group opens an all-category VOD list filtered by extraParam and
		// takes the group title.
		if ("LIVE".equals(groupTitle)) {
			loadChannelListFragment();
		} else {
			loadVodListFragment(groupTitle, WSConfig.CATEGORY_ALL, extraParam);
			setTitle(groupTitle);
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Reacts to a WiFi login change by reloading the shown list or home page through refreshData.
	 * After a login it also hides the account error layout found in the activity's views.
	 */
	private WiFiAccessDialogFragment.WiFiAccessDialogListener onWiFiChangeListener = new WiFiAccessDialogFragment.WiFiAccessDialogListener() {
		@Override
		public void onWiFiAccessChange(final boolean isLoggedIn) {
			//Refresh Data
			refreshData();
			if ( isLoggedIn ){
				LinearLayout layoutAccountError = (LinearLayout) findViewById(R.id.layoutAccountError);
				layoutAccountError.setVisibility(View.GONE);
			}			
		}
	};
}
