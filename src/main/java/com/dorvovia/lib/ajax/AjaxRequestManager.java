package com.dorvovia.lib.ajax;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

/**
 * This class is the accessor to the {@link AjaxService}.
 * <p>
 * It's a singleton.
 * <p>
 * For a request to be executed by the service, use the
 * {@link RequestManager#execute(Request, RequestListener)} method passing it the request and a callback encapsulated
 * via the {@link RequestListener} interface.
 */
public final class AjaxRequestManager extends RequestManager {

    private static AjaxRequestManager sInstance;

    /**
     * Returns the singleton instance of the {@link AjaxRequestManager} class.
     * 
     * @param context The calling context
     */
    public static synchronized AjaxRequestManager from(Context context) {
        if (sInstance == null) {
            sInstance = new AjaxRequestManager(context);
        }

        return sInstance;
    }

    /**
     * Creates a new Ajax Request Manager.
     * 
     * @param context The calling context
     */
    private AjaxRequestManager(Context context) {
        super(context, AjaxService.class);
    }
}
