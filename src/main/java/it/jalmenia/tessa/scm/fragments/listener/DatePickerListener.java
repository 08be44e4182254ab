package it.jalmenia.tessa.scm.fragments.listener;

/**
 * Receives the index of the selected time slice.
 */
public interface DatePickerListener {
    void onTimeSliceSelected(int timeSliceIndex);
}
