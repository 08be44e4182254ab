package it.jalmenia.tessa.scm.sync.authentication;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance with only the root context injected, which is all
 * getDummyAccount needs.
 */
public final class AuthenticatorService_
    extends AuthenticatorService
{

    private Context context_;

    private AuthenticatorService_(Context context) {
        context_ = context;
        init_();
    }

    public static AuthenticatorService_ getInstance_(Context context) {
        return new AuthenticatorService_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
