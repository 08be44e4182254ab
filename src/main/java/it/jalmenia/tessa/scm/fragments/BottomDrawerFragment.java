/*
 * Shows a formatted time in a bottom drawer header. newInstance stores the Date in the fragment
 * arguments, and init reads it back once the views are bound, keeps it in date and displays it
 * through MeasureHelper.formatTime. setTimeTextView replaces the shown time later. The fitTo
 * methods hide the time label at the max and middle sizes and show it at the minimum.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseFragment;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_bottom_drawer)
public class BottomDrawerFragment extends BaseFragment {
    
    protected static final String TAG = BottomDrawerFragment.class.getSimpleName();
    
    private static final String PARAM_DATE = "PARAM_DATE";

    @ViewById(R.id.bottom_drawer_time)
    TextView timeTextView;

    @Bean
    MeasureHelper mhelper;
    
    Date date;

    @ViewById(R.id.bottom_drawer_header)
    LinearLayout header;

    /**
     * Arguments are kept across fragment recreation, so init can read the date again after a
     * restore.
     */
    public static BottomDrawerFragment_ newInstance(Date date) {
        BottomDrawerFragment_ fragment = new BottomDrawerFragment_();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @AfterViews
    public void init() {
        // Requires creation through newInstance; otherwise getArguments returns null and this line
        // fails.
        Date date = (Date) getArguments().getSerializable(PARAM_DATE);
        this.date = date;
        
        String timeText = mhelper.formatTime(date);
        timeTextView.setText(timeText);
    }

    /**
     * Updates only the label; the date field keeps the value read in init.
     */
    public void setTimeTextView(Date date) {
        String timeText = mhelper.formatTime(date);
        timeTextView.setText(timeText);
    }

    public void fitToMax() {
        timeTextView.setVisibility(View.GONE);
    }

    public void fitToMiddle() {
        timeTextView.setVisibility(View.GONE);
    }

    public void fitToMinimum() {
        timeTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }
   
}
