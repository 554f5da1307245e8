/*
 * Holds an ordered list of Category objects and carries it across an Android Parcel as one typed
 * list. Callers build it with the add methods, read it by index, and rebuild it from a parcel
 * through CREATOR.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryList implements Parcelable {
    public ArrayList<Category> mCategories = new ArrayList<Category>();

    public CategoryList() {

    }

    /**
     * pos must be between 0 and the current size inclusive, or ArrayList throws
     * IndexOutOfBoundsException; the item at pos and every item after it move one place right.
     */
    public void add(Category cat, int pos) {
        mCategories.add(pos, cat);
    }

    public String toString() {
        String res = "Category count: " + mCategories.size() + "\n";
        for (int i = 0; i < mCategories.size(); i++) {
            res += mCategories.get(i).toString() + "\n";
        }
        return res;
    }

    public void add(Category cat) {
        mCategories.add(cat);
    }

    protected void addItems(ArrayList<Category> cat) {
        mCategories.addAll(cat);
    }

    /**
     * Returns the live list, so changes made through it change this object.
     */
    protected ArrayList<Category> getAll() {
        return mCategories;
    }

    public Category get(int position) {
        return mCategories.get(position);
    }

    public int getCount() {
        return mCategories.size();
    }

    public void clearItems() {
        if (mCategories != null) {
            mCategories.clear();
        }
    }

    public CategoryList(Parcel in) {
        // The field initializer runs before this body, so the list already exists when
        // readTypedList fills it in the order writeToParcel wrote it.
        in.readTypedList(this.mCategories, Category.CREATOR);
    }

    public static final Creator<CategoryList> CREATOR = new Creator<CategoryList>()

    {
        public CategoryList createFromParcel(Parcel in) {
            return new CategoryList(in);
        }

        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mCategories);
    }

}
