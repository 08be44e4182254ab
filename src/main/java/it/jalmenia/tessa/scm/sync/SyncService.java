/*
 * Bound service whose onBind returns the binder of the injected TessaSyncAdapter, through which
 * the system drives onPerformSync.
 */
package it.jalmenia.tessa.scm.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class SyncService extends Service {
	
	@Bean	
	TessaSyncAdapter syncAdapter;
	
	@Override
	public void onCreate() {
		super.onCreate();				
	}
	
	@Override
	public IBinder onBind(Intent intent) {		 
		// The same adapter instance serves every bind, because the binder comes from the one
		// adapter field.
		return syncAdapter.getSyncAdapterBinder();
	}
}
