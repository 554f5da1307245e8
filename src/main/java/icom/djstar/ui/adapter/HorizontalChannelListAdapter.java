/*
 * Fills a horizontal strip of live channels in which each item shows only a name and an image.
 * Each item view is inflated from horizontal_channel_list_item once and reused through a
 * ViewHolder kept in its tag. The image options belong to each adapter instance. The name colour
 * is static, so every holder overwrites the value shared by all instances of this class.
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

public class HorizontalChannelListAdapter extends ArrayAdapter<LiveChannel> {
		
		private Context mContext;
		protected ImageLoader mImageLoader = ImageLoader.getInstance();
		protected DisplayImageOptions mDisplayImageOptions;
		
		public static ColorStateList originTextNameColor;
		public static ColorStateList originTextUploadDateColor;
		public static ColorStateList originTextViewnLikeColor;
		
		public HorizontalChannelListAdapter(Context context) {
			super(context, 0);
			mContext = context;
			// The poster_default drawable covers both the loading state and an empty image URL.
			mDisplayImageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.poster_default)
			.showImageForEmptyUri(R.drawable.poster_default)
			.cacheInMemory().cacheOnDisc().build();
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.horizontal_channel_list_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.populateViews(getItem(position));

			return convertView;
		}
		
		/*
		 * VIEW HOLDER ========================
		 */
	
		private class ViewHolder {

			/**
			 * Layout: horizontal_channel_list_item.xml
			 */
			private ImageView mImage;
			private TextView  mTextName;

			public ViewHolder(View rowView) {
				mTextName = (TextView) rowView.findViewById(R.id.textName);
				mImage = (ImageView) rowView.findViewById(R.id.image);
				
				// Taken from the freshly inflated view, this is the layout's default colour, which
				// populateViews puts back on each bind.
				originTextNameColor = mTextName.getTextColors();
			}

			/**
			 * Init and populate data for views from left to right
			 */
			public void populateViews(LiveChannel asset) {
				mTextName.setText(asset.mName);
				// Restoring the default colour keeps a reused item from showing a colour set for
				// an earlier channel.
				mTextName.setTextColor(originTextNameColor);

				mImageLoader.displayImage(asset.mImageUrl, mImage, mDisplayImageOptions);
			}
		}
	}
