package com.dorvovia.lib.util;

import android.os.Handler;

public class UITimer {
	
	private Runnable mRunnable;
	private boolean mIsRunning = false;
	private boolean mIsOneShot = false;
	/**
	 * Bound to the looper of the constructing thread, so the timer must be created on a thread
	 * with a Looper.
	 */
	private Handler mHandler = new Handler();
	private int intervalMs;
	
	private Runnable timer_tick = new Runnable() {
		@Override
		public void run() {			
			// if the timer is stopped, don't do anything
			if (mIsRunning)
			{						
				// The task is posted as its own message before the next tick is scheduled, so the
				// period is counted from each tick.
				mHandler.post(mRunnable);
				if (mIsOneShot)
				{
					mIsRunning = false;					
				}
				else 
				{
					mHandler.postDelayed(timer_tick, intervalMs);
				}
			}
		}
	};

	public UITimer(Runnable runMethod, int intervalMs)
	{		
		mRunnable = runMethod;
		this.intervalMs = intervalMs;
	}
	
	public UITimer(Runnable runMethod, int intervalMs, boolean oneshot)
	{
		this(runMethod, intervalMs);
		mIsOneShot = oneshot;
	}


	public void start()
	{
		// An interval below 1 ms makes start do nothing.
		if (!mIsRunning && (intervalMs >= 1))
		{
			mIsRunning = true;			
			mHandler.postDelayed(timer_tick, intervalMs);
		}
	}
	
	public void stop()
	{
		if (mIsRunning)
		{
			mIsRunning = false;
			// Also drops a task already posted but not yet run.
			mHandler.removeCallbacks(mRunnable);
			mHandler.removeCallbacks(timer_tick);			
		}
	}
	
	public void restart()
	{
		this.stop();
		this.start();
	}
	/*
	 * If the object is a repeating timer then this method returns
	 * true when the timer is running. If the object is a one-shot
	 * timer then this method returns true for one cycle from when
	 * Start is called until after the one-shot method is called.
	 */
	public boolean isEnabled()
	{
		return mIsRunning;
	}
}
