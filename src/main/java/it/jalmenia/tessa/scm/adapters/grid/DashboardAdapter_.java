/*
 * Extends DashboardAdapter by filling in its dependencies and moving selected calls onto the right
 * thread. init_ takes the application object from the ApplicationContext_ singleton and builds the
 * sea-conditions service, measure helper, forecast service and dimension helper from the current
 * context; rebind repeats that for a new context. removeMyPlace and startForecastCombinedBitmap
 * return at once and run the base version on BackgroundExecutor. The two callback methods post the
 * base version to the main looper, so the base callbacks run on the UI thread even when called
 * from a background task.
 */
package it.jalmenia.tessa.scm.adapters.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import org.androidannotations.api.BackgroundExecutor;

public final class DashboardAdapter_ extends DashboardAdapter {
    private Context context_;
    /**
     * Bound to the main looper explicitly, so posts land on the UI thread whichever thread builds
     * the adapter.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private DashboardAdapter_(Context context_) {
        super(context_);
        this.context_ = context_;
        init_();
    }

    public static DashboardAdapter_ getInstance_(Context context_) {
        return new DashboardAdapter_(context_);
    }

    private void init_() {
        app = ((ApplicationContext_) ApplicationContext_.getInstance());
        mySeaConditionsService = MySeaConditionsService_.getInstance_(context_);
        mhelper = MeasureHelper_.getInstance_(context_);
        forecastService = ForecastService_.getInstance_(context_);
        dhelper = DimensionHelper_.getInstance_(context_);
    }

    public void rebind(Context context_) {
        this.context_ = context_;
        init_();
    }

    @Override
    public void startForecastCombinedBitmapCallback(final ImageView target, final Bitmap combinedBItmap, final ForecastGeo forecastGeo, final long startTime) {
        // The arguments are final so that the posted runnable can carry them until it runs.
        handler_.post(new Runnable() {
			
			@Override
			public void run() {
				DashboardAdapter_.super.startForecastCombinedBitmapCallback(target, combinedBItmap, forecastGeo, startTime);
			}
		});
    }

    @Override
    public void removeMyPlaceCallback(final String myPlaceId) {
        handler_.post(new Runnable() {
			
			@Override
			public void run() {
				DashboardAdapter_.super.removeMyPlaceCallback(myPlaceId);
			}
		});
    }

    @Override
    public void removeMyPlace(final String myPlaceId) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DashboardAdapter_.super.removeMyPlace(myPlaceId);
                } catch (Throwable e) {
                    // A failure in the background task is handed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task);
    }
    
    @Override
    public void startForecastCombinedBitmap(final ImageView target, final ForecastGeo forecastGeo) {
        BackgroundExecutor.Task task = new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    DashboardAdapter_.super.startForecastCombinedBitmap(target, forecastGeo);
                } catch (Throwable e) {
                    java.lang.Thread.getDefaultUncaughtExceptionHandler().uncaughtException(java.lang.Thread.currentThread(), e);
                }
            }

        };
        BackgroundExecutor.execute(task);
    }    
 
}
