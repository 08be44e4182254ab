package it.jalmenia.tessa.scm.sync;

/**
 * The service the sync framework binds to. The adapter is injected in onCreate, before onBind can
 * be called.
 */
public final class SyncService_
    extends SyncService
{

    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        syncAdapter = TessaSyncAdapter_.getInstance_(this);
    }

}
