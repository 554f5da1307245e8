package icom.djstar.data.model;

/**
 * Error codes and a raw-text matcher for this API.
 */
public class IComApiResult {
    public static final int ERR_NONE = 0;
    public static final int ERR_WRONG_ICOM_ACCOUNT = 2;
    public static final int ERR_INVALID_PARAMS = 3;
    public static final int ERR_NOT_REGISTER = 4;
    public static final int ERR_REGISTERED = 5;
    public static final int ERR_REGISTER_FAIL = 6;
    public static final int ERR_SERVER_BUSY = 7;
    public static final int ERR_LOGOUT_SUCCESS = 8;
    public static final int ERR_ALREADY_LOGIN_SOME_WHERE_ELSE = 9;
    /**
     * Same value as ERR_NOT_REGISTER, so the two cannot both be case labels in one switch.
     */
    public static final int ERR_WRONG_SECURE_CODE = 4;

    public static int ERR_WRONG_PASS = 99;

    public static int ERR_SEND_MESS= 100;
    public static int ERR_ACCOUNT_NOT_EXIST = 101;
    public static int ERR_ADMIN_CONTACT = 102;
    public static int ERR_WRONG_CODE_INVALID= 103;

    /**
     * Static and shared: the code of the last call, 7 when nothing matched.
     */
    public static int err_code = 7;

    /**
     * The quoted "7" maps to ERR_SERVER_BUSY, and so does a raw with no known code. A match at
     * index 0 is ignored, and a null raw throws NullPointerException.
     */
    public static int getErrorCode(String raw) {
        err_code = ERR_SERVER_BUSY;
        if (raw.indexOf("\"0\"") > 0) {
            err_code = 0;
        } else if (raw.indexOf("\"2\"") > 0) {
            err_code = 2;

        } else if (raw.indexOf("\"3\"") > 0) {
            err_code = 3;

        } else if (raw.indexOf("\"4\"") > 0) {
            err_code = 4;

        } else if (raw.indexOf("\"5\"") > 0) {
            err_code = 5;

        } else if (raw.indexOf("\"6\"") > 0) {
            err_code = 6;

        } else if (raw.indexOf("\"7\"") > 0) {
            err_code = ERR_SERVER_BUSY;
        }

        return err_code;
    }
}
