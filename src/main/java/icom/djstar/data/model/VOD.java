/*
 * Holds one video-on-demand item as public fields with protected getters, and makes it Parcelable
 * so it can be passed between Android components. writeToParcel defines a fixed sequence of
 * values, and the Parcel constructor reads them back in the same sequence and with the same types.
 * CREATOR rebuilds an instance through that constructor. Each instance owns its own list of
 * VideoStream entries, which is parcelled last.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VOD implements Parcelable {

    /**
     * Status codes as plain ints; nothing in this class checks that mStatus holds one of them, and
     * toString prints mStatus as a bare number.
     */
    public interface VideoStatus {
        int VIDEO_STATUS_ACTIVE = 1;
        int VIDEO_STATUS_INACTIVE = 0;
        int VIDEO_STATUS_PENDING = 2;
        int VIDEO_STATUS_REJECTED = 3;
    }

    public String mId;
    public String mCvideo_ID;
    public String mVideo_Name;
    public String mBrief;
    public String mContents;
    public String mUrl_Name;
    public String mImageWap;
    public int mLike;
    public int mDislike;
    public int mView;
    public String mTime;
    public String mCreate_Date;
    public String mModify_Date;
    public int mView_Count;
    public int mFavorite_Count;
    public int mComment_Count;
    public int mLike_Count;
    public int mDislike_Count;
    public double mRating;
    public int mRating_Count;
    /**
     * mName and mShortDescription start as empty strings rather than null. A parcel read replaces
     * mName with whatever string was written, which may be null.
     */
    public String mName = "";
    public String mShortDescription = "";
    public int mWatchingPrice;
    public int mGiftPrice;
    public int mDownloadPrice;
    public int mImageWidth;
    public int mImageHeight;
    public String mImageUrl;
    public String mCategory;
    public String mDuration;
    public String mUserLastView;
    public String mAddFavoriteDate;
    public String mRelation;
    /**
     * These defaults apply to objects built with the no-arg constructor. The Parcel constructor
     * overwrites mIsSeries and mEpisodeCount with the values from the parcel.
     */
    public boolean mIsSeries = false;
    public String mSeriesId;
    public int mEpisodeCount = 1;
    public int mEpisodeNumber;
    public int mStatus;
    /**
     * Created with the object, so getStreamCount never meets a null list and readTypedList in the
     * Parcel constructor has a list to fill.
     */
    public ArrayList<VideoStream> mStreams = new ArrayList<VideoStream>();

    public VOD() {

    }


    protected String getId() {
        return mId;
    }

    protected String getCreate_Date() {
        return mCreate_Date;
    }

    protected String getModify_Date() {
        return mModify_Date;
    }

    protected int getView_Count() {
        return mView_Count;
    }

    protected int getFavorite_Count() {
        return mFavorite_Count;
    }

    protected int getComment_Count() {
        return mComment_Count;
    }

    protected int getLike_Count() {
        return mLike_Count;
    }

    /**
     * Adds one when bPlus is true. Otherwise it subtracts one but never goes below zero: 3 becomes
     * 2, and 0 stays 0. Only mLike_Count changes; mLike is left as it is.
     */
    protected void updateLike_Count(boolean bPlus) {
        if (bPlus) {
            mLike_Count++;
        } else {
            if (mLike_Count > 0) {
                mLike_Count--;
            }
        }
    }

    protected int getDislike_Count() {
        return mDislike_Count;
    }

    protected double getRating() {
        return mRating;
    }

    protected int getRating_Count() {
        return mRating_Count;
    }

    protected String getName() {
        return mName;
    }

    protected int getImageWidth() {
        return mImageWidth;
    }

    protected int getImageHeight() {
        return mImageHeight;
    }

    protected String getImageUrl() {
        return mImageUrl;
    }


    protected String getCategory() {
        return mCategory;
    }


    protected String getDuration() {
        return mDuration;
    }

    protected String getUserLastView() {
        return mUserLastView;
    }

    protected String getAddFavoriteDate() {
        return mAddFavoriteDate;
    }

    protected String getRelation() {
        return mRelation;
    }

    /**
     * Returns the live list, so a caller that adds or removes streams changes this item.
     */
    protected ArrayList<VideoStream> getStreams() {
        return mStreams;
    }

    public int getStreamCount() {
        return mStreams.size();
    }

    /**
     * Returns null instead of throwing for an index at or past the end: with 2 streams, i = 2
     * gives null. A negative i still reaches ArrayList.get, which throws
     * IndexOutOfBoundsException.
     */
    public VideoStream getStream(int i) {
        return (getStreamCount() > 0 && i < mStreams.size() ? mStreams.get(i) : null);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reading one out of order or
     * with the wrong type shifts every value after it.
     */
    protected VOD(Parcel in) {
        this();
        mId = in.readString();
        mCvideo_ID = in.readString();
        mVideo_Name = in.readString();
        mBrief = in.readString();
        mContents = in.readString();
        mUrl_Name = in.readString();
        mImageWap = in.readString();
        mLike = in.readInt();
        mDislike = in.readInt();
        mView = in.readInt();
        mTime = in.readString();
        mCreate_Date = in.readString();
        mModify_Date = in.readString();
        mView_Count = in.readInt();
        mFavorite_Count = in.readInt();
        mComment_Count = in.readInt();
        mLike_Count = in.readInt();
        mDislike_Count = in.readInt();
        mWatchingPrice = in.readInt();
        mGiftPrice = in.readInt();
        mDownloadPrice = in.readInt();
        mRating = in.readDouble();
        mRating_Count = in.readInt();
        mName = in.readString();
        mImageWidth = in.readInt();
        mImageHeight = in.readInt();
        mImageUrl = in.readString();
        mCategory = in.readString();
        mDuration = in.readString();
        mUserLastView = in.readString();
        mAddFavoriteDate = in.readString();
        mRelation = in.readString();
        // The boolean travels as an int; only 1 reads back as true, and any other value gives
        // false.
        mIsSeries = (in.readInt() == 1);
        mSeriesId = in.readString();
        mEpisodeCount = in.readInt();
        mEpisodeNumber = in.readInt();
        mStatus = in.readInt();
        // Fills mStreams with the VideoStream entries written by writeTypedList, using
        // VideoStream.CREATOR to rebuild each one.
        in.readTypedList(mStreams, VideoStream.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * This order is the layout the Parcel constructor expects. A new field has to be added at the
     * same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mCvideo_ID);
        dest.writeString(mVideo_Name);
        dest.writeString(mBrief);
        dest.writeString(mContents);
        dest.writeString(mUrl_Name);
        dest.writeString(mImageWap);
        dest.writeInt(mLike);
        dest.writeInt(mDislike);
        dest.writeInt(mView);
        dest.writeString(mTime);
        dest.writeString(mCreate_Date);
        dest.writeString(mModify_Date);
        dest.writeInt(mView_Count);
        dest.writeInt(mFavorite_Count);
        dest.writeInt(mComment_Count);
        dest.writeInt(mLike_Count);
        dest.writeInt(mDislike_Count);
        dest.writeInt(mWatchingPrice);
        dest.writeInt(mGiftPrice);
        dest.writeInt(mDownloadPrice);

        dest.writeDouble(mRating);
        dest.writeInt(mRating_Count);
        dest.writeString(mName);
        dest.writeInt(mImageWidth);
        dest.writeInt(mImageHeight);
        dest.writeString(mImageUrl);
        dest.writeString(mCategory);
        dest.writeString(mDuration);
        dest.writeString(mUserLastView);
        dest.writeString(mAddFavoriteDate);
        dest.writeString(mRelation);
        // Written as 1 or 0 so the reader's comparison with 1 restores the flag.
        dest.writeInt(mIsSeries ? 1 : 0);
        dest.writeString(mSeriesId);
        dest.writeInt(mEpisodeCount);
        dest.writeInt(mEpisodeNumber);
        dest.writeInt(mStatus);
        dest.writeTypedList(mStreams);
    }

    @Override
    public String toString() {
        // Any null field is printed as the text "null" by string concatenation.
        return mName + " (" + mCategory + ", " + mId + "), " + "isSeries: " + mIsSeries + ", mSeriesID: " + mSeriesId + ",status:" + mStatus;
    }

    /**
     * Android's Parcelable lookup uses this static field to rebuild VOD objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<VOD> CREATOR = new Parcelable.Creator<VOD>() {
        @Override
        public VOD createFromParcel(Parcel in) {
            return new VOD(in);
        }

        @Override
        public VOD[] newArray(int size) {
            return new VOD[size];
        }
    };
}
