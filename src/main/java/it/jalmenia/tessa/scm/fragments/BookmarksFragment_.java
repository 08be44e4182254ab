/*
 * Adds view binding, service injection, saved state and thread switching to BookmarksFragment.
 * onCreate makes this notifier current around init_, which registers the fragment, fills five
 * services and the adapter, and restores reloadList. onViewCreated fires the notifier, and
 * onViewChanged binds the list, the empty label, the refresh layout and the floating button before
 * calling init(). onSaveInstanceState writes reloadList under the same key that
 * restoreSavedInstanceState_ reads. The bookmark load runs as a background task, and its callback
 * is posted back to the main looper.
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
import android.widget.ImageButton;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.feed.FeedService_;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the bookmark list views, injects the services, keeps reloadList across recreation and
 * routes the bookmark load and its callback onto the right threads.
 */
public final class BookmarksFragment_
    extends BookmarksFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired once per created view; its only registration in this class is the one made in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view that findViewById searches; null outside the span from onCreateView to
     * onDestroyView.
     */
    private View contentView_;
    /**
     * Main-looper handler, so loadBookmarkCardListCallback always reaches the parent on the UI
     * thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to happen before init_, because init_ registers with whichever notifier is
        // current; the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null while no root view is stored, for example when the callback of a load arrives
     * after onDestroyView.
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
        // The parent's view is kept if it returns one; otherwise the layout is inflated without
        // attaching, and the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super.onDestroyView, so later lookups return null rather than views of
        // the discarded hierarchy.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the current notifier, so onViewChanged is called for this fragment from
        // onViewCreated.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mySeaConditionsService = MySeaConditionsService_.getInstance_(getActivity());
        feedService = FeedService_.getInstance_(getActivity());
        forecastService = ForecastService_.getInstance_(getActivity());
        dashboardAdapter = DashboardAdapter_.getInstance_(getActivity());
        alertsService = AlertsService_.getInstance_(getActivity());
        // Last, so a saved value wins over the static field's current value.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated runs first, then the listeners bind the view fields and call
        // init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * New builder each call; build() returns a BookmarksFragment_ with the builder's arguments
     * set.
     */
    public static BookmarksFragment_.FragmentBuilder_ builder() {
        return new BookmarksFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyList = ((TextView) hasViews.findViewById(R.id.empty_list));
        dashboardRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.home_list));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.fragment_main_str));
        // floatingActionMain is read here, and not in the alerts or bulletins screens, which bind
        // only the three list views.
        floatingActionMain = ((ImageButton) hasViews.findViewById(R.id.floating_button_main));
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putBoolean("reloadList", reloadList);
    }

    /**
     * On first creation the bundle is null and reloadList keeps its value; otherwise getBoolean
     * returns the stored value, or false when the key is absent.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            reloadList = savedInstanceState.getBoolean("reloadList");
        }
    }

    @Override
    public void loadBookmarkCardListCallback(final List<ForecastGeo> myPlaces) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // Uses the qualified super call, because calling the override here would post
                // again without ever reaching the parent.
                BookmarksFragment_.super.loadBookmarkCardListCallback(myPlaces);
            }
        }
        );
    }

    @Override
    public void loadBookmarkCardList(final boolean cache) {
        // Loads off the UI thread; the result comes back through loadBookmarkCardListCallback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs on an executor thread, so the parent's load must leave UI changes to
                    // the callback, which re-posts them to the main looper.
                    BookmarksFragment_.super.loadBookmarkCardList(cache);
                } catch (Throwable e) {
                    // A failure is reported to the default uncaught exception handler instead of
                    // being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BookmarksFragment_.FragmentBuilder_, BookmarksFragment>
    {


        @Override
        public BookmarksFragment build() {
            // Builder-made instances are always this subclass, so their views get bound before
            // init() runs.
            BookmarksFragment_ fragment_ = new BookmarksFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
