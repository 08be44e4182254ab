/*
 * Generated subclass of BullettinCard that injects the service in init_ and overrides the two
 * loading methods, so the fetch runs on BackgroundExecutor and its callback runs on the main
 * thread through handler_.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import org.androidannotations.api.BackgroundExecutor;

public final class BullettinCard_
    extends BullettinCard
{

    private Context context_;
    /**
     * Bound to the main Looper, so runnables posted here run on the UI thread whichever thread
     * posts them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private BullettinCard_(Context context) {
        context_ = context;
        init_();
    }

    public static BullettinCard_ getInstance_(Context context) {
        return new BullettinCard_(context);
    }

    private void init_() {
        application = ApplicationContext_.getInstance();
        context = context_;
        mhelper = MeasureHelper_.getInstance_(context_);
        mySeaConditionsService = MySeaConditionsService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void loadDetailBullettinCallback(final String url) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The base callback body, which touches the activity and its views, runs only
                // after this hop to the main thread.
                BullettinCard_.super.loadDetailBullettinCallback(url);
            }

        });
    }

    @Override
    public void loadDetailBullettin(final User user, final String subscriptionId, final String productionDate) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // Only ServiceException is handled inside the base method; anything else lands
                    // in the catch below.
                    BullettinCard_.super.loadDetailBullettin(user, subscriptionId, productionDate);
                } catch (Throwable e) {
                    // Forwarding to the default uncaught exception handler makes a failure on the
                    // worker thread reach the app's crash handling instead of being lost in the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
