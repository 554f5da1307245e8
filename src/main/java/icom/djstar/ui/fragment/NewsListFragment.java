/*
 * Shows a paged list of news for one category, or for all news, and opens a detail screen for a
 * tapped item. onCreateView reads the category id, title and all-news flag from the arguments
 * built by newInstance, fills in defaults and starts the first load. Load-more, the retry button
 * and a resume with the shared AppClass.isRefreshDataNeeded flag set all go through loadNewsList.
 * That method tracks the page, builds a 12-per-page URL and hands the raw body to NewsDataAsync,
 * which parses it off the UI thread and passes a non-empty page to updateList.
 */
package icom.djstar.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.ui.LoadMoreListView;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.Misc;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.NewsListFactory;
import icom.djstar.data.model.Category;
import icom.djstar.data.model.News;
import icom.djstar.data.model.NewsList;
import icom.djstar.ui.activity.NewsDetailActivity;
import icom.djstar.ui.adapter.NewsListAdapter;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import mobile.tvshow.R;

import org.xml.sax.SAXException;

public class NewsListFragment extends SherlockListFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		LoadMoreListView.OnLoadMoreListener {

	public static final String TAG = NewsListFragment.class.getSimpleName();

	private static final String SAVE_STATE_CATEGORY_TITLE = "savedCategoryTitle";
	private static final String SAVE_STATE_CATEGORY_SELECTED_ID = "savedCategorySelectedId";
	private static final String SAVE_STATE_ALL_NEWS = "isAllNews";
	/**
	 * The item last tapped, passed as an extra to the detail screen.
	 */
	private News mNewsAsset;

	private Ajax mAjax;

	private String mCategoryTitle;
	private String mSelectedCatId;
	private LoadMoreListView newsListView;
	private Button btnRetry;
	private NewsListAdapter adapter;
	private ProgressBar mProgressBar;

	/**
	 * Zero-based page of the latest request; reset to 0 by a fresh load and raised by one for each
	 * load-more.
	 */
	private int currentPage;

	private boolean initLoadList;

	private TextView mErrorMessage;

	private ImageView mImageAlert;
	/**
	 * Read once from the arguments; when true, the URL carries no category id.
	 */
	private boolean isLoadAllNews = false;

	@Override
	public void onClick(View v) {
		if (v == btnRetry) {
			showRetry(false);
			loadNewsList(mCategoryTitle, mSelectedCatId, true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		CLog.v(TAG, "onResume");
		// The flag is app-wide and cleared once this reload has started, so a later resume does
		// not reload again unless something sets it anew.
		if (AppClass.isRefreshDataNeeded) {
			loadNewsList(mCategoryTitle, mSelectedCatId, true);
			AppClass.isRefreshDataNeeded = false;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The list view exists only once the view hierarchy is built, so the click listener is
		// attached here.
		getListView().setOnItemClickListener(this);
		CLog.d(TAG, "onStart");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_new_list, container, false);
		// The error layout goes into the list's empty view, so the retry button, message, warning
		// image and progress bar show while the list has no rows.
		inflater.inflate(R.layout.error_message_view,
				(ViewGroup) root.findViewById(android.R.id.empty), true);
		newsListView = (LoadMoreListView) root.findViewById(android.R.id.list);
		adapter = new NewsListAdapter(getActivity());
		// bindViews installs the adapter and finds the retry views; loadNewsList below uses both,
		// so they must be bound before it runs.
		bindViews(root);
		newsListView.setOnLoadMoreListener(this);

		Bundle argument = getArguments();
		if (argument != null) {
			if (argument.getString(SAVE_STATE_CATEGORY_SELECTED_ID) != null) {
				mSelectedCatId = argument
						.getString(SAVE_STATE_CATEGORY_SELECTED_ID);
			}
			if (argument.getString(SAVE_STATE_CATEGORY_TITLE) != null) {
				mCategoryTitle = argument.getString(SAVE_STATE_CATEGORY_TITLE);
			}
			isLoadAllNews = argument.getBoolean(SAVE_STATE_ALL_NEWS);
		} else {
			CLog.v(TAG, "First run Fragment");
		}

		// Missing or null arguments fall back to category "1" and a fixed title.
		if (mSelectedCatId == null) {
			mSelectedCatId = "1";// default ID

		}
		if (mCategoryTitle == null) {
			mCategoryTitle = "Tin tức";// default title
		}

		loadNewsList(mCategoryTitle, mSelectedCatId, true);

		CLog.d(TAG, "onCreateView");
		return root;
	}

	private void loadNewsList(String title, String selectedCategory,
			boolean init) {
		mCategoryTitle = title;
		initLoadList = init;
		mSelectedCatId = selectedCategory;
		NewsListAdapter adapter = ((NewsListAdapter) getListAdapter());
		// A fresh load starts at page 0, re-enables load-more and empties the list, so retry and
		// refresh replace rows rather than append. Example: after two load-mores currentPage is 2;
		// a retry sets it back to 0.
		if (initLoadList) {
			currentPage = 0;
			newsListView.resetLoadMore();
			adapter.clear();

		} else {
			currentPage++;
		}

		String url;
		// Example: the first load asks for page 0 with 12 items, the next load-more for page 1.
		if (isLoadAllNews) {
			url = WSConfig.getAllNewsUrl(currentPage, 12);
		} else {
			url = WSConfig.getNewListUrl(mSelectedCatId, currentPage, 12);
		}
		CLog.d(TAG, "url: " + url);
		mAjax = new Ajax(getActivity()).timeout(0);
		mAjax.call(url, new Ajax.AjaxListener() {

			@Override
			public boolean onFinish(String url, String result, int status) {
				CLog.d(TAG, "NEWSRESULT : " + result);
				// A null body is not parsed: load-more ends, the retry button (which starts over)
				// shows, and the request reports failure.
				if (result != null) {
					new NewsDataAsync().execute(result);
				} else {
					newsListView.noLoadMore();
					showRetry(true);
				}
				return result != null;
			}

			@Override
			public void onCacheHit(String url, String result) {
				// A cached body is parsed the same way as a network result.
				new NewsDataAsync().execute(result);

			}
		});
		// Shows the progress bar and hides the error views while the request runs.
		showRetry(false);
	}

	private void updateList(NewsList newsList) {
		NewsListAdapter adapter = (NewsListAdapter) getListAdapter();
		// Change notification is off during the adds and fired once afterwards, so the list
		// redraws once per page rather than once per item.
		adapter.setNotifyOnChange(false);
		boolean loadMore = false;
		for (int i = 0; i < newsList.getCount(); i++) {
			News news = newsList.get(i);
			// Only an item added to an empty adapter is marked first. Example: a fresh page of 12
			// gives item 0 true and items 1 to 11 false; every item of later pages gets false.
			if (adapter.getCount() < 1) {
				news.FIRST_ITEM = true;
			} else {
				news.FIRST_ITEM = false;
			}
			loadMore = true;
			adapter.add(news);
		}
		adapter.notifyDataSetChanged();
		// Ends the footer's loading state; load-more is switched off only if the page added
		// nothing.
		newsListView.onLoadMoreComplete();

		if (!loadMore) {
			newsListView.noLoadMore();
		}
	}

	private void bindViews(View v) {
		setListAdapter(adapter);
		btnRetry = (Button) v.findViewById(R.id.retry_button);
		mErrorMessage = (TextView) v.findViewById(R.id.error_message);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_waiting);
		mImageAlert = (ImageView) v.findViewById(R.id.image_warning);
		btnRetry.setOnClickListener(this);
	}

	/**
	 * true shows the no-connection text, warning image and retry button and hides the progress
	 * bar; false does the reverse and leaves the message text as it was.
	 */
	public void showRetry(boolean show) {
		if (show) {
			btnRetry.setVisibility(View.VISIBLE);
			mErrorMessage.setText(R.string.no_connection);
			mErrorMessage.setVisibility(View.VISIBLE);
			mImageAlert.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
		} else {
			btnRetry.setVisibility(View.GONE);
			mErrorMessage.setVisibility(View.GONE);
			mImageAlert.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
		}
		CLog.d(TAG, "SHOW RETRY::: " + mProgressBar.getVisibility());

	}

	/**
	 * Like showRetry(true) but with the empty-content text and no retry button.
	 */
	public void showEmptyContent() {
		btnRetry.setVisibility(View.GONE);
		mErrorMessage.setText(R.string.content_empty);
		mErrorMessage.setVisibility(View.VISIBLE);
		mImageAlert.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore() {
		CLog.v(TAG, "Load more page");
		loadNewsList(mCategoryTitle, mSelectedCatId, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewsListAdapter adapter = ((NewsListAdapter) getListAdapter());
		mNewsAsset = adapter.getItem(position);

		Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
		intent.putExtra(NewsDetailActivity.INTENT_EXTRA_NEWS, mNewsAsset);
		startActivity(intent);

	}

	/**
	 * newsCategory must not be null, and a null isAllNews throws when it is unboxed into the
	 * bundle.
	 */
	public static Fragment newInstance(Category newsCategory,
			Boolean isAllNews) {
		NewsListFragment fragment = new NewsListFragment();
		Bundle extra = new Bundle();
		extra.putString(SAVE_STATE_CATEGORY_SELECTED_ID, newsCategory.mId);
		extra.putString(SAVE_STATE_CATEGORY_TITLE, newsCategory.mName);
		extra.putBoolean(SAVE_STATE_ALL_NEWS, isAllNews);
		fragment.setArguments(extra);
		return fragment;
	}

	private class NewsDataAsync extends AsyncTask<String, Void, NewsList> {

		@Override
		protected NewsList doInBackground(String... result) {
			try {
				// Parser failures are printed and turned into null, which onPostExecute treats
				// like an empty page.
				return NewsListFactory.parseResult(result[0]);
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
		protected void onPostExecute(NewsList result) {
			super.onPostExecute(result);
			if (result != null && result.getCount() > 0) {
				updateList(result);
			} else {
				// A null or empty page leaves the list unchanged, shows a notice while the fragment is
				// still added, ends load-more (its footer spinner stops) and hides the progress bar.
				if (isAdded()) {
					Misc.makeShortToast(getActivity(),
							"Dữ liệu đang được cập nhật.");
				}
				newsListView.noLoadMore();
				if (mProgressBar.getVisibility() == View.VISIBLE) {
					mProgressBar.setVisibility(View.GONE);
				}
			}
		}

	}
}
