/*
 * Wraps a growable list of News items, offering positional insert, bulk append and indexed access.
 * The whole list is carried across a Parcel with writeList and readList. The list is created in
 * the no-arg constructor, which the Parcel constructor calls first so that readList has a list to
 * append into.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewsList implements Parcelable {

    public ArrayList<News> mNews = null;

    public NewsList() {
        super();
        this.mNews = new ArrayList<News>();
    }
    
    /**
     * Inserts before the element currently at position; position must lie between 0 and getCount()
     * inclusive, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public void add(News news, int position) {
        mNews.add(position, news);
    }
    
    public String toString() {
        String res ="News count: " + mNews.size() + "\n";
        
        for (int i = 0; i < mNews.size(); i++) {
            res += mNews.get(i).toString() + "\n";
        }
        
        return res;
    }
    
    public void add(News news) {
        mNews.add(news);

    }

    protected void addItems(ArrayList<News> news) {
        mNews.addAll(news);
    }

    /**
     * Returns the backing list rather than a copy, so edits made through it are seen by this
     * object.
     */
    protected ArrayList<News> getAll() {
        return mNews;
    }

    public News get(int index) {
        return mNews.get(index);
    }

    public int getCount() {
        return mNews.size();
    }

    public void clearItems() {
        if (this.mNews != null)
            this.mNews.clear();
    }

    public NewsList(Parcel in) {
        this();
        // Must mirror writeList() in writeToParcel
        in.readList(mNews, News.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mNews);

    }

    public static final Parcelable.Creator<NewsList> CREATOR = new Parcelable.Creator<NewsList>() {
        public NewsList createFromParcel(Parcel in) {
            return new NewsList(in);
        }

        public NewsList[] newArray(int size) {
            return new NewsList[size];
        }
    };

}
