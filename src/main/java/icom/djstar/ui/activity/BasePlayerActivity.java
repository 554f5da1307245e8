/*
 * Base for activities that host an RPlayerView with id playerView and pass playback, layout and
 * key handling to it. A subclass must set a content view containing that view and call bindViews
 * before playback, configuration changes or key presses reach this class, because those paths
 * dereference mPlayerView. Screen size is copied into the player at binding and on every
 * configuration change, after which updatePlayerLayout shows the controller and resizes the
 * surface.
 */
package icom.djstar.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorvovia.lib.util.CLog;
import com.google.analytics.tracking.android.EasyTracker;

import icom.djstar.data.model.LiveChannelInfo;
import icom.djstar.data.model.VOD;
import icom.djstar.ui.widget.RPlayerView;

import mobile.tvshow.R;

public abstract class BasePlayerActivity extends SherlockActivity
{
    public static final String TAG = BasePlayerActivity.class.getSimpleName();
    
    protected RPlayerView mPlayerView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            
            default:
                // Items other than home go to the superclass.
                ret = super.onOptionsItemSelected(item);
                break;
        }
        
        return ret;
    }
    
    protected void bindViews()
    {
        mPlayerView = (RPlayerView) findViewById(R.id.playerView);
        mPlayerView.setActivity(this);
        
        // Metrics are read fresh from the default display so the size reflects the current
        // orientation, and are set before updatePlayerLayout runs.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mPlayerView.mScreenWidth = metrics.widthPixels;
        mPlayerView.mScreenHeight = metrics.heightPixels;
        
        updatePlayerLayout();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mPlayerView.mScreenWidth = metrics.widthPixels;
        mPlayerView.mScreenHeight = metrics.heightPixels;
        CLog.v(TAG, "onConfigurationChanged: " + mPlayerView.mScreenWidth + "x" + mPlayerView.mScreenHeight);
        
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            CLog.v(TAG, "Orientation changed to LANDSCAPE");
        }
        else
        {
            CLog.v(TAG, "Orientation changed to PORTRAIT");
        }
        
        updatePlayerLayout();
        // Asks for a new layout pass once the surface has been resized.
        mPlayerView.requestLayout();
    }
    
    
    public void updatePlayerLayout()
    {
        mPlayerView.mMediaController.showController(true);
        mPlayerView.adjustSurfaceSize();
    }
    
    public void startPlay(final LiveChannelInfo info)
    {
        // A live channel is wrapped in a new VOD carrying only its name and streams, and passed
        // with true, whereas a VOD is passed with false.
        VOD v = new VOD();
        v.mName = info.mName;
        v.mStreams = info.mStreams;
        mPlayerView.setMediaFile(v, true);
    }
    
    public void startPlay(final VOD vod)
    {
        mPlayerView.setMediaFile(vod, false);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player sees each key first; the default handling runs only when it returns false.
        if(mPlayerView.onKeyDown(keyCode, event))
        {
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
    }
    
    @Override
    protected void onStop() {
        EasyTracker.getInstance().activityStop(this);
        super.onStop();
    }
}
