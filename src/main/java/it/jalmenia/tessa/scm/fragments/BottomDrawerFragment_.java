/*
 * Adds view binding and MeasureHelper injection to BottomDrawerFragment. onCreate makes this
 * fragment's notifier current while init_ registers the fragment and sets mhelper. onCreateView
 * stores the root view, inflating the drawer layout if the parent gives none. After onViewCreated,
 * onViewChanged binds the time label and the header and then calls init().
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the drawer header views and injects MeasureHelper. newInstance and builder() both give
 * this subclass, so the views are bound before init() runs.
 */
public final class BottomDrawerFragment_
    extends BottomDrawerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Its registered listener is this fragment, and it is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must precede init_, whose registration goes to the current notifier; the earlier
        // notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null with no stored root view, so the fields bound in onViewChanged are only
        // valid after onCreateView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation falls back to the drawer layout only when the parent returns null;
        // attachToRoot is false because the fragment manager adds the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bottom_drawer, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's teardown, so lookups from then on return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set in onCreate, before onViewChanged calls init(), which formats the time with it.
        mhelper = MeasureHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged after the parent's onViewCreated, when the root view is already
        // stored.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BottomDrawerFragment_.FragmentBuilder_ builder() {
        return new BottomDrawerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeTextView = ((TextView) hasViews.findViewById(R.id.bottom_drawer_time));
        header = ((LinearLayout) hasViews.findViewById(R.id.bottom_drawer_header));
        // init() reads the date from the arguments that newInstance set, and formats it with mhelper.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BottomDrawerFragment_.FragmentBuilder_, BottomDrawerFragment>
    {


        @Override
        public BottomDrawerFragment build() {
            // Applies the builder's arguments, which init() reads later through onViewChanged.
            BottomDrawerFragment_ fragment_ = new BottomDrawerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
