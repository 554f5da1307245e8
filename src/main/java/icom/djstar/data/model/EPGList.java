/*
 * Holds a list of EPG entries with paging data and a channel id. Unlike the parcelable lists
 * beside it, it has no Parcel support. The paging fields start at -1 until the protected setters
 * fill them.
 */
package icom.djstar.data.model;

import java.util.ArrayList;

public class EPGList {
    private ArrayList<EPG> mEPGs = new ArrayList<EPG>();
    private int mPage = -1;
    private int mPageCount = -1;
    private int mTotalResult = -1;
    /**
     * This field is private and no code in the class sets it, so getChannelId returns 0 for every
     * instance.
     */
    private int mChannelId;

    public EPGList() {

    }

    public void add(EPG epg) {
        mEPGs.add(epg);
    }

    protected void addItems(ArrayList<EPG> epg) {
        mEPGs.addAll(epg);
    }

    /**
     * Hands out the backing list itself, so edits made through it show up here.
     */
    protected ArrayList<EPG> getAll() {
        return mEPGs;
    }

    public EPG get(int position) {
        return mEPGs.get(position);
    }

    public int getCount() {
        return mEPGs != null ? mEPGs.size() : 0;
    }

    public int getChannelId() {
        return mChannelId;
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
        if (mEPGs != null)
            mEPGs.clear();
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
}
