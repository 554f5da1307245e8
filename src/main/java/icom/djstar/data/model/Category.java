/*
 * Carries a category id and name through a Parcel: writeToParcel writes id then name, and the
 * private Parcel constructor, called through CREATOR, reads them back in that same order. toString
 * shows the name with the id in parentheses.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video or news category: id and display name.
 */
public class Category implements Parcelable {
	public String mId;
	public String mName;

	public Category() {
	}

	private Category(Parcel in) {
		mId = in.readString();
		mName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mName);
	}

	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
		public Category createFromParcel(Parcel in) {
			return new Category(in);
		}

		public Category[] newArray(int size) {
			return new Category[size];
		}
	};

	public String toString() {
		return mName + " (" + mId + ")";
	}
}
