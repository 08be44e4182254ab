/*
 * Base activity that ties a start-side navigation drawer to the toolbar and tracks which drawer
 * row is selected. Subclasses supply rows through getNavigationDrawerItems, which are placed after
 * a header row at index 0, and handle choices in manageNavigationDrawerSelection. A click only
 * records the position. The choice is applied when the drawer finishes closing, through
 * selectDrawerItem, which skips the callback when the position equals the last applied one.
 * NavigationDrawerFragment calls highlightDrawerItem on resume, so both selection fields follow
 * the visible screen.
 */
package it.jalmenia.tessa.scm.commons.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.DrawerAdapter;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.FragmentHelper;
import it.jalmenia.tessa.scm.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_drawer")
public abstract class NavigationDrawerActivity extends BaseActivity {

    private NavigationDrawerActivity activity = this;
    /**
     * Navigation drawer width factor: toolbar height times 5 in landscape or on large screens,
     * e.g. 56 px gives 280 px.
     */
    private static final int NAVIGATION_DRAWER_MULTIPLIER_FACTOR = 5;

    /**
     * These hold indexes into navigationDrawerItems, not row ids; -1 means nothing chosen yet. The
     * old value lets selectDrawerItem detect a repeated choice.
     */
    protected int navigationDrawerSelection = -1;
    protected int oldNavigationDrawerSelection = -1;

    @ViewById(resName = "drawer_layout")
    public DrawerLayout mDrawerLayout;

    @ViewById(resName = "navigation_drawer")
    public ListView navigationDrawerList;

    @Bean
    public DrawerAdapter drawerAdapter;

    /**
     * Toggle tying the navigation drawer to the action bar.
     */
    protected ActionBarDrawerToggle navigationDrawerToggle;
    /**
     * The navigation drawer items managed by this activity.
     */
    protected List<DrawerItem> navigationDrawerItems;

    protected NavigationDrawerFragment selectedFragment;

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows on every resume so that changes in getNavigationDrawerItems are picked
        // up.
        this.initDrawerItems();
    }

    /**
     * Sets the list's width to toolbar height times multiplier when the device is in landscape or
     * has a large screen, else MATCH_PARENT. The value is written straight into the list's
     * existing layout params.
     */
    protected void adjustDrawerWidth(Configuration newConfig, ListView drawerList, int multiplier) {
        boolean isLargeScreen = Utils.isLargeScreen(this);
        // Checks the orientation of the screen
        boolean landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        int newWidth = ((landscape || isLargeScreen) ? dhelper.getToolbarHeight() * multiplier : ActionBar.LayoutParams.MATCH_PARENT);
        drawerList.getLayoutParams().width = newWidth;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustDrawerWidth(newConfig, navigationDrawerList, NAVIGATION_DRAWER_MULTIPLIER_FACTOR);
    }

    public abstract List<DrawerItem> getNavigationDrawerItems();


    /**
     * Builds the list the same way as initNavigationDrawerActivity, but does not set the adapter
     * on the ListView. getNavigationDrawerItems is called twice, so it should return the same rows
     * both times.
     */
    private void initDrawerItems() {
        navigationDrawerItems = new ArrayList<>();
        /** Aggiungo l'header */
        navigationDrawerItems.add(new DrawerItem(DrawerItem.Type.HEADER));
        if (getNavigationDrawerItems() != null) {
            navigationDrawerItems.addAll(getNavigationDrawerItems());
        }
        drawerAdapter.initAdapter(navigationDrawerItems);

        // triggers the data update in the list adapter
        drawerAdapter.notifyDataSetChanged();

    }

    public abstract void manageNavigationDrawerSelection(int id, boolean addToBackStack, boolean trackOperation);


    /**
     * Seleziona una voce del drawer e passa le informazioni al fragment attivo
     */
    public void selectDrawerItem(int id, boolean addToBackStack, boolean trackOperation) {
        // Covers calls that arrive before any list has been built.
        if (navigationDrawerItems == null) {
            initDrawerItems();
        }
        // The id becomes a list index; the header row at index 0 counts, so the first subclass row
        // is at index 1.
        int position = getDrawerItemIndex(id);

        this.navigationDrawerSelection = position;
        // The subclass is told only when the index differs from the last applied one; e.g. opening
        // and closing the drawer on the same row just closes it.
        if (oldNavigationDrawerSelection != navigationDrawerSelection) {
            manageNavigationDrawerSelection(id, addToBackStack, trackOperation);
            oldNavigationDrawerSelection = navigationDrawerSelection;
            mDrawerLayout.closeDrawer(Gravity.START);
        } else
            mDrawerLayout.closeDrawer(Gravity.START);


    }

    public void loadFragment(NavigationDrawerFragment currentFragment, String fragmentName, Boolean addToBackStack) {
        FragmentHelper helper = new FragmentHelper(this.activity);
        helper.replaceFragment(currentFragment, R.id.main_container, fragmentName, addToBackStack);
    }


    /**
     * Sets both the current and the old index, so closing the drawer later on this row does not
     * run manageNavigationDrawerSelection again.
     */
    public void highlightDrawerItem(int id) {
        int position = getDrawerItemIndex(id);
        this.oldNavigationDrawerSelection = position;
        this.navigationDrawerSelection = position;
        navigationDrawerList.setItemChecked(position, true);
    }

    /**
     * Linear search by id that returns the index of the first match. With rows [header id 0, id 3,
     * id 5], id 5 gives 2; an id that is absent gives the list size, 3, one past the last index.
     */
    public int getDrawerItemIndex(int id) {
        int position = 0;
        for (DrawerItem drawerItem : navigationDrawerItems) {
            if (drawerItem.getId() == id) {
                break;
            }
            position++;
        }
        return position;
    }

    @AfterViews
    public void initNavigationDrawerActivity() {
        setSupportActionBar(toolbar);

        navigationDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
        navigationDrawerToggle.setDrawerIndicatorEnabled(true);
        // This listener is replaced by the one set further down, which passes each drawer event on
        // to the toggle.
        mDrawerLayout.setDrawerListener(navigationDrawerToggle);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);


        navigationDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // Only the index is stored here; the selection is applied in onDrawerClosed.
                navigationDrawerSelection = position;
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        });

        navigationDrawerItems = new ArrayList<>();
        navigationDrawerItems.add(new DrawerItem(DrawerItem.Type.HEADER));
        if (getNavigationDrawerItems() != null) {
            navigationDrawerItems.addAll(getNavigationDrawerItems());
        }
        drawerAdapter.initAdapter(navigationDrawerItems);

        navigationDrawerList.setAdapter(drawerAdapter);

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                navigationDrawerToggle.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                navigationDrawerToggle.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                navigationDrawerToggle.onDrawerOpened(drawerView);
                // Opening the drawer collapses a visible search view and hides the soft keyboard.
                if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                    searchView.setIconified(true);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                navigationDrawerToggle.onDrawerClosed(drawerView);
                // navigationDrawerSelection must be a valid index here; it is set by a click or by
                // highlightDrawerItem, and -1 or the not-found value from getDrawerItemIndex would
                // make get throw.
                selectDrawerItem(navigationDrawerItems.get(navigationDrawerSelection).getId(), true, true);
            }
        });


        // Sizes the list for the configuration in effect at startup.
        adjustDrawerWidth(this.getResources().getConfiguration(), navigationDrawerList, NAVIGATION_DRAWER_MULTIPLIER_FACTOR);

    }

    /**
     * Apre/chiude il drawer
     */
    public void toggleDrawer() {
        if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else {
            mDrawerLayout.closeDrawer(Gravity.START);
        }

    }

    /**
     * These lock calls find the drawer view by its layout id; LOCK_MODE_LOCKED_CLOSED keeps it
     * shut against user swipes.
     */
    protected void lockNavigationDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                findViewById(R.id.navigation_drawer));
    }

    protected void lockContextualDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                findViewById(R.id.contextual_drawer));
    }

    protected void unlockContextualDrawer() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED,
                findViewById(R.id.contextual_drawer));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the toggle handle the toolbar's drawer-indicator tap before normal menu handling.
        if (navigationDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer's state; needs the toggle created in
        // initNavigationDrawerActivity.
        navigationDrawerToggle.syncState();
    }

    public int getNavigationDrawerSelection() {
        return navigationDrawerSelection;
    }

    public void setNavigationDrawerSelection(int navigationDrawerSelection) {
        this.navigationDrawerSelection = navigationDrawerSelection;
    }


    public ActionBarDrawerToggle getNavigationDrawerToggle() {
        return navigationDrawerToggle;
    }

    public void setNavigationDrawerToggle(ActionBarDrawerToggle navigationDrawerToggle) {
        this.navigationDrawerToggle = navigationDrawerToggle;
    }

    public NavigationDrawerFragment getSelectedFragment() {
        return selectedFragment;
    }

    public void setSelectedFragment(NavigationDrawerFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }
}
