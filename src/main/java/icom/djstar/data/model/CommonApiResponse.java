/*
 * Carries a server reply's error number, session, error code and message as strings, and moves
 * them across an Android Parcel in that order. The parcel constructor is private, so instances
 * come from the public no-argument constructor or from CREATOR.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommonApiResponse implements Parcelable {
    public String mErrorNo;
    public String mSession;
    public String mErrorCode;
    public String mMessage;

    public  CommonApiResponse() {

    }

    public String toString() {
        // Shows only the code and message; the error number and session are left out.
        return mErrorCode + " - " + mMessage + "\n";
    }

    /**
     * Must read the four strings in the same order writeToParcel writes them.
     */
    private CommonApiResponse(Parcel in) {
        mErrorNo = in.readString();
        mSession = in.readString();
        mErrorCode = in.readString();
        mMessage = in.readString();
    }

    public final static Creator<CommonApiResponse> CREATOR = new Creator<CommonApiResponse>() {
        @Override
        public CommonApiResponse createFromParcel(Parcel in) {
            return new CommonApiResponse(in);
        }

        @Override
        public CommonApiResponse[] newArray(int size) {
            return new CommonApiResponse[size];
        }
    };

    protected String getSession() {
        return mSession;
    }

    protected String getErrorCode() {
        return mErrorCode;
    }

    protected String getMessage() {
        return mMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mErrorNo);
        dest.writeString(mSession);
        dest.writeString(mErrorCode);
        dest.writeString(mMessage);
    }

}
