/*
 * Holds one live channel's metadata, counters, program schedule strings and its image, trailer and
 * stream lists, and moves them between Android components as a Parcel. writeToParcel writes every
 * field in a fixed sequence, and the private Parcel constructor reads them back in exactly that
 * sequence. The two must change together: adding, removing or reordering a field on one side only
 * shifts every later read onto the wrong value. CREATOR is what Android calls to rebuild an
 * instance, and it routes through that private constructor.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.ParagraphStyle;

import java.util.ArrayList;

public class LiveChannelInfo implements Parcelable, ParagraphStyle {
	
	   public String mId;
	    public String mName;
	    public String mShortDescription;
	    public String mDescription;
	    public String mCreate_Date;
	    public String mModify_Date;
	    public int	  mView_Count;
	    public int	  mFavorite_Count;
	    public int	  mLike_Count;
	    public int	  mDislike_Count;
	    public int	  mRating_Count;
	    public float  mRating;
	    public int	  mComment_Count;
	    public int	  mIsFree;
	    public double mPrice;
	    public String mTags;
	    public int	  mStatusCanView;
	    public String mStatusDescription;
	    public String mUFLikeDate;
	    public String mUFRateDate;
	    public float  mUFRating;
	    public String mUFFavoriteDate;
	    public String mProgramId;
	    public String mStartTime;
	    public String mDuration;
	    public String mEndTime;
	    public String mProgramName;
	    public String mProgramDescription;
	    
	    /**
	     * Stays null after the public constructor; only the Parcel constructor creates this list,
	     * so code building an instance by hand must assign it before adding categories.
	     */
	    public ArrayList<String> mCategories;
	    public ArrayList<VODImage> mImages;
	    public ArrayList<VideoStream> mTrailers;
	    public ArrayList<VideoStream> mStreams;
	    public ArrayList<VideoStream> mTvodStreams;

	    /**
	     * Creates the four media lists empty, so callers can add to them without null checks and
	     * readTypedList in the Parcel constructor has lists to fill.
	     */
	    public LiveChannelInfo() {
	    	mImages = new ArrayList<VODImage>();
	    	mTrailers = new ArrayList<VideoStream>();
	    	mStreams  = new ArrayList<VideoStream>();
	    	mTvodStreams  = new ArrayList<VideoStream>();
	    }
	    
	   private LiveChannelInfo(Parcel in) {
		   // Runs the public constructor first so the media lists exist before readTypedList
		   // appends into them.
		   this();
		   mCategories = new ArrayList<String>();
		   mId = in.readString();
		   mName = in.readString();
			mShortDescription = in.readString();
			mDescription = in.readString();
			mCreate_Date = in.readString();
			mModify_Date = in.readString();
			mView_Count  = in.readInt();
			mFavorite_Count = in.readInt();
			mLike_Count = in.readInt();
			mDislike_Count = in.readInt();
			mRating_Count = in.readInt();
			mRating = in.readFloat();
			mComment_Count = in.readInt();
			// The four typed lists sit between mComment_Count and mIsFree in the stream, mirroring
			// writeToParcel; each list is rebuilt with its element type's CREATOR.
			in.readTypedList(mImages, VODImage.CREATOR);
			in.readTypedList(mTrailers,VideoStream.CREATOR);
			in.readTypedList(mStreams,VideoStream.CREATOR);
			in.readTypedList(mTvodStreams,VideoStream.CREATOR);
			mIsFree = in.readInt();
			mPrice  = in.readDouble();
			in.readStringList(mCategories);
			mTags = in.readString();
			mStatusCanView = in.readInt();
			mStatusDescription = in.readString();
			mUFLikeDate = in.readString();
			mUFRateDate = in.readString();
			mUFRating = in.readFloat();
			mUFFavoriteDate = in.readString();
			mProgramId = in.readString();
			mStartTime = in.readString();
			mDuration =in.readString();
			mEndTime = in.readString();
			mProgramName = in.readString();
			mProgramDescription = in.readString();
		}
	    

	/**
	 * No file descriptors are written into the Parcel, so no content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {		
		dest.writeString(mId);
		dest.writeString(mName);
		dest.writeString(mShortDescription);
		dest.writeString(mDescription);
		dest.writeString(mCreate_Date);
		dest.writeString(mModify_Date);
		dest.writeInt(mView_Count);
		dest.writeInt(mFavorite_Count);
		dest.writeInt(mLike_Count);
		dest.writeInt(mDislike_Count);
		dest.writeInt(mRating_Count);
		dest.writeFloat(mRating);
		dest.writeInt(mComment_Count);
		dest.writeTypedList(mImages);
		dest.writeTypedList(mTrailers);
		dest.writeTypedList(mStreams);
		dest.writeTypedList(mTvodStreams);
		dest.writeInt(mIsFree);
		dest.writeDouble(mPrice);
		dest.writeStringList(mCategories);
		dest.writeString(mTags);
		dest.writeInt(mStatusCanView);
		dest.writeString(mStatusDescription);
		dest.writeString(mUFLikeDate);
		dest.writeString(mUFRateDate);
		dest.writeFloat(mUFRating);
		dest.writeString(mUFFavoriteDate);
		dest.writeString(mProgramId);
		dest.writeString(mStartTime);
		dest.writeString(mDuration);
		dest.writeString(mEndTime);
		dest.writeString(mProgramName);
		dest.writeString(mProgramDescription);

	}
	
	public static final Parcelable.Creator<LiveChannelInfo> CREATOR = new Parcelable.Creator<LiveChannelInfo>() {
		public LiveChannelInfo createFromParcel(Parcel in) {
			return new LiveChannelInfo(in);
		}

		public LiveChannelInfo[] newArray(int size) {
			return new LiveChannelInfo[size];
		}
	};
	
	
	public String toString(){
		return mName +" (" + mCreate_Date + ", " + mId + ")";
	}
	
}
