/*
 * Holds the full detail of one video: descriptions, counters, images, trailers and streams, price
 * data, categories, series placement and the mUF values, and parcels all of it. The no-arg
 * constructor gives each instance its own image, trailer and stream lists. The private Parcel
 * constructor reads values in the same fixed sequence that writeToParcel writes them, so the two
 * methods must always change together. Most values are private and reached only through protected
 * getters.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VODInfo implements Parcelable {


    public String mId;
    public String mName;
    private String mShortDescription;
    public String mDescription;
    private String mDuration;
    public String mCreate_Date;
    private String mModify_Date;
    private int mView_Count;
    private int mFavorite_Count;
    private int mLike_Count;
    private int mDislike_Count;
    /**
     * A float here, and it is parcelled with writeFloat and readFloat. VOD keeps its rating as a
     * double.
     */
    private float mRating;
    private int mRating_Count;
    private int mComment_Count;
    public ArrayList<VODImage> mImages;
    public ArrayList<VideoStream> mTrailers;
    public ArrayList<VideoStream> mStreams;
    /**
     * Kept as an int flag, not a boolean, and returned unchanged by getIsFree.
     */
    private int mIsFree;
    private double mPrice;
    /**
     * Not created by the no-arg constructor, so it is null until a parcel read assigns a new list.
     */
    private ArrayList<String> mCategories;
    private String mTags;
    private int mStatusCanView;
    private String mStatusDescription;
    private int mSeriesId;
    private int mSeriesOrder;
    private String mSeriesName;
    /**
     * The four mUF values travel together near the end of the parcel: a float between three
     * strings.
     */
    private String mUFLikeDate;
    private String mUFRateDate;
    private float mUFRating;
    private String mUFFavoriteDate;

    public String mDirector;
    public String mActor;
    public String mImdbRate;
    public int mWatchingPrice;
    public int mGiftPrice;
    public int mDownloadPrice;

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


    /**
     * Only the three typed lists are created here, so their getters never return null for a new
     * object. mCategories is left null.
     */
    public VODInfo() {
        mImages = new ArrayList<VODImage>();
        mTrailers = new ArrayList<VideoStream>();
        mStreams = new ArrayList<VideoStream>();
    }


    protected String getId() {
        return mId;
    }

    protected String getName() {
        return mName;
    }

    protected String getShortDescription() {
        return mShortDescription;
    }

    protected String getDescription() {
        return mDescription;
    }

    protected String getDuration() {
        return mDuration;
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

    protected int getLike_Count() {
        return mLike_Count;
    }

    protected int getDislike_Count() {
        return mDislike_Count;
    }

    protected float getRating() {
        return mRating;
    }

    protected int getRating_Count() {
        return mRating_Count;
    }

    protected int getComment_Count() {
        return mComment_Count;
    }

    /**
     * This getter and the two after it return the live lists, so changes made by a caller stay in
     * this object.
     */
    protected ArrayList<VODImage> getImages() {
        return mImages;
    }

    protected ArrayList<VideoStream> getTrailers() {
        return mTrailers;
    }

    protected ArrayList<VideoStream> getStreams() {
        return mStreams;
    }

    protected int getIsFree() {
        return mIsFree;
    }

    protected double getPrice() {
        return mPrice;
    }

    /**
     * Returns null for an object built with the no-arg constructor and not read from a parcel.
     */
    protected ArrayList<String> getCategories() {
        return mCategories;
    }

    protected String getTags() {
        return mTags;
    }

    /**
     * Private, so the only way to build from a parcel is through CREATOR.
     */
    private VODInfo(Parcel in) {
        // the typed lists must exist before they are filled from the parcel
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
        mName = in.readString();
        mShortDescription = in.readString();
        mDescription = in.readString();
        mDuration = in.readString();
        mCreate_Date = in.readString();
        mModify_Date = in.readString();
        mView_Count = in.readInt();
        mFavorite_Count = in.readInt();
        mLike_Count = in.readInt();
        mDislike_Count = in.readInt();
        // readFloat matches the writeFloat of mRating in writeToParcel. A mismatched type here
        // would shift every later value.
        mRating = in.readFloat();
        mRating_Count = in.readInt();
        mComment_Count = in.readInt();
        // The three lists are read in the order images, trailers, streams, which matches the write
        // order. Each list uses its own element CREATOR.
        in.readTypedList(mImages, VODImage.CREATOR);
        in.readTypedList(mTrailers, VideoStream.CREATOR);
        in.readTypedList(mStreams, VideoStream.CREATOR);
        mIsFree = in.readInt();
        mPrice = in.readDouble();
        // A fresh list is assigned before readStringList fills it, so mCategories is never null
        // after a parcel read.
        mCategories = new ArrayList<String>();
        in.readStringList(mCategories);
        mTags = in.readString();
        mStatusCanView = in.readInt();
        mStatusDescription = in.readString();
        mSeriesId = in.readInt();
        mSeriesOrder = in.readInt();
        mSeriesName = in.readString();
        mUFLikeDate = in.readString();
        mUFRateDate = in.readString();
        // A float, matching the writeFloat of mUFRating; the values on both sides of it are
        // strings.
        mUFRating = in.readFloat();
        mUFFavoriteDate = in.readString();
        mDirector = in.readString();
        mActor = in.readString();
        mImdbRate = in.readString();
        mWatchingPrice = in.readInt();
        mGiftPrice = in.readInt();
        mDownloadPrice = in.readInt();
    }

    protected int getStatusCanView() {
        return mStatusCanView;
    }

    protected String getStatusDescription() {
        return mStatusDescription;
    }

    protected int getSeriesId() {
        return mSeriesId;
    }

    protected int getSeriesOrder() {
        return mSeriesOrder;
    }

    protected String getSeriesName() {
        return mSeriesName;
    }

    protected String getUFLikeDate() {
        return mUFLikeDate;
    }

    protected String getUFRateDate() {
        return mUFRateDate;
    }

    protected float getUFRating() {
        return mUFRating;
    }

    protected String getUFFavoriteDate() {
        return mUFFavoriteDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Mirrors the Parcel constructor value by value. Any value added here must be read at the same
     * position there.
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

        dest.writeString(mName);
        dest.writeString(mShortDescription);
        dest.writeString(mDescription);
        dest.writeString(mDuration);
        dest.writeString(mCreate_Date);
        dest.writeString(mModify_Date);
        dest.writeInt(mView_Count);
        dest.writeInt(mFavorite_Count);
        dest.writeInt(mLike_Count);
        dest.writeInt(mDislike_Count);
        dest.writeFloat(mRating);
        dest.writeInt(mRating_Count);
        dest.writeInt(mComment_Count);
        dest.writeTypedList(mImages);
        dest.writeTypedList(mTrailers);
        dest.writeTypedList(mStreams);
        dest.writeInt(mIsFree);
        dest.writeDouble(mPrice);
        // The categories list is written between the price and the tags, where the reader expects
        // it.
        dest.writeStringList(mCategories);
        dest.writeString(mTags);
        dest.writeInt(mStatusCanView);
        dest.writeString(mStatusDescription);
        dest.writeInt(mSeriesId);
        dest.writeInt(mSeriesOrder);
        dest.writeString(mSeriesName);
        dest.writeString(mUFLikeDate);
        dest.writeString(mUFRateDate);
        dest.writeFloat(mUFRating);
        dest.writeString(mUFFavoriteDate);
        dest.writeString(mDirector);
        dest.writeString(mActor);
        dest.writeString(mImdbRate);
        dest.writeInt(mWatchingPrice);
        dest.writeInt(mGiftPrice);
        dest.writeInt(mDownloadPrice);
    }

    @Override
    public String toString() {
        // Prints only the name, creation date and id. Null values appear as "null".
        return mName + " (" + mCreate_Date + ", " + mId + ")";
    }

    public static final Parcelable.Creator<VODInfo> CREATOR = new Parcelable.Creator<VODInfo>() {
        @Override
        public VODInfo createFromParcel(Parcel in) {
            return new VODInfo(in);
        }

        @Override
        public VODInfo[] newArray(int size) {
            return new VODInfo[size];
        }
    };

}
