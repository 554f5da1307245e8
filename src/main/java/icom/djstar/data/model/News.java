package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news item of a list. FIRST_ITEM marks the row that the list shows in its own layout.
 */
public class News implements Parcelable {
	public int id;
	public int categoryId;
	public String title;
	public String brief;
	public String contents;
	public String image;
	public String create_date;
	public boolean FIRST_ITEM = false;

	public News() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	private News(Parcel in) {
		id = in.readInt();
		categoryId = in.readInt();
		title = in.readString();
		brief = in.readString();
		contents = in.readString();
		image = in.readString();
		create_date = in.readString();
		FIRST_ITEM = (in.readInt() == 1);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(categoryId);
		dest.writeString(title);
		dest.writeString(brief);
		dest.writeString(contents);
		dest.writeString(image);
		dest.writeString(create_date);
		dest.writeInt(FIRST_ITEM ? 1 : 0);
	}

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		public News createFromParcel(Parcel in) {
			return new News(in);
		}

		public News[] newArray(int size) {
			return new News[size];
		}
	};

	public String toString() {
		return "#" + id + " " + title + " (" + create_date + ")";
	}
}
