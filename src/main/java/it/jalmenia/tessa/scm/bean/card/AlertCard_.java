/*
 * Generated wrapper around AlertCard whose private constructor and rebind both go through init_,
 * which fills the inherited application, context and mhelper fields from one Context.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

public final class AlertCard_
    extends AlertCard
{

    private Context context_;

    private AlertCard_(Context context) {
        context_ = context;
        init_();
    }

    public static AlertCard_ getInstance_(Context context) {
        return new AlertCard_(context);
    }

    private void init_() {
        application = ApplicationContext_.getInstance();
        context = context_;
        mhelper = MeasureHelper_.getInstance_(context_);
    }

    /**
     * Repointing the card to a new Context reruns init_, so mhelper is fetched again for it
     * instead of staying tied to the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
