/*
 * Adds view binding, injection, saved state and thread switching to ForecastGeoDetailFragment.
 * onCreate makes this notifier current while init_ registers the fragment, sets the sea-conditions
 * service and restores forecastGeo, currentTimeSlice and forecastCardsLoaded from the bundle.
 * onViewCreated fires the notifier, and onViewChanged binds the toolbar, the cards and their
 * containers before calling initDetailFragment(). onSaveInstanceState writes the same three values
 * under the keys that the restore reads. removeMyPlace runs the parent's removal as a background
 * task, and removeMyPlaceCallback posts the parent's callback to the main looper.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.custom.FlexibleToolbarLayout;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the detail views, injects the service, keeps the forecast and the selected time slice
 * across recreation, and moves the bookmark removal off the UI thread and its callback back on.
 */
public final class ForecastGeoDetailFragment_
    extends ForecastGeoDetailFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance; init_ registers the fragment on it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Main-looper handler used only for removeMyPlaceCallback.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must see this notifier as the current one, and since the restore inside init_ also
        // runs before super.onCreate, the parent already has the saved values when its own
        // onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null when no root view is stored, which is also the case while the removal runs
        // in the background after the view is gone.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the detail layout only if the parent returns no view, leaving it unattached for
        // the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_detail_forecast, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the bound card views are no longer found after teardown.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Injected before the restore so both are ready before super.onCreate.
        mySeaConditionsService = MySeaConditionsService_.getInstance_(getActivity());
        // Last, so after a recreation the saved forecastGeo and time slice replace the defaults.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the parent's onViewCreated, with the root view already stored.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ForecastGeoDetailFragment_.FragmentBuilder_ builder() {
        return new ForecastGeoDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Twelve views are looked up by id; a missing id leaves its field null for
        // initDetailFragment().
        flexibleToolbarLayout = ((FlexibleToolbarLayout) hasViews.findViewById(R.id.flexibleToolbarLayout));
        scrollableContent = ((ViewGroup) hasViews.findViewById(R.id.scrollable_content));
        latLngTextView = ((TextView) hasViews.findViewById(R.id.fragment_forecast_card_position_text));
        cardSuncycleContainer = ((ViewGroup) hasViews.findViewById(R.id.fragment_forecast_card_suncycle));
        cardPositionContainer = ((ViewGroup) hasViews.findViewById(R.id.fragment_forecast_card_position));
        sunrise = ((TextView) hasViews.findViewById(R.id.card_suncycle_sunrise_text));
        sunset = ((TextView) hasViews.findViewById(R.id.card_suncycle_sunset_text));
        cardForecastAtmContainer = ((ViewGroup) hasViews.findViewById(R.id.fragment_forecast_card_variables_atm_container));
        cardForecastSeaContainer = ((ViewGroup) hasViews.findViewById(R.id.fragment_forecast_card_variables_sea_container));
        cardForecastContainer = ((ViewGroup) hasViews.findViewById(R.id.fragment_forecast_card_variables_container));
        cardForecastAtm = ((ViewGroup) hasViews.findViewById(R.id.fragment_forecast_card_variables_atm));
        cardForecastSea = ((ViewGroup) hasViews.findViewById(R.id.fragment_forecast_card_variables_sea));
        // forecastGeo is set by now, either by the caller or from the saved state.
        initDetailFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The parent's state is saved first; the three values are then added to the same bundle.
        super.onSaveInstanceState(outState);
        // Each key must match the one read in restoreSavedInstanceState_.
        outState.putParcelable("forecastGeo", forecastGeo);
        // Saved so a recreated screen reopens on the same slice; for example slice 3 is written
        // here and read back as 3 in restoreSavedInstanceState_.
        outState.putInt("currentTimeSlice", currentTimeSlice);
        outState.putBoolean("forecastCardsLoaded", forecastCardsLoaded);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation the bundle is null, and the values set through setForecastGeo and the
        // field initialisers stay.
        if (savedInstanceState!= null) {
            // getParcelable returns null for a missing key, and getInt and getBoolean return 0 and
            // false, so a bundle without these keys resets all three.
            forecastGeo = savedInstanceState.getParcelable("forecastGeo");
            currentTimeSlice = savedInstanceState.getInt("currentTimeSlice");
            forecastCardsLoaded = savedInstanceState.getBoolean("forecastCardsLoaded");
        }
    }

    @Override
    public void removeMyPlaceCallback(final boolean error) {
        // Posted to the main looper, so the menu and the toolbar progress change on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent; the override would post again
                // instead.
                ForecastGeoDetailFragment_.super.removeMyPlaceCallback(error);
            }
        }
        );
    }

    @Override
    public void removeMyPlace() {
        // The server call runs off the UI thread; removeMyPlaceCallback brings the result back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs on an executor thread, so the parent's removal must hand UI work to
                    // removeMyPlaceCallback, which posts it to the main looper.
                    ForecastGeoDetailFragment_.super.removeMyPlace();
                } catch (Throwable e) {
                    // A Throwable from the removal goes to the default uncaught exception handler
                    // instead of being lost in the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ForecastGeoDetailFragment_.FragmentBuilder_, ForecastGeoDetailFragment>
    {


        @Override
        public ForecastGeoDetailFragment build() {
            // Always this subclass, so builder-made fragments also save and restore the three
            // values.
            ForecastGeoDetailFragment_ fragment_ = new ForecastGeoDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
