// Stand-in for Vitamio's MediaPlayer: no decoder; keeps a player's state and calls its listeners as a player would.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A player that renders nothing. It keeps the state a player has (data source, prepared, playing,
 * position, duration) and calls the listeners on the main looper: prepareAsync leads to onPrepared,
 * onVideoSizeChanged and a full onBufferingUpdate; seekTo to onSeekComplete and a full
 * onBufferingUpdate; playing up to the end to onCompletion. The position advances with
 * SystemClock.uptimeMillis while playing. Methods may be called from any thread.
 */
public class MediaPlayer {

	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

	/**
	 * No stream is read, so no length is known. A fixed 10 minutes gives the seek bar and the time
	 * labels a range. A live channel (an .m3u8 URL) has no length, but the URL alone does not tell
	 * live from recorded, so it gets the same.
	 */
	private static final long DURATION_MS = 10 * 60 * 1000L;
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 360;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnPreparedListener mOnPreparedListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;

	private String mDataSource;
	private boolean mPrepared;
	private boolean mPlaying;
	private long mDuration;
	/** Position when playback last started, paused or sought. */
	private long mBasePosition;
	/** Uptime when mBasePosition was taken while playing. */
	private long mBaseUptime;
	/** Bumped by stop, reset and release, so callbacks posted before them are dropped. */
	private int mGeneration;

	private final Runnable mCompletion = new Runnable() {
		@Override
		public void run() {
			OnCompletionListener listener;
			synchronized (MediaPlayer.this) {
				if (!mPlaying) {
					return;
				}
				mPlaying = false;
				mBasePosition = mDuration;
				listener = mOnCompletionListener;
			}
			if (listener != null) {
				listener.onCompletion(MediaPlayer.this);
			}
		}
	};

	public MediaPlayer(Context ctx) {
	}

	/**
	 * @throws IOException when path is null or empty
	 */
	public synchronized void setDataSource(String path) throws IOException {
		if (path == null || path.length() == 0) {
			throw new IOException("empty data source");
		}
		mDataSource = path;
	}

	/** Nothing is drawn, so the surface is not used. */
	public void setDisplay(SurfaceHolder sh) {
	}

	/** Nothing is drawn, so the screen is left as it is. */
	public void setScreenOnWhilePlaying(boolean screenOn) {
	}

	/** Nothing is decoded, so no wake lock is taken. */
	public void setWakeMode(Context context, int mode) {
	}

	/**
	 * Prepares the data source and reports it on the main looper: onPrepared, then
	 * onVideoSizeChanged, then a full onBufferingUpdate.
	 *
	 * @throws IllegalStateException when no data source is set
	 */
	public synchronized void prepareAsync() {
		if (mDataSource == null) {
			throw new IllegalStateException("no data source");
		}
		final int generation = mGeneration;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnPreparedListener prepared;
				OnVideoSizeChangedListener sizeChanged;
				OnBufferingUpdateListener buffering;
				synchronized (MediaPlayer.this) {
					if (generation != mGeneration || mDataSource == null) {
						return;
					}
					mPrepared = true;
					mDuration = DURATION_MS;
					prepared = mOnPreparedListener;
				}
				if (prepared != null) {
					prepared.onPrepared(MediaPlayer.this);
				}
				synchronized (MediaPlayer.this) {
					if (generation != mGeneration) {
						return;
					}
					sizeChanged = mOnVideoSizeChangedListener;
					buffering = mOnBufferingUpdateListener;
				}
				if (sizeChanged != null) {
					sizeChanged.onVideoSizeChanged(MediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT);
				}
				if (buffering != null) {
					buffering.onBufferingUpdate(MediaPlayer.this, 100);
				}
			}
		});
	}

	/** @return the video width once prepared, else 0 */
	public synchronized int getVideoWidth() {
		return mPrepared ? VIDEO_WIDTH : 0;
	}

	/** @return the video height once prepared, else 0 */
	public synchronized int getVideoHeight() {
		return mPrepared ? VIDEO_HEIGHT : 0;
	}

	/** Starts or resumes playback; ignored until prepared. At the end, starts again from 0. */
	public synchronized void start() {
		if (!mPrepared || mPlaying) {
			return;
		}
		if (mBasePosition >= mDuration) {
			mBasePosition = 0;
		}
		mPlaying = true;
		mBaseUptime = SystemClock.uptimeMillis();
		scheduleCompletion();
	}

	public synchronized void pause() {
		if (!mPlaying) {
			return;
		}
		mBasePosition = currentPosition();
		mPlaying = false;
		mHandler.removeCallbacks(mCompletion);
	}

	/** Stops playback; pending callbacks are dropped and prepareAsync is needed before playing again. */
	public synchronized void stop() {
		mHandler.removeCallbacks(mCompletion);
		mGeneration++;
		mPlaying = false;
		mPrepared = false;
		mBasePosition = 0;
	}

	/** Back to the idle state: no data source; pending callbacks are dropped. */
	public synchronized void reset() {
		stop();
		mDataSource = null;
		mDuration = 0;
	}

	/** Ends the player; pending callbacks are dropped and no listener is called any more. */
	public synchronized void release() {
		reset();
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnPreparedListener = null;
		mOnVideoSizeChangedListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
	}

	public synchronized boolean isPlaying() {
		return mPlaying;
	}

	/**
	 * Moves to msec, clamped to [0, duration], and reports onSeekComplete then a full
	 * onBufferingUpdate on the main looper. Ignored until prepared.
	 */
	public synchronized void seekTo(long msec) {
		if (!mPrepared) {
			return;
		}
		mBasePosition = Math.max(0, Math.min(msec, mDuration));
		mBaseUptime = SystemClock.uptimeMillis();
		if (mPlaying) {
			scheduleCompletion();
		}
		final int generation = mGeneration;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				OnSeekCompleteListener seekComplete;
				OnBufferingUpdateListener buffering;
				synchronized (MediaPlayer.this) {
					if (generation != mGeneration) {
						return;
					}
					seekComplete = mOnSeekCompleteListener;
					buffering = mOnBufferingUpdateListener;
				}
				if (seekComplete != null) {
					seekComplete.onSeekComplete(MediaPlayer.this);
				}
				if (buffering != null) {
					buffering.onBufferingUpdate(MediaPlayer.this, 100);
				}
			}
		});
	}

	/** @return the duration in ms once prepared, else 0 */
	public synchronized long getDuration() {
		return mPrepared ? mDuration : 0;
	}

	/** @return the position in ms */
	public synchronized long getCurrentPosition() {
		return currentPosition();
	}

	private long currentPosition() {
		if (!mPlaying) {
			return mBasePosition;
		}
		return Math.min(mDuration, mBasePosition + SystemClock.uptimeMillis() - mBaseUptime);
	}

	private void scheduleCompletion() {
		mHandler.removeCallbacks(mCompletion);
		mHandler.postDelayed(mCompletion, Math.max(0, mDuration - mBasePosition));
	}

	public synchronized void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public synchronized void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public synchronized void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public synchronized void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public synchronized void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	/** Kept for the callers: the stand-in never fails, so onError is not called. */
	public synchronized void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	/** Kept for the callers: the stand-in has nothing to report, so onInfo is not called. */
	public synchronized void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public interface OnBufferingUpdateListener {
		/** @param percent how much of the stream is buffered, 0 to 100 */
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	public interface OnErrorListener {
		/** @return true if the error was handled */
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		/** @return true if the info was handled */
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}
}
