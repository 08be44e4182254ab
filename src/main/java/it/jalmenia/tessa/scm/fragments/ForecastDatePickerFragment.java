/*
 * Shows a dialog for choosing one forecast time slice: a row of day buttons, one for each calendar
 * day found in the slice array, and a scrolling row of times for the selected day. Before showing
 * it, the caller must pass in the slices, the current slice and a DatePickerListener through the
 * setters. initDatepickerFragment builds the days and preselects the current slice, and OK reports
 * the chosen index to the listener. Tapping a day reloads the time row and selects its first slot,
 * while tapping a time changes only the index.
 */
package it.jalmenia.tessa.scm.fragments;

import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.fragments.listener.DatePickerListener;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Classe utilizzata per la gestione della datePicker dei timeslices
 */
@EFragment(R.layout.fragment_forecast_datepicker)
public class ForecastDatePickerFragment extends DialogFragment {

    /**
     * Both are set in initDatepickerFragment and used by the day and time builders, so those
     * builders must not run before it.
     */
    LayoutInflater layoutInflater;
    MeasureHelper mhelper;

    @ViewById(R.id.datepicker_cancel)
    TextView cancelButton;

    @ViewById(R.id.datepicker_ok)
    TextView okButton;

    @ViewById(R.id.datepicker_days_container)
    LinearLayout daysContainer;

    @ViewById(R.id.datepicker_times_container)
    LinearLayout timesContainer;

    @ViewById(R.id.datepicker_times_container_scroll)
    HorizontalScrollView timesContainerScroll;

    @ViewById(R.id.datepicker_today)
    TextView selectedTimeSliceTextView;

    /**
     * Receives the chosen index when OK is tapped; Cancel never calls it.
     */
    DatePickerListener fragmentCaller;
    Date[] timeSlices;
    /**
     * Index into timeSlices of the slot to report; it follows the latest day or time tap.
     */
    int selectedTimeSliceIndex;
    Date currentTimeSliceDate;

    /**
     * The currently highlighted day and time views, kept so the next highlight can restore the old
     * background; both are null until the first selection.
     */
    private ViewGroup dateSelected;
    private ViewGroup timeViewSelected;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Drops the dialog title bar; the window feature has to be requested before any content is
        // added, so this comes ahead of inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_forecast_datepicker, container, false);

        return view;
    }




    @AfterViews
    public void initDatepickerFragment() {
        // A picker that the system re-creates, after a rotation say, has lost its slices and its
        // caller: it closes without showing, and the screen's menu opens it again.
        if (timeSlices == null) {
            setShowsDialog(false);
            dismiss();
            return;
        }
        layoutInflater = LayoutInflater.from(getActivity());
        mhelper = ((BaseActivity)getActivity()).getMhelper();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reports the index into timeSlices. It keeps the first slot of a tapped day
                // until a time row is tapped.
                fragmentCaller.onTimeSliceSelected(selectedTimeSliceIndex);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        selectedTimeSliceTextView.setText(mhelper.formatDate(currentTimeSliceDate, false, true, true));
        Calendar cal = Calendar.getInstance();
        String[] daysOfWeek = getResources().getStringArray(R.array.day_of_weeks);
        String[] months = getResources().getStringArray(R.array.months);

        // Days are detected by comparing each slice with the next one, and each day view is tagged
        // with that day's last slice, which is enough because loadTimeslicesByDate compares only
        // the day. The slices of one day must therefore be adjacent; otherwise the same day gets
        // more than one button.
        for (int i = 0; i < timeSlices.length; i++) {
            Date nextTimeSlice = null;
            if (i < timeSlices.length - 1)
                nextTimeSlice = timeSlices[i + 1];

            Date tempTimeSlice = timeSlices[i];

            //only the last time slice of each day adds a day view

            if (nextTimeSlice == null || !Utils.isSameDay(tempTimeSlice, nextTimeSlice)) {

                LinearLayout dayView = (LinearLayout) layoutInflater.inflate(R.layout.layout_datepicker_day, daysContainer, false);
                dayView.setTag(tempTimeSlice);

                dayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Date currentTimeSlice = (Date) v.getTag();
                        loadTimeslicesByDate((ViewGroup)v, currentTimeSlice);
                    }
                });

                TextView dayOfWeekTextView = (TextView) dayView.findViewById(R.id.datepicker_dayofweek);
                TextView dayOfMontTextView = (TextView) dayView.findViewById(R.id.datepicker_dayofmonth);
                TextView monthTextView = (TextView) dayView.findViewById(R.id.datepicker_month);

                cal.setTime(tempTimeSlice);
                // DAY_OF_WEEK starts at 1 for Sunday, hence the minus one, and MONTH is
                // zero-based, so both index the resource arrays directly. Each label is cut to its
                // first three characters, which needs every array entry to be at least that long.
                String dayOfWeekValue = daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1].substring(0, 3);
                String dayOfMontValue = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
                String monthValue = months[cal.get(Calendar.MONTH)].substring(0, 3);

                dayOfWeekTextView.setText(dayOfWeekValue);
                dayOfMontTextView.setText(dayOfMontValue);
                monthTextView.setText(monthValue);
                
                daysContainer.addView(dayView);
                
                //Se corrisponde al timeslice corrente allora seleziona quest'ultimo
                if (Utils.isSameDay(tempTimeSlice, currentTimeSliceDate)) {
                    // Building the current day's list first selects its first slot; the exact
                    // current slice then overrides both the highlight and the index.
                    loadTimeslicesByDate(dayView, tempTimeSlice);
                    highlightTime(currentTimeSliceDate);
                    selectedTimeSliceIndex = getTimeSliceIndex(currentTimeSliceDate, timeSlices);
                }
            }
        }
    }

    /**
     * Evidenzia la data selezionata
     *
     * @param newItemDate - vista contenente il layout
     */
    public void highlightDate(ViewGroup newItemDate) {
        // Gives the previously selected day back the theme's selectable-item background, read
        // through a TypedArray that is recycled right after use; the new day then turns gray.
        if (dateSelected != null) {
            int[] attrs = new int[]{android.R.attr.selectableItemBackground};
            TypedArray ta = getActivity().obtainStyledAttributes(attrs);
            Drawable drawableFromTheme = ta.getDrawable(0);
            dateSelected.setBackground(drawableFromTheme);
            ta.recycle();
        }

        final ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.gray));
        newItemDate.setBackground(cd);
        dateSelected = newItemDate;
    }



    /**
     * Carica i timeslices di una specifica data
     *
     * @param timeSlice - data selezionata
     */
    private void loadTimeslicesByDate(ViewGroup timeSelected, Date timeSlice) {
        // Rebuilds the time row for one day. Each slice on that day becomes a row tagged with its
        // index in timeSlices, and its Date goes on the time text. The first row is then selected,
        // so a day tap always resets the choice to that day's earliest listed slot. That row
        // exists because each day view comes from at least one slice.
        highlightDate(timeSelected);
        timesContainer.removeAllViews();
        for (int i = 0; i < timeSlices.length; i++) {
            Date currentTimeSlice = timeSlices[i];
            if (Utils.isSameDay(currentTimeSlice, timeSlice)) {
                View timeContainer = layoutInflater.inflate(R.layout.layout_datepicker_time, timesContainer, false);
                timeContainer.setTag(i);
                timeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedTimeSliceIndex = (Integer) v.getTag();
                        highlightTime((ViewGroup) v);
                    }
                });


                TextView timeTextView = (TextView) timeContainer.findViewById(R.id.datepicker_time);

                timeTextView.setText(mhelper.formatTime(currentTimeSlice));
                timeTextView.setTag(currentTimeSlice);
                timesContainer.addView(timeContainer);

            }
        }
        // The Date is read from the row's first child, so the time layout must keep the tagged
        // time text as that child, the same child that highlightTime recolors.
        LinearLayout timesContainerInner = (LinearLayout) timesContainer.getChildAt(0);
        highlightTime(timesContainerInner);
        selectedTimeSliceIndex = getTimeSliceIndex((Date)timesContainerInner.getChildAt(0).getTag(), timeSlices);
    }

    public void highlightTime(Date timeSliceDate) {
        // Finds the slice's position, then looks up the time row by that Integer tag, which
        // findViewWithTag matches by equals, and scrolls the row into view. The date must belong
        // to the day currently listed, because a date that is not there gives an index with no
        // matching row.
        int i = 0;
        for (Date d : timeSlices) {
            if (d.equals(timeSliceDate))
                break;
            i++;
        }
        ViewGroup timeView = (ViewGroup) timesContainer.findViewWithTag(i);
        highlightTime(timeView);
        timesContainerScroll.scrollTo((int) timeView.getX(), (int) timeView.getY());
    }

    /**
     * Evidenzia l'orario selezionato
     *
     * @param newItemTime - vista contenente il layout
     */
    public void highlightTime(ViewGroup newItemTime) {
        // Only the row's first child is recolored: transparent for the old row and gray for the
        // new one.
        if (timeViewSelected != null) {
            timeViewSelected.getChildAt(0).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }

        newItemTime.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.gray));
        timeViewSelected = newItemTime;
    }

    /**
     * Linear search that returns the first matching position, or dates.length when nothing
     * matches; with slices a, b, c, looking up b gives 1 and an absent date gives 3.
     */
    private int getTimeSliceIndex(Date timeSlice, Date[] dates) {
        int result = 0;
        for (Date d : dates) {
            if (d.equals(timeSlice))
                break;
            result++;
        }
        return result;
    }

    public Date[] getTimeSlices() {
        return timeSlices;
    }

    /**
     * Slices, caller and current slice must all be set before the dialog is shown, because
     * initDatepickerFragment reads them as soon as the views bind.
     */
    public void setTimeSlices(Date[] timeSlices) {
        this.timeSlices = timeSlices;
    }

    public DatePickerListener getFragmentCaller() {
        return fragmentCaller;
    }

    public void setFragmentCaller(DatePickerListener fragmentCaller) {
        this.fragmentCaller = fragmentCaller;
    }

    public Date getCurrentTimeSlice() {
        return currentTimeSliceDate;
    }

    public void setCurrentTimeSlice(Date currentTimeSlice) {
        this.currentTimeSliceDate = currentTimeSlice;
    }
}
