package it.jalmenia.tessa.scm.activities;

import android.view.MenuItem;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.helper.FragmentHelper;
import it.jalmenia.tessa.scm.fragments.WebViewFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Shows a web page (privacy, bulletin, guide pages) in a WebViewFragment_ placed into
 * main_container, with the given title in the toolbar.
 */
@EActivity(resName = "activity")
public class WebViewActivity extends BaseActivity {

	public static final String PARAM_TITLE = "param_title";
	public static final String PARAM_URL_WEBVIEW = "param_url_webview";

	@Extra(PARAM_TITLE)
	String title;

	@Extra(PARAM_URL_WEBVIEW)
	String url;

	@AfterViews
	public void initWebViewActivity() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarTitle(title);

		// The url is set before the fragment's views are injected, because the fragment loads it
		// in its @AfterViews.
		WebViewFragment_ fragment = new WebViewFragment_();
		fragment.setUrl(url);
		FragmentHelper fHelper = new FragmentHelper(this);
		fHelper.replaceFragment(fragment, R.id.main_container, fragment.getLogTag(), false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow acts as back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getTag() {
		return "WebViewActivity";
	}
}
