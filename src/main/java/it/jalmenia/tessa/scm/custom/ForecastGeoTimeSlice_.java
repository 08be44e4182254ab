/*
 * Subclass of ForecastGeoTimeSlice that fills the application, dimension-helper and measure-helper
 * fields after the superclass constructor has run, so those constructors cannot use them.
 * generateTimeSliceViews is sent to BackgroundExecutor, and both callbacks are reposted to the
 * main looper. Because the background work posts the dates callback before the values callback
 * through the same handler, date headers are attached before value items, and the delayed
 * highlight comes after both. The build factories call onFinishInflate themselves for views
 * created in code.
 */
package it.jalmenia.tessa.scm.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForecastGeoTimeSlice_
  extends ForecastGeoTimeSlice
  // View.findViewById is final and generic from API 26, so the view itself can no longer be a HasViews
{

  /**
   * Ensures the view-changed notification is sent only once per instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private Handler handler_ = new Handler(Looper.getMainLooper());


  public ForecastGeoTimeSlice_(Context context) {
    super(context);
    init_();
  }

  public ForecastGeoTimeSlice_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ForecastGeoTimeSlice_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * Views made in code never get onFinishInflate from an inflater, so build calls it.
   */
  public static ForecastGeoTimeSlice build(Context context, AttributeSet attrs, int defStyleAttr) {
    ForecastGeoTimeSlice_ instance = new ForecastGeoTimeSlice_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      onViewChangedNotifier_.notifyViewChanged(this::findViewById);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // This view's notifier is active only while the fields are set, and the previous notifier is
    // put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    application = ApplicationContext_.getInstance();
    dHelper = DimensionHelper_.getInstance_(getContext());
    mHelper = MeasureHelper_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static ForecastGeoTimeSlice build(Context context, AttributeSet attrs) {
    ForecastGeoTimeSlice_ instance = new ForecastGeoTimeSlice_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ForecastGeoTimeSlice build(Context context) {
    ForecastGeoTimeSlice_ instance = new ForecastGeoTimeSlice_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void generateDateViewsCallback(final android.widget.LinearLayout datesContainer, final java.util.List<android.view.View> pagerDateItemList) {
    // Posting keeps all view-tree changes on the main thread, even though the caller is the
    // background task.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        ForecastGeoTimeSlice_ .super.generateDateViewsCallback(datesContainer, pagerDateItemList);
      }
    }
    );
  }

  @Override
  public void generateTimeSliceViewsCallback(final java.util.List<android.view.View> pagerValuesItem) {
    handler_.post(new Runnable() {


      @Override
      public void run() {
        ForecastGeoTimeSlice_ .super.generateTimeSliceViewsCallback(pagerValuesItem);
      }
    }
    );
  }

  @Override
  public void generateTimeSliceViews(final ForecastGeo forecastGeo, final android.widget.LinearLayout datesContainer) {
    // Returns at once; the superclass inflates every item on an executor thread and then passes
    // them to the posted callbacks.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          ForecastGeoTimeSlice_ .super.generateTimeSliceViews(forecastGeo, datesContainer);
        } catch (Throwable e) {
          // Failures go to the process default uncaught handler instead of vanishing in the
          // executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

}
