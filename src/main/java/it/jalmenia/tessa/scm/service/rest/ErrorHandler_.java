/*
 * Supplies ErrorHandler with a context: getInstance_ creates a new object on every call, and
 * rebind swaps the context and reruns the empty init_.
 */
package it.jalmenia.tessa.scm.service.rest;

import android.content.Context;

public final class ErrorHandler_
    extends ErrorHandler
{

    private Context context_;

    private ErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static ErrorHandler_ getInstance_(Context context) {
        return new ErrorHandler_(context);
    }

    private void init_() {}

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
