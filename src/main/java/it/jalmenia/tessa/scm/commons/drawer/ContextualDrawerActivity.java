/*
 * Adds a second drawer on the end side, filled from the current ContextualDrawerFragment, next to
 * the start-side navigation drawer of the parent activity. The fragment registers itself through
 * setContextualDrawerFragment and then calls initContextualDrawerList. That method copies the
 * fragment's items into the adapter, sends item clicks back to the fragment and sizes the list.
 * highlightContextualDrawerItem then checks the fragment's current row.
 */
package it.jalmenia.tessa.scm.commons.drawer;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.adapters.DrawerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_drawer")
public abstract class ContextualDrawerActivity extends NavigationDrawerActivity {

    /**
     * Width factor for the contextual drawer: in landscape or on a large screen its width is
     * toolbar height times 7, e.g. 56 px gives 392 px; otherwise it fills the parent.
     */
    private final static int CONTEXTUAL_DRAWER_MULTIPLIER_FACTOR = 7;

    protected int contextualDrawerSelection = -1;
    protected int oldcontextualDrawerSelection = -1;

    @ViewById(resName = "contextual_drawer")
    protected ListView contextualDrawerList;

    protected List<DrawerItem> contextualDrawerItems;

    @Bean
    protected DrawerAdapter contextualDrawerAdapter;

    protected ContextualDrawerFragment contextualDrawerFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustDrawerWidth(newConfig, contextualDrawerList, CONTEXTUAL_DRAWER_MULTIPLIER_FACTOR);
    }


    public void initContextualDrawerList() {
        // Needs contextualDrawerFragment to be set first; the items go into a new ArrayList, so
        // later changes to this list do not touch the fragment's own list.
        contextualDrawerItems = new ArrayList<>(contextualDrawerFragment.getContextualDrawerItems());
        contextualDrawerAdapter.initAdapter(contextualDrawerItems);
        contextualDrawerList.setAdapter(contextualDrawerAdapter);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_right_shadow, Gravity.END);
        contextualDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // The clicked row is looked up by position in a fresh call to the fragment, so the
                // fragment must return its items in the same order as the list shown; HEADER and
                // GROUP rows do nothing and leave the drawer open.
                DrawerItem drawerItem = contextualDrawerFragment.getContextualDrawerItems().get(position);
                if (drawerItem.getType().equals(DrawerItem.Type.ITEM)) {

                    contextualDrawerFragment.manageContextualDrawerSelection((long) drawerItem.getId(), true);
                    mDrawerLayout.closeDrawer(Gravity.END);
                }

            }
        });


        // Sizes the list for the current configuration at setup, since onConfigurationChanged only
        // runs on later changes.
        adjustDrawerWidth(this.getResources().getConfiguration(), contextualDrawerList, CONTEXTUAL_DRAWER_MULTIPLIER_FACTOR);

    }

    public void highlightContextualDrawerItem(int position) {
        this.contextualDrawerSelection = position;
        contextualDrawerList.setItemChecked(position, true);
    }

    @OptionsItem(resName = "action_contextual_drawer")
    public void openContextualDrawer() {
        mDrawerLayout.openDrawer(Gravity.END);
    }


    public ContextualDrawerFragment getContextualDrawerFragment() {
        return contextualDrawerFragment;
    }

    public void setContextualDrawerFragment(ContextualDrawerFragment contextualDrawerFragment) {
        this.contextualDrawerFragment = contextualDrawerFragment;
    }
}
