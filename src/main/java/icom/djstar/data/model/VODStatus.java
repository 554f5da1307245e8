/*
 * Holds a can-view code and a description. Instances are built only from a Parcel through CREATOR,
 * and the protected getters are the only way to read the values.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VODStatus implements Parcelable {

    private int mCanView;
    private String mDescription;

    /**
     * Reads the int code first and the description second.
     */
    public VODStatus(Parcel in) {
        mCanView = in.readInt();
        mDescription = in.readString();
    }

    protected int getCanView() {
        return mCanView;
    }

    protected String getDescription() {
        return mDescription;
    }

    public static final Parcelable.Creator<VODStatus> CREATOR = new Parcelable.Creator<VODStatus>() {
        @Override
        public VODStatus createFromParcel(Parcel in) {
            return new VODStatus(in);
        }

        @Override
        public VODStatus[] newArray(int size) {
            return new VODStatus[size];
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
