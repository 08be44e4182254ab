/*
 * Builds and wires the settings screen and runs its save work on the right threads. onCreate
 * injects a preference manager and the sea-conditions service, and registers the fragment on its
 * own notifier. The view is bound in onViewChanged once onViewCreated fires the notifier. There
 * the fragment looks up six spinners, four switches and two containers, then calls
 * initSettingsFragment. savePreferences runs the base implementation on a BackgroundExecutor
 * thread, and savePreferencesCallback posts the base callback to the main looper. The save and its
 * result therefore arrive on different threads, and the callback runs later than the call that
 * posts it.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.Switch;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.myseaconditions.MySeaConditionsService_;
import it.jalmenia.tessa.scm.service.rest.bean.RestUserPreferences;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the settings views, injects the preferences and the service, dispatches the confirm
 * action, and moves the server save off the UI thread and its callback back on.
 */
public final class SettingsFragment_
    extends SettingsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers the listener on the current notifier, so this instance's notifier is
        // installed around it and the previous one restored afterwards.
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
            contentView_ = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        // The preference manager is created from the activity before the listener is registered.
        // The service instance is also taken from the activity, so both exist before the base
        // class's onCreate runs.
        preferenceManager = new PreferenceManager_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mySeaConditionsService = MySeaConditionsService_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing after the base class's onViewCreated means onViewChanged binds views from a
        // finished hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every cast must match the layout's view type, or a ClassCastException is thrown. Any id
        // missing from the layout leaves its field null.
        settingsContainer = ((ViewGroup) hasViews.findViewById(R.id.fragment_settings_container));
        startVariable = ((Spinner) hasViews.findViewById(R.id.settings_map_start_variable));
        currents = ((Spinner) hasViews.findViewById(R.id.settings_currents));
        winds = ((Spinner) hasViews.findViewById(R.id.settings_winds));
        startView = ((Spinner) hasViews.findViewById(R.id.settings_start_view));
        hourFormat = ((Spinner) hasViews.findViewById(R.id.settings_hour_format));
        mapTypes = ((Spinner) hasViews.findViewById(R.id.settings_map_type));
        showBookmarks = ((Switch) hasViews.findViewById(R.id.settings_show_bookmarks));
        showBorders = ((Switch) hasViews.findViewById(R.id.settings_show_borders));
        showLegend = ((Switch) hasViews.findViewById(R.id.settings_show_legend));
        enableNotifications = ((Switch) hasViews.findViewById(R.id.settings_enable_notifications));
        settingsNotificationsContainer = ((ViewGroup) hasViews.findViewById(R.id.settings_enable_notifications_container));
        // The stored preferences are read into the views bound above.
        initSettingsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to handled, so only the default branch reports the item as not consumed.
        boolean returnValue = true;
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult) {
            return true;
        }
        // Only the confirm item is handled here, and it calls actionConfirm.
        switch (item.getItemId()) {
            case R.id.action_confirm:
                actionConfirm();
                break;
            default:
                // Other items, such as home, are left to the activity.
                returnValue = false;
                break;
        }
        return returnValue;
    }

    @Override
    public void savePreferencesCallback(final boolean check) {
        // Posted to the main looper, so going back happens on the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                // The qualified super call runs the base implementation, not this override, so
                // posting does not loop back into itself.
                SettingsFragment_.super.savePreferencesCallback(check);
            }
        }
        );
    }

    @Override
    public void savePreferences(final User user, final RestUserPreferences pref) {
        // The server call runs off the UI thread; savePreferencesCallback brings the result back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            // Runs on the executor's thread, not the caller's, so the caller returns before the
            // save finishes.
            @Override
            public void execute() {
                try {
                    // The qualified super call reaches the base implementation, not this override
                    // that queued it.
                    SettingsFragment_.super.savePreferences(user, pref);
                } catch (Throwable e) {
                    // Any throwable from the save is handed to the process-wide default handler
                    // for the executor thread, instead of being dropped inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            // The builder's arguments are set on the subclass instance, so the injection and
            // threading above still apply.
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
