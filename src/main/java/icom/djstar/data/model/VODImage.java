/*
 * Carries an image URL with its width and height through a Parcel. writeToParcel writes url,
 * width, height, and the private constructor used by CREATOR reads them in that order, so a new
 * field must go into both at the same position.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image URL with its size in pixels.
 */
public class VODImage implements Parcelable {
	public String mUrl;
	public int mWidth;
	public int mHeight;

	public VODImage() {
	}

	private VODImage(Parcel in) {
		mUrl = in.readString();
		mWidth = in.readInt();
		mHeight = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUrl);
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
	}

	public static final Parcelable.Creator<VODImage> CREATOR = new Parcelable.Creator<VODImage>() {
		public VODImage createFromParcel(Parcel in) {
			return new VODImage(in);
		}

		public VODImage[] newArray(int size) {
			return new VODImage[size];
		}
	};
}
