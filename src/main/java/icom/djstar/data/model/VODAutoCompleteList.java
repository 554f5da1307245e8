/*
 * Collects autocomplete suggestion strings in the order add receives them. getResults returns that
 * same live list.
 */
package icom.djstar.data.model;

import java.util.ArrayList;

public class VODAutoCompleteList {

    private ArrayList<String> mResults = new ArrayList<String>();
    private int mResultCount;
    private String mCurrentInput;

    public void add(String result) {
        mResults.add(result);
    }

    protected ArrayList<String> getResults() {
        return mResults;
    }

    protected int getResultCount() {
        return mResultCount;
    }

    protected String getCurrentInput() {
        return mCurrentInput;
    }

}
