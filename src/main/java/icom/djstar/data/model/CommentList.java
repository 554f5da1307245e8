/*
 * Holds one page of Comment objects plus paging data (page, page size, page count, total results)
 * and carries both across an Android Parcel. The paging fields start at -1, meaning not yet set,
 * except mPageSize, which starts at 0 and has no setter. Protected setters fill the paging data,
 * and the add methods fill the list.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentList implements Parcelable {
    private ArrayList<Comment> mComments = new ArrayList<Comment>();
    public int mPage = -1;
    public int mPageSize;
    public int mPageCount = -1;
    public int mTotalResult = -1;

    public CommentList() {

    }

    protected void add(Comment comment, int pos) {
        mComments.add(pos, comment);
    }

    public String toString() {

        String res = "Comment count: " + mComments.size() + "\n";
        for (int i = 0; i < mComments.size(); i++) {
            // Comment.toString already ends with a newline, so none is added here.
            res += mComments.get(i).toString();
        }
        return res;
    }

    public void add(Comment comment) {
        mComments.add(comment);
    }

    /**
     * The parameter shadows the field, so this.mComments is the target and the argument is the
     * source.
     */
    protected void addItems(ArrayList<Comment> mComments) {
        this.mComments.addAll(mComments);
    }

    /**
     * Returns the live list, not a copy.
     */
    protected ArrayList<Comment> getAll() {
        return mComments;
    }

    public Comment get(int position) {
        return mComments.get(position);
    }

    public int getCount() {
        return mComments.size();
    }

    public int getPage() {
        return mPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getTotalResult() {
        return mTotalResult;
    }

    public void clearItems() {
        if (mComments != null) {
            mComments.clear();
        }
    }

    protected void setPage(int mPage) {
        this.mPage = mPage;
    }

    protected void setPageCount(int mPageCount) {
        this.mPageCount = mPageCount;
    }

    protected void setTotalResult(int mTotalResult) {
        this.mTotalResult = mTotalResult;
    }

    /**
     * Reads four ints and then the list, the same order writeToParcel uses; changing one side
     * without the other misaligns every later value.
     */
    public CommentList(Parcel in) {
        mPage = in.readInt();
        mPageSize = in.readInt();
        mPageCount = in.readInt();
        mTotalResult = in.readInt();
        in.readTypedList(this.mComments, Comment.CREATOR);
    }

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>()

    {
        public CommentList createFromParcel(Parcel in) {
            return new CommentList(in);
        }

        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPage);
        dest.writeInt(mPageSize);
        dest.writeInt(mPageCount);
        dest.writeInt(mTotalResult);
        dest.writeTypedList(this.mComments);
    }

}
