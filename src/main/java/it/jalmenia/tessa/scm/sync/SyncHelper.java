package it.jalmenia.tessa.scm.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.sync.authentication.AuthenticatorService;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * AndroidAnnotations bean. The fields are filled by the generated SyncHelper_, so instances must
 * come from SyncHelper_.getInstance_ or injection; otherwise context, authService and prefManager
 * stay null.
 */
@EBean
public class SyncHelper {

	@RootContext Context context;
	@Bean AuthenticatorService authService;
	
	@Pref PreferenceManager_ prefManager;
	
	/**
	 * Can be called on every start. Sync settings are registered only when the account is actually
	 * added, and the setup flag is set if it was missing.
	 */
	public void createSyncAccount() {

		boolean newAccount = false;
		boolean setupComplete = prefManager.syncSetupComplete().get();

		// Create account, if it's missing. (Either first run, or user has deleted account.)
		Account account = authService.getDummyAccount();
		AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
		// addAccountExplicitly returns false when the account already exists. The sync
		// registration below then runs only on first creation or after the user removed the
		// account.
		if (accountManager.addAccountExplicitly(account, null, null)) {
			
			String contentAuthority = context.getString(R.string.sync_content_authority);
		     
			// Inform the system that this account supports sync
			ContentResolver.setIsSyncable(account,contentAuthority, 1);
		        
			// Inform the system that this account is eligible for auto sync when the network is up
			ContentResolver.setSyncAutomatically(account,contentAuthority, true);
		        
			// Recommend a schedule for automatic synchronization. The system may modify this based
	        // on other scheduled syncs and network utilization.
			int syncFrequency = Integer.valueOf(context.getString(R.string.sync_interval));
			// The period is in seconds. sync_interval must parse as an integer; otherwise
			// Integer.valueOf throws here, after the account has been added but before periodic
			// sync is scheduled.
			ContentResolver.addPeriodicSync(account,
					contentAuthority, new Bundle(),syncFrequency);
	           
			newAccount = true;
		}

		// Mark the setup as complete if the account was just created or the local
		// data has been deleted. (Note that it's possible to clear app data WITHOUT affecting
		// the account list, so we need to check both.)
		if (newAccount || !setupComplete) {
			prefManager.syncSetupComplete().put(true);
		}
	}
	
	/**
	 * Helper method to trigger an immediate sync ("refresh").
	 *
	 * <p>Note that SYNC_EXTRAS_MANUAL will cause an immediate sync, without any optimization to
	 * preserve battery life.
	 */
	public void triggerRefresh() {
				
		String contentAuthority = context.getString(R.string.sync_content_authority);
		
		Bundle b = new Bundle();
		b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);//don't apply adapter optimizations
		b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);//ASAP
			
		ContentResolver.requestSync(authService.getDummyAccount(),contentAuthority, b);		
	}
	
	/**
	 * newInterval is in seconds, as addPeriodicSync expects.
	 */
	public void updatePollingInterval(int newInterval) {
		String contentAuthority = context.getString(R.string.sync_content_authority);
		
		Account account = authService.getDummyAccount();
		// Periodic syncs are matched by account, authority and extras. The empty Bundle must match
		// the one used in createSyncAccount, or the old schedule would stay alongside the new one.
		ContentResolver.removePeriodicSync(account, contentAuthority, new Bundle());
		ContentResolver.addPeriodicSync(account,contentAuthority, new Bundle(),newInterval);
	}
	
}
