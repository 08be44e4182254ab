/*
 * Subclass of MoonView used by the AndroidAnnotations @EView mechanism. Each constructor runs
 * init_, and each static build factory creates an instance and calls onFinishInflate at once, so
 * views made in code follow the same path as inflated ones. alreadyInflated_ makes the notifier
 * fire at most once per instance.
 */
package it.jalmenia.tessa.scm.custom;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MoonView_
    extends MoonView
    // View.findViewById is final and generic from API 26, so the view itself can no longer be a HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MoonView_(Context context) {
        super(context);
        init_();
    }

    public MoonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MoonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static MoonView build(Context context) {
        MoonView_ instance = new MoonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag is set before notifying, so a second onFinishInflate (for example build
        // followed by an inflater call) skips the notifier but still reaches the superclass.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The own notifier is made current and the previous one is restored straight away, with
        // nothing registered on it in between.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MoonView build(Context context, AttributeSet attrs) {
        MoonView_ instance = new MoonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MoonView build(Context context, AttributeSet attrs, int defStyle) {
        MoonView_ instance = new MoonView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
