/*
 * Holds one page of home content: a list of VODInGroup items, a list of live channels, paging data
 * and a search keyword, and carries all of it across an Android Parcel. The paging fields start at
 * -1 until set. The count, clear and position methods act on the VOD list only and leave the
 * channels alone. contains and getPosition match VOD items by their ids read as integers, not by
 * object identity.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HomePageList implements Parcelable {

    private ArrayList<VODInGroup> mVODs = new ArrayList<VODInGroup>();
    private ArrayList<LiveChannel> mLiveChannels = new ArrayList<LiveChannel>();
    public int mPage = -1;
    public int mPageSize;
    public int mPageCount = -1;
    public int mTotalResult = -1;
    public String mKeyword;

    public HomePageList() {

    }

    protected void remove(VODInGroup vod) {
        // Goes through ArrayList.remove, which uses VODInGroup.equals rather than the parsed ids
        // that contains and getPosition compare, and removes only the first match.
        mVODs.remove(vod);
    }

    public void add(VODInGroup vod) {
        mVODs.add(vod);
    }

    public void add(LiveChannel channel) {
        mLiveChannels.add(channel);
    }

    protected void addItems(ArrayList<VODInGroup> vod) {
        mVODs.addAll(vod);
    }

    public void add(VODInGroup vod, int position) {
        mVODs.add(position, vod);
    }

    /**
     * Both ids go through Integer.parseInt, so "07" matches "7", and a null or non-numeric id
     * throws NumberFormatException.
     */
    protected boolean contains(VODInGroup video) {
        for (VODInGroup item : mVODs) {
            if (Integer.parseInt(item.getId()) == Integer.parseInt(video.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the zero-based index of the first VOD whose id parses to the same int, or -1 when
     * none does. For example, ids "3", "7", "9" and a video with id "07" give 1.
     */
    public int getPosition(VODInGroup video) {
        int result = 0;
        for (VODInGroup item : mVODs) {
            if (Integer.parseInt(item.getId()) == Integer.parseInt(video.getId())) {
                return result;
            }
            result++;
        }
        return -1;
    }

    public ArrayList<VODInGroup> getAllVods() {
        return mVODs;
    }

    public ArrayList<LiveChannel> getAllChannels() {
        return mLiveChannels;
    }

    public LiveChannel getChannel(int postion) {
        return mLiveChannels.get(postion);
    }

    public VODInGroup getVod(int postion) {
        return mVODs.get(postion);
    }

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

    public void clearItems() {
        if (mVODs != null) {
            mVODs.clear();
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

    @Override
    public String toString() {
        // mPage is shown plus one, so page 0 of 5 prints as "page 1/5", while unset fields print
        // "page 0/-1".
        String res = "page " + ((mPage + 1) + "/" + mPageCount + " (pagezize = " + mPageSize + "), total: " + mTotalResult + ", channel counts: " + mLiveChannels.size() + ", vod counts: " + mVODs.size() + "\n");

        res += "\nLive: ";
        for (LiveChannel channel : mLiveChannels) {
            res += channel.toString() + "\n";
        }

        res += "\nVOD: ";
        for (VODInGroup asset : mVODs) {
            res += asset.toString() + "\n";
        }

        return res;
    }


    /**
     * Reads four ints, the keyword, the VOD list and then the channel list, the order
     * writeToParcel writes them; both lists already exist from their field initializers.
     */
    public HomePageList(Parcel in) {
        mPage = in.readInt();
        mPageSize = in.readInt();
        mPageCount = in.readInt();
        mTotalResult = in.readInt();
        mKeyword = in.readString();
        in.readTypedList(this.mVODs, VODInGroup.CREATOR);
        in.readTypedList(this.mLiveChannels, LiveChannel.CREATOR);
    }

    public static final Creator<HomePageList> CREATOR = new Creator<HomePageList>()

    {
        public HomePageList createFromParcel(Parcel in) {
            return new HomePageList(in);
        }

        public HomePageList[] newArray(int size) {
            return new HomePageList[size];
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
        dest.writeString(mKeyword);
        dest.writeTypedList(this.mVODs);
        dest.writeTypedList(this.mLiveChannels);
    }
}
