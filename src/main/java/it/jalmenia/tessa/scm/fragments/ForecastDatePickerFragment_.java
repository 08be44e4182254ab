/*
 * Adds view binding to ForecastDatePickerFragment. onCreate makes this notifier current while
 * init_ registers the fragment, and no services are injected. onCreateView keeps whatever root
 * view the parent builds. After onViewCreated, onViewChanged binds the buttons, the day and time
 * containers, the scroll view and the selected-slice label, and then calls
 * initDatepickerFragment(), which fills them from the time slices set before show().
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Dialog form of the time-slice picker with its views bound. The callers create it with new and
 * set the time slices and the caller before show().
 */
public final class ForecastDatePickerFragment_
    extends ForecastDatePickerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this dialog instance, fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on the current notifier, so the swap comes first; the old notifier is
        // restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups search only the stored content view, so the picker's views are found from
        // onCreateView until onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // ForecastDatePickerFragment inflates this layout itself, so this branch is only a fallback.
            contentView_ = inflater.inflate(R.layout.fragment_forecast_datepicker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so the picker's views are not found once the dialog view is gone.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is the only setup step; the time slices and the caller come from outside,
        // not from injection.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and initDatepickerFragment() run only after the parent's onViewCreated has
        // returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ForecastDatePickerFragment_.FragmentBuilder_ builder() {
        return new ForecastDatePickerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Six views are bound here, and each must exist in the layout or its field stays null.
        cancelButton = ((TextView) hasViews.findViewById(R.id.datepicker_cancel));
        okButton = ((TextView) hasViews.findViewById(R.id.datepicker_ok));
        daysContainer = ((LinearLayout) hasViews.findViewById(R.id.datepicker_days_container));
        timesContainer = ((LinearLayout) hasViews.findViewById(R.id.datepicker_times_container));
        timesContainerScroll = ((HorizontalScrollView) hasViews.findViewById(R.id.datepicker_times_container_scroll));
        selectedTimeSliceTextView = ((TextView) hasViews.findViewById(R.id.datepicker_today));
        // Runs once the dialog content exists; the caller has set the time slices before show().
        initDatepickerFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ForecastDatePickerFragment_.FragmentBuilder_, ForecastDatePickerFragment>
    {


        @Override
        public ForecastDatePickerFragment build() {
            // Applies the builder's arguments; the time slices themselves are not carried in them.
            ForecastDatePickerFragment_ fragment_ = new ForecastDatePickerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
