/*
 * Lists episodes in rows that show the episode name and its duration in minutes. Each row is
 * inflated from episode_list_item once and then reused through a ViewHolder kept in its tag.
 */
package icom.djstar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icom.djstar.data.model.VOD;

import mobile.tvshow.R;

public class EpisodeListAdapter extends ArrayAdapter<VOD>{

	private Context mContext;
	
	public EpisodeListAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.episode_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.populateViews(getItem(position));		
		return convertView;
	}

	/*
	 *  VIEW HOLDER ========================
	 */
	private class ViewHolder {

		/**
		 * Layout: episode_list_item.xml
		 */
		private TextView  mQuickInfo;
		private TextView  mTextName;

		public ViewHolder(View rowView) {
			mQuickInfo = (TextView) rowView.findViewById(R.id.textQuickInfo);
			mTextName =  (TextView) rowView.findViewById(R.id.textName);
		}
		
		/**
		 * Init and populate data for views from left to right
		 */
		public void populateViews(VOD asset) {
		
			// Runs on every bind, so recycled rows always show the current episode's values.
			mTextName.setText(asset.mName);
		
			String info = "";
			// mDuration must not be null because it is trimmed. For example, "45" becomes "45"
			// followed by the minutes suffix, while a blank duration leaves the label empty.
			if(!asset.mDuration.trim().equals("")) info += asset.mDuration + " phút";
            mQuickInfo.setText(info);
		}
	}
}
