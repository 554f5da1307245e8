/*
 * Shows a paged list of videos for a category, or for all videos, and opens a detail screen for a
 * tapped one. onCreateView reads the arguments built by newInstance and starts the first load.
 * Load-more, retry, refreshData and a resume with AppClass.isRefreshDataNeeded set all go through
 * loadVoDsList, which tracks the page and builds a 12-per-page URL with an optional extra query
 * part. Each request's callbacks apply a body only if their Ajax is still the current one and
 * nothing has yet been applied for that load. onVodsLoad parses the body and its callback appends
 * videos through updateList, which skips ids already listed.
 */
package icom.djstar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.factory.VODListFactory;
import icom.djstar.data.model.Category;
import icom.djstar.data.model.VOD;
import icom.djstar.data.model.VODList;
import icom.djstar.ui.activity.VodDetailActivity;
import icom.djstar.ui.adapter.VODListAdapter;

import mobile.tvshow.R;

public class VodListFragment extends SherlockListFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		LoadMoreListView.OnLoadMoreListener {

	public static final String TAG = VodListFragment.class.getSimpleName();
	public static final String SAVE_STATE_CATEGORY_TITLE = "savedCategoryTitle";
	public static final String SAVE_STATE_CATEGORY_SELECTED_ID = "savedCategorySelectedId";
	public static final String SAVE_STATE_EXTRA_PARAM = "savedExtraParam";
	private static final String SAVE_STATE_ALL_VIDEOS = "isAllVideos";

	private Ajax mAjax;

	/**
	 * Default category when the arguments give none; a null value is replaced by this again in
	 * onCreateView.
	 */
	public String mSelectedCatId = WSConfig.CATEGORY_ALL;
	public String mCategoryTitle = "mFilm";

	private LoadMoreListView vodListView;
	private Button btnRetry;
	private VODListAdapter adapter;

	private VOD mVODAsset;

	/**
	 * Zero-based page of the latest request; reset to 0 by a fresh load and raised by one for each
	 * load-more.
	 */
	private int currentPage = 0;

	private VODList mVodList;
	/**
	 * Added after "&" to every list URL while non-empty. Example: "sort=new" turns url into url +
	 * "&sort=new".
	 */
	public String mExtraParam;
	/**
	 * Whether the latest load started from page 0; onVodsLoad reads it to decide whether to take
	 * the page count.
	 */
	private Boolean initLoadList = true;
	/**
	 * Reset at each load and set once a non-empty page has been applied. If both onCacheHit and
	 * onFinish deliver a body for one load, later callbacks then skip parsing.
	 */
	private boolean mCacheLoaded;

	private ProgressBar mProgressBar;
	private TextView mErrorMessage;

	private ImageView mImageAlert;

	/**
	 * Page count reported by the first page of a fresh load.
	 */
	private int totalPage = 0;
	private boolean isLoadAllVideos = false;

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		CLog.v(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLog.v(TAG, "onCreate");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		CLog.v(TAG, "onCreateView");
		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_vod_list, container, false);
		inflater.inflate(R.layout.error_message_view,
				(ViewGroup) root.findViewById(android.R.id.empty), true);
		vodListView = (LoadMoreListView) root.findViewById(android.R.id.list);
		adapter = new VODListAdapter(getActivity());
		bindViews(root);
		vodListView.setOnLoadMoreListener(this);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			if(bundle.getString(SAVE_STATE_CATEGORY_SELECTED_ID) != null){
				mSelectedCatId = bundle.getString(SAVE_STATE_CATEGORY_SELECTED_ID);
			}
			if(bundle.getString(SAVE_STATE_CATEGORY_TITLE)!= null){
				mCategoryTitle = bundle.getString(SAVE_STATE_CATEGORY_TITLE);
			}
			isLoadAllVideos = bundle.getBoolean(SAVE_STATE_ALL_VIDEOS);
		}
		
		if(mSelectedCatId == null){
			mSelectedCatId = WSConfig.CATEGORY_ALL;
		}
		if(mCategoryTitle == null){
			mCategoryTitle = "";
		}
		loadVoDsList(mCategoryTitle, mSelectedCatId, true);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CLog.v(TAG, "onActivityCreated");
	}

	private void bindViews(View v) {
		setListAdapter(adapter);
		btnRetry = (Button) v.findViewById(R.id.retry_button);
		mErrorMessage = (TextView) v.findViewById(R.id.error_message);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_waiting);
		mImageAlert = (ImageView) v.findViewById(R.id.image_warning);
		btnRetry.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		CLog.v(TAG, "onStart");
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		CLog.v(TAG, "onResume");
		if (AppClass.isRefreshDataNeeded) {
			// The flag is still set during this call, so the reload uses timeout(0) in
			// loadVoDsList. It is cleared afterwards so later resumes do not reload again.
			loadVoDsList(mCategoryTitle, mSelectedCatId, true);
			AppClass.isRefreshDataNeeded = false;
		}
	}

	/**
	 * Reloads from page 0 with the current category, title and extra parameter, so a changed
	 * mExtraParam takes effect here.
	 */
	public void refreshData() {
		loadVoDsList(mCategoryTitle, mSelectedCatId, true);
	}

	@Override
	public void onPause() {
		super.onPause();
		CLog.v(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		CLog.v(TAG, "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CLog.v(TAG, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CLog.v(TAG, "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		CLog.v(TAG, "onDetach");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		CLog.v(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_STATE_CATEGORY_SELECTED_ID, mSelectedCatId);
		outState.putString(SAVE_STATE_CATEGORY_TITLE, mCategoryTitle);
		outState.putString(SAVE_STATE_EXTRA_PARAM, mExtraParam);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VODListAdapter adapter = ((VODListAdapter) getListAdapter());
		mVODAsset = adapter.getItem(position);
		CLog.i(TAG, "VODList - assetID = " + mVODAsset.mId);
		Intent intent = new Intent(getActivity(), VodDetailActivity.class);
		intent.putExtra(VodDetailActivity.INTENT_EXTRA_VOD, mVODAsset);
		startActivity(intent);

	}

	// *****************************************************************
	// LOAD/PARSE DATA
	// *****************************************************************

	public void loadVoDsList(String title, String selectedCategory,
			Boolean init) {
		mCategoryTitle = title;
		CLog.v(TAG, "Load VoDList from Category: " + selectedCategory);
		initLoadList = init;
		mSelectedCatId = selectedCategory;
		VODListAdapter adapter = ((VODListAdapter) getListAdapter());
		// A fresh load starts at page 0, re-enables load-more and empties the list. Example: after
		// two load-mores currentPage is 2; a retry sets it back to 0.
		if (initLoadList) {
			currentPage = 0;
			vodListView.resetLoadMore();
			adapter.clear();

		} else {
			currentPage++;
		}

		mCacheLoaded = false;
		// A pending app-wide refresh gives this request timeout 0 instead of 60; the flag is not
		// cleared here.
		if (AppClass.isRefreshDataNeeded) {
			mAjax = new Ajax(getActivity()).timeout(0);
		} else {
			mAjax = new Ajax(getActivity()).timeout(60);
		}
		
		CLog.d(TAG, "IS LOAD ALL VIDEO::: " + isLoadAllVideos);
		String url;
		if (!isLoadAllVideos) {
			url = WSConfig.getVideoListUrl(mSelectedCatId, currentPage, 12);
		} else {
			url = WSConfig.getAllVideosUrl(currentPage, 12);
		}
		if (mExtraParam != null && mExtraParam.length() > 0) {
			url += "&" + mExtraParam;
		}
		// An answer to an earlier request, e.g. the list shown before a new search, is not applied.
		final Ajax ajax = mAjax;
		mAjax.call(url, new Ajax.AjaxListener() {

			@Override
			public boolean onFinish(String url, String result, int status) {

				if (result != null && !mCacheLoaded && ajax == mAjax) {
					onVodsLoad(result);
				} else if (result == null && !mCacheLoaded && ajax == mAjax) {
					// A failed request ends load-more and offers the retry button, which starts over.
					vodListView.noLoadMore();
					showRetry(true);
				}
				// The value returned to Ajax comes from isResponseGood on the raw body, whichever
				// branch above ran.
				return CommonApiResponseFactory.isResponseGood(result);
			}

			@Override
			public void onCacheHit(String url, String result) {

				// Cached bodies pass the same checks; a null cached body is ignored rather than
				// showing retry.
				if (result != null && !mCacheLoaded && ajax == mAjax) {
					onVodsLoad(result);
				}

			}
		});
		showRetry(false);
	}

	/**
	 * A non-empty list is appended. An empty list ends load-more and shows the empty-content
	 * message, on any page. A null list ends load-more and shows an error toast.
	 */
	protected void onVodsLoad(String result) {

		new VODListFactory().parseResult(result,
				new BaseFactory.FactoryListener<VODList>() {

					@Override
					public void onFinish(VODList vodList) {
						mVodList = vodList;
						if (mVodList != null) {
							CLog.v(TAG, "mVodList list: " + mVodList.toString());
							// initLoadList belongs to the latest load call, so only a fresh load's
							// first page sets totalPage.
							if (initLoadList) {
								totalPage = mVodList.mPageCount;
							}
							if (mVodList.getCount() > 0) {
								// Set before updateList so any later callback of this load skips
								// parsing.
								mCacheLoaded = true;
								updateList(mVodList);
							}

							if (mVodList.getCount() <= 0) {
								vodListView.noLoadMore();
								showEmptyContent();
							}
						} else {
							vodListView.noLoadMore();
							if (isAdded()) {
								Misc.makeShortToast(getActivity(),
										"Có lỗi xảy ra khi tải danh sách video");
							}
						}

					}
				});
	}

	private void updateList(VODList vodlist) {
		CLog.v(TAG, "Update List with curent page:" + currentPage
				+ " with total:" + totalPage);
		boolean loadMore = false;

		VODListAdapter adapter = (VODListAdapter) getListAdapter();
		adapter.setNotifyOnChange(false);
		// Example: the adapter holds ids 1 to 12 and the next page returns 12 to 23; 12 is
		// skipped, 13 to 23 are added and load-more stays on. If every video is already listed,
		// nothing is added and load-more ends.
		for (VOD vod : vodlist.getAll()) {
			if (!this.isVODAlreadyInAdapter(vod)) {
				loadMore = true;
				adapter.add(vod);
			}
		}
		adapter.notifyDataSetChanged();
		vodListView.onLoadMoreComplete();

		// Set has More
		if (!loadMore) {
			vodListView.noLoadMore();
		}
	}

	/**
	 * Linear scan comparing ids, so adding a page of n videos to m listed ones costs up to n × m
	 * comparisons.
	 */
	private boolean isVODAlreadyInAdapter(VOD vod) {
		VODListAdapter adapter = (VODListAdapter) getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).mId.equals(vod.mId)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		CLog.v(TAG, "Retry click");
		if (v == btnRetry) {
			showRetry(false);
			// Starts over from page 0 rather than repeating only the page that failed.
			loadVoDsList(mCategoryTitle, mSelectedCatId, true);
		}
	}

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

	}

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
		loadVoDsList(mCategoryTitle, mSelectedCatId, false);

	}

	/**
	 * category must not be null. A null isLoadAll fails when unboxed.
	 */
	public static Fragment newInstance(Category category, Boolean isLoadAll) {
		VodListFragment fragment = new VodListFragment();
		Bundle extra = new Bundle();
		extra.putString(SAVE_STATE_CATEGORY_SELECTED_ID, category.mId);
		extra.putString(SAVE_STATE_CATEGORY_TITLE, category.mName);
		extra.putBoolean(SAVE_STATE_ALL_VIDEOS, isLoadAll);
		fragment.setArguments(extra);
		return fragment;
	}
}
