/*
 * Shows the app's version name and code on the credits screen, read from the package manager once
 * the views are bound; if the package lookup fails, the version line is hidden and an error is
 * logged.
 */
package it.jalmenia.tessa.scm.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_credits)
public class CreditsFragment extends BaseFragment {
	
	@ViewById(R.id.credits_app_version)
    TextView appVersion;

	@AfterViews
	public void initCreditsFragment() {
		try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            String version = pInfo.versionName;
            String code = String.valueOf(pInfo.versionCode);

            // The credits_app_version string is filled with the version name first and the numeric
            // code second.
            String appVersionNameText = String.format(getResources().getString(R.string.credits_app_version), version, code);
            appVersion.setText(appVersionNameText);
        } catch (PackageManager.NameNotFoundException e) {
            appVersion.setVisibility(View.GONE);
            Log.e(getLogTag(), "Version name unavailable");
        }
	}

	@Override
	public String getLogTag() {
		return CreditsFragment.class.getSimpleName();
	}
}
