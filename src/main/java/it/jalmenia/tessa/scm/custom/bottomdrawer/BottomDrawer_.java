/*
 * A BottomDrawer subclass that fills itself with the bottom_drawer layout and binds its children
 * before the drawer is set up. Every constructor runs init_, which registers this view as a
 * listener on its own notifier and injects dHelper. When onFinishInflate runs, the layout is
 * inflated once and the notifier calls onViewChanged. That method looks up the two inner
 * RelativeLayouts and then calls initBottomDrawer. The static build factories call onFinishInflate
 * themselves, because Android only calls it for views inflated from XML.
 */
package it.jalmenia.tessa.scm.custom.bottomdrawer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("ClickableViewAccessibility")
public final class BottomDrawer_
    extends BottomDrawer
    implements OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is reached more than once,
     * for example through build and again later.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public BottomDrawer_(Context context) {
        super(context);
        init_();
    }

    public BottomDrawer_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public BottomDrawer_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static BottomDrawer build(Context context, AttributeSet attrs, int defStyleAttr) {
        BottomDrawer_ instance = new BottomDrawer_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Passing this as root attaches the layout's children to this drawer, so the
            // findViewById lookup in the next step can find them.
            inflate(getContext(), R.layout.bottom_drawer, this);
            onViewChangedNotifier_.notifyViewChanged(this::findViewById);
        }
        // The superclass hook runs on every call, including repeat calls that skip inflation.
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped so that the registration below goes to this instance's
        // notifier. The previous one is restored afterwards, so any other view under construction
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // dHelper is set during construction, so it is already present when onViewChanged later
        // calls initBottomDrawer.
        dHelper = DimensionHelper_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BottomDrawer build(Context context, AttributeSet attrs) {
        BottomDrawer_ instance = new BottomDrawer_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static BottomDrawer build(Context context) {
        BottomDrawer_ instance = new BottomDrawer_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both ids must be RelativeLayouts in bottom_drawer or the casts fail. initBottomDrawer
        // runs only after both fields are assigned.
        bottomDrawerInner = ((RelativeLayout) hasViews.findViewById(R.id.bottom_drawer_inner));
        loadingAnimation = ((RelativeLayout) hasViews.findViewById(R.id.bottom_drawer_loading_animation));
        initBottomDrawer();
    }

}
