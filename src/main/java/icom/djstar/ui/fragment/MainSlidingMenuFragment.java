/*
 * Builds the app's side menu from fixed entries plus video and news categories fetched by two web
 * service requests, and passes taps to the host activity. Each time the view is created, both
 * lists are cleared and both requests start. Each reply stores its parsed list in a static field
 * and rebuilds the whole menu from both fields, so the menu is drawn once per reply and a category
 * group stays empty until its reply arrives. The host activity must implement the listener
 * interface; onAttach checks this.
 */
package icom.djstar.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dorvovia.lib.ajax.Ajax;
import com.dorvovia.lib.util.CLog;

import icom.djstar.data.config.WSConfig;
import icom.djstar.data.factory.CategoriesFactory;
import icom.djstar.data.model.Category;
import icom.djstar.data.model.CategoryList;
import icom.djstar.ui.adapter.SlidingMenuAdapter;
import icom.djstar.ui.adapter.SlidingMenuItem;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import mobile.tvshow.R;

import org.xml.sax.SAXException;

public class MainSlidingMenuFragment extends SherlockListFragment {


	private static final String TAG = MainSlidingMenuFragment.class.getSimpleName();

	/**
	 * Created in onCreate, so it outlives view recreation; each reply refills it completely.
	 */
	private SlidingMenuAdapter mSMAdapter;
	/**
	 * Set in onAttach and used by onListItemClick to deliver taps.
	 */
	OnSlidingMenuItemSelectedListener mCallback;
	private Ajax mAjaxVideoCategory;
	private Ajax mAjaxNewsCategory;
	
	/**
	 * Static, so every instance and any other class see the same lists. They are null from the
	 * start of each loadCategories until that category's reply is parsed.
	 */
	public static CategoryList videoCategoryList = null;
	public static CategoryList newsCategoryList = null;

	/** The container Activity must implement this interface so the frag can deliver messages */
	public interface OnSlidingMenuItemSelectedListener {
		/** Called when a list item is selected */
		public void onSlideMenuItemSelected(SlidingMenuItem item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSMAdapter = new SlidingMenuAdapter(getActivity());
		setListAdapter(mSMAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.sliding_menu_fragment, container, false);

		inflater.inflate(R.layout.empty_waiting_for_sync,
				(ViewGroup) root.findViewById(android.R.id.empty), true);

		loadCategories();

		return root;
	}

	/**
	 * Clears both lists before issuing the requests, so a new reply is never merged with a list
	 * from an earlier load. Cached replies are ignored, and a null result from either request
	 * leaves its group empty with no retry.
	 */
	private void loadCategories() {
		newsCategoryList = null;
		videoCategoryList = null;
		
		mAjaxVideoCategory = new Ajax(getActivity()).timeout(0);
		mAjaxVideoCategory.call(WSConfig.getVideoCategoryUrl(), new Ajax.AjaxListener() {

			@Override
			public boolean onFinish(String url, String result, int status) {
				if (result != null) {
					updateCategory(false, result);
				}
				return false;
			}

			@Override
			public void onCacheHit(String url, String result) {
			}
		});
		
		mAjaxNewsCategory = new Ajax(getActivity()).timeout(0);
		mAjaxNewsCategory.call(WSConfig.getNewCategoryUrl(), new Ajax.AjaxListener() {

			@Override
			public boolean onFinish(String url, String result, int status) {
				if (result != null) {
					updateCategory(true, result);
				}
				return false;
			}

			@Override
			public void onCacheHit(String url, String result) {
			}
		});
		
		
	}

	/**
	 * If parsing throws, the list for that request is not stored and the menu is not rebuilt; only
	 * the stack trace is printed. A reply that arrives after the menu left is dropped.
	 */
	protected void updateCategory(boolean isNewsCat, String data) {
		if (!isAdded()) {
			return;
		}
		try {
			// Parses first, so a parse exception skips everything below and leaves the previous
			// menu on screen.
			CategoryList catlist = CategoriesFactory.parseResult(data);
			if (isNewsCat){
				newsCategoryList = catlist;
			}else{
				videoCategoryList = catlist;
			}
			
			// Rebuilds in a fixed order: four plain entries, then a type-2 header for clips
			// followed by video categories as type 3, a news header followed by news categories as
			// type 4, and an other-links header followed by three plain entries. For example, 2
			// video and 3 news categories give 4+1+2+1+3+1+3 = 15 items.
			mSMAdapter.setNotifyOnChange(false);
			mSMAdapter.clear();
			
			mSMAdapter.add(new SlidingMenuItem("home_page", getResources().getString(R.string.trang_chu)));
			mSMAdapter.add(new SlidingMenuItem("account", getResources().getString(R.string.account)));
			mSMAdapter.add(new SlidingMenuItem("wifi_login", getResources().getString(R.string.wifi_login)));
			mSMAdapter.add(new SlidingMenuItem("play_game", getResources().getString(R.string.play_game)));
			
			// last argument is the menu item type
			mSMAdapter.add(new SlidingMenuItem("top new", getResources().getString(R.string.clip_game_show), 2));
			if (videoCategoryList != null)
				for (Category cat : videoCategoryList.mCategories) {
					mSMAdapter.add(new SlidingMenuItem(cat.mId, cat.mName, 3));
				}
			
			mSMAdapter.add(new SlidingMenuItem("news", getResources().getString(R.string.news), 2));
			if (newsCategoryList != null)
				for (Category cat : newsCategoryList.mCategories) {
					mSMAdapter.add(new SlidingMenuItem(cat.mId, cat.mName, 4));
				}
			
			mSMAdapter.add(new SlidingMenuItem("facebook_fb", getResources().getString(R.string.lien_ket_khac), 2));
			mSMAdapter.add(new SlidingMenuItem("about", getResources().getString(R.string.about)));
			mSMAdapter.add(new SlidingMenuItem("mobifone_portal", getResources().getString(R.string.mobifone_portal)));
			mSMAdapter.add(new SlidingMenuItem("destroy_service", getResources().getString(R.string.destroy_service)));
			
			mSMAdapter.notifyDataSetChanged();
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		CLog.v(TAG, "onAttach");
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (OnSlidingMenuItemSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSlidingMenuSelectedListener");
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		CLog.v(TAG, "onStart");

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
	public void onActivityCreated(Bundle savedInstanceState) {
		CLog.v(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Send the event to the host activity

		mCallback.onSlideMenuItemSelected((SlidingMenuItem) l.getAdapter().getItem(position));
		// Moves the list's selection to the tapped position after the host has been told.
		l.setSelection(position);

	}

}
