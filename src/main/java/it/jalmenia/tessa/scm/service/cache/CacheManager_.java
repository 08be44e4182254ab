/*
 * Creates the single CacheManager on first request. The constructor loads the cache from
 * preferences, then init_ sets the context field that later writes need. Later calls return the
 * same instance.
 */
package it.jalmenia.tessa.scm.service.cache;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CacheManager_
    extends CacheManager
{

    private Context context_;
    private static CacheManager_ instance_;

    private CacheManager_(Context context) {
        super(context);
        context_ = context;
    }

    public static CacheManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new CacheManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // Without this assignment, put and remove would throw on the null context field.
        context = context_;
    }

}
