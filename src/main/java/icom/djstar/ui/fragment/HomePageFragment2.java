/*
 * Builds a tabbed home screen: a ViewPager of three fixed tabs, with a TabPageIndicator that shows
 * their titles. bindViews finds the error views, creates the pager adapter on the child fragment
 * manager, attaches it to the pager and the pager to the indicator, then fills the tabs through
 * loadHomeCategories. The adapter creates a tab's fragment from its category id only when the
 * pager asks for that position. The error views can be switched between retry, loading and empty
 * states, and the retry button only resets them to loading.
 */
package icom.djstar.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvovia.lib.util.CLog;
import com.viewpagerindicator.TabPageIndicator;

import icom.djstar.data.model.Category;

import java.util.ArrayList;

import mobile.tvshow.R;

public class HomePageFragment2 extends SherlockFragment implements View.OnClickListener {

	public static final String TAG = HomePageFragment2.class.getSimpleName();

	private ProgressBar mProgressBar;
	private ImageView mImageAlert;
	private TextView mErrorMessage;
	private Button btnRetry;
	private ViewPager mPager;
	private TabPageIndicator mIndicator;
	
	private HomePagerAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		CLog.v(TAG, "onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CLog.v(TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CLog.v(TAG, "onCreateView");
		ViewGroup root = (ViewGroup)inflater.inflate(R.layout.fragment_home_page2, container, false);
		// add the error_message_view dynamically.
	    inflater.inflate(R.layout.error_message_view, (ViewGroup)root.findViewById(android.R.id.empty), true);

		// Bind Views
		bindViews(root);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		CLog.v(TAG, "onActivityCreated");
	}

	private void bindViews(View v) {
		// findView by ID
		btnRetry = (Button) v.findViewById(R.id.retry_button);
		mErrorMessage = (TextView) v.findViewById(R.id.error_message);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_waiting);
		mImageAlert = (ImageView) v.findViewById(R.id.image_warning);
		
		// The child fragment manager is used because the tab fragments are nested inside this
		// fragment. The indicator is given the pager only after the pager has its adapter, which
		// TabPageIndicator requires.
		mAdapter = new HomePagerAdapter(getChildFragmentManager());
		mPager = (ViewPager) v.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		// Attach Event

		btnRetry.setOnClickListener(this);
		
		// Runs after the adapter and the indicator are wired, because it notifies both of them.
		loadHomeCategories();
	}
	
	/**
	 * Rebuilds the tab list in insertion order, so the first category added becomes tab 0. Both
	 * the pager and the indicator are notified, because the indicator builds its tabs from the
	 * adapter's count and titles separately from the pager.
	 */
	private void loadHomeCategories() {
		mAdapter.clear();
		mAdapter.add(new HomeCategory(HomeCategory.ID_VIDEO, "Video"));
		mAdapter.add(new HomeCategory(HomeCategory.ID_CHOI_GAME, "Khuyến mãi"));
		mAdapter.add(new HomeCategory(HomeCategory.ID_TIN_TUC, "Tin Tức"));
		mAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		super.onStart();
		CLog.v(TAG, "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		CLog.v(TAG, "onResume");
	}

	public void refreshData() {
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
	public void onClick(View v) {
		CLog.v(TAG, "Retry click");
		// Only puts the views back into the loading state; no request follows.
		if (v == btnRetry) {
			showRetry(false);
		}
	}

	/**
	 * Show the retry option when network is offline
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
	 * Show the empty content message
	 */
	public void showEmptyContent() {
		btnRetry.setVisibility(View.GONE);
		mErrorMessage.setText(R.string.content_empty);
		mErrorMessage.setVisibility(View.VISIBLE);
		mImageAlert.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}
	
	/**
	 * Pairs a tab id, which getItem maps to a fragment, with the title shown on the tab.
	 */
	class HomeCategory {
		public static final String ID_VIDEO = "video";
		public static final String ID_CHOI_GAME = "choi_game";
		public static final String ID_TIN_TUC = "tin_tuc";
		
		public String id;
		public String name;
		
		public HomeCategory(String _id, String _name) {
			this.id = _id;
			this.name = _name;
		}
	}
	class HomePagerAdapter extends FragmentPagerAdapter {
		/**
		 * getCount and getPageTitle read this list directly, so positions follow the order of add
		 * calls.
		 */
		ArrayList<HomeCategory> catList = new ArrayList<HomeCategory>();
		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void add(HomeCategory cat) {
			catList.add(cat);
		}
		
		private void clear() {
			catList.clear();
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			if (catList.get(position).id == HomeCategory.ID_TIN_TUC) {
				Category news = new Category();
				fragment = NewsListFragment.newInstance(news, true);
			} else if (catList.get(position).id == HomeCategory.ID_CHOI_GAME) {
				fragment = PlayGameFragment.newInstance();
			} else if (catList.get(position).id == HomeCategory.ID_VIDEO) {
				Category vod = new Category();
				fragment = VodListFragment.newInstance(vod, true);
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The indicator shows this as the tab label.
			return catList.get(position).name;
		}

		@Override
		public int getCount() {
			return catList.size();
		}

	}
}
