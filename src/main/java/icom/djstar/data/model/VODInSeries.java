/*
 * Parcelable record of a series entry: an int id, an int order and the series name. Instances are
 * built only from a Parcel. writeToParcel writes the three values in the same order the
 * constructor reads them.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VODInSeries implements Parcelable {

    private int mId;
    private int mOrder;
    private String mSeriesName;

    /**
     * The only constructor, so every instance comes from a parcel, usually through CREATOR.
     */
    public VODInSeries(Parcel in) {
        mId = in.readInt();
        mOrder = in.readInt();
        mSeriesName = in.readString();
    }

    protected int getOrder() {
        return mOrder;
    }

    protected String getSeriesName() {
        return mSeriesName;
    }

    protected int getId() {
        return mId;
    }

    public static final Parcelable.Creator<VODInSeries> CREATOR = new Parcelable.Creator<VODInSeries>() {
        @Override
        public VODInSeries createFromParcel(Parcel in) {
            return new VODInSeries(in);
        }

        @Override
        public VODInSeries[] newArray(int size) {
            return new VODInSeries[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mOrder);
        dest.writeString(mSeriesName);
    }
}
