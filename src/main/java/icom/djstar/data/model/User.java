/*
 * Holds a user's name, session, email, password and creation date, and parcels them as five
 * strings. writeToParcel and the private Parcel constructor must both keep the same fixed order.
 * The full constructor stamps the creation date with DateTimeUtils.now() when none is given.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvovia.lib.util.DateTimeUtils;

public class User implements Parcelable {
	
	public String mName;
	public String mEmail;
	public String mSession;
	public String mPassword;
	public String mCreatedDate;
	
	public User() {
		super();
	}

	/**
	 * The id argument is stored in mName.
	 */
	public User(String id, String session, String email, String password, String create) {
		super();
		this.mName = id;
		this.mSession = session;
		this.mEmail = email;
		this.mPassword = password;
		this.mCreatedDate = create == null ? DateTimeUtils.now() : create;
	}

	public String toString() {
		return mCreatedDate + ": "+ mEmail + " - "+mPassword+"\n";
	}
	
	/**
	 * Reads mName, mSession, mEmail, mPassword and mCreatedDate, the same sequence writeToParcel
	 * writes.
	 */
	private User(Parcel in) {
		mName = in.readString();
		mSession = in.readString();
		mEmail = in.readString();
		mPassword = in.readString();
		mCreatedDate = in.readString();
	}
	
	protected String getSession() {
		return mSession;
	}

	protected String getEmail() {
		return mEmail;
	}

	protected String getPassword() {
		return mPassword;
	}

	protected String getCreateDate() {
		return mCreatedDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mName);
		dest.writeString(mSession);
		dest.writeString(mEmail);
		dest.writeString(mPassword);
		dest.writeString(mCreatedDate);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		public User[] newArray(int size) {
			return new User[size];
		}
	};

}
