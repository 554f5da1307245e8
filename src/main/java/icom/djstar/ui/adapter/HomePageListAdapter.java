/*
 * Shows home page VOD items under sticky group headers, with items that share an mGroupId falling
 * under the same header. Each item row shows a rating, a rating count, a price label and a line of
 * quick info. That line is an episode count for a series, or the duration and view count for a
 * single title. Each header shows the group name and a load-more link. The link hands the group
 * name and param to the hosting Context, which must implement
 * OnHomeSessionLoadMoreSelectedListener. Rows and headers are both recycled through holders kept
 * in their view tags.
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

import com.dorvovia.lib.util.CLog;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import icom.djstar.data.model.VODInGroup;

import java.text.NumberFormat;
import java.util.Locale;

import mobile.tvshow.R;

/**
 * Adapter used for the home page VOD list, grouped under sticky headers
 */
public class HomePageListAdapter extends ArrayAdapter<VODInGroup> implements StickyListHeadersAdapter {

	protected static final String TAG = HomePageListAdapter.class.getSimpleName();
	public static final int ASSET_VOD_TYPE = 0;
	public static final int EPISODE_VOD_TYPE = 1;
	
	private Context mContext;
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions mDisplayImageOptions;
		
	public HomePageListAdapter(Context context) {
		super(context, 0);
		mContext = context;
		// The options are static, so every new adapter replaces the options used by all instances.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.poster_default_small)
		.showImageForEmptyUri(R.drawable.poster_default_small)
		.cacheInMemory().cacheOnDisc().build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomePageItemViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vod_list_item, null);
			viewHolder = new HomePageItemViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomePageItemViewHolder) convertView.getTag();
		}

		viewHolder.populateViews(getItem(position));
		return convertView;
	}
	
	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		HomeGroupHeaderViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.home_page_group_header, parent, false);
			holder = new HomeGroupHeaderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HomeGroupHeaderViewHolder) convertView.getTag();
		}
		// Headers are bound from the item at the given position, so the title comes from that
		// item's mGroupName.
		holder.populateViews(getItem(position));

		// A new listener is attached on each bind and captures this position, so a click reads the
		// group of the item the header was last bound for.
		holder.txtLoadMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CLog.d(TAG, "Click on load more: " + getItem(position).mName + "," + getItem(position).mGroupParam+", "+getItem(position).mGroupName+", headerId: "+getHeaderId(position)+", groupid: "+getItem(position).mGroupId);

				try {
					// The Context is cast only when the link is clicked; a host that does not
					// implement the interface makes the click rethrow ClassCastException.
					mCallback = (OnHomeSessionLoadMoreSelectedListener) mContext;
					mCallback.onHomeSessionLoadMoreClick(getItem(position).mGroupName,getItem(position).mGroupParam);
				} catch (ClassCastException e) {
					throw new ClassCastException(mContext.toString()
							+ " must implement OnSlidingMenuSelectedListener");
				}
			}

		});

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
        
		// This id decides which header an item falls under; items with the same mGroupId share one
		// header.
		return getItem(position).mGroupId;
	}
	

	/*
	 * VIEW HOLDER ========================
	 */
	public static class HomePageItemViewHolder {

		/**
		 * Layout: vod_list_item.xml
		 */
		private ImageView mImage;
		private TextView  mTextName;
		private TextView  mTextPrice;
		private TextView  mQuickInfo;
		private RatingBar mRating;
		private TextView  mRatingCount;

		public HomePageItemViewHolder(View rowView) {
			mQuickInfo = (TextView) rowView.findViewById(R.id.textQuickInfo);
			mTextName =  (TextView) rowView.findViewById(R.id.textName);
			mTextPrice = (TextView) rowView.findViewById(R.id.textPrice);
			mImage = (ImageView) rowView.findViewById(R.id.image);
			mRatingCount = (TextView) rowView.findViewById(R.id.textRatingCount);
			mRating = (RatingBar) rowView.findViewById(R.id.ratingBar);
		}

		/**
		 * Init and populate data for views from left to right
		 */
		public void populateViews(VODInGroup asset) {
			// France-locale formatting separates thousands with a space, so 12345 ratings shows as
			// 12 345.
			mRatingCount.setText(NumberFormat.getInstance(Locale.FRANCE).format(asset.mRating_Count));
			mRating.setRating((float) asset.mRating);


		if (asset.mIsSeries) {
			/*
			 * IS SERIES ---------------------
			 */

			mTextName.setText(asset.mName);

			// A count of 0 or 1 shows a generic label instead of a number, while 12 shows "12"
			// followed by the episode suffix.
			if (asset.mEpisodeCount <= 1)
				mQuickInfo.setText("Nhiều tập");
			else
				mQuickInfo.setText(asset.mEpisodeCount + " tập");
		} else {
			/*
			 * IS SINGLE ---------------------
			 */

			String info = "";
			// mDuration must not be null. For example, duration "90" with 1500 views gives 90'
			// followed by three spaces, then 1 500 and the views suffix.
			if (!asset.mDuration.trim().equals(""))
				info += asset.mDuration + "'";
			mTextName.setText(asset.mName);
			info += ("   " + NumberFormat.getInstance(Locale.FRANCE).format(asset.mView_Count) + " xem");
			mQuickInfo.setText(info);
			
		    
			
		}
		// The price sign picks the label: 0 shows the free string, a negative value shows the
		// already-purchased string, and 20000 shows 20 000đ.
		if (asset.mWatchingPrice == 0) {
			mTextPrice.setText(R.string.mien_phi);			
		} else if (asset.mWatchingPrice < 0) {
			mTextPrice.setText(R.string.already_purchased);
		} else {
			mTextPrice.setText(NumberFormat.getInstance(Locale.FRANCE).format(asset.mWatchingPrice)
					+ "đ");
		}
		
			mImageLoader.displayImage(asset.mImageUrl, mImage, mDisplayImageOptions);
	}
	}
	
	
	/**
	 * The header icon is fixed, so it is set once when the holder is built and not on each bind.
	 */
	public static class HomeGroupHeaderViewHolder {
		public TextView title;
		public TextView txtLoadMore;
		public ImageView icon;
		
		public HomeGroupHeaderViewHolder(View rowView){
			title = (TextView)rowView.findViewById(R.id.item_header_title);
			txtLoadMore = (TextView)rowView.findViewById(R.id.txtLoadMore);
			icon =  (ImageView)rowView.findViewById(R.id.header_icon);
			
			icon.setImageDrawable(rowView.getResources().getDrawable(R.drawable.ic_film_group_header));
		}
		
		public void populateViews(VODInGroup asset) {
			
			String headerTitle = asset.mGroupName;
			title.setText(headerTitle);
		
		}
	}
	
	/**
	 * Set from the Context on every load-more click.
	 */
	private OnHomeSessionLoadMoreSelectedListener mCallback;
	
	// Container Activity must implement this interface
    public interface OnHomeSessionLoadMoreSelectedListener {
        public void onClick(View view);
        /**
         * Receives the clicked header's group name and group param.
         */
        public void onHomeSessionLoadMoreClick(String groupName, String groupParam);
    }
	
}
