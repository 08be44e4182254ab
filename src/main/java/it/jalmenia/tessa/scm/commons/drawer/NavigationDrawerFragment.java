/*
 * Base fragment for drawer screens: on each resume it tells the activity it is the selected
 * fragment, locks the contextual drawer, checks its own row by id and sets the toolbar title from
 * that row.
 */
package it.jalmenia.tessa.scm.commons.drawer;

import it.jalmenia.tessa.scm.commons.BaseFragment;

public abstract class NavigationDrawerFragment extends BaseFragment {


    @Override
    public void onResume(){
        super.onResume();
        NavigationDrawerActivity activity = ((NavigationDrawerActivity)getBaseActivity());
        activity.setSelectedFragment(this);
        initDrawerFragment();
    }

    protected void initDrawerFragment() {
        NavigationDrawerActivity activity = ((NavigationDrawerActivity)getBaseActivity());
        // ContextualDrawerFragment unlocks this drawer again after this method runs.
        activity.lockContextualDrawer();
        activity.highlightDrawerItem(getDrawerItemId());
        int drawerItemIndex = activity.getNavigationDrawerSelection();
        // highlightDrawerItem has just set the selection to the index for getDrawerItemId, so this
        // reads that row's title.
        String title = activity.navigationDrawerItems.get(drawerItemIndex).getTitle();
        activity.setToolbarTitle(title, false);

    }

    public abstract int getDrawerItemId();


}
