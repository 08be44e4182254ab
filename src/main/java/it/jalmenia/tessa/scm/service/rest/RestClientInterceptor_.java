package it.jalmenia.tessa.scm.service.rest;

import android.content.Context;

/**
 * Each getInstance_ call builds a new interceptor, so every REST client gets its own.
 */
public final class RestClientInterceptor_
    extends RestClientInterceptor
{

    private Context context_;

    private RestClientInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static RestClientInterceptor_ getInstance_(Context context) {
        return new RestClientInterceptor_(context);
    }

    /**
     * intercept reads the tenant header from context, so it is set before the first request.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
