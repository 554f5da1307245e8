/*
 * Shows a pull-to-refresh grid of live channels for one category, loading them page by page from a
 * web service and opening a player when a channel is tapped. onCreateView builds the grid and its
 * error view, then starts the first load unless a list is already held. Pull gestures ask for the
 * next page. loadChannelList sets the page counter and the init flag, which the reply handlers
 * onChannelsLoad and updateList then read to decide whether to record the page count and when to
 * stop pulling. The retry button starts again from page 0, and the selected category is kept
 * across recreation through the saved instance state.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;
import com.dorvovia.lib.util.Misc;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.BaseFactory;
import icom.djstar.data.factory.CommonApiResponseFactory;
import icom.djstar.data.factory.LiveChannelListFactory;
import icom.djstar.data.model.LiveChannel;
import icom.djstar.data.model.LiveChannelList;
import icom.djstar.ui.activity.LivePlayerActivity;
import icom.djstar.ui.adapter.ChannelListAdapter;

import mobile.tvshow.R;

public class LiveChannelListFragment extends SherlockFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	public static final String TAG = LiveChannelListFragment.class.getSimpleName();

	private static final String SAVE_STATE_CATEGORY_SELECTED_ID = "savedCategorySelectedId";

	private PullToRefreshGridView channelListView;
	private GridView mGridView;
	private TextView mErrorMessage;
	private Button btnRetry;
	private ImageView mImageAlert;
	private ProgressBar mProgressBar;

	private Ajax mAjax;
	private ChannelListAdapter channelListAdapter;

	/**
	 * Starts as the all-categories id; the saved state and every loadChannelList call replace it.
	 */
	public String mSelectedCatId = WSConfig.CATEGORY_ALL;

	private LiveChannelList mChannelList;
	private LiveChannel mChannel;

	/**
	 * Zero-based index of the last page requested; updateList compares it with totalPage to decide
	 * when pulling stops.
	 */
	private int currentPage = 0;
	/**
	 * Holds the flag from the latest loadChannelList call. The reply handlers read it later, so it
	 * tells them whether the newest request was an initial load.
	 */
	private Boolean initLoadList = true;
	private int totalPage = 0;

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		CLog.v(TAG, "onCreateView");

		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_channel_list, container, false);

		// With attachToRoot true, inflate returns the parent, so emptyView is the
		// android.R.id.empty container that now holds the error layout.
		View emptyView = inflater.inflate(R.layout.error_message_view,
				(ViewGroup) root.findViewById(android.R.id.empty), true);

		channelListView = (PullToRefreshGridView) root.findViewById(android.R.id.list);

		mGridView = channelListView.getRefreshableView();

		channelListView.setEmptyView(emptyView);

		// A recreated view keeps the channels already loaded, as the load below does not run again.
		if (channelListAdapter == null) {
			channelListAdapter = new ChannelListAdapter(getActivity());
		}

		// Must run after the adapter and mGridView exist. It puts the adapter on the grid and
		// finds the retry, message, alert and progress views inside the inflated error layout.
		bindViews(root);

		// Both pull directions ask for the next page; neither reloads from the first page.
		channelListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				loadChannelList(mSelectedCatId, false);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				CLog.v(TAG, "Pull up to refresh");
				loadChannelList(mSelectedCatId, false);
			}
		});

		// Restored before the load below so the first request uses the saved category; a missing
		// key falls back to all categories.
		if (savedInstanceState != null) {
			mSelectedCatId = savedInstanceState.getString(SAVE_STATE_CATEGORY_SELECTED_ID);
			if (mSelectedCatId == null) {
				mSelectedCatId = WSConfig.CATEGORY_ALL;
			}
		} else {
			CLog.v(TAG, "First run Fragment");
		}

		if (mChannelList == null) {
			loadChannelList(mSelectedCatId, true);
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CLog.v(TAG, "onActivityCreated");
	}

	private void bindViews(View v) {

		mGridView.setAdapter(channelListAdapter);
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

		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		CLog.v(TAG, "onResume");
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
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelListAdapter adapter = (ChannelListAdapter) mGridView.getAdapter();
		mChannel = adapter.getItem(position);

		CLog.i(TAG, "select channelID = " + mChannel.mId);

		Intent intent = new Intent(getActivity(), LivePlayerActivity.class);
		// The tapped channel object itself travels to the player as the intent extra; grid
		// positions map straight to adapter items.
		intent.putExtra(LivePlayerActivity.INTENT_EXTRA_LIVE_CHANNEL, ((ChannelListAdapter) mGridView.getAdapter()).getItem(position));
		startActivity(intent);
	}

	/**
	 * With init true, resets to page 0, clears the adapter and allows pulling only from the end;
	 * with init false, advances the page by one. Each request asks for 12 channels. For example,
	 * an initial load asks for page 0, and two pulls after it ask for pages 1 and 2.
	 */
	public void loadChannelList(String selectedCategory, Boolean init) {

		CLog.v(TAG, "Load channel List from Category: " + selectedCategory);

		initLoadList = init;
		mSelectedCatId = selectedCategory;

		ChannelListAdapter adapter = (ChannelListAdapter) mGridView.getAdapter();

		if (initLoadList) {
			currentPage = 0;
			channelListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			adapter.clear();
		} else {
			currentPage += 1;
		}

		mAjax = new Ajax(getActivity()).timeout(60);
		mAjax.call(WSConfig.getLiveChannelsUrl(currentPage, 12, selectedCategory),
				new Ajax.AjaxListener() {

					@Override
					public boolean onFinish(String url, String result, int status) {
						if (result != null) {
							onChannelsLoad(result);
						} else {
							// A failed request ends the pull and offers the retry button; a failed pull
							// keeps the page it asked for as the next one to ask.
							if (!init) {
								currentPage -= 1;
							}
							channelListView.onRefreshComplete();
							showRetry(true);
						}
						return CommonApiResponseFactory.isResponseGood(result);
					}

					@Override
					public void onCacheHit(String url, String result) {
						if (result != null) {
							onChannelsLoad(result);
						}
					}
				});
		// Runs as soon as the request is issued, hiding the error and showing the progress bar
		// until a reply arrives.
		showRetry(false);
	}

	/**
	 * Parses on the factory's callback. The parsed page replaces mChannelList, so that field holds
	 * only the latest page, not every loaded channel.
	 */
	protected void onChannelsLoad(String result) {
		new LiveChannelListFactory().parseResult(result, new BaseFactory.FactoryListener<LiveChannelList>() {

			@Override
			public void onFinish(LiveChannelList channelList) {
				mChannelList = channelList;

				if (mChannelList != null) {
					CLog.v(TAG, "mChannelList list: " + mChannelList.toString());

					if (initLoadList) {
						// The page count is taken only from an initial load; later pages do not
						// change it.
						totalPage = mChannelList.mPageCount;
					}
					updateList(mChannelList);

					// Checks this page's count, not the adapter's, so an empty later page also
					// shows the empty-content message.
					if (mChannelList.getCount() <= 0) {
						showEmptyContent();
					}

				} else {
					// Shown when parsing yields no list, while the fragment is still added; the grid
					// is left as it was and the pull ends.
					channelListView.onRefreshComplete();
					if (isAdded()) {
						Misc.makeShortToast(getActivity(), "Khong tai duoc danh sach kenh");
					}
				}
			}
		});
	}

	/**
	 * Adds the page's channels, skipping ids already shown, and notifies the grid once after the
	 * batch because notify-on-change is off. It then ends the pull and disables pulling once the
	 * last page is reached. For example, with totalPage 3, pages 0, 1 and 2 are allowed, and after
	 * page 2 loads, 2 >= 2 turns pulling off. If totalPage is 0 or 1, pulling stops after the
	 * first page.
	 */
	private void updateList(LiveChannelList channelList) {
		CLog.v(TAG, "Update List with curent page:" + currentPage + " with total:" + totalPage);

		ChannelListAdapter adapter = (ChannelListAdapter) mGridView.getAdapter();

		adapter.setNotifyOnChange(false);
		for (LiveChannel channel : channelList.getAll()) {
			if (!isChannelAlreadyInAdapter(channel)) {
				adapter.add(channel);
			}
		}
		adapter.notifyDataSetChanged();

		channelListView.onRefreshComplete();

		if (currentPage >= (totalPage - 1)) {
			channelListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

	}

	/**
	 * Linear scan comparing mId with equals, so each added channel costs one pass over the
	 * adapter. Every adapter item needs a non-null mId.
	 */
	private boolean isChannelAlreadyInAdapter(LiveChannel item) {
		boolean res = false;

		ChannelListAdapter adapter = (ChannelListAdapter) mGridView.getAdapter();

		for (int i = 0; i < adapter.getCount(); i++) {
			LiveChannel channel = adapter.getItem(i);
			if (channel.mId.equals(item.mId)) {
				res = true;
				break;
			}
		}
		return res;

	}

	@Override
	public void onClick(View v) {
		CLog.v(TAG, "Retry click");

		// Only the retry button is handled; it restarts the list from page 0.
		if (v == btnRetry) {
			showRetry(false);
			loadChannelList(mSelectedCatId, true);
		}
	}

	/**
	 * These views sit in the grid's empty view, so they show only while the adapter is empty. True
	 * shows the no-connection state with the retry button; false shows the loading state.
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
	}

	/**
	 * Same layout as the retry state, but with no button and the empty-content text.
	 */
	public void showEmptyContent() {
		btnRetry.setVisibility(View.GONE);
		mErrorMessage.setText(R.string.content_empty);
		mErrorMessage.setVisibility(View.VISIBLE);
		mImageAlert.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

}
