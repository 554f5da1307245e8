// Stand-in for StickyListHeaders' StickyListHeadersAdapter (old package): a list adapter that also gives group headers.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose rows fall into groups. Adjacent rows with the same header id form one group,
 * shown under one header view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * @param position the position of the group's first row
	 * @param convertView a header view to reuse, or null
	 * @return the header view of the group of that row
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * @return the id of the group the row at position belongs to
	 */
	long getHeaderId(int position);
}
