/*
 * Lists news items with two row layouts. An item flagged FIRST_ITEM uses new_first_item, and every
 * other item uses news_list_item. getView decides when a recycled view can be reused and when a
 * new one must be inflated. The holder fills the title, the image and, where the layout has one,
 * the time. Image options are static and have no placeholder drawable; loading of each image
 * starts after a 200 ms delay.
 */
package icom.djstar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.data.model.News;

import mobile.tvshow.R;

public class NewsListAdapter extends ArrayAdapter<News> {

	public static final int ASSET_VOD_TYPE = 0;

	public static final int EPISODE_VOD_TYPE = 1;

	private Context mContext;

	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions mDisplayImageOptions;

	public NewsListAdapter(Context context) {
		super(context, 0);
		mContext = context;
		mDisplayImageOptions = new DisplayImageOptions.Builder()

		.cacheInMemory().cacheOnDisc().delayBeforeLoading(200).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewItemViewHolder viewHolder = null;
		if (convertView != null) {

			viewHolder = (NewItemViewHolder) convertView.getTag();

			// A recycled view without textTime cannot serve a normal item, and a first item is
			// never bound into a reused view, so in both cases a fresh view is inflated.
			if (convertView.findViewById(R.id.textTime) == null
					|| getItem(position).FIRST_ITEM) {
				convertView = null;
			}
		}

		if (convertView == null) {
			
			if(getItem(position).FIRST_ITEM)
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.new_first_item, null);
			else
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.news_list_item, null);
			// A new holder is made only for a freshly inflated view, so the holder always matches
			// the layout it was built from.
			viewHolder = new NewItemViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		viewHolder.populateViews(getItem(position));
		return convertView;
	}

	/*
	 * VIEW HOLDER ========================
	 */
	public static class NewItemViewHolder {

		/**
		 * Layout: news_list_item.xml or new_first_item.xml
		 */
		private ImageView mImage;
		private TextView mTextTime;
		private TextView mTextTitle;

		public NewItemViewHolder(View rowView) {

			mTextTime = (TextView) rowView.findViewById(R.id.textTime);
			mTextTitle = (TextView) rowView.findViewById(R.id.textName);
			mImage = (ImageView) rowView.findViewById(R.id.image);
		}

		/**
		 * Init and populate data for views from left to right
		 */
		public void populateViews(News asset) {

			mTextTitle.setText(asset.title);

			mImageLoader.displayImage(asset.image, mImage,
					mDisplayImageOptions);
			// The time view can be missing from the first-item layout, so the time is set only
			// when the view exists.
			if(mTextTime != null)
			mTextTime.setText(asset.create_date);
		}
	}

}
