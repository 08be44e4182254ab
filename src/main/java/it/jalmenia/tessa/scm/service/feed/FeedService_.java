package it.jalmenia.tessa.scm.service.feed;

import android.content.Context;

import it.jalmenia.tessa.scm.service.cache.CacheManager_;
import it.jalmenia.tessa.scm.service.rest.RestClient_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FeedService_
    extends FeedService
{

    private Context context_;
    /**
     * A single instance, created on the first call.
     */
    private static FeedService_ instance_;

    private FeedService_(Context context) {
        context_ = context;
    }

    public static FeedService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The notifier is cleared while the bean is built and restored afterwards, so the
            // bean is not bound to a view under construction.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the singleton does not hold an Activity.
            instance_ = new FeedService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * init() runs last, since it reads context and sets the root URL on restClient.
     */
    private void init_() {
        restClient = new RestClient_(context_);
        context = context_;
        cacheManager = CacheManager_.getInstance_(context_);
        init();
    }

}
