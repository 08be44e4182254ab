/*
 * Generated subclass of FeedCard that runs loadFeedImage on BackgroundExecutor and posts
 * loadFeedImageCallback to the main thread, so the download stays off the UI thread and views
 * change only on it.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

import org.androidannotations.api.BackgroundExecutor;

public final class FeedCard_
    extends FeedCard
{

    private Context context_;
    /**
     * Handler on the main Looper; whatever it runs executes on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private FeedCard_(Context context) {
        context_ = context;
        init_();
    }

    public static FeedCard_ getInstance_(Context context) {
        return new FeedCard_(context);
    }

    private void init_() {
        application = ApplicationContext_.getInstance();
        context = context_;
        mhelper = MeasureHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every argument is captured final so the posted runnable can pass it unchanged to the base
     * callback later.
     */
    @Override
    public void loadFeedImageCallback(final Bitmap bitmap, final ViewGroup feedRow, final ImageView imageView, final ProgressBar progress, final ViewGroup imageViewContainer) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                FeedCard_.super.loadFeedImageCallback(bitmap, feedRow, imageView, progress, imageViewContainer);
            }

        });
    }


    @Override
    public void loadFeedImage(final String url, final ViewGroup feedRow, final ImageView imageView, final ProgressBar progress, final ViewGroup imageViewContainer) {
        // The task only wraps the base download; the callback call inside it goes through the
        // override above and so reaches the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    FeedCard_.super.loadFeedImage(url, feedRow, imageView, progress, imageViewContainer);
                } catch (Throwable e) {
                    // Throwables the base method lets through, anything besides
                    // MalformedURLException and IOException, go to the default uncaught exception
                    // handler instead of vanishing in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
