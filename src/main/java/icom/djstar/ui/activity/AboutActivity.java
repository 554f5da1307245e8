/*
 * Fetches the about text from WSConfig's about URL when the screen is created. The Ajax callback
 * hands only a non-null reply to AboutDataAsync, which parses it with AboutFactory off the UI
 * thread and shows the result as HTML in txtAbout. The Up button finishes the activity, and
 * onStart and onStop report the screen to EasyTracker.
 */
package icom.djstar.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.google.analytics.tracking.android.EasyTracker;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.AboutFactory;

import mobile.tvshow.R;

/**
 * Shows the server's about text, fetched on creation and parsed off the UI thread.
 */
public class AboutActivity extends SherlockActivity {
	public static final String TAG = AboutActivity.class.getSimpleName();

	private Ajax mAjax;
	private TextView txtAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		txtAbout = (TextView) findViewById(R.id.txtAbout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mAjax = new Ajax(this).timeout(0);
		mAjax.call(WSConfig.getAboutUrl(), new Ajax.AjaxListener() {
			@Override
			public boolean onFinish(String url, String result, int status) {
				CLog.d(TAG, "About result: " + result);
				if (result != null) {
					new AboutDataAsync().execute(result);
				}
				// Returns true only when a reply came back; a null reply starts no parse.
				return result != null;
			}

			@Override
			public void onCacheHit(String url, String result) {
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		// The tracker is told of the stop before the activity's own onStop runs. This mirrors
		// onStart, where the tracker is told after super.
		EasyTracker.getInstance().activityStop(this);
		super.onStop();
	}

	/**
	 * Parses the reply into the about text; a reply that does not parse leaves the screen empty.
	 */
	private class AboutDataAsync extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... result) {
			try {
				// result[0] is the single reply that the Ajax callback passed to execute.
				return AboutFactory.parseResult(result[0]);
			} catch (Exception e) {
				CLog.e(TAG, "Cannot parse about text: " + e.getMessage());
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String text) {
			if (text != null) {
				// Html.fromHtml turns the markup into styled text; the single-argument form is
				// deprecated, which is why the warning is suppressed.
				txtAbout.setText(Html.fromHtml(text));
			}
		}
	}
}
