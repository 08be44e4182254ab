/*
 * Drawer screen of guide and information rows; tapping a row opens a web page, the credits screen
 * or the tutorial. Web page addresses are service_host, a slash, the device locale's country code
 * and a per-page path from string resources, and each is handed to WebViewActivity_ with a title.
 * The app name is formatted into two row texts, and the "what's" row is shown or removed according
 * to a boolean resource.
 */
package it.jalmenia.tessa.scm.fragments;

import android.support.v4.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.activities.CreditsActivity_;
import it.jalmenia.tessa.scm.activities.MainActivity;
import it.jalmenia.tessa.scm.activities.TutorialActivity_;
import it.jalmenia.tessa.scm.activities.WebViewActivity_;
import it.jalmenia.tessa.scm.commons.BaseActivity;
import it.jalmenia.tessa.scm.commons.drawer.NavigationDrawerFragment;
import it.jalmenia.tessa.scm.service.api.IBillingService;
import it.jalmenia.tessa.scm.service.billing.BillingService;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_guidefeedback")
public class GuideFeedbackFragment extends NavigationDrawerFragment {

	@ViewById(resName = "tutorial_row_discoverseaconditions")
	RelativeLayout rowDiscoverSeacondtions;
	@ViewById(resName = "tutorial_row_discover_text")
	TextView rowDiscoverText;

	@ViewById(resName = "tutorial_row_wizard")
	RelativeLayout rowWizard;
	@ViewById(resName = "tutorial_row_wizard_text")
	TextView rowWizardText;

	@ViewById(resName = "tutorial_row_whatstessa")
	RelativeLayout rowWhatsTessa;

	@ViewById(resName = "tutorial_row_conditions")
	RelativeLayout rowConditions;

	@ViewById(resName = "tutorial_row_info")
	RelativeLayout rowInformations;

	/**
	 * Country code of the current configuration locale, read once in initGuideFeedbackFragment;
	 * the click handlers use the value set there.
	 */
	String locale;
	/**
	 * Kept so that the discover page's web view gets the same title as its row.
	 */
	String discoverAppName;
	
	@Bean(BillingService.class)
	public IBillingService billingService;

	@AfterViews
	public void initGuideFeedbackFragment() {
		locale = getResources().getConfiguration().locale.getCountry();

		discoverAppName = String.format(
				getString(R.string.tutorials_discover_title),
				getString(R.string.app_name));
		rowDiscoverText.setText(discoverAppName);

		rowWizardText.setText(String.format(
				getString(R.string.card_wizard_subtitle),
				getString(R.string.app_name)));

		// GONE removes the row from the layout instead of just hiding it.
		rowWhatsTessa.setVisibility(getResources().getBoolean(
				R.bool.show_whats_tessa) ? View.VISIBLE : View.GONE);
	}

	@Click(resName = "tutorial_row_discoverseaconditions")
	public void clickDiscover(View v) {
		String hostUrl = getString(R.string.service_host);
		// No separator is inserted after the country code, so any separator before the page path
		// must come from the path resource itself.
		openWebViewActivity(
				discoverAppName,
				hostUrl + "/" + locale
						+ getString(R.string.webview_discoverapp_url));
	}

	@Click(resName = "tutorial_row_conditions")
	public void clickTermsAndConditions(View v) {
		String hostUrl = getString(R.string.service_host);
		openWebViewActivity(
				getString(R.string.tutorial_row_conditions),
				hostUrl + "/" + locale
						+ getString(R.string.webview_terms_conditions_url));
	}

	@Click(resName = "tutorial_row_whatstessa")
	public void clickWhats(View v) {
		String hostUrl = getString(R.string.service_host);
		openWebViewActivity(
				getString(R.string.tutorials_whatstessa_title),
				hostUrl + "/" + locale + getString(R.string.webview_tessa_url));
	}

	/**
	 * Passes the title and the URL under the keys param_title and param_url_webview.
	 */
	public void openWebViewActivity(String title, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("param_title", title);
		params.put("param_url_webview", url);
		BaseActivity.launchActivity(activity, WebViewActivity_.class, params);
	}

	@Click(resName = "tutorial_row_info")
	public void clickInfo(View v) {
		Pair<View, String>[] pairs = new Pair[] { new Pair<View, String>(v,
				"SharedElementTransition") };

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("param_title_activity",
				getString(R.string.drawer_title_tutorial));
		params.put("param_title", getString(R.string.tutorial_row_info));
		// The credits screen receives both an activity title and a page title.
		BaseActivity.launchActivity(activity, CreditsActivity_.class, params);
	}

	@Click(resName = "tutorial_row_wizard")
	public void clickWizard(View v) {
		BaseActivity.launchActivity(activity, TutorialActivity_.class, null);
	}

	@Override
	public int getDrawerItemId() {
		// Identifies this screen as the tutorial entry of the navigation drawer.
		return MainActivity.DRAWER_ITEM_TUTORIAL;
	}

    @Override
    public String getLogTag() {
        return "TutorialFragment";
    }

}
