/*
 * Generated subclass of SuncicleCard that adds no behaviour of its own, only the wiring of the
 * inherited application, context and mhelper fields in init_.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

public final class SuncicleCard_
    extends SuncicleCard
{

    private Context context_;

    private SuncicleCard_(Context context) {
        context_ = context;
        init_();
    }

    public static SuncicleCard_ getInstance_(Context context) {
        return new SuncicleCard_(context);
    }

    private void init_() {
        application = ApplicationContext_.getInstance();
        context = context_;
        mhelper = MeasureHelper_.getInstance_(context_);
    }

    /**
     * Attaches the existing card to another Context by rerunning init_ on it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
