/*
 * Builds and wires the guide and feedback screen. In onCreate the fragment registers itself on its
 * own notifier and gets the billing service from the activity. The view is bound in onViewChanged
 * once onViewCreated fires the notifier. There the fragment looks up five clickable rows and two
 * text views, attaches a click handler to each row found, and finally calls
 * initGuideFeedbackFragment. The two text views get no listener; they are only bound.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.billing.BillingService_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the guide rows and their click handlers and injects the billing service.
 */
public final class GuideFeedbackFragment_
    extends GuideFeedbackFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With this notifier installed, init_ registers the fragment on it. The previous notifier
        // is restored once super.onCreate returns.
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
            // Inflated unattached and only when the base class gives no view, because the fragment
            // manager attaches the returned root.
            contentView_ = inflater.inflate(R.layout.fragment_guidefeedback, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service is taken from the attached activity during onCreate, before the base class's
        // onCreate runs, so it is available to the base class by then.
        billingService = BillingService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class handles the view first. Firing the notifier then runs onViewChanged on
        // this fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GuideFeedbackFragment_.FragmentBuilder_ builder() {
        return new GuideFeedbackFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the layout's view type, or a ClassCastException is thrown. Rows
        // missing from the layout leave their field null.
        rowDiscoverSeacondtions = ((RelativeLayout) hasViews.findViewById(R.id.tutorial_row_discoverseaconditions));
        rowDiscoverText = ((TextView) hasViews.findViewById(R.id.tutorial_row_discover_text));
        rowWizard = ((RelativeLayout) hasViews.findViewById(R.id.tutorial_row_wizard));
        rowWizardText = ((TextView) hasViews.findViewById(R.id.tutorial_row_wizard_text));
        rowWhatsTessa = ((RelativeLayout) hasViews.findViewById(R.id.tutorial_row_whatstessa));
        rowConditions = ((RelativeLayout) hasViews.findViewById(R.id.tutorial_row_conditions));
        rowInformations = ((RelativeLayout) hasViews.findViewById(R.id.tutorial_row_info));
        // A listener is attached only where the layout has the row.
        if (rowDiscoverSeacondtions!= null) {
            // Each handler forwards the clicked view to the matching method of the base class:
            // discover, terms and conditions, what's, info and wizard.
            rowDiscoverSeacondtions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this reaches the fragment rather than the anonymous listener.
                    GuideFeedbackFragment_.this.clickDiscover(view);
                }

            });
        }
        if (rowConditions!= null) {
            rowConditions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuideFeedbackFragment_.this.clickTermsAndConditions(view);
                }

            });
        }
        if (rowWhatsTessa!= null) {
            rowWhatsTessa.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuideFeedbackFragment_.this.clickWhats(view);
                }

            });
        }
        if (rowInformations!= null) {
            rowInformations.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuideFeedbackFragment_.this.clickInfo(view);
                }

            });
        }
        // The wizard row has the same null guard, so a layout without it simply leaves that click
        // unhandled.
        if (rowWizard!= null) {
            rowWizard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GuideFeedbackFragment_.this.clickWizard(view);
                }

            });
        }
        // Runs last, so the base class's setup sees every field bound and every listener attached.
        initGuideFeedbackFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GuideFeedbackFragment_.FragmentBuilder_, GuideFeedbackFragment>
    {


        @Override
        public GuideFeedbackFragment build() {
            GuideFeedbackFragment_ fragment_ = new GuideFeedbackFragment_();
            // The collected arguments are set on the new subclass instance before it is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
