// Stand-in for StickyListHeaders' StickyListHeadersListView (old package): a ListView that shows each group's header above the group's first row; headers are not sticky.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a {@link StickyListHeadersAdapter}. The adapter it is given is wrapped so that
 * the first row of each group (a row whose header id differs from the previous row's) carries
 * the group's header view above it, in the same list row. Positions, ids, view types and item
 * clicks stay those of the given adapter. A tap on a header goes to the header's own views, not
 * to the row below it. Headers scroll with the list; they never stick to the top.
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Kept for the callers: headers here always scroll with the list, whatever the flag.
	 */
	public void setAreHeadersSticky(boolean areHeadersSticky) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyListHeadersAdapter) {
			adapter = new HeaderAdapter((StickyListHeadersAdapter) adapter);
		}
		super.setAdapter(adapter);
	}

	/**
	 * One list row: the group's header (when the row starts a group) above the adapter's row view.
	 */
	private static final class HeaderRow extends LinearLayout {
		View mHeader;
		View mItem;

		HeaderRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void bind(View header, View item) {
			boolean unchanged = header == null
					? getChildCount() == 1 && getChildAt(0) == item
					: getChildCount() == 2 && getChildAt(0) == header && getChildAt(1) == item;
			if (!unchanged) {
				removeAllViews();
				if (header != null) {
					detach(header);
					addView(header);
				}
				detach(item);
				addView(item);
			}
			mItem = item;
			// a header taken out of the row is still kept, to be reused by the next group start
			if (header != null) {
				mHeader = header;
			}
		}

		private static void detach(View view) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}

	/**
	 * Passes everything to the given adapter except getView, which adds the header rows.
	 */
	private static final class HeaderAdapter implements ListAdapter {
		private final StickyListHeadersAdapter mAdapter;

		HeaderAdapter(StickyListHeadersAdapter adapter) {
			mAdapter = adapter;
		}

		private boolean startsGroup(int position) {
			return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeaderRow row = convertView instanceof HeaderRow ? (HeaderRow) convertView
					: new HeaderRow(parent.getContext());
			View item = mAdapter.getView(position, row.mItem, parent);
			View header = null;
			if (startsGroup(position)) {
				header = mAdapter.getHeaderView(position, row.mHeader, parent);
				// a tap on the header is the header's, not the row's
				header.setClickable(true);
			}
			row.bind(header, item);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
