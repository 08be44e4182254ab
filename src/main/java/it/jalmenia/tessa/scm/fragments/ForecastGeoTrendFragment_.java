/*
 * Builds and wires the view of the trend fragment and handles its menu. onCreate registers the
 * fragment on its own notifier. onCreateView keeps the root view, and onViewCreated fires the
 * notifier, so onViewChanged binds the frame container and calls initForecastGeoTrendFragment.
 * onOptionsItemSelected maps the table and chart menu items to actionTable and actionChart, after
 * giving the base class the first chance.
 */
package it.jalmenia.tessa.scm.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the trend container and dispatches the table and chart menu items. TrendActivity can load
 * this class by name, so it keeps a public no-argument constructor.
 */
@SuppressLint("UseSparseArrays")
public final class ForecastGeoTrendFragment_
    extends ForecastGeoTrendFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets init_ and super.onCreate, so the registration lands on this
        // instance's notifier. The previous notifier is restored for any enclosing code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups read only the root view kept by onCreateView. Without one they return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class supplies no view; the container is not attached,
            // because the fragment manager does that.
            contentView_ = inflater.inflate(R.layout.fragment_forecastgeo_trend, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing the root view makes findViewById return null once the view is being destroyed.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated runs onViewChanged on this fragment, with the
        // hierarchy already in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ForecastGeoTrendFragment_.FragmentBuilder_ builder() {
        return new ForecastGeoTrendFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The container must be a FrameLayout in the layout, otherwise the cast throws. The init
        // method runs only once the field is set.
        trendContainer = ((FrameLayout) hasViews.findViewById(R.id.trend_container));
        initForecastGeoTrendFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as handled, so matched items report true and only the default branch reports
        // false.
        boolean returnValue = true;
        // The parent gets first chance; a true result stops the local handling.
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return true;
        }
        // Selecting the table item calls actionTable and the chart item calls actionChart; each
        // call consumes the event.
        switch (item.getItemId()) {
            case R.id.action_table:
                actionTable();
                break;
            case R.id.action_chart:
                actionChart();
                break;
            default:
                // Unknown items are left for other handlers, such as the hosting activity.
                returnValue = false;
                break;
        }
        return returnValue;
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ForecastGeoTrendFragment_.FragmentBuilder_, ForecastGeoTrendFragment>
    {


        @Override
        public ForecastGeoTrendFragment build() {
            // The builder's arguments are set on the subclass instance, which is returned as the
            // base type.
            ForecastGeoTrendFragment_ fragment_ = new ForecastGeoTrendFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
