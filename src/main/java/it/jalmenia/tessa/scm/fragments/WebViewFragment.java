/*
 * Loads the URL given through setUrl into a WebView with JavaScript enabled. The activity's
 * progress indicator is on while each page loads. setUrl must be called before views are injected,
 * because the URL is read once in initWebViewFrgment.
 */
package it.jalmenia.tessa.scm.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import it.jalmenia.tessa.scm.commons.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "fragment_terms_conditions")
public class WebViewFragment extends BaseFragment {

	@ViewById(resName = "webView")
	WebView	webview;

	private String	url;

	@SuppressLint("SetJavaScriptEnabled")
	@AfterViews
	public void initWebViewFrgment() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Called for each page that starts loading, including pages reached through links,
				// so the indicator follows every navigation.
				activity.toggleProgress(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				activity.toggleProgress(false);
			}
		});
		webview.loadUrl(getUrl());
	}

	@Override
	public String getLogTag() {
		return "WebViewFragment";
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
