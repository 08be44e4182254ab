/*
 * Subclass of FlexibleToolbarLayout that fills the inherited application, measure-helper and
 * dimension-helper fields when it is constructed, and moves two superclass methods onto other
 * threads. loadToolbarValues returns at once and runs the superclass work on BackgroundExecutor.
 * loadToolbarValuesCallback reposts the superclass callback to the main looper, so the background
 * work can hand its results back to the UI thread. The build factories construct an instance and
 * then call onFinishInflate, so views made in code get the same one-time view-changed notification
 * as views inflated from XML.
 */
package it.jalmenia.tessa.scm.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("ClickableViewAccessibility")
public final class FlexibleToolbarLayout_
  extends FlexibleToolbarLayout
  // View.findViewById is final and generic from API 26, so the view itself can no longer be a HasViews
{

  /**
   * Makes the notification fire at most once, even when onFinishInflate is called twice on the
   * same instance.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  /**
   * Tied to the main looper rather than the creating thread, so anything posted through it runs on
   * the UI thread whichever thread posts it.
   */
  private Handler handler_ = new Handler(Looper.getMainLooper());


  public FlexibleToolbarLayout_(Context context) {
    super(context);
    init_();
  }

  public FlexibleToolbarLayout_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public FlexibleToolbarLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init_();
  }

  /**
   * A view built in code is never finished by an inflater, so onFinishInflate is called here by
   * hand.
   */
  public static FlexibleToolbarLayout build(Context context) {
    FlexibleToolbarLayout_ instance = new FlexibleToolbarLayout_(context);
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
    // Installs this view's notifier while the fields are filled and restores the previous one
    // afterwards, so anything that registers during setup goes to this view's notifier and not to
    // an outer one.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    application = ApplicationContext_.getInstance();
    mHelper = MeasureHelper_.getInstance_(getContext());
    dHelper = DimensionHelper_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  public static FlexibleToolbarLayout build(Context context, AttributeSet attrs) {
    FlexibleToolbarLayout_ instance = new FlexibleToolbarLayout_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static FlexibleToolbarLayout build(Context context, AttributeSet attrs, int defStyleAttr) {
    FlexibleToolbarLayout_ instance = new FlexibleToolbarLayout_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void loadToolbarValuesCallback(final String formattedTimeslice, final int dayNightIdentifier, final int sunMoonIdentifier, final int surfaceIdentifier, final android.graphics.drawable.BitmapDrawable bmpdWindTemperature, final android.graphics.drawable.BitmapDrawable bmpdCloudRain) {
    // The callback is queued, not run inline: even a caller already on the main thread gets the
    // superclass work only after its current message finishes.
    handler_.post(new Runnable() {


      @Override
      public void run() {
        FlexibleToolbarLayout_ .super.loadToolbarValuesCallback(formattedTimeslice, dayNightIdentifier, sunMoonIdentifier, surfaceIdentifier, bmpdWindTemperature, bmpdCloudRain);
      }
    }
    );
  }

  @Override
  public void loadToolbarValues(final int timeSliceIndex, final ForecastGeo forecastGeo, final boolean animateForecastBackground) {
    // Returns at once and the superclass work runs on an executor thread, so the caller must not
    // expect the toolbar values to be loaded when this returns.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          FlexibleToolbarLayout_ .super.loadToolbarValues(timeSliceIndex, forecastGeo, animateForecastBackground);
        } catch (Throwable e) {
          // Any Throwable is handed to the process default handler, so a failure reaches that
          // handler instead of being lost inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }

}
