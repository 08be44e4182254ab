/*
 * Creates and wires the single BullettinService instance on first request. It assigns the rest
 * client, the application context, the shared cache manager and the measure helper singleton, then
 * runs init. Later calls return the same instance.
 */
package it.jalmenia.tessa.scm.service.bullettins;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BullettinService_
    extends BullettinService
{

    private Context context_;
    private static BullettinService_ instance_;

    private BullettinService_(Context context) {
        context_ = context;
    }

    public static BullettinService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The caller's notifier is set aside while the bean is built and put back afterwards,
            // so it is unchanged when this returns.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new BullettinService_(context.getApplicationContext());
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
        init();
    }

}
