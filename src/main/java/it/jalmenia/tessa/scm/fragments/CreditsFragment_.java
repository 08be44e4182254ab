/*
 * Adds view binding to CreditsFragment. onCreate makes this notifier current while init_ registers
 * the fragment, and nothing is injected. onCreateView keeps the root view, inflating the credits
 * layout if the parent gives none. After onViewCreated, onViewChanged binds the version label and
 * calls initCreditsFragment().
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the version label, then fills it in.
 */
public final class CreditsFragment_
    extends CreditsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current; the old one is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // With no stored root view every lookup returns null, so appVersion is only found once
        // onCreateView has run.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the credits layout only when the parent returns no view, without attaching it
        // to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_credits, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Set to null before the parent tears down, so later lookups return null.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // The only setup step here, since this screen has no services to inject.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated runs first, then onViewChanged binds the label.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreditsFragment_.FragmentBuilder_ builder() {
        return new CreditsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        appVersion = ((TextView) hasViews.findViewById(R.id.credits_app_version));
        // Runs after appVersion is assigned; it would see null if the label id were missing from
        // the layout.
        initCreditsFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<CreditsFragment_.FragmentBuilder_, CreditsFragment>
    {


        @Override
        public CreditsFragment build() {
            // New CreditsFragment_ with the builder's arguments applied.
            CreditsFragment_ fragment_ = new CreditsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
