/*
 * Handles REST client exceptions by logging their message under a fixed tag and then rethrowing
 * the same exception, so callers still see the failure.
 */
package it.jalmenia.tessa.scm.service.rest;

import android.util.Log;

import org.androidannotations.annotations.EBean;
import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

@EBean
public class ErrorHandler implements RestErrorHandler {

    private static final String TAG = "RestClientException";

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Log.e(TAG, e.getMessage());
        throw e;
    }
}
