/*
 * Shows the details of one video-on-demand item, with a play button. onCreate reads the VOD from
 * the intent, and bindViews wires the views, the play button and the description WebView, then
 * loads the details when an item is present. loadVodDetails requests the details by Ajax. Both a
 * network result and a cache hit pass through updateVODInfo, which parses them with
 * VODDetailsFactory and fills the quick info, the title, the poster and the description. The play
 * button opens VodPlayerActivity with the same item.
 */
package icom.djstar.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.Misc;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.VODDetailsFactory;
import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VODInfo;
import icom.djstar.dialogs.WiFiAccessDialogFragment;

import mobile.tvshow.R;

public class VodDetailActivity extends SherlockFragmentActivity {

    public static final String TAG = VodDetailActivity.class.getSimpleName();

    public static final String INTENT_EXTRA_VOD = "icom.djstar.ui.extras.vod_id";

    private VOD mVODAsset;
    private TextView mTitleText, mQuickInfo;
    private WebView mVideoDescription;

    private VODInfo mVODDetails = null;

    private Ajax mAjaxDetail;
    private ImageView mPoster, mBtnPlay;
	/**
	 * On every access change, logged in or not, the details are requested again. A login also
	 * hides the account error layout.
	 */
	private WiFiAccessDialogFragment.WiFiAccessDialogListener onWiFiChangeListener = new WiFiAccessDialogFragment.WiFiAccessDialogListener() {

        @Override
        public void onWiFiAccessChange(boolean loggedIn) {
            refreshData();
            if(loggedIn){
        		findViewById(R.id.layoutAccountError).setVisibility(View.GONE);
        	}
        }
	};
    /**
     * The shared ImageLoader instance uses these options. The default poster appears while an
     * image loads and for an empty URI, and fetched images are cached in memory and on disc.
     */
    protected ImageLoader mImageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.poster_default)
            .showImageForEmptyUri(R.drawable.poster_default)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The progress feature must be requested before super.onCreate and setContentView, because
        // a window stops accepting feature requests once content exists.
        requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_detail);
        Intent intent = getIntent();
        // The asset is read on every creation, a recreated activity included, since its intent
        // still carries it.
        if (intent != null) {
            mVODAsset = intent.getParcelableExtra(INTENT_EXTRA_VOD);
        }

        // Init views
        bindViews();

        // Enables the Up arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Re-runs the details request; the WiFi access listener calls it.
     */
    protected void refreshData() {
        loadVodDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                // Returning false for other items lets other handlers, such as fragments, process
                // them.
                handled = false;
        }
        return handled;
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

    private void loadVodDetails() {

        if (AppClass.isRefreshDataNeeded) {
            mAjaxDetail = new Ajax(this).timeout(0);
        } else {
            mAjaxDetail = new Ajax(this).timeout(0);
        }

        // The request URL is built from mVODAsset.mId, so the asset must have been read from the
        // intent before this call.
        mAjaxDetail.call(WSConfig.getVideoDetailUrl(mVODAsset.mId), new Ajax.AjaxListener() {

            @Override
            public boolean onFinish(String url, String result, int status) {
                if (result == null) {
                    Misc.makeToast(VodDetailActivity.this, "Không lấy được mô tả về video");
                } else {
                    // After a successful response this returns true; a null result shows a toast
                    // and returns false.
                    updateVODInfo(result);
                    return true;
                }
                return false;
            }

            @Override
            public void onCacheHit(String url, String result) {
                // A cached response is rendered through the same path as a network one, so the
                // views may be filled twice: first from the cache, then from the network.
                updateVODInfo(result);
            }
        });
    }

    protected void updateVODInfo(String result) {
        new VODDetailsFactory().parseResult(result,
                new BaseFactory.FactoryListener<VODInfo>() {

                @Override
                public void onFinish(VODInfo vodInfo) { 
                	mVODDetails = vodInfo; 

                	if (mVODDetails == null) {
                		Misc.makeToast(VodDetailActivity.this, "Không lấy được mô tả video");
                	} 
                	else { 
                		// Quick info is set only for a view count of zero or more. For example,
                		// 1200 views produces the time, a dash, 1200 and the views label.
                		if(mVODDetails.mView >=0){ 
                			mQuickInfo.setText(mVODDetails.mTime + " - " + mVODDetails.mView + " lượt xem");
                		}   
                		// The title is replaced only by a non-empty name; otherwise the layout's
                		// text stays.
                		if(!"".equals(mVODDetails.mVideo_Name)){
                			mTitleText.setText(mVODDetails.mVideo_Name);
                		}
                		if(mVODDetails.mImageWap != ""){
                			mImageLoader.displayImage(mVODDetails.mImageWap,
                            mPoster, mDisplayImageOptions); 
                		} 
                		// The description is loaded only when contents exist, as HTML with the
                		// UTF-8 charset declared in both the MIME type and the encoding argument.
                		if(mVODDetails.mContents != null)
                		{
                			mVideoDescription.loadData(mVODDetails.mContents, "text/html; charset=UTF-8", "utf-8");
                		}
                	}
                }
            });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
	protected void bindViews() {
        mTitleText = (TextView) findViewById(R.id.txtTitle);
        mQuickInfo = (TextView) findViewById(R.id.txtQuickInfo);
        mVideoDescription = (WebView) findViewById(R.id.detail);
        mPoster = (ImageView) findViewById(R.id.imgPoster);
        mBtnPlay = (ImageView) findViewById(R.id.btnPlay);
        // A missing asset shows a short toast instead of starting the player.
        View.OnClickListener onBtnPlayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVODAsset != null) {
                    playFilm(mVODAsset, false, false);
                } else {
                    Misc.makeShortToast(VodDetailActivity.this, "Có lỗi xảy ra, xin vui lòng thử lại sau");
                }
            }
        };
        mBtnPlay.setOnClickListener(onBtnPlayClick);
        mVideoDescription.setHorizontalScrollBarEnabled(false);
        mVideoDescription.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = mVideoDescription.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        // On-screen zoom controls are only configurable on API 11+.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setDisplayZoomControls(true);
        }
        // A single dialog is shared by the client callbacks, shown when a description page starts
        // loading and dismissed when it finishes.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        mVideoDescription.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressDialog.setMessage("Vui lòng chờ...");
				progressDialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressDialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
        // Details are requested only when the intent supplied an asset; otherwise the views keep
        // their layout defaults and the poster stays empty.
        if (mVODAsset != null) {
            loadVodDetails();
        }
    }

    /**
     * A protected entry point that passes straight to doPlayFilm. Only the VOD goes into the
     * intent, so the episode and trailer flags never reach the player.
     */
    protected void playFilm(VOD film, boolean isEpisode, boolean isTrailer) {
        doPlayFilm(film, isEpisode, isTrailer);
    }

    private void doPlayFilm(VOD vod, boolean isEpisode, boolean isTrailer) {
        Intent intent = new Intent(this, VodPlayerActivity.class);
        // The player receives the VOD under its own key, not under this screen's INTENT_EXTRA_VOD.
        intent.putExtra(VodPlayerActivity.INTENT_EXTRA_VOD, vod);
        startActivity(intent);
    }
}
