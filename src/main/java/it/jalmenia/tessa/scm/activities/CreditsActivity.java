/*
 * Sets up the credits screen once its views exist: the toolbar becomes the action bar with an Up
 * arrow, the two titles come from the launch extras, and the credits fragment fills
 * main_container. Pressing Up acts like Back.
 */
package it.jalmenia.tessa.scm.activities;

import android.view.MenuItem;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.FragmentHelper;
import it.jalmenia.tessa.scm.fragments.CreditsFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Credits screen: a CreditsFragment_ placed into main_container. The toolbar shows the title of
 * the section it was opened from (top) and the title of the row (main).
 */
@EActivity(resName = "activity")
public class CreditsActivity extends BaseActivity {

	public static final String PARAM_TITLE_ACTIVITY = "param_title_activity";
	public static final String PARAM_TITLE = "param_title";

	@Extra(PARAM_TITLE_ACTIVITY)
	String titleActivity;

	@Extra(PARAM_TITLE)
	String title;

	@AfterViews
	public void initCreditsActivity() {
		// setSupportActionBar must come first, because getSupportActionBar on the next line reads
		// the bar it installs.
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// A null top title leaves the top line as it was, while the main title is passed on even
		// when null.
		if (titleActivity != null) {
			setTitleToolbarTop(titleActivity);
		}
		setToolbarTitle(title);

		CreditsFragment_ fragment = new CreditsFragment_();
		FragmentHelper fHelper = new FragmentHelper(this);
		fHelper.replaceFragment(fragment, R.id.main_container, fragment.getLogTag(), false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getTag() {
		return "CreditsActivity";
	}
}
