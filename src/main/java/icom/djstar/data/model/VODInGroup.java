/*
 * Extends VOD with a group name, parameter and id. It parcels all the VOD values first and then
 * its own three fields. Only this class's CREATOR reads both parts back; VOD.CREATOR would stop
 * after the base fields.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VODInGroup extends VOD implements Parcelable {
    public String mGroupName;
    public String mGroupParam;
    public int mGroupId;

    public VODInGroup() {

    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getGroupParam() {
        return mGroupParam;
    }

    public int getGroupId() {
        return mGroupId;
    }

    /**
     * super(in) must run first because the group fields sit after all base fields in the parcel,
     * matching the order in writeToParcel.
     */
    private VODInGroup(Parcel in) {
        super(in);
        mGroupName = in.readString();
        mGroupParam = in.readString();
        mGroupId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first so that the Parcel constructor's super(in) call consumes them
        // before the group fields.
        super.writeToParcel(dest, flags);
        dest.writeString(mGroupName);
        dest.writeString(mGroupParam);
        dest.writeInt(mGroupId);
    }


    @Override
    public String toString() {
        // Same summary as VOD.toString with the group name added.
        return mName + " (" + mCategory + ", " + mId + "), " + "isSeries: " + mIsSeries + ", group: " + mGroupName + ", mSeriesID: " + mSeriesId + ",status:" + mStatus;
    }

    public static final Parcelable.Creator<VODInGroup> CREATOR = new Parcelable.Creator<VODInGroup>() {
        @Override
        public VODInGroup createFromParcel(Parcel in) {
            return new VODInGroup(in);
        }

        @Override
        public VODInGroup[] newArray(int size) {
            return new VODInGroup[size];
        }
    };
}
