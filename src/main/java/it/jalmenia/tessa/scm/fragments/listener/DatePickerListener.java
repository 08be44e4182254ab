package it.jalmenia.tessa.scm.fragments.listener;

/**
 * Receives the selected time slice as a plain int value.
 */
public interface DatePickerListener {
    void onTimeSliceSelected(int time);
}
