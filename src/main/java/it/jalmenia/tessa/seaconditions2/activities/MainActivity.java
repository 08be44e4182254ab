/*
 * Drawer-layout activity that, once its views are injected, runs the inherited main-activity
 * setup.
 */
package it.jalmenia.tessa.seaconditions2.activities;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_drawer")
public class MainActivity extends it.jalmenia.tessa.scm.activities.MainActivity {

    @AfterViews
    public void init() {
        initMainActivity();
    }

}
