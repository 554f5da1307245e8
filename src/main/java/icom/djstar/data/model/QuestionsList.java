/*
 * Wraps a growable list of Question items with positional insert, bulk append and indexed access,
 * and carries the whole list across a Parcel with writeList and readList. The no-arg constructor
 * creates the list. The Parcel constructor calls it first, so readList appends into an empty list.
 */
package icom.djstar.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionsList implements Parcelable {

    public ArrayList<Question> mQuestions = null;

    public QuestionsList() {
        super();
        this.mQuestions = new ArrayList<Question>();
    }
    
    /**
     * Inserts before the element currently at position; position must be between 0 and getCount()
     * inclusive, or ArrayList throws IndexOutOfBoundsException.
     */
    public void add(Question question, int position) {
        mQuestions.add(position, question);
    }
    
    public String toString() {
        String res ="Question count: " + mQuestions.size() + "\n";
        
        for (int i = 0; i < mQuestions.size(); i++) {
            res += mQuestions.get(i).toString() + "\n";
        }
        
        return res;
    }
    
    public void add(Question question) {
        mQuestions.add(question);

    }

    /**
     * Appends the given questions after the existing ones, keeping their order.
     */
    protected void addItems(ArrayList<Question> questions) {
        mQuestions.addAll(questions);
    }

    /**
     * Hands out the backing list itself, so the caller's edits change this object.
     */
    protected ArrayList<Question> getAll() {
        return mQuestions;
    }

    /**
     * Valid indexes run from 0 to getCount() minus one; any other index throws
     * IndexOutOfBoundsException.
     */
    public Question get(int index) {
        return mQuestions.get(index);
    }

    public int getCount() {
        return mQuestions.size();
    }

    public void clearItems() {
        if (this.mQuestions != null)
            this.mQuestions.clear();
    }

    public QuestionsList(Parcel in) {
        this();
        // Must mirror writeList() in writeToParcel
        in.readList(mQuestions, Question.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(mQuestions);

    }

    public static final Parcelable.Creator<QuestionsList> CREATOR = new Parcelable.Creator<QuestionsList>() {
        public QuestionsList createFromParcel(Parcel in) {
            return new QuestionsList(in);
        }

        public QuestionsList[] newArray(int size) {
            return new QuestionsList[size];
        }
    };

}
