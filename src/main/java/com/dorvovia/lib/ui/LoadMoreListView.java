package com.dorvovia.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView that asks its OnLoadMoreListener for more rows once its last row is shown, with a
 * progress footer while that load runs. The owner ends each load with onLoadMoreComplete() and
 * stops further loads with noLoadMore(); resetLoadMore() starts over.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private ProgressBar mProgressFooter;
	private boolean mIsLoading;
	private boolean mHasMore = true;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The footer is a frame around the progress bar, so that hiding the bar leaves a row of no
	 * height. It is not selectable, so a tap on it reaches no item listener.
	 */
	private void init(Context context) {
		FrameLayout footer = new FrameLayout(context);
		mProgressFooter = new ProgressBar(context);
		mProgressFooter.setVisibility(View.GONE);
		footer.addView(mProgressFooter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/** Allows loading again, for a list that starts over. */
	public void resetLoadMore() {
		mIsLoading = false;
		mHasMore = true;
		mProgressFooter.setVisibility(View.GONE);
	}

	/** Ends the running load; the next time the last row is shown loads again. */
	public void onLoadMoreComplete() {
		mIsLoading = false;
		mProgressFooter.setVisibility(View.GONE);
	}

	/** There is nothing more to load. */
	public void noLoadMore() {
		mHasMore = false;
		mIsLoading = false;
		mProgressFooter.setVisibility(View.GONE);
	}

	/**
	 * Called on each scroll and layout. When the last adapter row is visible, the list is not
	 * empty, no load runs and more may be loaded, it starts one load.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rowsEnd = totalItemCount - getFooterViewsCount();
		int rowCount = rowsEnd - getHeaderViewsCount();
		if (mOnLoadMoreListener == null || mIsLoading || !mHasMore || rowCount <= 0) {
			return;
		}
		if (firstVisibleItem + visibleItemCount >= rowsEnd) {
			mIsLoading = true;
			mProgressFooter.setVisibility(View.VISIBLE);
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
