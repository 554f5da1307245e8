/*
 * Plays a VOD asset passed in the intent. A trailer is played as given, while an episode or a
 * regular asset first has its stream URL fetched from the web service. That reply is parsed by
 * VODStreamsFactory and set as the asset's only stream before startPlay from the base player runs.
 * A one-time player guide overlay is shown until the user taps it, and the dismissal is stored in
 * the default SharedPreferences. The help menu item reopens the guide, and Back closes it before
 * any other back handling. Analytics tracking is started and stopped with the activity.
 */
package icom.djstar.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.Misc;
import com.dorvovia.lib.util.StringUtils;
import com.google.analytics.tracking.android.EasyTracker;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.VODStreamsFactory;
import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VideoStream;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;

import mobile.tvshow.R;

public class VodPlayerActivity extends BasePlayerActivity {

	public static final String TAG = VodPlayerActivity.class.getSimpleName();
	public static final String INTENT_EXTRA_VOD = "namviet.mfilm.ui.extras.vod_id";	// Asset VOD
	public static final String INTENT_EXTRA_IS_EPISODE = "namviet.mfilm.ui.extras.is_episode"; // marks the video as an episode
	public static final String INTENT_EXTRA_IS_TRAILER = "namviet.mfilm.ui.extras.is_trailer"; // Day la trailer cua phim
	private boolean mIsTrailer;
	// flag to show player guide (only show one time)
	private static final String IS_GUIDE_SHOWN = "namviet.mfilm.string.guide_shown";
	
	private Ajax mAjaxGetStream;
	private VOD mVODAsset;
	private VideoStream mVODStreamInfo = null;
	public RelativeLayout mPlayerGuide;
	private boolean mIsEpisode = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is added, so both requests come
		// ahead of super.onCreate and setContentView.
		this.requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature((long) Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.vod_player);
		Intent intent = getIntent();
		
		CLog.i(TAG, "VODPlayer - oncreate");
		
		// Runs after setContentView because bindViews looks up views in the inflated layout; the
		// guide is therefore set up even when the library check below stops the start-up.
		bindViews();
		
		// Without the player's libraries nothing is requested: the check has finished this
		// activity, and it is started again once they are set up.
		if (!LibsChecker.checkVitamioLibs(this)) {
			CLog.w(TAG, getResources().getString(R.string.vitamio_init_error));
			return;
		}

		// Extras are read and a stream is requested on every creation, a recreated activity
		// included, since its intent still carries them.
		if (intent != null) {

			// Callers must put a VOD under INTENT_EXTRA_VOD for every non-trailer start, since the
			// stream requests read its mId.
			mVODAsset = intent.getParcelableExtra(INTENT_EXTRA_VOD);
			mIsEpisode = intent.getBooleanExtra(INTENT_EXTRA_IS_EPISODE, false);
			mIsTrailer = intent.getBooleanExtra(INTENT_EXTRA_IS_TRAILER, false);

			CLog.i(TAG, "VODPlayer - assetID = " + mVODAsset);
			
			/**
			 * START getting asset details
			 */
			
			if(mIsTrailer)
			{
				// The trailer flag is checked first and wins over the episode flag; the trailer
				// asset is played with whatever streams it already carries, and no request is
				// made.
				startPlay(mVODAsset);
			}			
			else if(mIsEpisode)
			{
				loadEpisodeStreams();
			} 
			else 
			{
				loadVodStreams();
			} 
		}
	}
	
	/**
	 * ----------------- Request building  -----------------
	 */

	private void loadVodStreams() {
		// Both loaders keep the request in mAjaxGetStream and send the reply to the same
		// onStreamReceive listener; only the URL builder differs.
		mAjaxGetStream = new Ajax(this).timeout(0);
		mAjaxGetStream.call(WSConfig.getVodStreamUrl(mVODAsset.mId), onStreamReceive);		
	}
	
	private void loadEpisodeStreams() {
		mAjaxGetStream = new Ajax(this).timeout(0);
		mAjaxGetStream.call(WSConfig.getVodEpisodeStreamUrl(mVODAsset.mId), onStreamReceive);		
	}
	
	/**
	 * ----------------- Ajax Requests callbacks -----------------
	 */
	/** GET VOD Stream */
	private Ajax.AjaxListener onStreamReceive = new Ajax.AjaxListener() {

		@Override
		public void onCacheHit(String url, String result) {
		}

		@Override
		public boolean onFinish(String url, String result, int status) {
			// A null result means nothing came back from the request, so the user only gets a
			// toast and playback never starts.
			if (result == null) {
				Misc.makeToast(VodPlayerActivity.this,"Khong lay duoc link tai video");
			} else {
				new VODStreamsFactory().parseResult(result,
						new BaseFactory.FactoryListener<VideoStream>() {
							@Override
							public void onFinish(VideoStream vodinfo) {
								mVODStreamInfo = vodinfo;
								// The parsed stream leads to one of three outcomes: no stream
								// shows one toast, a stream with a non-empty URL starts playback,
								// and a stream with an empty URL shows a different toast.
								if (mVODStreamInfo == null) {
									Misc.makeToast(
											VodPlayerActivity.this,
											"Không lấy được link xem phim, vui lòng thử lại sau");
								} else if (!StringUtils
										.isEmpty(mVODStreamInfo.mUrl)) {
									CLog.v(TAG, "VOD stream: " + mVODStreamInfo.mUrl);
	
									// Any existing stream list on the asset is replaced by a
									// one-element list, so startPlay sees only the stream just
									// fetched.
									mVODAsset.mStreams = new ArrayList<VideoStream>();
									mVODAsset.mStreams.add(mVODStreamInfo);
	
									startPlay(mVODAsset);
								} else {
									Misc.makeToast(
											VodPlayerActivity.this,
											"Không lấy được link xem phim, vui lòng kiểm tra lại trạng thái đăng nhập và thử lại sau");
								}
							}
						});
			}
			return false;
		}
	};
	
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void bindViews() {
		super.bindViews();
		
		// The guide starts hidden and is made visible only while the stored flag is still false,
		// so it appears automatically until the first dismissal.
		mPlayerGuide = (RelativeLayout) findViewById(R.id.layoutPlayerGuide);
		mPlayerGuide.setVisibility(View.GONE);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean isGuideShown = sp.getBoolean(IS_GUIDE_SHOWN, false);
		if (!isGuideShown) {
			mPlayerGuide.setVisibility(View.VISIBLE);
		}

		mPlayerGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPlayerGuide.setVisibility(View.GONE);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(VodPlayerActivity.this);
				// commit writes the flag synchronously; after this the guide returns only through
				// the help menu item.
				sp.edit().putBoolean(IS_GUIDE_SHOWN, true).commit();
			}
		});
		
	}
	
	/**
	 * ACTION BAR ITEMS EVENTS LISTENERS ---------------------
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.player_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.miHelp:
			// Reopens the guide without touching the stored flag; tapping it again just rewrites
			// true.
			mPlayerGuide.setVisibility(View.VISIBLE);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the guide is visible, Back only hides it and consumes the event, so a second Back
		// reaches the base player.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (mPlayerGuide.getVisibility() == View.VISIBLE)) {
			mPlayerGuide.setVisibility(View.GONE);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Tracking starts after the base onStart and stops before the base onStop, so it covers
		// only the span in which the activity is started.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}
	

}
