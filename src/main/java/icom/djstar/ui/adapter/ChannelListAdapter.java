/*
 * Lists live channels in rows that show a name, a short description and a poster image. getView
 * inflates channel_list_item only when no recycled row is given, and it keeps a
 * LiveChannelViewHolder in the row's tag. The holder's populateViews then rebinds the row for each
 * position. The image options and the three original text colours are static fields shared by
 * every instance. Each new adapter rebuilds the options, and each new holder overwrites the
 * colours with those of its freshly inflated views.
 */
package icom.djstar.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.data.model.LiveChannel;

import mobile.tvshow.R;

/**
 * Adapter used for the live channel list
 */
public class ChannelListAdapter extends ArrayAdapter<LiveChannel>{

	private Context mContext;
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions mDisplayImageOptions;
	public static ColorStateList originTextNameColor;
	public static ColorStateList originTextUploadDateColor;
	public static ColorStateList originTextViewnLikeColor;
	
	public ChannelListAdapter(Context context) {
		super(context, 0);
		mContext = context;
		// The poster_default drawable is shown while an image loads and when the URL is empty;
		// images are cached in memory and on disk.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.poster_default)
		.showImageForEmptyUri(R.drawable.poster_default)
		.cacheInMemory().cacheOnDisc().build();
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LiveChannelViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.channel_list_item, null);
			viewHolder = new LiveChannelViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			// A recycled row already holds its holder in the tag, so no view lookups are repeated.
			viewHolder = (LiveChannelViewHolder) convertView.getTag();
		}

		viewHolder.populateViews(getItem(position));

		return convertView;
	}

	/*
	 * VIEW HOLDER ========================
	 */
	public static class LiveChannelViewHolder {

		/**
		 * Layout: channel_list_item.xml
		 */
		private ImageView mImage;
		private TextView  mTextName;
		private TextView  mTextUploadDate;
		private TextView  mTextViewnLike;

		public LiveChannelViewHolder(View rowView) {
			mTextName = (TextView) rowView.findViewById(R.id.textName);
			mTextUploadDate = (TextView) rowView.findViewById(R.id.textUploadDate);
			mTextViewnLike = (TextView) rowView.findViewById(R.id.textViewnLike);
			mImage = (ImageView) rowView.findViewById(R.id.image);
			
			// Taken from freshly inflated views, these colours are the layout defaults that
			// populateViews puts back on every bind.
			originTextNameColor = mTextName.getTextColors();
			originTextUploadDateColor = mTextUploadDate.getTextColors();
			originTextViewnLikeColor = mTextViewnLike.getTextColors();
		}

		/**
		 * Init and populate data for views from left to right
		 */
		public void populateViews(LiveChannel asset) {
			mTextName.setText(asset.mName);
			// Resetting the colours on each bind keeps a reused row from carrying over a colour
			// set elsewhere.
			mTextName.setTextColor(originTextNameColor);
			mTextUploadDate.setTextColor(originTextUploadDateColor);
			// The third text view is always hidden in this list, and the upload-date view shows
			// the short description instead.
			mTextViewnLike.setVisibility(View.GONE);
			mTextUploadDate.setText(asset.mShortDescription);

			mImageLoader.displayImage(asset.mImageUrl, mImage, mDisplayImageOptions);
		}
	}
}
