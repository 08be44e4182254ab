/*
 * Shows the settings screen by placing a new SettingsFragment_ in the main container under a
 * toolbar that uses a cancel icon for its home button. Once the views are ready, the toolbar is
 * set up first and then the fragment replaces the container content. Pressing home goes back like
 * the back button.
 */
package it.jalmenia.tessa.scm.activities;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.FragmentHelper;
import it.jalmenia.tessa.scm.fragments.SettingsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;

/**
 * Settings activity
 */
@EActivity(resName = "activity")
public class SettingsActivity extends BaseActivity {
	// Tag used for logging
	@Override
	protected String getTag() {
		return "SettingsActivity";
	}

	@AfterViews
	public void initSettingsActivity() {
		// Set back icon and title
		toolbar.setNavigationIcon(R.drawable.ic_cancel);
		setSupportActionBar(toolbar);
		Drawable indicator = ContextCompat.getDrawable(this,
				R.drawable.ic_cancel);
		getSupportActionBar().setHomeAsUpIndicator(indicator);
		// The built-in title is turned off; the title text goes into toolbarTitle instead.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbarTitle.setText(getResources().getString(
				R.string.drawer_title_settings));

		// Load fragment
		FragmentHelper fHelper = new FragmentHelper(this);
		SettingsFragment_ fragment = new SettingsFragment_();
		fHelper.replaceFragment(fragment, R.id.main_container,
				fragment.getLogTag(), false);
	}

	@OptionsItem(android.R.id.home)
	public void homePressed() {
		// Delegates to back navigation, which closes the settings screen.
		onBackPressed();
	}
}
