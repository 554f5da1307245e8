/*
 * A full-screen player for one live channel, built on BasePlayerActivity. onCreate takes the
 * channel from the intent and requests its stream details by Ajax. LiveChannelDetailsFactory
 * parses the response and hands the result to startPlay. A guide overlay covers the player until
 * the user taps it once; after that, a flag in the default shared preferences keeps it hidden on
 * later launches. The help menu item shows the overlay again, and Back hides a visible overlay
 * before doing anything else.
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
import com.google.analytics.tracking.android.EasyTracker;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.LiveChannelDetailsFactory;
import icom.djstar.data.model.LiveChannel;
import icom.djstar.data.model.LiveChannelInfo;

import io.vov.vitamio.LibsChecker;

import mobile.tvshow.R;

public class LivePlayerActivity extends BasePlayerActivity {

	private boolean mIsChannelStreamLoaded;
	private LiveChannelInfo mChannelDetail = null;
	public static final String TAG = LivePlayerActivity.class.getSimpleName();
	public static final String INTENT_EXTRA_LIVE_CHANNEL = "namviet.mfilmui.activity.channel";
	private LiveChannel mChannel;
	private Ajax mAjax;
	public RelativeLayout mPlayerGuide;
	private static final String IS_GUIDE_SHOWN = "namviet.mfilm.string.tv_guide_shown";
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before super.onCreate and setContentView, because a window
        // stops accepting feature requests once content has been added to it.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature((long) Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The fullscreen flag appears in both the flags and the mask, so only that bit changes and
        // the status bar is hidden for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.live_player);

        Intent intent = getIntent();
        CLog.i(TAG, "LivePlayer - oncreate");

        // Without the player's libraries nothing is loaded: the check has finished this activity,
        // and it is started again once they are set up.
        if (!LibsChecker.checkVitamioLibs(this)) {
            CLog.w(TAG, getResources().getString(R.string.vitamio_init_error));
            return;
        }

        // The channel is read and the stream loaded on every creation, a recreated activity
        // included, since its intent still carries the channel.
        if (intent != null) {
        	mChannel = intent.getParcelableExtra(INTENT_EXTRA_LIVE_CHANNEL);
        	CLog.i(TAG, "LivePlayer - channelID = " + mChannel);
        	CLog.i(TAG, "LivePlayer - 2nd screen:" + mChannel.m2ndScreenUrl);
            // The flag is reset before each new stream request, so a recreated activity starts
            // from the not-loaded state.
            mIsChannelStreamLoaded = false;
            
            CLog.v(TAG, "channel #" + mChannel.mId + ": " + mChannel.mName + "details loaded: " + mIsChannelStreamLoaded);
            loadLiveStreams();
        } 

        // bindViews runs whether or not the intent was present, so mPlayerGuide is bound before
        // the menu and key handlers read it.
        bindViews();
	}

	/**
	 * Get the channel streams
	 */
	private void loadLiveStreams() {
		mAjax = new Ajax(this).timeout(0);
		mAjax.call(WSConfig.getLiveStreamUrl(mChannel.mId), new Ajax.AjaxListener() {

			@Override
			public boolean onFinish(String url, String result, int status) {
				// A null result means the request returned nothing usable; a toast is shown and no
				// parsing or playback is attempted.
				if (result == null) {
					Misc.makeToast(LivePlayerActivity.this, "Khong lay duoc thong tin kenh");
					return false;
				}

				// The parsed details come back through the listener. On success, the intent's
				// channel name is copied onto them before startPlay, so the player and the title
				// both get that name.
				new LiveChannelDetailsFactory().parseResult(result,
						new BaseFactory.FactoryListener<LiveChannelInfo>() {
                            @Override
                            public void onFinish(LiveChannelInfo channelInfo) {
                                mChannelDetail = channelInfo;
                                if (mChannelDetail != null) {
                                    CLog.v(TAG, "Live Channel detail: " + mChannelDetail.toString() + "\nstreamUrl: " + mChannelDetail.mStreams.get(0).mUrl);
                                    // The tvod list may be empty, so the first tvod URL is logged
                                    // only when one exists; otherwise the text "null" is logged.
                                    CLog.v(TAG, "Live Channel detail, tvod stream: " + (mChannelDetail.mTvodStreams.size() > 0 ? mChannelDetail.mTvodStreams.get(0).mUrl : "null"));

                                    mChannelDetail.mName = mChannel.mName;
                                    startPlay(mChannelDetail);
                                    setTitle(mChannel.mName);
                                } else {
                                    Misc.makeToast(LivePlayerActivity.this, "Cannot load channle info");
                                }
                            }

						});
				return false;
			}

			@Override
			public void onCacheHit(String url, String result) {
			}

		});
	}

	@Override
	protected void bindViews() {
		super.bindViews();
		
        mPlayerGuide = (RelativeLayout) findViewById(R.id.layoutPlayerGuide);
        // The guide starts hidden and is shown only when the flag is false. A fresh install has no
        // stored flag, the default false applies, and the overlay appears.
        mPlayerGuide.setVisibility(View.GONE);
        if(!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(IS_GUIDE_SHOWN, false))
			mPlayerGuide.setVisibility(View.VISIBLE);
        mPlayerGuide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPlayerGuide.setVisibility(View.GONE);
		        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LivePlayerActivity.this);
		        // commit writes the flag synchronously, so a later launch reads true and keeps the
		        // guide hidden.
		        sp.edit().putBoolean(IS_GUIDE_SHOWN, true).commit();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.player_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			// Help shows the overlay again but leaves the stored flag unchanged, so the next
			// launch still starts with the guide hidden.
			case R.id.miHelp:
				mPlayerGuide.setVisibility(View.VISIBLE);
				break;
			default:
				// Any other menu item is passed to BasePlayerActivity, and its answer decides
				// whether the item counts as handled.
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
            // While the guide is visible, Back only hides it and consumes the event; otherwise the
            // key goes to the base class.
            if(mPlayerGuide.getVisibility() == View.VISIBLE){
                mPlayerGuide.setVisibility(View.GONE);
                return true;
            }
        }
		return super.onKeyDown(keyCode, msg);
	}
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		// Tracking stops before super.onStop, mirroring onStart, where it begins after
		// super.onStart.
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}
}
