/*
 * Subclass that fills the injected fields of SyncHelper from a Context: the constructor and rebind
 * both store the context and run init_, which sets the preference manager, the inherited context
 * and the authenticator service, so rebind swaps all three at once.
 */
package it.jalmenia.tessa.scm.sync;

import android.content.Context;

import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.sync.authentication.AuthenticatorService_;

public final class SyncHelper_ extends SyncHelper {
  private Context context_;

  private SyncHelper_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Each call builds a new helper, so callers do not share one instance or its fields.
   */
  public static SyncHelper_ getInstance_(Context context) {
    return new SyncHelper_(context);
  }

  private void init_() {
    prefManager = new PreferenceManager_(context_);
    context = context_;
    authService = AuthenticatorService_.getInstance_(context_);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
