/*
 * Plays a VOD asset's stream in a RelativeLayout, using either the Vitamio player or
 * android.media.MediaPlayer behind one RMediaController overlay. setMediaFile picks a stream and
 * engine from the device CPU and the stream protocol. setPlayMedia then rebuilds the SurfaceView
 * and defers doPlayMedia until that surface's surfaceCreated callback. Both engines report to
 * matching listener overloads, which forward to shared handlers that update the overlay, the video
 * size and the state flags; onPrepared starts playback and sizes the surface. mUseVitamioPlayer
 * decides which player each control call touches, and SwitchEngineAsync releases the players
 * before flipping it. When a surface is destroyed or the engine switches, players are released on
 * AsyncTask background threads and state is reset with doCleanUp on the UI thread.
 */
package icom.djstar.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorvovia.lib.util.Alert;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.CPUInfo;
import com.dorvovia.lib.util.NetworkUtils;

import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VideoStream;
import icom.djstar.ui.activity.BasePlayerActivity;

import io.vov.vitamio.MediaPlayer;

import mobile.tvshow.R;

/**
 * define a player view
 */
@SuppressWarnings("deprecation")
public class RPlayerView extends RelativeLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        android.media.MediaPlayer.OnBufferingUpdateListener,
        android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnPreparedListener,
        android.media.MediaPlayer.OnVideoSizeChangedListener, android.media.MediaPlayer.OnSeekCompleteListener,
        android.media.MediaPlayer.OnErrorListener, android.media.MediaPlayer.OnInfoListener {
    public static final String TAG = RPlayerView.class.getSimpleName();

    /**
     * Quality levels passed to switchQuality: HIGH or above selects the first stream, LOW the last
     * one and NORMAL the middle one.
     */
    protected static final int QUALITY_LOW = 0;
    protected static final int QUALITY_NORMAL = 1;
    protected static final int QUALITY_HIGH = 2;

    private Context mContext;

    /**
     * doPlayMedia builds the one picked by mUseVitamioPlayer, and every control method touches
     * only that one.
     */
    private MediaPlayer mVitamioPlayer;
    private android.media.MediaPlayer mMediaPlayer;

    private InternalVideoView mVideoView;
    /**
     * Overlay with play/pause, loading, error, title and quality display; it gets this view back
     * through setPlayerView.
     */
    public RMediaController mMediaController;
    private View mVideoControlsView;

    /**
     * URL of the loaded stream, trimmed and never null after chooseDefaultUrl; switchUrl replaces
     * it and playByExternal hands it to another app.
     */
    private String mMediaUrl;
    /**
     * Screen size used by BEST_FIT scaling and by the landscape title check; nothing in this class
     * writes these.
     */
    public int mScreenWidth;
    public int mScreenHeight;

    /**
     * Video pixel size as last reported, where 0 means unknown; doCleanUp resets both to 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Width over height, 16:9 by default; e.g. a 1280x720 report gives 1.777...
     */
    private float mAspectRatio;

    /**
     * True drives mVitamioPlayer and false drives mMediaPlayer; chooseDefaultUrl and
     * SwitchEngineAsync set it.
     */
    private boolean mUseVitamioPlayer = true;
    private boolean mOnWifi = false;
    private boolean mUseHDStream = true;

    /**
     * Playback state flags, which doCleanUp clears except mIsSurfaceCreated (setPlayMedia clears
     * it and surfaceCreated sets it); mIsBuffering records that a buffering report under 100% was
     * seen.
     */
    private boolean mIsVideoSizeKnown;
    private boolean mIsVideoReadyToBePlayed;
    private boolean mIsMediaPlayerStarted;
    private boolean mIsSurfaceCreated;
    private boolean mNeedStartOnSurfaceCreated;
    private boolean mIsBuffering;

    /**
     * How setScaleMode sizes the surface: ORIGIN at the video's pixel size, BEST_FIT scaled to fit
     * the screen with the aspect kept, STRETCH filling the parent.
     */
    public enum ScaleMode {
        ORIGIN,
        BEST_FIT,
        STRETCH
    }

    private ScaleMode mScaleMode = ScaleMode.STRETCH;
    private boolean mIsLiveMode = false;
    /**
     * While true, onKeyDown swallows BACK and HOME.
     */
    private boolean mScreenLocked;

    /**
     * Engine index, 0 or 1 per the constants below, set in chooseDefaultUrl together with
     * mUseVitamioPlayer.
     */
    private int mIndexEngineSelected = INDEX_SW_DECODE_ENGINE;
    /**
     * Last logged buffer percent, so each value is logged once and two 99%-or-more reports in a
     * row are read as 100%.
     */
    private int mPreviousBufferPercent = 0;

    /**
     * Set at the end of onPrepared; getDuration returns 0 until then.
     */
    private boolean mIsPlayerPrepared = false;

    private static final int INDEX_HW_DECODE_ENGINE = 0;
    private static final int INDEX_SW_DECODE_ENGINE = 1;

    /**
     * Index into the asset's streams; switchQuality compares against it to avoid reloading the
     * same stream.
     */
    private int mSelectedStream = 0;
    private VOD mVODAsset;

    private BasePlayerActivity mActivity;

    /**
     * Create a player view
     */
    public RPlayerView(Context context) {
        super(context);
        mAspectRatio = 16.f / 9.f;
        mContext = context;
        inflateViews();
    }

    /**
     * Create a player view
     */
    public RPlayerView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mAspectRatio = 16.f / 9.f;
        mContext = context;
        inflateViews();
    }

    /**
     * Each constructor sets the default aspect ratio and inflates the controls overlay before any
     * video view exists.
     */
    public RPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mAspectRatio = 16.f / 9.f;
        mContext = context;
        inflateViews();
    }

    /**
     * Adds a fresh SurfaceView, centered at wrap-content size; adjustSurfaceSize and setScaleMode
     * change its layout params later. Its surface is created asynchronously, which surfaceCreated
     * waits for.
     */
    private void createVideoView() {
        mVideoView = new InternalVideoView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(mVideoView, lp);
    }

    /**
     * Inflates the controls layout and binds the controller only on the first call; every call
     * adds that same view at full size, so it must not already have a parent, which is why
     * setPlayMedia removes it first.
     */
    private void inflateViews() {
        if (mVideoControlsView == null) {
            mVideoControlsView = LayoutInflater.from(mContext).inflate(R.layout.widget_video_controller, null);
            mMediaController = (RMediaController) mVideoControlsView.findViewById(R.id.videoControls);
            mMediaController.setContext(mContext);
            mMediaController.setPlayerView(this);
            mMediaController.setView(mVideoControlsView);
            mMediaController.showController(false);

            CLog.v(TAG, "widget_video_controller inflated!, mMediaController: " + mMediaController.toString()
                    + ", visible: " + mMediaController.getVisibility());
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mVideoControlsView, lp);
    }

    public void setUseVitamioPlayer(boolean useVitamioPlayer) {
        mUseVitamioPlayer = useVitamioPlayer;
    }

    /**
     * Scans the streams in order for the first preferred protocol: RTSP on an ARMv6 CPU, HLS
     * otherwise. E.g. streams [HTTP progressive, HLS] on a non-ARMv6 device pick index 1.
     */
    private void chooseDefaultUrl(boolean useHDStream) {
        mOnWifi = (NetworkUtils.netWorkType(mContext) == ConnectivityManager.TYPE_WIFI);
        CPUInfo cpuInfo = CPUInfo.getInfo();
        boolean isDeviceLowEnd = cpuInfo.isARMv6();

        if (mVODAsset.getStreamCount() > 0) {
            // choose stream by priority
            mSelectedStream = 0;
            while (mSelectedStream < mVODAsset.getStreamCount()) {
                final VideoStream aStream = mVODAsset.getStream(mSelectedStream);
                final int streamProto = aStream.detectProtocol();
                if ((isDeviceLowEnd && (streamProto == VideoStream.PROTOCOL_RTSP))        // for low end device, use RTSP
                        || (!isDeviceLowEnd && (streamProto == VideoStream.PROTOCOL_HLS))) {   // for high end device, use HLS

                    break;
                }

                mSelectedStream++;
            }
            if (mSelectedStream >= mVODAsset.getStreamCount())
                // if no preferred stream found, fall back to the first one
                mSelectedStream = 0;

            String mediaUrl = mVODAsset.getStream(mSelectedStream).mUrl;
            // ARMv6 devices playing RTSP or progressive HTTP use android.media.MediaPlayer, and
            // every other case uses Vitamio; this must be set before setPlayMedia builds the
            // surface, because InternalVideoView reads the flag.
            if (isDeviceLowEnd &&
                    ((mVODAsset.getStream(mSelectedStream).detectProtocol() == VideoStream.PROTOCOL_RTSP)
                            || (mVODAsset.getStream(mSelectedStream).detectProtocol() == VideoStream.PROTOCOL_HTTP_PROGRESSIVE))) {
                setUseVitamioPlayer(false);
                mIndexEngineSelected = RPlayerView.INDEX_HW_DECODE_ENGINE;
                CLog.i(TAG, "Use plugin to play: FALSE");
            } else {
                setUseVitamioPlayer(true);
                mIndexEngineSelected = RPlayerView.INDEX_SW_DECODE_ENGINE;
                CLog.i(TAG, "Use plugin to play: TRUE");
            }

            CLog.i(TAG, "switchUrl - onWifi: " + mOnWifi
                    + ", HDMode: " + useHDStream
                    + ", low-end device: " + isDeviceLowEnd
                    + ", vitamio: " + mUseVitamioPlayer
                    + ", chosen stream: " + mVODAsset.getStream(mSelectedStream).toString());

            // A null URL becomes an empty string, so trim cannot fail and mMediaUrl is never null.
            if (mediaUrl == null) mediaUrl = "";
            mediaUrl = mediaUrl.trim();

            CLog.v(TAG, "setMediaUrl to: " + mediaUrl);
            mMediaUrl = mediaUrl;
            setPlayMedia();
        } else {
            CLog.e(TAG, "No streams found for video \"" + mVODAsset.mName + "\"");
        }
    }

    /**
     * Tears down the current surface and player, builds a new surface and controls, and arranges
     * for doPlayMedia to run once the new surface exists.
     */
    public void setPlayMedia() {
        // Cleared first so that only a surfaceCreated from the new view marks it ready; that
        // callback arrives later, so the check below normally takes the deferred branch.
        mIsSurfaceCreated = false;

        // remove current videoView & controller
        if (mVideoView != null) {
            removeView(mVideoView);
            mVideoView = null;
        }
        // stopAndReset acts only on the current engine's player and keeps the object; doPlayMedia
        // later replaces the reference.
        if (mVitamioPlayer != null || mMediaPlayer != null) {
            stopAndReset();
        }

        removeView(mVideoControlsView);

        createVideoView();

        // re-add the controller on top of the new surface
        inflateViews();

        if (mIsSurfaceCreated)
            doPlayMedia(mMediaUrl);
        else
            mNeedStartOnSurfaceCreated = true;
    }

    /**
     * Entry point for a new asset: passes live mode and title to the controller, logs each stream,
     * then picks a stream and engine, which starts loading.
     */
    public void setMediaFile(VOD vodMedia, boolean liveMode) {
        mIsLiveMode = liveMode;
        mMediaController.setLiveMode(mIsLiveMode);
        mMediaController.setTitle(vodMedia.mName);

        mVODAsset = vodMedia;
        CLog.i(TAG, "setMediaUrl, stream count: " + vodMedia.getStreamCount());
        for (int ii = 0; ii < vodMedia.getStreamCount(); ii++) {
            CLog.d(TAG, "stream " + ii + ": " + vodMedia.getStream(ii).toString());
        }

        chooseDefaultUrl(mUseHDStream);
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Builds a new player for mediaUrl on the current engine, attaches it to mVideoView's holder,
     * registers this view for every callback and starts async preparation; onPrepared takes over
     * from there.
     */
    public void doPlayMedia(final String mediaUrl) {
        CLog.v(TAG, "playMedia: " + mediaUrl);

        // Resets state first so onPrepared and onVideoSizeChanged start from unknown size and not
        // started, and so a later surfaceCreated does not load again.
        doCleanUp();
        try {
            if (mUseVitamioPlayer) {
                mVitamioPlayer = new MediaPlayer(mContext);
                mVitamioPlayer.setDataSource(mediaUrl);

                mVitamioPlayer.setDisplay(mVideoView.getHolder());
                mVitamioPlayer.setScreenOnWhilePlaying(true);
                // The partial wake lock keeps the CPU running during playback, while
                // setScreenOnWhilePlaying keeps the display on.
                mVitamioPlayer.setWakeMode(mContext.getApplicationContext(),
                        PowerManager.PARTIAL_WAKE_LOCK);

                mVitamioPlayer.setOnBufferingUpdateListener(this);
                mVitamioPlayer.setOnCompletionListener(this);
                mVitamioPlayer.setOnPreparedListener(this);
                mVitamioPlayer.setOnVideoSizeChangedListener(this);
                mVitamioPlayer.setOnSeekCompleteListener(this);
                mVitamioPlayer.setOnErrorListener(this);
                mVitamioPlayer.setOnInfoListener(this);

                // The controller shows its loading state until preparation reports back through a
                // listener.
                mMediaController.showController(true, false);
                mMediaController.showLoading(true);

                mVitamioPlayer.prepareAsync();
            }
            else {
                mMediaPlayer = new android.media.MediaPlayer();
                mMediaPlayer.setDataSource(mediaUrl);

                mMediaPlayer.setDisplay(mVideoView.getHolder());
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setWakeMode(mContext.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnInfoListener(this);

                // Routes the framework player to the music stream, the same stream getVolume and
                // setVolume work on.
                mMediaPlayer.setAudioStreamType(android.media.AudioManager.STREAM_MUSIC);

                mMediaController.showController(true, false);
                mMediaController.showLoading(true);

                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            CLog.e(TAG, "error: " + e.getMessage(), e);
            mMediaController.showError(getResources().getString(R.string.error_occurred));
        }
    }

    /**
     * Called from startVideoPlayback after each start; it reads mScreenWidth and mScreenHeight, so
     * those must be set beforehand for scaling and the title check to match the screen.
     */
    public void adjustSurfaceSize() {
        if (mVideoView != null) {
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

            // The surface fills the parent, then, once the video's size is known, takes the chosen
            // scale mode again.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            mVideoView.setLayoutParams(lp);
            if (mVideoWidth > 0 && mVideoHeight > 0)
                setScaleMode(mScaleMode);

            CLog.v(TAG, "adjustSurfaceSize(): screen size - " + mScreenWidth + "x"
                    + mScreenHeight + ", surface size - " + mVideoView.getWidth() + "x"
                    + mVideoView.getHeight() + ", video size - " + mVideoWidth + "x" + mVideoHeight);
        }

        // The title shows only when the screen is wider than tall; equal sides count as portrait.
        if (mScreenWidth > mScreenHeight) {
            mMediaController.showTitle(true);
        } else {
            mMediaController.showTitle(false);
        }
    }

    /**
     * Shared buffer handler for both engines: it normalizes the percent, logs changes, and when
     * buffering reaches 100% after a lower report it refreshes play/pause from the player's real
     * state.
     */
    public void onBufferingUpdate(int percent) {
        // avoid spamming buffer percent = 100%
        if (percent >= 99 && mPreviousBufferPercent >= 99) {
            percent = 100;
        }

        // Vitamio reports above 20% count as full; e.g. 35% becomes 100 and ends the buffering
        // phase.
        if (mUseVitamioPlayer && percent > 20) {
            percent = 100;
        }

        if (percent != mPreviousBufferPercent) {
            CLog.v(TAG, "onBufferingUpdate(): " + percent + "%");
            mPreviousBufferPercent = percent;
        }

        // Because mIsBuffering is set only by a report under 100%, the controller is refreshed
        // once per buffering phase rather than on every 100% report.
        if (percent >= 100) {
            if (mIsBuffering) {
                boolean isPlaying;

                if (mUseVitamioPlayer)
                    isPlaying = mVitamioPlayer.isPlaying();
                else
                    isPlaying = mMediaPlayer.isPlaying();

                mMediaController.showPlayPause(isPlaying);
                mMediaController.showController(true);
            }

            mIsBuffering = false;
        } else {
            mIsBuffering = true;
        }
    }

    /**
     * Each engine's listener overload forwards to the shared handler; the other callbacks below
     * follow the same pattern.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        onBufferingUpdate(percent);
    }

    @Override
    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
        onBufferingUpdate(percent);
    }

    /**
     * Playback has reached the end, and the controller switches to its completed state.
     */
    public void onCompletion() {
        CLog.v(TAG, "onCompletion()");
        mMediaController.setCompletion();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        onCompletion();
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        onCompletion();
    }

    /**
     * Starts the active player and sizes the surface, then marks playback started so
     * onVideoSizeChanged does not start it a second time.
     */
    private void startVideoPlayback() {
        CLog.v(TAG, "startVideoPlayback");

        if (mUseVitamioPlayer) {
            CLog.v(TAG, "setFixedSize to " + mVideoWidth + "x" + mVideoHeight);
            // Only the Vitamio path fixes the surface buffer to the video's pixel size.
            // adjustSurfaceSize then sizes the view itself by the scale mode.
            mVideoView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            mVitamioPlayer.start();
        }
        else {
            mMediaPlayer.start();
        }

        adjustSurfaceSize();

        mIsMediaPlayerStarted = true;
    }

    /**
     * Marks the player ready and takes its video size when both dimensions are nonzero; otherwise
     * it keeps the last known size, which is 0 after doCleanUp. Playback then starts at once,
     * without waiting for a size callback.
     */
    public void onPrepared() {
        CLog.v(TAG, "onPrepared()");
        mIsVideoReadyToBePlayed = true;

        int videoWidth = 0;
        int videoHeight = 0;
        if (mUseVitamioPlayer) {
            videoWidth = mVitamioPlayer.getVideoWidth();
            videoHeight = mVitamioPlayer.getVideoHeight();
        }
        else {
            videoWidth = mMediaPlayer.getVideoWidth();
            videoHeight = mMediaPlayer.getVideoHeight();
        }

        if (videoWidth != 0 && videoHeight != 0) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            // Float division; e.g. 640x480 gives 1.333...
            mAspectRatio = (float) mVideoWidth / mVideoHeight;
        }

        startVideoPlayback();

        mIsPlayerPrepared = true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        onPrepared();
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp) {
        onPrepared();
    }

    /**
     * Stores a nonzero size, then starts playback if the player is prepared but not started, or
     * refreshes the controls if it is already playing. A size that arrives before onPrepared is
     * only stored.
     */
    private void onVideoSizeChanged(int width, int height) {
        CLog.v(TAG, "onVideoSizeChanged(): " + width + "x" + height);

        if (width != 0 && height != 0) {
            mVideoWidth = width;
            mVideoHeight = height;
            mAspectRatio = (float) mVideoWidth / mVideoHeight;

            // Set just before the check below, so that check depends on mIsVideoReadyToBePlayed
            // alone.
            mIsVideoSizeKnown = true;

            if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
                if (!mIsMediaPlayerStarted) {
                    startVideoPlayback();
                } else {
                    mMediaController.showController(true);
                    mMediaController.showPlayPause(true);
                }
            }
        } else {
            CLog.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        onVideoSizeChanged(width, height);
    }

    @Override
    public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
        onVideoSizeChanged(width, height);
    }

    /**
     * After a seek the controller reappears and mIsBuffering is set, so the next 100% buffer
     * report refreshes play/pause.
     */
    public void onSeekComplete() {
        CLog.v(TAG, "onSeekComplete()");
        mMediaController.showController(true, false);

        mIsBuffering = true;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        onSeekComplete();
    }

    @Override
    public void onSeekComplete(android.media.MediaPlayer mp) {
        onSeekComplete();
    }

    /**
     * Only logs info events; the same Vitamio constants are compared for both engines' events. It
     * returns false in every case, so no event is reported as handled.
     */
    private boolean onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            CLog.v(TAG, "onInfo() - Video lagging");
        } else if (what == MediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            CLog.v(TAG, "onInfo() - Video not seektable");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            CLog.v(TAG, "onInfo() - buffer start");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            CLog.v(TAG, "onInfo() - buffer end");
        } else {
            CLog.v(TAG, "onInfo() - type: " + what + ", extra: " + extra);
        }

        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return onInfo(what, extra);
    }

    @Override
    public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
        return onInfo(what, extra);
    }

    /**
     * Shows the generic error for either engine and returns false; for android.media.MediaPlayer
     * that unhandled result makes the player also call onCompletion.
     */
    private boolean onError(int what, int extra) {
        CLog.v(TAG, "onError() - error type: " + what
                + ", extra code: " + extra);
        mMediaController.showError(getResources().getString(R.string.error_occurred));
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return onError(what, extra);
    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        return onError(what, extra);
    }

    /**
     * Surface for the video; its callbacks start the deferred playback and release the players
     * when the surface goes away.
     */
    private class InternalVideoView extends SurfaceView implements SurfaceHolder.Callback {
        public InternalVideoView(Context context) {
            super(context);

            getHolder().addCallback(this);
            // mUseVitamioPlayer is read at construction, so the engine must be chosen before
            // createVideoView; push buffers are requested only for the framework player below API
            // 14.
            if (!mUseVitamioPlayer && Build.VERSION.SDK_INT < 14) {
                getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }

            CLog.v(TAG, "InternalVideoView instance created");
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            CLog.v(TAG, "InternalVideoView surfaceChanged(): " + width + "x" + height + ", format: " + format);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            CLog.v(TAG, "InternalVideoView surfaceCreated()");
            // Marks the surface ready and, if setPlayMedia deferred the start, loads mMediaUrl
            // now; doPlayMedia then clears the pending flag through doCleanUp.
            mIsSurfaceCreated = true;

            if (mNeedStartOnSurfaceCreated) {
                doPlayMedia(mMediaUrl);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            CLog.v(TAG, "InternalVideoView before surfaceDestroyed(): ");

            // The players are taken off the view here, release runs on a background thread, and
            // doCleanUp runs back on the UI thread in onPostExecute unless a new player has started.
            try {
                // Surface callbacks run on the UI thread, where AsyncTask.execute must be called.
                new ReleaseMediaPlayerAsync().execute();
            } catch (Exception ex) {
                CLog.e(TAG, "InternalVideoView surfaceDestroyed exception: "
                        + ex.toString());
            }

            CLog.v(TAG, "InternalVideoView after surfaceDestroyed(): ");
        }
    }

    /**
     * Runs on SwitchEngineAsync's background thread: it stops the active player, then releases and
     * nulls both players; failures are only logged.
     */
    private void releaseMediaPlayer() {
        try {
            // stop() acts only on the active engine's player. The release below covers whichever
            // players are non-null, also when a player that is idle or in error cannot stop.
            try {
                stop();
            } catch (Exception ex) {
                CLog.e(TAG, "cannot stop player: " + ex.getMessage());
            }
            if (mVitamioPlayer != null) {
                mVitamioPlayer.release();
                mVitamioPlayer = null;
                CLog.v(TAG, "mVitamioPlayer released!");
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
                CLog.v(TAG, "mMediaPlayer released!");
            }
        } catch (Exception ex) {
            CLog.e(TAG, "cannot release player: " + ex.getMessage());
        }
    }

    /**
     * reset the playback state
     */
    private void doCleanUp() {
        // The video size is zeroed so onPrepared and onVideoSizeChanged learn it again, and the
        // aspect ratio returns to the 16:9 default.
        mVideoWidth = 0;
        mVideoHeight = 0;

        mAspectRatio = 16.f / 9.f;
        mVideoWidth = Math.round(mVideoHeight * mAspectRatio);

        // Clearing mNeedStartOnSurfaceCreated means a later surfaceCreated does not restart
        // playback unless setPlayMedia asks again.
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
        mIsBuffering = false;

        mIsMediaPlayerStarted = false;
        mNeedStartOnSurfaceCreated = false;
        mIsPlayerPrepared = false;
    }

    /**
     * Releases a destroyed surface's players off the UI thread; the field initializers run when
     * surfaceDestroyed constructs the task.
     */
    public class ReleaseMediaPlayerAsync extends AsyncTask<Void, Void, String> {
        // The destroyed surface's players, taken on the UI thread, so that a player set up
        // meanwhile for a new surface is not the one released.
        private final MediaPlayer mOldVitamioPlayer = mVitamioPlayer;
        private final android.media.MediaPlayer mOldMediaPlayer = mMediaPlayer;

        @Override
        protected void onPreExecute() {
            // Nulled on the UI thread before the background release, so control methods find no
            // player rather than a released one.
            mVitamioPlayer = null;
            mMediaPlayer = null;
        }

        @Override
        protected String doInBackground(Void... params) {
            // release can block, so it runs here in the background; failures are only logged.
            try {
                if (mOldVitamioPlayer != null)
                    mOldVitamioPlayer.release();
                if (mOldMediaPlayer != null)
                    mOldMediaPlayer.release();
            } catch (Exception ex) {
                CLog.e(TAG, "cannot release player: " + ex.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (mVitamioPlayer == null && mMediaPlayer == null)
                doCleanUp();
        }
    }

    /**
     * While the screen is locked, BACK and HOME are consumed by returning true; every other key,
     * and these two when unlocked, gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!(((keyCode == KeyEvent.KEYCODE_BACK)
                || (keyCode == KeyEvent.KEYCODE_HOME)) && isScreenLocked())) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    /**
     * Seek to time in ms
     *
     * @param timeInMs the time to seek in ms
     */
    public void seekTo(int timeInMs) {
        // Seeks only the active engine's player, if there is one; onSeekComplete follows.
        if (mUseVitamioPlayer) {
            if (mVitamioPlayer != null)
                mVitamioPlayer.seekTo(timeInMs);
        }
        else {
            if (mMediaPlayer != null)
                mMediaPlayer.seekTo(timeInMs);
        }
    }

    public boolean isPlayerPrepared() {
        return mIsPlayerPrepared;
    }

    /**
     * Get the total time of the video
     *
     * @return time in ms
     */
    public int getDuration() {
        // Returns 0 before onPrepared has run, when there is no player, or when the call throws;
        // the long result is narrowed to int.
        long duration = 0;
        try {
            if (mIsPlayerPrepared) {
                if (mUseVitamioPlayer) {
                    if (mVitamioPlayer != null)
                        duration = mVitamioPlayer.getDuration();
                } else {
                    if (mMediaPlayer != null)
                        duration = mMediaPlayer.getDuration();
                }
            }
        } catch (Exception ignored) {
        }

        return (int) duration;
    }

    /**
     * Get the current position
     *
     * @return the current pos in ms
     */
    public int getCurrentPosition() {
        // Reads the active engine's player directly, so call it only while that player exists.
        return (int) (mUseVitamioPlayer ? mVitamioPlayer.getCurrentPosition() : mMediaPlayer.getCurrentPosition());
    }


    /**
     * Check if the video is being played or not
     *
     * @return is the video being played or not
     */
    public boolean isPlaying() {
        // Stays false when the active engine has no player.
        boolean isPlaying = false;

        if (mUseVitamioPlayer) {
            if (mVitamioPlayer != null) {
                isPlaying = mVitamioPlayer.isPlaying();
            }
        } else {
            if (mMediaPlayer != null) {
                isPlaying = mMediaPlayer.isPlaying();
            }
        }

        return isPlaying;
    }

    /**
     * Stop the player
     */
    public void stop() {
        // Acts on the active engine only; releaseMediaPlayer depends on the engine flag not having
        // flipped yet.
        if (mUseVitamioPlayer) {
            if (mVitamioPlayer != null) {
                mVitamioPlayer.stop();
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        }
    }

    /**
     * Stop the player and reset
     */
    public void stopAndReset() {
        // Returns the active player to its idle state so it can take a new data source; the object
        // itself is kept.
        if (mUseVitamioPlayer) {
            if (mVitamioPlayer != null) {
                mVitamioPlayer.stop();
                mVitamioPlayer.reset();
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
        }
    }

    /**
     * Pause the player
     */
    public void pause() {
        if (mUseVitamioPlayer) {
            if (mVitamioPlayer != null) {
                mVitamioPlayer.pause();
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
        }
    }

    /**
     * Start the player
     */
    public void start() {
        if (mUseVitamioPlayer) {
            if (mVitamioPlayer != null) {
                mVitamioPlayer.start();
            }
        } else {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Get the current sound level (in percent)
     *
     * @return the current sound level (in percent)
     */
    public float getVolume() {
        // Music stream volume as a percent of its maximum; e.g. level 6 of 15 gives 40.
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float currentvolumelevel = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxvolumelevel = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return 100 * currentvolumelevel / maxvolumelevel;
    }

    /**
     * Set the sound level (in percent)
     *
     * @param level the sound level (in percent)
     */
    public void setVolume(float level) {
        AudioManager audio = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float maxvolumelevel = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Converts the percent back to a device step and rounds it; e.g. 50% of 15 is 7.5, stored
        // as 8. Flags 0 means no system volume UI is shown.
        float setvolume = maxvolumelevel * level / 100;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(setvolume), 0);
    }

    /**
     * Saves the mode and sizes the surface's layout params for it; BEST_FIT changes nothing until
     * the video size is known.
     */
    public void setScaleMode(ScaleMode scaleMode) {
        mScaleMode = scaleMode;

        // adjust surface size by scale mode
        if (scaleMode == ScaleMode.STRETCH) {
            if (mVideoView != null) {
                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                mVideoView.setLayoutParams(lp);

                CLog.v(TAG, "adjustSurfaceSize(): screen size - " + mScreenWidth + "x"
                        + mScreenHeight + ", surface size - " + mVideoView.getWidth() + "x"
                        + mVideoView.getHeight() + ", video size - " + mVideoWidth + "x" + mVideoHeight);
            }
        } else if (scaleMode == ScaleMode.BEST_FIT) {
            if (mVideoHeight > 0 && mVideoWidth > 0) {
                // Takes the smaller of the two screen-to-video ratios so both sides fit; e.g. a
                // 1280x720 screen and a 640x480 video give 2.0 and 1.5, so 1.5 and a 960x720
                // surface.
                float heightRatio = (float) mScreenHeight / mVideoHeight;
                float widthRatio = (float) mScreenWidth / mVideoWidth;
                float ratio = (heightRatio < widthRatio) ? heightRatio : widthRatio;

                ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

                lp.width = Math.round(mVideoWidth * ratio);
                lp.height = Math.round(mVideoHeight * ratio);

                mVideoView.setLayoutParams(lp);
            }
        } else { // 1-1 ratio
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

            lp.width = mVideoWidth;
            lp.height = mVideoHeight;

            mVideoView.setLayoutParams(lp);
        }
    }

    public ScaleMode getScaleMode() {
        return mScaleMode;
    }

    public boolean isScreenLocked() {
        return mScreenLocked;
    }

    public void toggleScreenLock() {
        mScreenLocked = (!mScreenLocked);
    }

    /**
     * Loads another stream of the same asset into the active engine's existing player (stop,
     * reset, new data source, async prepare); onPrepared then restarts playback. The surface and
     * the engine stay as they are.
     */
    public void switchUrl(int streamIdx) {
        mSelectedStream = streamIdx;

        VideoStream videoStream = mVODAsset.getStream(mSelectedStream);
        CLog.v(TAG, "Select index: " + mSelectedStream);

        mMediaUrl = videoStream.mUrl;
        // Cleared first so onPrepared starts from a state that is not started and has no known
        // size.
        doCleanUp();

        try {
            if (mUseVitamioPlayer) {
                mVitamioPlayer.stop();
                mVitamioPlayer.reset();

                mVitamioPlayer.setDataSource(mMediaUrl);

                mMediaController.showController(true, false);
                mMediaController.showLoading(true);

                mVitamioPlayer.prepareAsync();
            } else {
                mMediaPlayer.stop();
                mMediaPlayer.reset();

                mMediaPlayer.setDataSource(mMediaUrl);

                mMediaController.showController(true, false);
                mMediaController.showLoading(true);

                mMediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            CLog.e(TAG, "error: " + e.getMessage(), e);
            mMediaController.showError(getResources().getString(R.string.error_occurred));
        }
    }

    /**
     * Releases both players off the UI thread, then flips the engine and rebuilds the surface (see
     * SwitchEngineAsync).
     */
    public void switchEngine() {
        new SwitchEngineAsync().execute();
    }

    /**
     * Label for the controller: S/W when Vitamio is active, H/W for the framework player.
     */
    public String getCurrentEngine() {
        return mUseVitamioPlayer ? "S/W" : "H/W";
    }

    public void playByExternal() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(mMediaUrl), "video/*");
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(intent);
        }
        else {
            Alert.show(mContext, "Error External Player", "No External Player can play this stream");
        }
    }

    /**
     * Runs releaseMediaPlayer in the background; the UI-thread step then resets state, flips
     * mUseVitamioPlayer, relabels the controller and calls setPlayMedia, whose new surface starts
     * the other engine.
     */
    public class SwitchEngineAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            releaseMediaPlayer();

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The flag flips only after release, so the stop() inside releaseMediaPlayer acted on
            // the old engine.
            doCleanUp();

            mUseVitamioPlayer = !mUseVitamioPlayer;
            mMediaController.setTextEngine(getCurrentEngine());
            setPlayMedia();
        }
    }

    public void setActivity(BasePlayerActivity playerActivity) {
        mActivity = playerActivity;
    }

    /**
     * Maps a quality level to a stream index; e.g. with 5 streams LOW gives 4, NORMAL gives
     * (5-1)/2 = 2, and HIGH gives 0.
     */
    public void switchQuality(int quality) {
        int streamIdx = 0;
        if (quality >= QUALITY_HIGH) {
            streamIdx = 0;
        } else if (quality == QUALITY_LOW) {
            streamIdx = mVODAsset.getStreamCount() - 1;
        } else {
            streamIdx = (mVODAsset.getStreamCount() - 1) / 2;
        }
        // With no streams LOW gives -1, which is clamped to 0, while NORMAL gives (0-1)/2 = 0 by
        // integer division.
        if (streamIdx < 0)
            streamIdx = 0;

        CLog.d(TAG, "switchQuality to: " + quality + ", total stream: "
                + mVODAsset.getStreamCount() + ", selected stream: " + streamIdx);

        // Reloads only when the index differs; the controller's quality display is updated either
        // way.
        if (mSelectedStream != streamIdx) {
            switchUrl(streamIdx);
        }

        mMediaController.showQuality(quality);
    }
}
