/*
 * Shows video categories as swipeable tabs: a ViewPager with a tab indicator, where each page is a
 * video list for one category. It reuses the fragment_all_news layout for its pager and indicator.
 * The category list and the id of the category to open come from fragment arguments, and the pager
 * is filled only when both are present. bindView must run before updateCategory, because
 * updateCategory uses the adapter and indicator that bindView creates.
 */
package icom.djstar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvovia.lib.util.CLog;
import com.viewpagerindicator.TabPageIndicator;

import icom.djstar.data.model.Category;
import icom.djstar.data.model.CategoryList;

import java.util.ArrayList;

import mobile.tvshow.R;

public class AllVideosFragment extends SherlockFragment {
	private static final String TAG = AllVideosFragment.class.getSimpleName();
	public static final String BUNDLE_CAT_LIST = "bundle_cat_list";
	public static final String BUNDLE_SELECTED_CAT = "bundle_select_cat";

	private CategoryList videoCategoryList ;
	private String mCategoryID;

	private TabPageIndicator mIndicator;
	private ViewPager mPager;
	private VideoPagerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_all_news, container,
				false);
		bindView(root);
		Bundle param = getArguments();

		if(param != null){
			videoCategoryList = param.getParcelable(BUNDLE_CAT_LIST);
			mCategoryID = param.getString(BUNDLE_SELECTED_CAT);
		}else{
			CLog.v(TAG, "First run Fragment");
		}

		// Both values are needed: the list fills the tabs and the id picks the starting tab. If
		// the arguments are missing, or either value is absent, the pager stays empty.
		if(videoCategoryList != null && mCategoryID != null){
			updateCategory();
		}
		return root;
	}

	private void updateCategory() {
		mAdapter.clear();
		for (Category cat : videoCategoryList.mCategories) {
			mAdapter.add(cat);
		}
		// The pager adapter and the indicator are each told of the change, so pages and tab titles
		// are rebuilt before a tab is selected.
		mAdapter.notifyDataSetChanged();
		mIndicator.notifyDataSetChanged();

		setSelectedCatID(mCategoryID);
	}

	private void bindView(ViewGroup v) {
		// Uses the child fragment manager because the pages are fragments nested inside this one.
		mAdapter = new VideoPagerAdapter(getChildFragmentManager());
		mPager = (ViewPager) v.findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (TabPageIndicator) v.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
	}

	class VideoPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Category> catList;

		public VideoPagerAdapter(FragmentManager fm) {
			super(fm);
			catList = new ArrayList<Category>();
		}

		public void add(Category cat) {
			catList.add(cat);
		}

		public Category getCat(int position) {
			return catList.get(position);
		}

		private void clear() {
			catList.clear();
		}

		@Override
		public Fragment getItem(int position) {
			CLog.d(TAG, "get item " + position + " - " + catList.get(position).mId);
			return VodListFragment.newInstance(catList.get(position), false);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return (catList.get(position).mName);
		}

		@Override
		public int getCount() {

			return catList.size();
		}
	}

	/**
	 * Selects, in turn, every index whose category id equals catId. With duplicate ids the last
	 * one wins, and with no match the pager keeps its current page. catId must be non-null.
	 */
	public void setSelectedCatID(String catId) {
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (catId.equals(mAdapter.getCat(i).mId)) {
				mPager.setCurrentItem(i);
			}
		}
	}
}
