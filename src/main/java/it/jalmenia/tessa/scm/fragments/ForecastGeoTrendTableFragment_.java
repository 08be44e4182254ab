/*
 * Builds and wires the view of the trend table fragment. onCreate registers the fragment on its
 * own notifier. onCreateView keeps the root view for lookups. onViewCreated fires the notifier, so
 * onViewChanged binds the tab strip and the view pager and calls initTable. Both fields are set
 * before initTable, so the adapter setup can use them.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.custom.PagerTabStripBugfix;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the table pager and its strip, then sets up the pager adapter.
 */
public final class ForecastGeoTrendTableFragment_
    extends ForecastGeoTrendTableFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier while init_ runs makes the listener registration go to this
        // instance. The old notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The table layout is the fallback when the base class returns no view. It is inflated
            // unattached for the fragment manager to add.
            contentView_ = inflater.inflate(R.layout.fragment_forecastgeo_trend_table, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After this, findViewById returns null, so no stale pager or strip can be looked up.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the base class has processed the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ForecastGeoTrendTableFragment_.FragmentBuilder_ builder() {
        return new ForecastGeoTrendTableFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The strip must be a PagerTabStripBugfix and the pager a ViewPager in the layout, or the
        // casts throw. A missing id yields null.
        pagerStripTable = ((PagerTabStripBugfix) hasViews.findViewById(R.id.trend_table_strip));
        tablePager = ((ViewPager) hasViews.findViewById(R.id.trend_table_pager));
        // Called only after both fields are assigned.
        initTable();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ForecastGeoTrendTableFragment_.FragmentBuilder_, ForecastGeoTrendTableFragment>
    {


        @Override
        public ForecastGeoTrendTableFragment build() {
            ForecastGeoTrendTableFragment_ fragment_ = new ForecastGeoTrendTableFragment_();
            // The builder's arguments become the fragment's arguments before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
