/*
 * Shows one news article. onCreate reads the News item from the intent. bindView then sets up a
 * zoomable WebView whose client shows a progress dialog while a page loads, and requests the
 * article details by Ajax when the item has a positive id. DetailDataAsync parses the raw response
 * off the main thread, and its onPostExecute fills the title, the time and the WebView. The Up
 * button finishes the activity.
 */
package icom.djstar.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.Misc;
import com.google.analytics.tracking.android.EasyTracker;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.NewsDetailFactory;
import icom.djstar.data.model.News;
import icom.djstar.data.model.NewsDetail;
import icom.djstar.dialogs.WiFiAccessDialogFragment;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import mobile.tvshow.R;

import org.xml.sax.SAXException;

public class NewsDetailActivity extends SherlockFragmentActivity {

	public static final String TAG = NewsDetailActivity.class.getSimpleName();

	public static final String INTENT_EXTRA_NEWS = "icom.play365.ui.extras.vod_id";

	private News mNewsAsset;

	private Ajax mAjax;
	private WebView mNewsWebView;
	private TextView mTitle,mTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		Intent intent = getIntent();
		CLog.i(TAG, "VODDetail - oncreate");
		// The extra is read on every creation, a recreated activity included, since its intent
		// still carries it.
		if (intent != null) {
			mNewsAsset = intent.getParcelableExtra(INTENT_EXTRA_NEWS);
		}

		// Enables the Up arrow; its android.R.id.home click is handled in onOptionsItemSelected,
		// which finishes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		bindView();
	}

	@SuppressLint("NewApi")
	private void bindView()
	{
		mNewsWebView = (WebView)findViewById(R.id.detail);
		mTime = (TextView)findViewById(R.id.txtTime);
		mTitle = (TextView)findViewById(R.id.txtTitle);
		mNewsWebView.setHorizontalScrollBarEnabled(false);
		mNewsWebView.setVerticalScrollBarEnabled(true);
		WebSettings webSettings = mNewsWebView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// The WebView is given no access to local files; it only renders the HTML string passed to
		// loadData.
		webSettings.setAllowFileAccess(false);
		// SINGLE_COLUMN fits the article into the screen width, which works with horizontal
		// scrolling being turned off.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("utf-8");

		// setDisplayZoomControls exists only from API 11, and the NewApi suppression on bindView
		// covers this guarded call.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setDisplayZoomControls(true);
		}

		// One dialog is shared by the client callbacks: onPageStarted shows it and onPageFinished
		// dismisses it, so every page load has one show and one dismiss.
		final ProgressDialog progressDialog = new ProgressDialog(this);
		mNewsWebView.setWebViewClient(new WebViewClient() {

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
		// Details are requested only for an item with an id above zero. With a missing item or an
		// id of 0, the screen stays empty and no toast is shown.
		if(mNewsAsset != null && mNewsAsset.id>0){
			mAjax = new Ajax(this).timeout(0);
			mAjax.call(WSConfig.getNewDetailsUrl(mNewsAsset.id),new Ajax.AjaxListener() {
				
				@Override
				public boolean onFinish(String url, String result, int status) {
					CLog.d(TAG,"NEWSRESULT : "+result);
					// A null response is dropped here without a toast. Only a parse failure
					// reaches the error toast in onPostExecute.
					if(result != null)
					{
						// Parsing runs in doInBackground on a worker thread. The views are touched
						// only in onPostExecute, which runs on the UI thread.
						new DetailDataAsync().execute(result);
					}
					return false;
				}
				
				@Override
				public void onCacheHit(String url, String result) {
					
				}
			});
		}
	
		
	}
	/**
	 * Hides the account error layout once access reports a login; a false value leaves the layout
	 * as it is.
	 */
	private WiFiAccessDialogFragment.WiFiAccessDialogListener onWiFiChangeListener = new WiFiAccessDialogFragment.WiFiAccessDialogListener() {

		@Override
		public void onWiFiAccessChange(boolean loggedIn) {
			if(loggedIn){
        		findViewById(R.id.layoutAccountError).setVisibility(View.GONE);
        	}
		}
	};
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
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Parses the response into a NewsDetail. Any parser or IO exception is printed and yields
	 * null, for which onPostExecute shows an error toast.
	 */
	private class DetailDataAsync extends AsyncTask<String, Void, NewsDetail>
	{

		@Override
		protected NewsDetail doInBackground(String... result) {
			try {
				// The task is started with a single argument, the response string, so only
				// result[0] is parsed.
				return NewsDetailFactory.parseResult(result[0]);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(NewsDetail result) {
			super.onPostExecute(result);
			if(result !=null)
			{
				CLog.d(TAG,"TITLE: "+result.mTitle+" TIME: "+result.mCreate_date);
				CLog.d(TAG,"BRIEF: "+result.mBrief);
				CLog.d(TAG, "CONTENTS: " +result.mContents);
				// Title and time are set together, and only when the title is not empty and a
				// creation date exists. A title with a null date leaves both views unchanged.
				if(!"".equals(result.mTitle))
				{
					if(result.mCreate_date != null)
					{
						mTime.setText(result.mCreate_date);
						mTitle.setText(result.mTitle);
					}
					
				}
				// The full contents take precedence. The brief is loaded only when the contents
				// are null, and when both are null the WebView stays empty.
				if(result.mContents == null && result.mBrief != null)
				{
					mNewsWebView.loadData(result.mBrief, "text/html; charset=UTF-8", "utf-8");
				}
				if(result.mContents != null)
				{
					mNewsWebView.loadData(result.mContents, "text/html; charset=UTF-8", "utf-8");
				}
			}
			else
			{
				Misc.makeToast(NewsDetailActivity.this, "Không lấy được nội dung tin");
			}
		}
	}
}
