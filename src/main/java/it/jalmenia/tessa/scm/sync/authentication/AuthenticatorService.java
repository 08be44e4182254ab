/*
 * Android service that creates an Authenticator in onCreate and returns that authenticator's
 * binder to every client that binds, whatever the intent. It also lazily builds one shared sync
 * Account from two string resources.
 */
package it.jalmenia.tessa.scm.sync.authentication;

import android.accounts.Account;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AuthenticatorService extends Service {
    private Authenticator mAuthenticator;

    @RootContext
    Context context;

    private static Account dummyAccount;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    /**
     * Built on the first call from the sync account name and type resources and stored in a static
     * field, so later calls on any instance return that same Account. The injected context must be
     * set before the first call.
     */
    public Account getDummyAccount() {
        if (dummyAccount == null) {
            dummyAccount = new Account(context.getString(R.string.sync_account_name), context.getString(R.string.sync_account_type)) ;
        }
        return dummyAccount;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mAuthenticator.getIBinder();
    }
}
