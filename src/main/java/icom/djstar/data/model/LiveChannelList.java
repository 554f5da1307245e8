/*
 * Keeps an ordered, growable page of LiveChannel objects together with paging values and a search
 * keyword, and parcels both. Lookups by membership and position match channels by mId, while
 * remove relies on the element's own equality through ArrayList. The Parcel constructor reads the
 * four paging ints and the keyword in the order writeToParcel writes them, then appends the
 * channels with readList.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LiveChannelList implements Parcelable {
    
    private ArrayList<LiveChannel> mlivechannels = new ArrayList<LiveChannel>();
    /**
     * The -1 defaults mark paging values not yet set; toString prints mPage plus one, so a page
     * value of 0 shows as page 1.
     */
    public int mPage = -1;
    public int mPageSize = 0;
    public int mPageCount = -1;
    public int mTotalResult = -1;
    public String mKeyword = "";

    public LiveChannelList() {
        
    }
    
    public int getCount() {
		return mlivechannels == null ? 0 : mlivechannels.size();
	}
    
    public String toString() {
    	String res = "page "+ (mPage+1)+"/"+mPageCount + " (pagezize = "+mPageSize+"), total: " +mTotalResult + ", channel counts: "+mlivechannels.size()+"\n";
    	for (LiveChannel channel : mlivechannels) {
			res += channel.toString() + "\n";
		}
    	
    	
    	return res;
    }
    
    public void remove(LiveChannel livechannel){
    	mlivechannels.remove(livechannel);
    }

    public void add(LiveChannel livechannel) {
        mlivechannels.add(livechannel);
    }
    
    public void add(LiveChannel livechannel, int position) {
    	mlivechannels.add(position,livechannel);
    }
    
    /**
     * Matches on mId rather than on object identity, so a separately built copy of a channel
     * counts as present. Each stored channel needs a non-null mId, or this throws
     * NullPointerException.
     */
    public boolean contains (LiveChannel livechannel) {
    	for (LiveChannel channel : mlivechannels) {
			if (channel.mId.equals(livechannel.mId)) return true;
		}
    	return false;
    }

    public void addItems(ArrayList<LiveChannel> livechannels) {
        mlivechannels.addAll(livechannels);
    }
    
    /**
     * Returns the index of the first channel with the same mId, or -1 if none matches; e.g. with
     * stored ids [a, b, c] and an argument with id b, the loop returns 1.
     */
    public int getPosition(LiveChannel livechannel){
    	int index = 0 ;
    	for (LiveChannel channel : mlivechannels) {
			if (channel.mId.equals(livechannel.mId)){
				return index;
			}
			index++;
		}
    	return -1;
    }
    
    /**
     * Returns the backing list itself, so changes made by the caller change this object.
     */
    public ArrayList<LiveChannel> getAll() {
        return mlivechannels;
    }

    public LiveChannel get(int index) {
        return mlivechannels.get(index);
    }

    public void clearItems() {
        if (this.mlivechannels != null)
        	mlivechannels.clear();
    }

    public LiveChannelList(Parcel in) {
        this();
        mPage = in.readInt();
        mPageSize = in.readInt();
        mPageCount = in.readInt();
        mTotalResult = in.readInt();
        mKeyword = in.readString();
        
        // Must mirror writeList() in writeToParcel
        in.readList(mlivechannels, LiveChannel.class.getClassLoader());
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {	
        dest.writeInt(this.mPage);
        dest.writeInt(this.mPageSize);
        dest.writeInt(this.mPageCount);
        dest.writeInt(this.mTotalResult);
        dest.writeString(this.mKeyword);        
		dest.writeList(mlivechannels);
	}
	
    public static final Parcelable.Creator<LiveChannelList> CREATOR = new Parcelable.Creator<LiveChannelList>() {
        public LiveChannelList createFromParcel(Parcel in) {
            return new LiveChannelList(in);
        }

        public LiveChannelList[] newArray(int size) {
            return new LiveChannelList[size];
        }
    };
    
}
