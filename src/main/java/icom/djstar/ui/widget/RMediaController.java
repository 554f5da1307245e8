/*
 * A touch overlay for a video player that finds its panels, buttons and labels in a supplied
 * layout, sends play/pause, seek, volume, brightness, scale-mode, screen-lock and quality choices
 * to an RPlayerView, and redraws labels from the player's state. setPlayerView must come before
 * setView, because setView reads the player's volume, and setView must come before setLiveMode,
 * showController or showQuality, which use the views it finds. A touch gesture runs from
 * ACTION_DOWN to ACTION_UP: each move is sorted as vertical or horizontal, and the start point's
 * region from updateRects picks volume, brightness or seek, which mTouchType keeps for the rest of
 * the gesture. One UITimer hides the controls after a timeout and another refreshes the time
 * labels every 500 ms while the window is visible.
 */
package icom.djstar.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.DateTimeUtils;
import com.dorvovia.lib.util.UITimer;

import mobile.tvshow.R;

// track and set the visible/invisible state of the panels
public class RMediaController extends RelativeLayout implements View.OnClickListener
{
	static public String TAG = RMediaController.class.getSimpleName();
	/**
	 * Cast to Activity in setView and updateBrightness, so the context given here or to setContext
	 * must be an Activity.
	 */
	private Context mContext;
	private RPlayerView mPlayerView;
	private TextView mTextCurrentPosition;
	private TextView mTextDuration;
	private TextView mTextError;
	private TextView mTextSeekTime;
	private TextView mTextTitle;
	private ProgressBar mLoading;
	private SeekBar mProgressBar;

	private ImageView mBtnPlayPause;
	private ImageView mBtnVideoScaleMode;
	private ImageView mBtnLockScreen;
	
	private LinearLayout mBottomPanel;
	private RelativeLayout mTopPanel;
	private RelativeLayout mMiddleItems;
	
	/**
	 * Many methods start, stop or restart this timer; showLoading and showError stop it so the
	 * panels stay up while loading or showing an error.
	 */
	private UITimer mTimerHideControls;
	private UITimer mTimerUpdateTime;
	
	private String mTitle;
	
	private LinearLayout mLayoutQuality;
	private LinearLayout mLayoutChooseQuality;
	
	private LinearLayout mLayoutQualityLow;
	private LinearLayout mLayoutQualityNormal;
	private LinearLayout mLayoutQualityHigh;

	// Brightness and Volume

	private GestureDetector mGestureDetector;

	/**
	 * Volume/brightness indicator: the width of mOperationFull is the full scale, and
	 * mOperationPercent is resized to the current fraction of it.
	 */
	private ImageView mVolumeBrightnessBg, mOperationFull, mOperationPercent;
	private FrameLayout mFrameVolumeBrightness;

	/**
	 * 0 means no control has claimed the current gesture yet; ACTION_DOWN resets it, and the first
	 * update method called sets it to one of the TOUCH_UPDATE_ values.
	 */
	private int mTouchType = 0;
	/**
	 * Volume and brightness are both kept as percentages in the range 0..100.
	 */
	private float mCurrentBrightness = 50;
	private float mCurrentVolume = 50;
	private boolean mFingerMoving = false; // true while the finger is down
	/**
	 * Horizontal seek percentage summed over every move since ACTION_DOWN.
	 */
	private float totalPercent = 0;

	private boolean mIsLive = false;

	private float mScrollFromX = 0;
	private float mScrollFromY = 0;
	private float mScrollToX = 0;
	private float mScrollToY = 0;
	private float mPrevScrollToX = 0;
	private float mPrevScrollToY = 0;
	/**
	 * True until the first move after ACTION_DOWN, so that move's delta is measured from the down
	 * point and not from a stale previous move.
	 */
	private Boolean firstMove = true;

	private static int TOUCH_UPDATE_VOLUME = 1;
	private static int TOUCH_UPDATE_BRIGHT = 2;
	private static int TOUCH_UPDATE_SEEK = 3;

	// The time in ms to show controllers
	private int mShowControlTimeout = 3000;

	public RMediaController(Context context)
	{
		super(context);
		mContext = context;
		initMediaController();
	}

	public RMediaController(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initMediaController();
	}

	public RMediaController(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		initMediaController();
	}

	/**
	 * Builds both timers without starting them; the time refresh starts in
	 * onWindowVisibilityChanged and the hide timer starts from showController and other calls.
	 */
	private void initMediaController()
	{
		mTimerHideControls = new UITimer(new Runnable()
		{
			@Override
			public void run()
			{
				showController(false);
			}
		}, mShowControlTimeout, true);
		
		mTimerUpdateTime = new UITimer(new Runnable()
		{
			public void run()
			{
				updateTime();
			}
		}, 500, false);
	}

	/**
	 * Player times are in milliseconds and are rounded to whole seconds for display, e.g. 90400 ms
	 * becomes 90. Live mode leaves the labels alone, and the seek bar is skipped while the user
	 * drags it or while the duration is 0.
	 */
	protected void updateTime()
	{
		if(!isPlayerPrepared())
			return;

		try
		{
			int duration = getDuration();
			int curPos = getCurrentPosition();

			if (mTextDuration != null && !mIsLive)
			{
				mTextDuration.setText(DateTimeUtils.durationToString(Math.round(duration / 1000.0f)));
			}
			if (mTextCurrentPosition != null && !mIsLive)
			{
				mTextCurrentPosition.setText(DateTimeUtils.durationToString(Math.round(curPos / 1000.0f)));
			}
			if (mProgressBar != null && duration > 0 && !mProgressBarTouching)
			{
				// Setting max to the duration in ms lets the position be used as progress
				// directly.
				mProgressBar.setMax(duration);
				mProgressBar.setProgress(curPos);
			}

		} catch (Exception ex)
		{
			CLog.e(TAG, "Exception: " + ex.getMessage());
		}
	}

	private int getCurrentPosition()
	{
		return mPlayerView.getCurrentPosition();
	}

	private int getDuration()
	{
		return mPlayerView.getDuration();
	}

	/**
	 * Binds every child view by id and wires the listeners. It reads brightness from the Activity
	 * window and volume from the player, so mContext and mPlayerView must already be set.
	 */
	public void setView(View view)
	{
		mTopPanel = (RelativeLayout) view.findViewById(R.id.topControlsWrapper);
		mBottomPanel = (LinearLayout) view.findViewById(R.id.bottomControlsWrapper);
		mMiddleItems = (RelativeLayout) view.findViewById(R.id.middleControlsWrapper);
		mBtnPlayPause = (ImageView) view.findViewById(R.id.videoPlayPause);
		mLoading = (ProgressBar) view.findViewById(R.id.videoLoading);
		mBtnVideoScaleMode = (ImageView) view.findViewById(R.id.btnVideoScaleMode);
		mBtnLockScreen = (ImageView) view.findViewById(R.id.btnLockScreen);
		mTextDuration = (TextView) view.findViewById(R.id.videoTotalDuration);
		mTextCurrentPosition = (TextView) view.findViewById(R.id.videoCurrentPosition);
		mTextError = (TextView) view.findViewById(R.id.videoTextError);
		mTextSeekTime = (TextView) view.findViewById(R.id.videoTextStatus);

		mFrameVolumeBrightness = (FrameLayout) view.findViewById(R.id.operation_volume_brightness);
		mVolumeBrightnessBg = (ImageView) view.findViewById(R.id.operation_bg);
		mOperationFull = (ImageView) view.findViewById(R.id.operation_full);
		mOperationPercent = (ImageView) view.findViewById(R.id.operation_percent);
		
		mTextTitle = (TextView) view.findViewById(R.id.videoTitle);
		
		mLayoutQuality = (LinearLayout) view.findViewById(R.id.layoutQuality);
		mLayoutChooseQuality = (LinearLayout) view.findViewById(R.id.layoutChooseQuality);
		
		mLayoutQualityLow = (LinearLayout) view.findViewById(R.id.layoutQualityLow);
		mLayoutQualityNormal = (LinearLayout) view.findViewById(R.id.layoutQualityNormal);
		mLayoutQualityHigh = (LinearLayout) view.findViewById(R.id.layoutQualityHigh);
		
		// The quality chooser starts hidden; a click on mLayoutQuality toggles it and a choice
		// hides it again.
		mLayoutChooseQuality.setVisibility(View.GONE);
		
		// Shared by the three quality rows; the clicked view is matched by identity to pick the
		// quality.
		OnClickListener onChooseQuality = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == mLayoutQualityLow)
					mPlayerView.switchQuality(RPlayerView.QUALITY_LOW);
				else if(v == mLayoutQualityNormal)
					mPlayerView.switchQuality(RPlayerView.QUALITY_NORMAL);
				else if(v == mLayoutQualityHigh)
					mPlayerView.switchQuality(RPlayerView.QUALITY_HIGH);
					
				mLayoutChooseQuality.setVisibility(View.GONE);
			}
		};
		
		mLayoutQualityLow.setOnClickListener(onChooseQuality);
		mLayoutQualityNormal.setOnClickListener(onChooseQuality);
		mLayoutQualityHigh.setOnClickListener(onChooseQuality);

		mLayoutQuality.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CLog.d(TAG, "Change quality" );
				if(mLayoutChooseQuality.getVisibility() == View.GONE) {
					mLayoutChooseQuality.setVisibility(View.VISIBLE);
				} else {
					mLayoutChooseQuality.setVisibility(View.GONE);
				}
			}
		});
		
		// Applies a title stored by an earlier setTitle, made before the title view existed.
		mTextTitle.setText(mTitle);

		mProgressBar = (SeekBar) view.findViewById(R.id.videoProgressBar);
		// Uses the live flag as it stands now; the seek listener is only attached when not live.
		if (mIsLive)
		{
			mProgressBar.setVisibility(View.GONE);
			mTextCurrentPosition.setVisibility(View.GONE);
			mTextDuration.setText("LIVE");
		} else
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mTextCurrentPosition.setVisibility(View.VISIBLE);
			mTextDuration.setVisibility(View.VISIBLE);
			mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
			{
				public void onStopTrackingTouch(SeekBar seekbar)
				{
					CLog.v(TAG, "onStopTrackingTouch");
					mProgressBarTouching = false;
					long duration = getDuration();
					if (duration > 0 && seekbar.getMax() > 0)
					{
						// Maps the thumb back to a time, e.g. duration 600000, progress 150000,
						// max 600000 gives 150000 ms; since updateTime sets max to the duration,
						// the ratio is usually 1.
						int newposition = (int) ((float) duration * seekbar.getProgress() / seekbar.getMax());
						seekTo(newposition);
						// showLoading(true) shows the controls and stops the hide timer.
						showLoading(true);
						CLog.v(TAG, "seek to: " + DateTimeUtils.durationToString(Math.round(newposition / 1000.0f)));
						showPlayPause(isPlaying());
					}
					mTextSeekTime.setVisibility(View.GONE);
					mFrameVolumeBrightness.setVisibility(View.GONE);
				}

				public void onStartTrackingTouch(SeekBar seekbar)
				{
					CLog.v(TAG, "onStartTrackingTouch");
					// Blocks updateTime from moving the thumb while the user drags it.
					mProgressBarTouching = true;
				}

				public void onProgressChanged(SeekBar seekbar, int progress, boolean byUser)
				{
					if (byUser)
					{
						// Keeps the controls up as long as the thumb keeps moving.
						mTimerHideControls.restart(); // reset hide timer
						long duration = getDuration();
						if (duration > 0 && seekbar.getMax() > 0)
						{
							// Preview of the target, e.g. progress 30000 of max 120000 with
							// duration 120000 gives 30000 ms, shown as 30 s.
							float newposition = (float)seekbar.getProgress() / seekbar.getMax() * duration;
							mTextSeekTime.setText(DateTimeUtils.durationToString((int) (newposition/1000)));
							mTextSeekTime.setVisibility(View.VISIBLE);
							mFrameVolumeBrightness.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		// initial Brightness
		float brightness = ((Activity) mContext).getWindow().getAttributes().screenBrightness;
		// A window brightness of -1 means no override, so the default of 50 is kept; otherwise the
		// 0..1 value becomes a percentage.
		if (brightness != -1)
		{
			mCurrentBrightness = brightness * 100;
			CLog.v(TAG, "Current brightness: " + mCurrentBrightness);
		}
		// initial Volume
		mCurrentVolume = getVolume();

		mBtnPlayPause.setOnClickListener(this);
		mBtnVideoScaleMode.setOnClickListener(this);
		mBtnLockScreen.setOnClickListener(this);

		showLoading(false);

		// Used only for single taps, which toggle the controls based on whether the top panel is
		// visible.
		mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				if (mTopPanel.getVisibility() != View.VISIBLE)
				{
					showController(true);
				} else
				{
					showController(false);
				}
				return true;
			}
		});
	}

	private float getVolume()
	{
		return mPlayerView.getVolume();
	}

	protected boolean isPlaying()
	{
		return mPlayerView.isPlaying();
	}

	/**
	 * Clamps the target to [0, duration] before passing it to the player.
	 */
	protected void seekTo(int seekTo)
	{
		if (seekTo > getDuration())
			seekTo = getDuration();
		if (seekTo < 0)
			seekTo = 0;
		mPlayerView.seekTo(seekTo);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While locked, a touch only brings back the lock button and restarts its hide timer;
		// gestures and taps are ignored.
		if (isScreenLocked())
		{
			mBtnLockScreen.setVisibility(View.VISIBLE);
			mTimerHideControls.restart();
		} else
		{
			float x = event.getX();
			float y = event.getY();
			
			//calculate the rects
			updateRects();

			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mFingerMoving = true;
				firstMove = true;
				mScrollFromX = x;
				mScrollFromY = y;
				totalPercent = 0;
				// Resets the seek target field, not the method of the same name.
				seekTo = 0;
				mTouchType = 0;

			} else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				mFingerMoving = false;
				mScrollToX = x;
				mScrollToY = y;
				// Only seek gestures are applied on lift; volume and brightness already changed
				// during the moves.
				if(mTouchType == TOUCH_UPDATE_SEEK) {
					seekTo((int) seekTo);
					showLoading(true);
				} 
			} else if (event.getAction() == MotionEvent.ACTION_MOVE)
			{
				mScrollToX = x;
				mScrollToY = y;
				processFingerSwipe();
			}

			// Every event also reaches the gesture detector, so single taps are found alongside
			// the swipe handling.
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private boolean isScreenLocked()
	{
		return mPlayerView.isScreenLocked();
	}

	/**
	 * Handles one ACTION_MOVE: sorts the step since the previous move as vertical or horizontal,
	 * and either lets the start region claim the gesture or sends the step to the control that
	 * already claimed it.
	 */
	private void processFingerSwipe()
	{
		float tx=0,ty=0;
		if(firstMove){
			firstMove = false;
			tx = mScrollToX - mScrollFromX;
			ty = mScrollToY - mScrollFromY;
		}else{
			tx = mScrollToX - mPrevScrollToX;
			ty = mScrollToY - mPrevScrollToY;
		}
		
		mPrevScrollToX = mScrollToX;
		mPrevScrollToY = mScrollToY;
		// 1: vertical swipe, 2: horizontal swipe
		int flag = 0;

		// Horizontal when the step has almost no vertical part and more than 2 px horizontally, or
		// when the horizontal part is over four times the vertical, e.g. tx=10, ty=2 gives 10 > 8.
		// Steps matching neither test keep flag 0 and dds 0.
		if ((Math.abs(ty) < 0.1 && Math.abs(tx) > 2) || Math.abs(tx) > Math.abs(ty) * 4)
		{
			flag = 2;
		}
		if ((Math.abs(tx) < 0.1 && Math.abs(ty) > 2) || Math.abs(ty) > Math.abs(tx) * 4)
		{
			flag = 1;
		}
		float dds = 0;
		
		if (flag == 1)
		{
			// Change Volume or Brightness
			dds = -200 * ty;
			// The first sorted step decides the control from where the finger went down; starting
			// outside both side quarters leaves mTouchType at 0, so later vertical steps do
			// nothing.
			if (mTouchType == 0)
			{
				// when user has tapped on the screen
				// volume control
				if (mRectVolumeControl.contains((int) mScrollFromX, (int) mScrollFromY))
				{
					CLog.v(TAG, "% Volume" + (mFingerMoving ? "changing: " : "changed: ") + dds / getHeight() + ", Current Volum: "+mCurrentVolume);
					updateVolume(dds / getHeight(), mFingerMoving);
				}
				
				// brightness control
				if (mRectBrightnessControl.contains((int) mScrollFromX, (int) mScrollFromY))
				{
					CLog.v(TAG, "% Brightness" + (mFingerMoving ? "changing: " : "changed: ") + dds / getHeight() + ", Current Brightess: "+mCurrentBrightness);
					updateBrightness(dds / getHeight(), mFingerMoving);
				}
				return;
			}
		} else if (!mIsLive && flag == 2)
		{
			// change seek
			dds = 50 * tx;
			if (mTouchType == 0)
			{
				// when user has tapped on the screen
				if (mRectSeekControl.contains((int) mScrollFromX, (int) mScrollFromY))
				{
					updateSeek(dds / getWidth(), mFingerMoving);
				}
				return;
			}
		}

		// Once a control is claimed, each step's dds goes to it; dds is the value for whichever
		// axis this step was sorted under, or 0 when it matched neither.
		if (mTouchType == TOUCH_UPDATE_VOLUME)
		{
			updateVolume(dds / getHeight(), mFingerMoving);
		} else if (mTouchType == TOUCH_UPDATE_BRIGHT)
		{
			updateBrightness(dds / getHeight(), mFingerMoving);
		}else if (mTouchType == TOUCH_UPDATE_SEEK)
		{
			updateSeek(dds / getWidth(), mFingerMoving);
		}
	}

	/**
	 * dds : percent change; temporary : true if change is temporary
	 **/
	private void updateVolume(float dds, boolean temporary)
	{
		mTouchType = TOUCH_UPDATE_VOLUME;
		float tmpVol = dds + mCurrentVolume; // current in the range [0..100]
		if (tmpVol < 0)
		{
			tmpVol = 0;
		} else if (tmpVol > 100)
		{
			tmpVol = 100;
		}
		mTextSeekTime.setVisibility(View.GONE);
		// The indicator shows only while the finger is down.
		mFrameVolumeBrightness.setVisibility(temporary ? View.VISIBLE : View.GONE);
		mVolumeBrightnessBg.setImageDrawable(getResources().getDrawable(R.drawable.video_volumn_bg));
		int absWidth = mOperationFull.getWidth();

		ViewGroup.LayoutParams percentParams = mOperationPercent.getLayoutParams();
		// e.g. a full bar of 200 px at volume 52 gives 104 px.
		percentParams.width = Math.round(absWidth * tmpVol / 100);
		mOperationPercent.setLayoutParams(percentParams);
		if (temporary)
			mCurrentVolume = tmpVol;

		// update actual volume
		setVolume(tmpVol);

		mTimerHideControls.start(); // restart timer to autohide
	}

	private void setVolume(float volume){
		mPlayerView.setVolume(volume);
	}

	/**
	 * change brightness
	 * 
	 * @param dds
	 *            percent change
	 * @param temporary
	 *            true if change is temporary
	 */
	private void updateBrightness(float dds, boolean temporary)
	{
		mTouchType = TOUCH_UPDATE_BRIGHT;
		float tmpBright = dds + mCurrentBrightness; // current in range [0..100]
		// minimum brightness is 3
		if (tmpBright < 3)
		{
			tmpBright = 3;
		} else if (tmpBright >= 100)
		{
			tmpBright = 99;
		}
		mTextSeekTime.setVisibility(View.GONE);
		mFrameVolumeBrightness.setVisibility(temporary ? View.VISIBLE : View.GONE);
		mVolumeBrightnessBg.setImageDrawable(getResources().getDrawable(R.drawable.video_brightness_bg));
		int absWidth = mOperationFull.getWidth();

		ViewGroup.LayoutParams percentParams = mOperationPercent.getLayoutParams();
		percentParams.width = Math.round(absWidth * tmpBright / 100);
		mOperationPercent.setLayoutParams(percentParams);
		if (temporary)
			mCurrentBrightness = tmpBright;
		try
		{
			WindowManager.LayoutParams wlp = ((Activity) mContext).getWindow().getAttributes();
			wlp.screenBrightness = tmpBright / 100;
			((Activity) mContext).getWindow().setAttributes(wlp);
		} catch (Exception ex)
		{
			CLog.e(TAG, "Exception: " + ex.getMessage());
		}

		mTimerHideControls.start(); // restart timer to autohide
	}
	
	
	

	/**
	 * Seek target in ms built by updateSeek and applied on ACTION_UP; it shares its name with the
	 * seekTo method.
	 */
	private float seekTo = 0; 
	/**
	 * @param dds
	 *            : delta percent change
	 * @param temporary
	 *            : temporary or permanent
	 */
	private void updateSeek(float dds, boolean temporary)
	{
		mTouchType = TOUCH_UPDATE_SEEK;
		totalPercent = totalPercent + dds;
		long duration = getDuration();
		if(duration > 0)
		{
			long currentPos = getCurrentPosition();
			seekTo = (int) ((duration * totalPercent) / 100) + currentPos;
			if (seekTo < 0)
				seekTo = 0;
			else if (seekTo > duration)
				seekTo = duration;
			CLog.v(TAG, "% Seek" + (mFingerMoving ? "changing: " : "changed: ") + totalPercent + ", seek to:"+seekTo);

			mTextSeekTime.setText(DateTimeUtils.durationToString((int)(seekTo/1000)));
			mTextSeekTime.setVisibility(temporary ? View.VISIBLE : View.GONE);
			mFrameVolumeBrightness.setVisibility(View.GONE);
			mTimerHideControls.start(); 
		}
	}

	private Rect mRectBrightnessControl;
	private Rect mRectVolumeControl;
	private Rect mRectSeekControl;

	/**
	 * Control areas cover the band between visible panels; e.g. w=1000, h=600, top 80, bottom 100
	 * gives seek (0,80,1000,500), brightness (0,80,250,500) and volume (750,80,1000,500).
	 */
	private void updateRects()
	{
		int w = getWidth();
		int h = getHeight();

		int topH = 0;
		int bottomH = 0;
		if (mTopPanel != null && mTopPanel.getVisibility() == View.VISIBLE)
		{
			topH = mTopPanel.getHeight();
		}
		if (mBottomPanel != null && mBottomPanel.getVisibility() == View.VISIBLE)
		{
			bottomH = mBottomPanel.getHeight();
		}

		// seek swipes are detected in the whole area between the panels
		mRectSeekControl = new Rect(0, topH, w, h - bottomH);
		// brightness control is accessible at the left quarter of screen
		mRectBrightnessControl = new Rect(0, topH, w / 4, h - bottomH);
		// volume control is accessible at the right quarter of screen
		mRectVolumeControl = new Rect(3 * w / 4, topH, w, h - bottomH);
	}
	
	
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		super.onWindowVisibilityChanged(visibility);
		CLog.v(TAG, "onWindowVisibilityChanged: " + visibility);
		
		// The time refresh runs only while the window is visible; any other state stops both
		// timers.
		if(visibility == View.VISIBLE)
		{
			mTimerUpdateTime.start();
		} else {
			mTimerHideControls.stop();
			mTimerUpdateTime.stop();
		}
	}

	/**
	 * Set between onStartTrackingTouch and onStopTrackingTouch of the seek bar.
	 */
	private boolean mProgressBarTouching = false;

	
	/**
	 * Stops the time refresh; it starts again only when the window becomes visible again.
	 */
	public void setCompletion(){
		mTimerUpdateTime.stop();
	}

	/**
	 * Stored so setView can apply it when called before the title view is found.
	 */
	public void setTitle(String title)
	{
		mTitle = title;
		if(mTextTitle != null)
			mTextTitle.setText(mTitle);
	}

	/**
	 * Touches the seek bar and time labels directly, so setView must have run first.
	 */
	public void setLiveMode(boolean isLive)
	{
		mIsLive = isLive;

		if (mIsLive)
		{
			mProgressBar.setVisibility(View.GONE);
			mTextCurrentPosition.setVisibility(View.GONE);
			mTextDuration.setText("LIVE");

		} else
		{
			mProgressBar.setVisibility(View.VISIBLE);
			mTextDuration.setVisibility(View.VISIBLE);
			mTextCurrentPosition.setVisibility(View.VISIBLE);
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void setPlayerView(RPlayerView player){
		mPlayerView = player;
	}

	public void showController(boolean show) {
		showController(show, true);
	}

	/**
	 * show or hide the controllers
	 */
	public void showController(boolean show, boolean autoHide) {
		if (show)
		{
			updateScaleModeView(getScaleMode());
			
			if (autoHide && mLoading.getVisibility() != View.VISIBLE) {
				mTimerHideControls.start(); // hide controls after the timeout
			} else {
				mTimerHideControls.stop(); 
			}

			mTopPanel.setVisibility(View.VISIBLE);
			mBottomPanel.setVisibility(View.VISIBLE);
			mMiddleItems.setVisibility(View.VISIBLE);
			mBtnLockScreen.setVisibility(View.VISIBLE);

			if (isScreenLocked())
				mBtnLockScreen.setImageDrawable(getResources().getDrawable(R.drawable.video_player_lock_on));
			else
				mBtnLockScreen.setImageDrawable(getResources().getDrawable(R.drawable.video_player_unlock));

			// The play/pause icon is only refreshed when the button is visible and the player is
			// prepared.
			if (mBtnPlayPause.getVisibility() == View.VISIBLE && isPlayerPrepared())
				showPlayPause(isPlaying());
		} else
		{
			mTimerHideControls.stop(); // stop timer to auto hide
			mBottomPanel.setVisibility(View.GONE);
			mTopPanel.setVisibility(View.GONE);
			mMiddleItems.setVisibility(View.GONE);
			mBtnLockScreen.setVisibility(View.GONE);
		}
		mTextSeekTime.setVisibility(View.GONE);
		mFrameVolumeBrightness.setVisibility(View.GONE);
	}

	private RPlayerView.ScaleMode getScaleMode() {
		return mPlayerView.getScaleMode();
	}

	private void setScaleMode(RPlayerView.ScaleMode mode) {
		mPlayerView.setScaleMode(mode);
	}

	private boolean isPlayerPrepared() {
		return mPlayerView.isPlayerPrepared();
	}

	/**
	 * The hide timer is stopped after showController may have started it, so the error stays on
	 * screen.
	 */
	public void showError(String error) {
		mLoading.setVisibility(View.GONE);
		mTextError.setText(error);
		mTextError.setVisibility(View.VISIBLE);

		showController(true);
		mTimerHideControls.stop();
	}

	public void showLoading(boolean show) {
		if (show) {
			mLoading.setVisibility(View.VISIBLE);
			showController(true);
			// keep the controller shown as long the player is loading
			mTimerHideControls.stop();
		} else {
			mLoading.setVisibility(View.GONE);
			mTimerHideControls.start();
		}
		// hide the error
		mTextError.setVisibility(View.GONE);
	}

	/**
	 * Switch on the play pause button.
	 */
	public void showPlayPause(boolean isPlaying)
	{
		mLoading.setVisibility(View.GONE);
		mTextError.setVisibility(View.GONE);

		if (isPlaying)
			mBtnPlayPause.setImageResource(R.drawable.btn_player_pause);
		else
			mBtnPlayPause.setImageResource(R.drawable.btn_player_play);

		mTimerHideControls.start();
	}

	/**
	 * Pausing stops the hide timer so the controls stay up while paused. Scale modes cycle
	 * STRETCH, ORIGIN, BEST_FIT; any mode other than STRETCH or ORIGIN goes back to STRETCH.
	 */
	@Override
	public void onClick(View v) {
		if (v == mBtnPlayPause)
		{
			if (isPlaying())
			{
				pause();
				showPlayPause(false);
				mTimerHideControls.stop();
			} else
			{
				play();
				showPlayPause(true);
				mTimerHideControls.start();
			}
		} else if (v == mBtnVideoScaleMode)
		{
			CLog.v(TAG, "mBtnVideoScaleMode clicked");
			RPlayerView.ScaleMode newMode = RPlayerView.ScaleMode.STRETCH;
			RPlayerView.ScaleMode curMode = getScaleMode();
			if (curMode == RPlayerView.ScaleMode.STRETCH)
				newMode = RPlayerView.ScaleMode.ORIGIN;
			else if (curMode == RPlayerView.ScaleMode.ORIGIN)
				newMode = RPlayerView.ScaleMode.BEST_FIT;

			setScaleMode(newMode);
			updateScaleModeView(newMode);
			// restart timer to autohide
			mTimerHideControls.restart();
		} else if (v == mBtnLockScreen)
		{
			CLog.v(TAG, "mBtnLockScreen clicked");
			toggleScreenLock();
			// Locking hides every panel but the lock button, which the restarted timer then hides;
			// unlocking only changes the icon.
			if(isScreenLocked())
			{
				mBtnLockScreen.setImageDrawable(getResources().getDrawable(R.drawable.video_player_lock_on));
				showController(false);
				mBtnLockScreen.setVisibility(View.VISIBLE);
				// restart timer to autohide
				mTimerHideControls.restart();
			} else {
				mBtnLockScreen.setImageDrawable(getResources().getDrawable(R.drawable.video_player_unlock));
			}
		}
	}

	private void toggleScreenLock(){
		mPlayerView.toggleScreenLock();
	}

	private void pause() {
		mPlayerView.pause();
	}
	
	private void play() {
		mPlayerView.start();
	}

	/**
	 * STRETCH shows the collapse icon; every other mode shows the expand icon.
	 */
	private void updateScaleModeView(RPlayerView.ScaleMode scaleMode) {
		if (scaleMode == RPlayerView.ScaleMode.STRETCH)
		{
			mBtnVideoScaleMode.setImageDrawable(getResources().getDrawable(R.drawable.btn_player_collapse));
		} else if (scaleMode == RPlayerView.ScaleMode.ORIGIN)
		{
			mBtnVideoScaleMode.setImageDrawable(getResources().getDrawable(R.drawable.btn_player_expand));
		} else
		{
			mBtnVideoScaleMode.setImageDrawable(getResources().getDrawable(R.drawable.btn_player_expand));
		}
	}
	
	public void showTitle(boolean show)
	{
		if (show)
			mTextTitle.setVisibility(View.VISIBLE);
		else
			mTextTitle.setVisibility(View.GONE);
	}
	
	public void setTextEngine(String engine)
	{
	}
	
	/**
	 * Finds the label among this view's children; values other than the three qualities leave the
	 * text unchanged.
	 */
	public void showQuality(int currentQuality)
	{
		final TextView txtQuality = (TextView) findViewById(R.id.txtQuality);
		switch (currentQuality)
		{
			case RPlayerView.QUALITY_LOW:
				txtQuality.setText(R.string.s_quality_low);
				break;
			case RPlayerView.QUALITY_NORMAL:
				txtQuality.setText(R.string.s_quality_normal);
				break;
			case RPlayerView.QUALITY_HIGH:
				txtQuality.setText(R.string.s_quality_high);
				break;
		}
	}
}
