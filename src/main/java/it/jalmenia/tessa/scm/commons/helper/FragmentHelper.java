package it.jalmenia.tessa.scm.commons.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.BaseFragment;

/**
 * One transaction is begun when the helper is built and every method reuses it. A
 * FragmentTransaction can be committed only once, so each instance serves a single add, remove,
 * replace or show.
 */
public class FragmentHelper {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    public FragmentHelper(BaseActivity activity){
        fragmentManager =  activity.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
    }

    public int getBackStackEntryCount(){
        return fragmentManager.getBackStackEntryCount();
    }

    /**
     * add new fragment
     * @param fragment the fragment to add
     * @param frameId the UI layout id where the fragment is inserted
     * @param addToBackStack if true the transaction is added to the backstack,
     *                       as long as the backstack holds at most one entry
     */
    public void addFragment(Fragment fragment, int frameId, String fragmentTag, Boolean addToBackStack){
        fragmentTransaction.add(frameId, fragment, fragmentTag);
        commitTransaction(addToBackStack,fragmentTag);
    }

    /**
     * remove fragment
     * @param fragment the fragent to remove
     */
    public void removeFragment(Fragment fragment, String fragmentTag, Boolean addToBackStack){
        fragmentTransaction.remove(fragment);
        commitTransaction(addToBackStack,fragmentTag);
    }

    /**
     * replace fragment
     * @param fragment the fragment to add
     * @param frameId the UI layout id where the fragment is inserted
     * @param addToBackStack if true the transaction is added to the backstack,
     *                       as long as the backstack holds at most one entry
     */
    public void replaceFragment(BaseFragment fragment, int frameId, String fragmentTag, Boolean addToBackStack){
        fragmentTransaction.replace(frameId,fragment,fragmentTag);
        commitTransaction(addToBackStack, fragmentTag);
    }

    /**
     * show given fragment and hide also the other fragments
     * @param fragmentToShow the fragment to show
     * @param fragmentToHide the fragments to hide
     */
    public void showFragment(Fragment fragmentToShow, Fragment ... fragmentToHide){
        // The show and all the hides go into one commit, so they take effect together. With no
        // fragments to hide, it only shows.
        fragmentTransaction.show(fragmentToShow);
        for (Fragment fragment : fragmentToHide){
            fragmentTransaction.hide(fragment);
        }
        // After the activity has saved its state, commit would throw and leave the transaction
        // marked committed, so it could not be retried. The change applies either way, but it may
        // be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void commitTransaction(Boolean addToBackStack, String backStackTag){
        // This records a back stack entry only while the stack holds 0 or 1 entries. Past that,
        // the change commits but Back does not undo it. A null addToBackStack throws
        // NullPointerException on unboxing.
        if (addToBackStack && getBackStackEntryCount() <= 1){
            fragmentTransaction.addToBackStack(backStackTag);
        }
        // As in showFragment: applied even after the activity has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

}
