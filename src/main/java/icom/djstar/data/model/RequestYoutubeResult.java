/*
 * Holds the action name and the error number, code and message returned for a YouTube add request,
 * with a readable toString.
 */
package icom.djstar.data.model;

public class RequestYoutubeResult {
    public String action="addYoutubeVod";
    public int errorNumber;
    public int errorCode;
    public String errorMessage;

    public String toString() {
        return "Add youtube Result: action(" + action + ") error numbers(" + errorNumber + ") "+ errorMessage;
    }

}
