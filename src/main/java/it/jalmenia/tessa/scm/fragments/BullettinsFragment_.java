/*
 * Adds view binding and injection to BullettinsFragment. onCreate makes this notifier current
 * while init_ registers the fragment and sets the bulletin service and the dashboard adapter.
 * onCreateView keeps the root view, inflating the shared list layout when the parent gives none.
 * onViewCreated fires the notifier, and onViewChanged binds the empty label, the list and the
 * refresh layout before calling init(). Nothing in this file moves work to another thread.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter_;
import it.jalmenia.tessa.scm.service.bullettins.BullettinService_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the bulletin list views and injects the bulletin service and the dashboard adapter before
 * init() builds the cards.
 */
public final class BullettinsFragment_
    extends BullettinsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance; init_ registers the fragment on it and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view searched by findViewById; null before onCreateView and after onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in before init_ so the registration lands on this notifier, and the previous
        // notifier is put back after super.onCreate.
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
        // A non-null view from the parent wins; otherwise the list layout is inflated, not
        // attached, for the fragment manager to add.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Nulled before super, so a lookup during or after teardown finds nothing.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service and the adapter are both set in onCreate, well before init() uses them from
        // onViewChanged.
        bullettinService = BullettinService_.getInstance_(getActivity());
        dashboardAdapter = DashboardAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the parent's onViewCreated has returned.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BullettinsFragment_.FragmentBuilder_ builder() {
        return new BullettinsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyList = ((TextView) hasViews.findViewById(R.id.empty_list));
        dashboardRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.home_list));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.fragment_main_str));
        // Called only after all three fields above are assigned; a view missing from the layout
        // leaves its field null.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BullettinsFragment_.FragmentBuilder_, BullettinsFragment>
    {


        @Override
        public BullettinsFragment build() {
            // Returns this subclass with the builder's arguments, so the binding also applies to
            // builder-made fragments.
            BullettinsFragment_ fragment_ = new BullettinsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
