/*
 * Holds one comment's id, poster, title, body and creation date, and moves them across an Android
 * Parcel as five strings. The parcel constructor must read the strings in the same order
 * writeToParcel writes them: id, poster, title, content, then date.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvovia.lib.util.DateTimeUtils;

public class Comment implements Parcelable {
    public String mId;
    public String mTitle;
    public String mPoster;
    public String mContent;
    public String mCreatedDate;

    public Comment() {

    }

    public Comment(String id, String poster, String title, String content, String createdDate) {
        mId = id;
        mPoster = poster;
        mTitle = title;
        mContent = content;
        // A null date is replaced by whatever DateTimeUtils.now() returns, so a comment built here
        // never has a null date; other null arguments are kept as they are.
        mCreatedDate = createdDate == null ? DateTimeUtils.now() : createdDate;
    }

    public String toString() {
        // Leaves out the id and poster, and a null field prints as "null".
        return mCreatedDate + ": " + mTitle + " - " + mContent + "\n";
    }

    private Comment(Parcel in) {
        mId = in.readString();
        mPoster = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mCreatedDate = in.readString();
    }

    public final static Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    protected String getPoster() {
        return mPoster;
    }

    protected String getTitle() {
        return mTitle;
    }

    protected String getContent() {
        return mContent;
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
        dest.writeString(mId);
        dest.writeString(mPoster);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mCreatedDate);
    }

}
