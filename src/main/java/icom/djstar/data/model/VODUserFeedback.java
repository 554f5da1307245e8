/*
 * Holds a like date, a rate date, a float rating and a favourite date. Instances are built only
 * from a Parcel through CREATOR, and the protected getters are the only way to read the values.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VODUserFeedback implements Parcelable {

    private String mLikeDate;
    private String mRateDate;
    private float mRating;
    private String mFavoriteDate;

    /**
     * Reads two strings, then the float rating, then the favourite date string. Whatever writes
     * this parcel must follow the same sequence and types, or the later values are misread.
     */
    public VODUserFeedback(Parcel in) {
        mLikeDate = in.readString();
        mRateDate = in.readString();
        mRating = in.readFloat();
        mFavoriteDate = in.readString();
    }

    protected String getLikeDate() {
        return mLikeDate;
    }

    protected String getRateDate() {
        return mRateDate;
    }

    protected float getRating() {
        return mRating;
    }

    protected String getFavoriteDate() {
        return mFavoriteDate;
    }

    public static final Parcelable.Creator<VODUserFeedback> CREATOR = new Parcelable.Creator<VODUserFeedback>() {
        @Override
        public VODUserFeedback createFromParcel(Parcel in) {
            return new VODUserFeedback(in);
        }

        @Override
        public VODUserFeedback[] newArray(int size) {
            return new VODUserFeedback[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

}
