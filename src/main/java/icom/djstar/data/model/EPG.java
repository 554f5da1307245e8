/*
 * Holds one program guide entry: program id, start and end time, duration, name, description and a
 * now-playing value that starts at -1. The constructor is private and there are no setters, so
 * only code inside EPG can create an instance or set its fields.
 */
package icom.djstar.data.model;

public class EPG {

    private String mProgramId;
    private String mStartTime;
    private String mDuration;
    private String mEndTime;
    private String mProgramName;
    private String mProgramDescription;
    private int mNowPlaying = -1;

    private EPG() {

    }

    protected String getProgramId() {
        return mProgramId;
    }

    protected String getStartTime() {
        return mStartTime;
    }

    protected String getDuration() {
        return mDuration;
    }

    protected String getEndTime() {
        return mEndTime;
    }

    protected String getProgramName() {
        return mProgramName;
    }

    protected String getProgramDescription() {
        return mProgramDescription;
    }

    protected int getNowPlaying() {
        return mNowPlaying;
    }

}
