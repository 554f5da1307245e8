/*
 * Keeps an ordered list of News items and moves it through a Parcel as a typed list built with
 * News.CREATOR. Items are appended or inserted by position, read by index, and cleared in place.
 * getAll hands out the backing list itself, so callers that change that list change this object.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideosList implements Parcelable
{
    public ArrayList<News> mNews = new ArrayList<News>();
    
    public VideosList()
    {
        
    }
    
    /**
     * Follows ArrayList insertion rules: position must be from 0 to getCount(), and later items
     * shift right by one.
     */
    public void add(News news, int position)
    {
        mNews.add(position, news);
    }
    
    @Override
    public String toString()
    {
        String res = "News count: " + mNews.size() + "\n";
        for(int i=0;i<mNews.size();i++)
        {
            res += mNews.get(i).toString() + "\n";
        }
        return res;
    }
    
    public void add(News news)
    {
        mNews.add(news);
    }
    
    protected void addItems(ArrayList<News> news)
    {
        mNews.addAll(news);
    }
    
    protected ArrayList<News> getAll()
    {
        return mNews;
    }
    
    public News get(int index)
    {
        return mNews.get(index);
    }
    
    public int getCount()
    {
        return mNews.size();
    }
    
    public void clearItems()
    {
        if (mNews!=null)
            mNews.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mNews);
        
    }

    public VideosList(Parcel in) {
        this();

        // mNews is already an empty list from its field initializer, so the Parcel contents land
        // in it.
        in.readTypedList(mNews, News.CREATOR);
    }
    
    public static final Parcelable.Creator<VideosList> CREATOR = new Parcelable.Creator<VideosList>() {
        public VideosList createFromParcel(Parcel in) {
          return new VideosList(in);
        }

        public VideosList[] newArray(int size) {
          return new VideosList[size];
        }
      }; 
}
