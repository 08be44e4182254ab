package it.jalmenia.tessa.scm.custom;

import android.content.Context;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * PagerTabStrip that always shows its titles. A strip whose layout params are not marked as a
 * ViewPager decor is laid out like a page and shows no titles until the pager is swiped; this
 * marks it as decor once it is attached, and lays it out again.
 */
public class PagerTabStripBugfix extends PagerTabStrip {

    public PagerTabStripBugfix(Context context) {
        super(context);
    }

    public PagerTabStripBugfix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof ViewPager.LayoutParams && !((ViewPager.LayoutParams) params).isDecor) {
            ((ViewPager.LayoutParams) params).isDecor = true;
            requestLayout();
        }
    }
}
