/*
 * Supplies MainFragment with its dependencies, view lookups, saved state and thread switching.
 * onCreate fills the preference manager, the service singletons and the dashboard adapter, and
 * restores two saved fields, all before the parent's onCreate runs. When the view exists,
 * onViewCreated fires the notifier, whose listener binds the swipe layout and the list and then
 * calls init(). Loading and search methods are handed to BackgroundExecutor, while callback
 * methods are posted to a main-looper Handler, so the parent's code runs on the matching thread.
 * FragmentBuilder_ builds instances of this subclass carrying the builder's arguments.
 */
package it.jalmenia.tessa.scm.fragments;

import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.grid.DashboardAdapter_;
import it.jalmenia.tessa.scm.bean.card.ForecastGeoCard;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.alerts.AlertsService_;
import it.jalmenia.tessa.scm.service.bean.Feed;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.feed.FeedService_;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService_;
import it.jalmenia.tessa.scm.service.moon.MoonService_;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Create instances through builder() so that the injection, view binding and thread-switching
 * overrides below are the ones in effect.
 */
public final class MainFragment_
    extends MainFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment; only listeners registered while it is the current notifier, during
     * onCreate, are told about view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view between onCreateView and onDestroyView, null otherwise; findViewById depends on
     * it.
     */
    private View contentView_;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so the registration in init_ attaches to it; the
        // previous notifier is put back afterwards so later registrations elsewhere are not
        // captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent's onCreate already sees the services and the
        // restored fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups before the view is created or after it is destroyed return null instead of
        // failing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view built by the parent takes priority; fragment_main is inflated only when the
        // parent returns null, with attachToRoot false because the fragment manager attaches it to
        // the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent tears down, so findViewById returns null and the old view is
        // not kept alive.
        contentView_ = null;
        super.onDestroyView();
    }

    /**
     * Order matters: the listener must be registered while onViewChangedNotifier_ is current, and
     * the saved fields are restored last.
     */
    private void init_(Bundle savedInstanceState) {
        preferenceManager = new PreferenceManager_(getActivity());
        preferenceManager = new PreferenceManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        moonService = MoonService_.getInstance_(getActivity());
        mySeaConditionsService = MySeaConditionsService_.getInstance_(getActivity());
        forecastService = ForecastService_.getInstance_(getActivity());
        feedService = FeedService_.getInstance_(getActivity());
        alertsService = AlertsService_.getInstance_(getActivity());
        dashboardAdapter = DashboardAdapter_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and repeats on each new view, so onViewChanged
        // rebinds the views and calls init() every time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MainFragment_.FragmentBuilder_ builder() {
        return new MainFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the id is missing from the layout, and the cast throws if
        // the id belongs to another view type.
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.findViewById(R.id.fragment_main_str));
        dashboardRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.home_list));
        // Called only once both view fields have been assigned, so init() can use them.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
            // These keys must match the ones read in restoreSavedInstanceState_.
            outState.putParcelable("forecastAroundMe", forecastAroundMe);
            outState.putBoolean("reloadList", reloadList);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on a first creation, and both fields then keep their initial values.
        if (savedInstanceState!= null) {
                forecastAroundMe = ((ForecastGeo) savedInstanceState.getParcelable("forecastAroundMe"));
                // getBoolean yields false when the key is absent.
                reloadList = savedInstanceState.getBoolean("reloadList");
        }
    }

    /**
     * Returns at once; the parent's method runs later on the main thread, so the caller never
     * waits for UI work.
     */
    public void searchAddressCallback(final Address address) {
        handler_.post(new Runnable() {


            public void run() {
                // The qualified super call reaches MainFragment's implementation from the
                // anonymous class; calling this override instead would post the same task again
                // forever.
                MainFragment_.super.searchAddressCallback(address);
            }
        }
        );
    }

    public void loadNewsCardCallback(final List<Feed> entries) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadNewsCardCallback(entries);
            }
        }
        );
    }

    /**
     * The card reference is captured and delivered unchanged to the parent on the main thread.
     */
    public void loadForecastGeoDataCallback(final ForecastGeoCard forecastGeoCard) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadForecastGeoDataCallback(forecastGeoCard);
            }
        }
        );
    }

    public void loadAdvicesCardCallback(final List<Feed> entries) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadAdvicesCardCallback(entries);
            }
        }
        );
    }

    /**
     * Both arguments are captured as finals because the Runnable runs after this method has
     * returned.
     */
    public void loadBookmarksCardCallback(final List<ForecastGeo> myPlaces, final boolean cache) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadBookmarksCardCallback(myPlaces, cache);
            }
        }
        );
    }

    /**
     * Not a callback by name, yet it is also moved to the main thread, so it may be called from
     * background work.
     */
    public void loadCardList(final boolean cache) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadCardList(cache);
            }
        }
        );
    }

    public void loadMoonCardCallback(final MoonInfo moonInfo) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadMoonCardCallback(moonInfo);
            }
        }
        );
    }

    public void loadForecastGeoAddressCallback(final ForecastGeo forecastGeo) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadForecastGeoAddressCallback(forecastGeo);
            }
        }
        );
    }

    /**
     * The flag is passed through as given; what the card does with it is decided in the parent.
     */
    public void toggleForecastUnavailableCard(final boolean forecastAvailable) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.toggleForecastUnavailableCard(forecastAvailable);
            }
        }
        );
    }

    public void onSearchExecuted(final Address address) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.onSearchExecuted(address);
            }
        }
        );
    }

    /**
     * Takes no data, so the posted task only triggers the parent's error handling on the UI
     * thread.
     */
    public void refreshDataErrorCallback() {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.refreshDataErrorCallback();
            }
        }
        );
    }

    /**
     * The count is boxed into nothing; it is copied as a primitive into the Runnable.
     */
    public void loadAlertsCounterCardCallback(final int count) {
        handler_.post(new Runnable() {


            public void run() {
                MainFragment_.super.loadAlertsCounterCardCallback(count);
            }
        }
        );
    }

    /**
     * Hands the parent's search to a background thread and returns at once; any result must come
     * back through a callback such as searchAddressCallback.
     */
    public void searchAddress(final String text) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.searchAddress(text);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is given to the default uncaught-exception
                    // handler, so failures in background work are reported as they would be on a
                    // plain thread instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public void loadForecastGeoAddress(final Address address) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.loadForecastGeoAddress(address);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public void loadAdvicesCard(final boolean cache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.loadAdvicesCard(cache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * All three arguments are captured so the parent receives them unchanged on the background
     * thread.
     */
    public void loadForecastGeoData(final ForecastGeoCard forecastGeoCard, final boolean isBookmark, final boolean cache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.loadForecastGeoData(forecastGeoCard, isBookmark, cache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public void loadBookmarkCards(final boolean cache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.loadBookmarkCards(cache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public void loadNewsCard(final boolean cache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.loadNewsCard(cache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public void loadAlertsCountCards(final boolean cache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.loadAlertsCountCards(cache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Runs in the background like the other loaders; refreshDataErrorCallback is the main-thread
     * entry point for reporting a failure.
     */
    public void refreshData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.refreshData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Same pattern as the loaders above: background execution, with the result expected through
     * loadMoonCardCallback.
     */
    public void loadMoonCard(final boolean cache) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    MainFragment_.super.loadMoonCard(cache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds fragments through FragmentBuilder, whose args bundle collects the arguments before
     * build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<MainFragment_.FragmentBuilder_, MainFragment>
    {


        @Override
        public MainFragment build() {
            // The subclass is instantiated, not MainFragment, so the overrides above take effect.
            MainFragment_ fragment_ = new MainFragment_();
            // Arguments are attached before the fragment is returned, since Android only allows
            // setArguments before the fragment is added.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
