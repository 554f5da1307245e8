/*
 * Turns a list of sliding-menu items into rows, picking a header layout or a plain row layout from
 * each item's type and writing the item's title into the row_title text view.
 */
package icom.djstar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import mobile.tvshow.R;

public class SlidingMenuAdapter extends ArrayAdapter<SlidingMenuItem> {

	private LayoutInflater inflater;
	private Context mContext;

	public SlidingMenuAdapter(Context context) {
		super(context, 0);
		inflater = LayoutInflater.from(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// The item at this position must be non-null, or getType throws.
		final int itemType = getItem(position).getType();

		// Only the header type gets the header layout. General, videos, news and any other type
		// code all share the plain row layout.
		if (itemType == SlidingMenuItem.MENU_ITEM_TYPE_HEADER) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.sliding_menu_item_header, null);
		} else {
			view = LayoutInflater.from(getContext()).inflate(R.layout.sliding_menu_item, null);
		}

		ItemViewHolder holder = new ItemViewHolder();
		holder.text = (TextView) view.findViewById(R.id.row_title);
		holder.text.setText(getItem(position).getTitle());
		view.setTag(holder);
		return view;
	}

	class ItemViewHolder {
		TextView text;
	}
}
