/*
 * Builds and wires the view of the trend chart fragment. In onCreate the fragment registers itself
 * on its own notifier. onCreateView keeps the root view for findViewById. When onViewCreated fires
 * the notifier, onViewChanged looks up the container, line chart, date, timeslice and value rows
 * and the unit label, then calls initFragment. Every field is assigned before initFragment runs,
 * so the drawing code can rely on them.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the chart views, then draws the trend chart.
 */
public final class ForecastGeoTrendChartFragment_
    extends ForecastGeoTrendChartFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to the instance and fires once per onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this fragment on whichever notifier is current, so this one is installed
        // around the call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Null until a root view exists and null again after onDestroyView, so lookups outside
        // that window find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback layout is inflated without attaching, because the fragment manager adds
            // the returned view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_forecastgeo_trend_chart, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the root view before the base teardown keeps later lookups from reaching views
        // of the destroyed hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is bound only after the base class has handled it, so onViewChanged always sees
        // a complete hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ForecastGeoTrendChartFragment_.FragmentBuilder_ builder() {
        return new ForecastGeoTrendChartFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in the layout, or a ClassCastException is thrown. An
        // id the layout lacks leaves its field null.
        chartContainer = ((ViewGroup) hasViews.findViewById(R.id.trend_chart_container));
        chart = ((LineChart) hasViews.findViewById(R.id.trend_chart));
        chartDatesContainer = ((LinearLayout) hasViews.findViewById(R.id.trend_chart_dates));
        chartTimeslices = ((LinearLayout) hasViews.findViewById(R.id.trend_chart_timeslices));
        chartValues = ((LinearLayout) hasViews.findViewById(R.id.trend_chart_values));
        unitOfMeasurement = ((TextView) hasViews.findViewById(R.id.trend_chart_uom));
        // The holder set by ForecastGeoTrendFragment.getContent is read here.
        initFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ForecastGeoTrendChartFragment_.FragmentBuilder_, ForecastGeoTrendChartFragment>
    {


        @Override
        public ForecastGeoTrendChartFragment build() {
            // The arguments collected by the builder are handed to the new fragment before it is
            // returned.
            ForecastGeoTrendChartFragment_ fragment_ = new ForecastGeoTrendChartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
