/*
 * Adds view binding, service injection and thread switching to AlertsFragment. onCreate makes this
 * instance's notifier current so that init_ can register the fragment and fill the services and
 * the adapter. onCreateView keeps the root view in contentView_. onViewCreated then fires the
 * notifier, which calls onViewChanged to look up the list views and run init(). loadAlertCardList
 * runs the parent's load as a BackgroundExecutor task, and loadAlertsCardCallback posts the
 * parent's callback to the main looper, so one load starts on a worker thread and finishes on the
 * UI thread.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the alert list views, injects the services and moves the alert load off the UI thread and
 * its callback back onto it. Create it through builder() or new AlertsFragment_().
 */
public final class AlertsFragment_
    extends AlertsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener that init_ registers, and is fired once per created view in
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used by findViewById; it is null before onCreateView and again after
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Bound to the main looper whichever thread builds the fragment, so posted runnables run on
     * the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier the current one and returns the old one. It must
        // come before init_, whose registration goes to the current notifier, and the old one is
        // put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services and adapter are set before AlertsFragment.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups go through the stored root view, so binding only finds views from onCreateView until
     * onDestroyView; outside that span every id gives null.
     */
    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent is kept as it is; the layout below is inflated only when
        // the parent returns null, with attachToRoot false because the fragment manager adds it to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Same layout as the dashboard: a swipe-to-refresh list and an empty-list label.
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so any lookup during or after teardown returns null instead of
        // reaching the old hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with the notifier that onCreate made current, so onViewChanged runs for this
        // fragment when its views exist.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mySeaConditionsService = MySeaConditionsService_.getInstance_(getActivity());
        dashboardAdapter = DashboardAdapter_.getInstance_(getActivity());
        alertsService = AlertsService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and triggers onViewChanged, which reads the fields
        // through findViewById and contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call gives a new builder whose build() returns an AlertsFragment_ carrying the
     * builder's arguments.
     */
    public static AlertsFragment_.FragmentBuilder_ builder() {
        return new AlertsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyList = ((TextView) hasViews.findViewById(R.id.empty_list));
        dashboardRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.home_list));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.fragment_main_str));
        // init() runs once every view above is assigned.
        init();
    }

    @Override
    public void loadAlertsCardCallback(final List<Alert> alerts) {
        // Always posted to the main looper, so the cards are built on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's method; calling
                // loadAlertsCardCallback here would post the same runnable again without end.
                AlertsFragment_.super.loadAlertsCardCallback(alerts);
            }
        }
        );
    }

    @Override
    public void loadAlertCardList(final boolean cache) {
        // Loads off the UI thread; the result comes back through loadAlertsCardCallback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AlertsFragment_.super.loadAlertCardList(cache);
                } catch (Throwable e) {
                    // Any Throwable from the load goes to the process's default uncaught exception
                    // handler instead of being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AlertsFragment_.FragmentBuilder_, AlertsFragment>
    {


        @Override
        public AlertsFragment build() {
            // Always returns this subclass, so a builder-made fragment gets the binding and the
            // thread routing.
            AlertsFragment_ fragment_ = new AlertsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
