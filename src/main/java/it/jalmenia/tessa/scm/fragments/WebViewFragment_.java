/*
 * Builds and wires the web view fragment. onCreate registers the fragment on its own notifier.
 * onCreateView keeps the root, inflating the terms-and-conditions layout when the base class
 * returns none. When onViewCreated fires the notifier, onViewChanged binds the WebView and calls
 * initWebViewFrgment to load the page.
 */
package it.jalmenia.tessa.scm.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import it.jalmenia.tessa.scm.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the web view, then loads the url.
 */
public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must register on this instance's notifier, so it runs while that notifier is
        // installed. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This layout is used for every instance of this class. It is inflated unattached for
            // the fragment manager to add.
            contentView_ = inflater.inflate(R.layout.fragment_terms_conditions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // After this, findViewById yields null, so the destroyed WebView is no longer reachable
        // through lookups.
        contentView_ = null;
        super.onDestroyView();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after the base class's onViewCreated binds the WebView only once the hierarchy
        // is in place.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebViewFragment_.FragmentBuilder_ builder() {
        return new WebViewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view of another type under this id throws ClassCastException. If the id is absent, the
        // field is null when the load starts.
        webview = ((WebView) hasViews.findViewById(R.id.webView));
        // The url must already be set through setUrl.
        initWebViewFrgment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WebViewFragment_.FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            // The collected arguments are set on the subclass instance, which is returned as the
            // base type.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
