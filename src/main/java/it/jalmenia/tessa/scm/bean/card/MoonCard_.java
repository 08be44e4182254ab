/*
 * Generated MoonCard subclass; getInstance_ builds a new instance on each call, whose init_
 * assigns application, context and mhelper from the given Context.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

public final class MoonCard_
    extends MoonCard
{

    private Context context_;

    private MoonCard_(Context context) {
        context_ = context;
        init_();
    }

    public static MoonCard_ getInstance_(Context context) {
        return new MoonCard_(context);
    }

    private void init_() {
        application = ApplicationContext_.getInstance();
        context = context_;
        mhelper = MeasureHelper_.getInstance_(context_);
    }

    /**
     * Swaps context_ and repeats init_, leaving moonInfo and alreadyAnimated untouched.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
