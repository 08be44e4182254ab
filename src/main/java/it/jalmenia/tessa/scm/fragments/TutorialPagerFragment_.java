/*
 * Builds and wires a single tutorial page. onCreate registers the fragment on its own notifier.
 * onCreateView keeps the root view for lookups, and onViewCreated fires the notifier.
 * onViewChanged then binds the image container, the image and two text views and calls
 * initTutorialPagerFragment, which depends on the position set beforehand.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * One tutorial page with its views bound. TutorialActivity creates it with new and calls
 * init(position) before it is shown.
 */
public final class TutorialPagerFragment_
    extends TutorialPagerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this page, so view events from other pages never reach it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap lets init_ register this page on its own notifier. The previous notifier is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null while the page has no root view, before creation and after destruction.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The tutorial layout is the fallback when the base class builds no view. It is
            // inflated unattached because the fragment manager adds it.
            contentView_ = inflater.inflate(R.layout.fragment_tutorial, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Releasing the root view first keeps lookups during teardown from reaching destroyed
        // views.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fields are bound only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TutorialPagerFragment_.FragmentBuilder_ builder() {
        return new TutorialPagerFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view must have the type cast here, or a ClassCastException is thrown. A missing id
        // leaves the field null.
        imageContainer = ((ViewGroup) hasViews.findViewById(R.id.tutorial_image_container));
        image = ((ImageView) hasViews.findViewById(R.id.tutorial_image));
        text1 = ((TextView) hasViews.findViewById(R.id.tutorial_text1));
        text2 = ((TextView) hasViews.findViewById(R.id.tutorial_text2));
        // position must already be set through init(int).
        initTutorialPagerFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TutorialPagerFragment_.FragmentBuilder_, TutorialPagerFragment>
    {


        @Override
        public TutorialPagerFragment build() {
            // The builder's arguments are set on the new page before it is returned.
            TutorialPagerFragment_ fragment_ = new TutorialPagerFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
