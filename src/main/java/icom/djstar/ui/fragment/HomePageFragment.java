/*
 * Loads the home page list of video items from a web service and shows it in a sticky-header list,
 * with one error view that serves as loading indicator, retry prompt and empty notice.
 * loadHomePageList issues the request. Both the cached and the network reply go through
 * onHomePageLoad, which parses them into a HomePageList and either refills the adapter through
 * updateList or shows the empty view. These callbacks share mCacheLoaded, so once a non-empty list
 * is shown, later replies of the same load are ignored. Tapping a row opens VodDetailActivity with
 * that item, the retry button reloads, and onResume reloads when the app-wide refresh flag is set.
 */
package icom.djstar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.Misc;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.AppClass;
import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.factory.HomePageListFactory;
import icom.djstar.data.model.HomePageList;
import icom.djstar.data.model.VODInGroup;
import icom.djstar.ui.activity.VodDetailActivity;
import icom.djstar.ui.adapter.HomePageListAdapter;

import mobile.tvshow.R;

public class HomePageFragment extends SherlockListFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = HomePageFragment.class.getSimpleName();

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	private HomePageListAdapter adapter;
	private StickyListHeadersListView homePageListView;

	/**
	 * Last parsed list; null until a parse finishes and null again after a failed parse, which
	 * makes a recreated view request the list again.
	 */
	private HomePageList mVodList;

	private VODInGroup mVODAsset;

	private ProgressBar mProgressBar;
	private ImageView mImageAlert;
	private TextView mErrorMessage;
	private Button btnRetry;
	/**
	 * True once a non-empty list from the current load has been shown; reset at the start of every
	 * load.
	 */
	private boolean mCacheLoaded;
	private Ajax mAjaxHomePage;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CLog.v(TAG, "onCreateView");
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_home_page, container, false);
		// add the error_message_view dynamically.
	    inflater.inflate(R.layout.error_message_view, (ViewGroup)root.findViewById(android.R.id.empty), true);

		// Bind Views
		homePageListView = (StickyListHeadersListView) root.findViewById(android.R.id.list);
		// Headers scroll away with their rows instead of staying pinned at the top.
		homePageListView.setAreHeadersSticky(false);
		// Created before bindViews, which installs it as the list adapter. updateList and
		// onItemClick read it back through getListAdapter. A recreated view keeps the loaded one.
		if (adapter == null) {
			adapter = new HomePageListAdapter(getActivity());
		}
		bindViews(root);

		if (savedInstanceState == null) {
			CLog.v(TAG, "First run Fragment");
		}
		
		// Only the first view creation, or one after a failed parse, starts a load; a view
		// recreated after a successful parse keeps the adapter contents.
		if(mVodList == null) {
			loadHomePageList();
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CLog.v(TAG, "onActivityCreated");
	}

	private void bindViews(View v) {
		setListAdapter(adapter);

		// findView by ID
		btnRetry = (Button) v.findViewById(R.id.retry_button);
		mErrorMessage = (TextView) v.findViewById(R.id.error_message);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_waiting);
		mImageAlert = (ImageView) v.findViewById(R.id.image_warning);

		// Attach Event

		btnRetry.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		CLog.v(TAG, "onStart");
		// Set here rather than in onCreateView, because a ListFragment's getListView works only
		// after onCreateView has returned.
		getListView().setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		CLog.v(TAG, "onResume");
		// The flag is cleared only after loadHomePageList has read it, so this forced reload uses
		// the zero timeout.
		if(AppClass.isRefreshDataNeeded) {
			loadHomePageList();
			AppClass.isRefreshDataNeeded = false;
		}
	}

	public void refreshData() {
		loadHomePageList();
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
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HomePageListAdapter adapter = (HomePageListAdapter) getListAdapter();
		// The local adapter shadows the field; the item at this position is kept in mVODAsset and
		// sent to VodDetailActivity.
		mVODAsset = (VODInGroup) adapter.getItem(position);
		CLog.i(TAG, "VODPlayer - assetID = " + mVODAsset.mId);

		Intent i = new Intent(getActivity(), VodDetailActivity.class);
		i.putExtra(VodDetailActivity.INTENT_EXTRA_VOD, mVODAsset);
		startActivity(i);
	}

	public void loadHomePageList() {
		// Cleared so that the callbacks of this new load are not skipped because of an earlier
		// load.
		mCacheLoaded = false;
		// A forced refresh uses timeout(0), and every other load uses timeout(60).
		if(AppClass.isRefreshDataNeeded) {
			mAjaxHomePage = new Ajax(getActivity()).timeout(0);
		}
		else {
			mAjaxHomePage = new Ajax(getActivity()).timeout(60);
		}
		
	    mAjaxHomePage.call(WSConfig.getHomePageUrl(), new Ajax.AjaxListener() {
			
			@Override
			public void onCacheHit(String url, String result) {
              // A cached reply is parsed only while no non-empty list has been shown for this
              // load.
              if (result != null && !mCacheLoaded)
                  onHomePageLoad(result);
			}

			@Override
			public boolean onFinish(String url, String result, int status) {
				// A network reply replaces the screen only if the cache gave nothing usable. A
				// null reply then shows the retry view, while a null reply after a cached list
				// leaves that list in place.
				if (result != null && !mCacheLoaded)
	                onHomePageLoad(result);
				else if (result == null && !mCacheLoaded)
					showRetry(true);

				// The value returned to Ajax depends only on the reply, whether or not it was
				// displayed.
				return CommonApiResponseFactory.isResponseGood(result);
			}
		});
		// Hide btnretry
		showRetry(false);

	}
	
	/**
	 * Parsing reports back through a listener, and a null list means the parse failed. The toast
	 * is shown only while the fragment is attached, since it needs getActivity.
	 */
	protected void onHomePageLoad(String result) {
		new HomePageListFactory().parseResult(result, new BaseFactory.FactoryListener<HomePageList>() {

			@Override
			public void onFinish(HomePageList vodList) {
				mVodList = vodList;
				if(mVodList != null) {
					CLog.v(TAG, "mVodList list: " + mVodList.toString());
					
					// Only a non-empty list sets mCacheLoaded, so an empty cached list still lets
					// the network reply be shown. An empty list shows the empty view and leaves
					// the adapter's earlier rows in place.
					if(mVodList.getCount() > 0) {
						mCacheLoaded = true;
						updateList(mVodList);
					}
					
					if (mVodList.getCount() <= 0) {
						showEmptyContent();
					}
				} else if (isAdded()) {
					Misc.makeShortToast(getActivity(), "Có lỗi xảy ra khi tải dữ liệu"); 
				}
			}
		});

	}
	private void updateList(HomePageList vodlist) {
		HomePageListAdapter adapter = (HomePageListAdapter) getListAdapter();
		// With automatic notification off, the clear and each add do not refresh the list one by
		// one; the single notifyDataSetChanged at the end redraws it once.
		adapter.setNotifyOnChange(false);
		adapter.clear();

		for (VODInGroup asset : vodlist.getAllVods()) {
			adapter.add(asset);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		CLog.v(TAG, "Retry click");
		// Hiding the retry view first brings the progress bar back before the new load starts.
		if (v == btnRetry) {
			showRetry(false);
			loadHomePageList();
		}
	}

	/**
	 * Show the retry option when network is offline
	 */
	public void showRetry(boolean show) {
		// The retry, loading and empty states share the same four views, and each state sets all
		// four, so switching states leaves nothing from the previous one visible.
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

	/**
	 * Show the empty content message
	 */
	public void showEmptyContent() {
		btnRetry.setVisibility(View.GONE);
		mErrorMessage.setText(R.string.content_empty);
		mErrorMessage.setVisibility(View.VISIBLE);
		mImageAlert.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
}
