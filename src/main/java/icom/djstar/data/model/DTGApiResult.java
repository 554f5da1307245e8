/*
 * Maps a raw server reply to an error code by searching it for quoted numbers, and keeps the
 * result in a shared static field.
 */
package icom.djstar.data.model;

public class DTGApiResult {
    public static final int ERR_NONE = 0;


    public static final int ERR_NOT_REGISTER = 4;
    public static final int ERR_REGISTERED = 5;
    public static final int ERR_DESTROY_FAIL = 6;
    public static final int ERR_REGISTER_AGAIN = 7;

    public static final int ERR_INVALID_PASS = 99;
    public static final int ERR_SEND_MESS_TO_CUSTOMER = 100;
    /**
     * This field is not final, so any assignment to it elsewhere changes what getErrorCode returns
     * for a quoted "101".
     */
    public static int ERR_ACCOUNT_NOT_EXIST = 101;

    public static final int ERR_EXIST = 102;
    public static final int ERR_CODE_INVALID = 103;


    /**
     * Static and shared by every caller: the code of the last call, 300 when nothing matched.
     */
    public static int err_code = 300;

    /**
     * The first test in this chain that matches wins, not the first code that appears in the text,
     * so a reply holding both a quoted 4 and a quoted 99 yields 4. A match at index 0 is ignored
     * because indexOf must return more than 0. A null raw throws NullPointerException.
     */
    public static int getErrorCode(String raw) {
        err_code = 300;
        if (raw.indexOf("\"7\"") > 0) {
            // A quoted "7" is tested first and yields 0, the same as a quoted "0".
            err_code = 0;
        }

        else if (raw.indexOf("\"0\"") > 0) {
            err_code = 0;

        } else if (raw.indexOf("\"4\"") > 0) {
            err_code = 4;

        } else if (raw.indexOf("\"5\"") > 0) {
            err_code = 5;

        } else if (raw.indexOf("\"6\"") > 0) {
            err_code = 6;

        } else if (raw.indexOf("\"7\"") > 0) {
            err_code = 7;

        } else if (raw.indexOf("\"99\"") > 0) {
            err_code = 99;

        } else if (raw.indexOf("\"100\"") > 0) {
            err_code = 100;

        } else if (raw.indexOf("\"101\"") > 0) {
            err_code = ERR_ACCOUNT_NOT_EXIST;

        } else if (raw.indexOf("\"102\"") > 0) {
            err_code = 102;

        } else if (raw.indexOf("\"103\"") > 0) {
            err_code = 103;
        }

        return err_code;
    }
}
