/*
 * Lists video items with a poster, name, rating and a short info line, reusing recycled row views
 * through a holder kept in each view's tag. Posters are loaded by the shared Universal Image
 * Loader instance, using display options built once in the constructor.
 */
package icom.djstar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.data.model.VOD;

import java.text.NumberFormat;
import java.util.Locale;

import mobile.tvshow.R;

public class VODListAdapter extends ArrayAdapter<VOD> {
	public static final int ASSET_VOD_TYPE = 0;
	public static final int EPISODE_VOD_TYPE = ASSET_VOD_TYPE + 1;
	protected ImageLoader mImageLoader = ImageLoader.getInstance();
	private Context mContext;
	protected DisplayImageOptions mDisplayImageOptions;

	public VODListAdapter(Context context) {
		super(context, 0);
		mContext = context;
		// The small default poster is shown while an image loads and when the item has no image
		// URI. Loaded images are cached in memory and on disc, and loading starts after a 200 ms
		// delay.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.poster_default_small)
		.showImageForEmptyUri(R.drawable.poster_default_small)
		.cacheInMemory()
		.cacheOnDisc()
		.delayBeforeLoading(200)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Inflates a row and makes its holder only when no recycled view is given. Otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_list_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.populateViews(getItem(position));
		return convertView;
	}

	class ViewHolder {
		private TextView mTextName;
		private TextView mTextRatingCount;
		private TextView mQuickInfo;
		private RatingBar mRating;
		private ImageView mImage;

		public ViewHolder(View view) {
			mQuickInfo = (TextView) view.findViewById(R.id.textQuickInfo);
			mTextName = (TextView) view.findViewById(R.id.textName);
			mTextRatingCount = (TextView) view.findViewById(R.id.textRatingCount);
			mRating = (RatingBar) view.findViewById(R.id.ratingBar);
			mImage = (ImageView) view.findViewById(R.id.image);
		}

		public void populateViews(VOD asset) {
			// The rating count is grouped with French formatting, so 12345 shows with a space-like
			// separator as "12 345". The rating is cast to float for the rating bar.
			mTextRatingCount.setText(NumberFormat.getInstance(Locale.FRANCE).format(asset.mRating_Count));
			mRating.setRating((float) asset.mRating);
			this.mTextName.setText(asset.mVideo_Name);
			// The quick info reads the time, a space, the view count and the word "xem". For
			// example, time "03:20" with 1500 views gives "03:20 1500 xem".
			this.mQuickInfo.setText(asset.mTime + " " + asset.mView + " xem");
			mImageLoader.displayImage(asset.mImageWap, mImage, mDisplayImageOptions);
		}

	}
}
