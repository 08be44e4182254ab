/*
 * Keeps one process-wide MoonService tied to the application context. On the first call it assigns
 * the REST client, context, cache manager and measure helper, then runs init(). The view-change
 * notifier is set to null while the instance is built and restored afterwards.
 */
package it.jalmenia.tessa.scm.service.moon;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoonService_
    extends MoonService
{
    private Context context_;
    private static MoonService_ instance_;

    private MoonService_(Context context) {
        context_ = context;
    }

    public static MoonService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MoonService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        restClient = new RestClient_(context_);
        context = context_;
        cacheManager = CacheManager_.getInstance_(context_);
        mhelper = MeasureHelper_.getInstance_(context_);
        // Runs after every field above is set, so the base init() works on a fully wired instance.
        init();
    }

}
