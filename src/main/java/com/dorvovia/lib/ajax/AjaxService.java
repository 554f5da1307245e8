/*
 * Maps request types to operations for the DataDroid request service that AjaxRequestManager binds
 * to; only the ajax type has an operation, and any other type returns null.
 */
package com.dorvovia.lib.ajax;

import com.foxykeep.datadroid.service.RequestService;

public final class AjaxService extends RequestService {
    @Override
    public RequestService.Operation getOperationForType(int requestType) {

        RequestService.Operation operation = null;

        switch (requestType) {
            case AjaxOperation.REQUEST_TYPE_AJAX_REQUEST:
                operation = new AjaxOperation();
                break;
            default:
                break;
        }

        return operation;
    }

    @Override
    protected int getMaximumNumberOfThreads() {
        // Lets the service run up to five requests in parallel.
        return 5;
    }
}
