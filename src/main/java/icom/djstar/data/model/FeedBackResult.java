/*
 * Holds a list of messages, a list of parameters and an action string that starts empty rather
 * than null, all read and replaced through protected accessors.
 */
package icom.djstar.data.model;

import java.util.ArrayList;

public class FeedBackResult {
    private ArrayList<String> mMessages = new ArrayList<String>();
    private ArrayList<String> mParams = new ArrayList<String>();
    private String mAction = "";

    protected FeedBackResult() {

    }

    protected ArrayList<String> getMessages() {
        return mMessages;
    }

    protected void setMessages(ArrayList<String> mMessages) {
        this.mMessages = mMessages;
    }

    protected String getAction() {
        return mAction;
    }

    protected void setAction(String mAction) {
        this.mAction = mAction;
    }

    protected ArrayList<String> getParams() {
        return mParams;
    }

    protected void setParams(ArrayList<String> mParams) {
        // Replaces the list itself, so later addParam calls append to the list passed here;
        // passing null makes the next addParam throw NullPointerException.
        this.mParams = mParams;
    }

    protected void addParam(String param) {
        mParams.add(param);
    }
}
