/*
 * Holds one live channel's data: ids, dates, counters, rating, name, description, image size and
 * URL, category, the current program's timing and text, a favorite date and a second-screen URL.
 * Its state crosses an Android Parcel field by field, so the private parcel constructor and
 * writeToParcel must list the same fields in the same order with matching read and write types.
 * ParagraphStyle is a marker interface from android.text.style and adds no methods to implement.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.style.ParagraphStyle;

public class LiveChannel implements Parcelable, ParagraphStyle {

    public String mId;
    public String mCreate_Date;
    public String mModify_Date;
    public int mView_Count;
    public int mFavorite_Count;
    public int mComment_Count;
    public int mLike_Count;
    public int mDislike_Count;
    public double mRating;
    public String mName;
    public String mShortDescription;
    public int mImageWidth;
    public int mImageHeight;
    public String mImageUrl;
    public int mRating_Count;
    public String mCategory;
    public String mProgramId;
    public String mStartTime;
    public String mDuration;
    public String mEndTime;
    public String mProgramName;
    public String mDescription;

    public String mAddFavoriteDate;
    public String m2ndScreenUrl;

    public LiveChannel() {

    }

    /**
     * true adds one and false takes one away, with no lower bound, so removing at 0 leaves -1.
     */
    protected void updateFavorite_Count(boolean add) {
        if (add) {
            mFavorite_Count++;
        } else {
            mFavorite_Count--;
        }
    }

    private LiveChannel(Parcel in) {
        mId = in.readString();
        mCreate_Date = in.readString();
        mModify_Date = in.readString();
        mView_Count = in.readInt();
        mFavorite_Count = in.readInt();
        mComment_Count = in.readInt();
        mLike_Count = in.readInt();
        mDislike_Count = in.readInt();
        // One double sits between the int counters and the later strings; reading it with any
        // other type shifts every value after it.
        mRating = in.readDouble();
        mName = in.readString();
        mShortDescription = in.readString();
        mImageWidth = in.readInt();
        mImageHeight = in.readInt();
        mImageUrl = in.readString();
        mCategory = in.readString();
        mProgramId = in.readString();
        mStartTime = in.readString();
        mDuration = in.readString();
        mEndTime = in.readString();
        mProgramName = in.readString();
        mDescription = in.readString();
        mAddFavoriteDate = in.readString();
        m2ndScreenUrl = in.readString();
    }

    public final static Creator<LiveChannel> CREATOR = new Creator<LiveChannel>() {
        @Override
        public LiveChannel createFromParcel(Parcel in) {
            return new LiveChannel(in);
        }

        @Override
        public LiveChannel[] newArray(int size) {
            return new LiveChannel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the layout the parcel constructor reads: three strings, five int
        // counters, the rating, two strings, two image ints, then the remaining strings.
        dest.writeString(mId);
        dest.writeString(mCreate_Date);
        dest.writeString(mModify_Date);
        dest.writeInt(mView_Count);
        dest.writeInt(mFavorite_Count);
        dest.writeInt(mComment_Count);
        dest.writeInt(mLike_Count);
        dest.writeInt(mDislike_Count);
        dest.writeDouble(mRating);
        dest.writeString(mName);
        dest.writeString(mShortDescription);
        dest.writeInt(mImageWidth);
        dest.writeInt(mImageHeight);
        dest.writeString(mImageUrl);
        dest.writeString(mCategory);
        dest.writeString(mProgramId);
        dest.writeString(mStartTime);
        dest.writeString(mDuration);
        dest.writeString(mEndTime);
        dest.writeString(mProgramName);
        dest.writeString(mDescription);
        dest.writeString(mAddFavoriteDate);
        dest.writeString(m2ndScreenUrl);
    }
    
    public String toString() {
        // Prints "null" for a null name or description rather than failing.
        return "channel #" + mId + ": " + mName + " (" + mShortDescription + ")";
    }
}
