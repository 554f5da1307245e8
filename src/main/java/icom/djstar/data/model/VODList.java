/*
 * Holds one page of VOD items together with paging values and a search keyword. It can be
 * parcelled: the paging values and keyword first, then the items. contains and getPosition match
 * items by comparing their ids as integers, not by object identity. getAll and getVods both hand
 * out the live item list.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VODList implements Parcelable {

    private ArrayList<VOD> mVODs = new ArrayList<VOD>();
    /**
     * mPage, mPageCount and mTotalResult start at -1 until the setters or a parcel read assign
     * them. mPageSize starts at 0.
     */
    public int mPage = -1;
    public int mPageCount = -1;
    public int mTotalResult = -1;
    public int mPageSize;
    public String mKeyword;

    public VODList() {

    }

    /**
     * VOD does not override equals, so this removes only the same object instance, not another VOD
     * with an equal id.
     */
    protected void remove(VOD asset) {
        mVODs.remove(asset);
    }

    public void add(VOD asset) {
        mVODs.add(asset);
    }

    protected void addItems(ArrayList<VOD> ary) {
        mVODs.addAll(ary);
    }

    /**
     * The index must lie between 0 and the current size inclusive; otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public void add(VOD asset, int index) {
        mVODs.add(index, asset);
    }

    /**
     * Both ids go through Integer.parseInt, so "007" matches "7". A null or non-numeric id on
     * either side throws NumberFormatException.
     */
    protected boolean contains(VOD asset) {
        boolean bContain = false;
        for (VOD item : mVODs) {
            if (Integer.parseInt(item.getId()) == Integer.parseInt(asset.getId())) {
                bContain = true;
                break;
            }
        }
        return bContain;
    }

    /**
     * Returns the index of the first item whose numeric id equals the asset's id, or -1 if none
     * matches. It has the same parse rules as contains.
     */
    public int getPosition(VOD asset) {
        int index = -1;
        int i = 0;
        for (VOD item : mVODs) {
            if (Integer.parseInt(item.getId()) == Integer.parseInt(asset.getId())) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

    public ArrayList<VOD> getAll() {
        return mVODs;
    }

    public VOD get(int pos) {
        return mVODs.get(pos);
    }

    public ArrayList<VOD> getVods() {
        return mVODs;
    }

    /**
     * Guards against a null list and returns 0 in that case.
     */
    public int getCount() {

        return mVODs != null ? mVODs.size() : 0;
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

    /**
     * Empties the list in place, so anyone holding the list from getAll sees it emptied.
     */
    public void clearItems() {
        if (mVODs != null) {
            mVODs.clear();
        }
    }

    protected void setPage(int curPage) {
        mPage = curPage;
    }

    protected void setPageCount(int totalPage) {
        mPageCount = totalPage;
    }

    protected void setTotalResult(int totalResult) {
        mTotalResult = totalResult;
    }

    @Override
    public String toString() {
        // Shows mPage plus one: mPage 0 prints "page 1/…", and a fresh list prints "page 0/-1".
        String str = ("page " + (mPage + 1) + "/" + mPageCount + " (pagezize = " + mPageSize + ")") + ", total: " + mTotalResult + ", channel counts: " + mVODs.size()
                + "\n";
        for (VOD vod : mVODs) {
            str += vod.toString() + "\n";
        }

        return str;
    }

    /**
     * Reads page, page size, page count, total, keyword, then the items, the same order
     * writeToParcel uses. Each item is rebuilt with VOD.CREATOR.
     */
    public VODList(Parcel in) {
        this();
        mPage = in.readInt();
        mPageSize = in.readInt();
        mPageCount = in.readInt();
        mTotalResult = in.readInt();
        mKeyword = in.readString();
        in.readTypedList(mVODs, VOD.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VODList> CREATOR = new Parcelable.Creator<VODList>() {
        @Override
        public VODList createFromParcel(Parcel in) {
            return new VODList(in);
        }

        @Override
        public VODList[] newArray(int size) {
            return new VODList[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the layout the Parcel constructor reads, and the item list comes last.
        dest.writeInt(mPage);
        dest.writeInt(mPageSize);
        dest.writeInt(mPageCount);
        dest.writeInt(mTotalResult);
        dest.writeString(mKeyword);
        dest.writeTypedList(mVODs);
    }
}
