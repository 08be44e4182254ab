/*
 * Base fragment for screens that also fill the end-side contextual drawer; during drawer setup it
 * hands itself and its items to the hosting ContextualDrawerActivity, checks its row and unlocks
 * that drawer.
 */
package it.jalmenia.tessa.scm.commons.drawer;

import android.view.Gravity;

import java.util.List;

public abstract class ContextualDrawerFragment extends NavigationDrawerFragment {

    @Override
    protected void initDrawerFragment() {
        super.initDrawerFragment();
        // Registration must come before initContextualDrawerList, which reads the items through
        // the activity's fragment reference.
        ContextualDrawerActivity activity = (ContextualDrawerActivity) getBaseActivity();
        activity.setContextualDrawerFragment(this);
        activity.initContextualDrawerList();
        activity.highlightContextualDrawerItem(getContextualDrawerPosition());
        activity.unlockContextualDrawer();
    }



    public abstract int getContextualDrawerPosition();

    public abstract List<DrawerItem> getContextualDrawerItems();

    public abstract void manageContextualDrawerSelection(Long id, boolean addToBackStack);

    protected void closeContextualDrawer(){
        ((ContextualDrawerActivity)getBaseActivity()).mDrawerLayout.closeDrawer(Gravity.END);
    }
}
