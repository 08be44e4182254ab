/*
 * Wires MeasureHelper's dependencies. getInstance_ builds it from a context, and init_ stores that
 * context in the inherited field with a new PreferenceManager_. rebind repeats both steps for
 * another context.
 */
package it.jalmenia.tessa.scm.commons.helper;

import android.content.Context;

import it.jalmenia.tessa.scm.preferences.PreferenceManager_;

public final class MeasureHelper_
    extends MeasureHelper
{

    private Context context_;

    private MeasureHelper_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MeasureHelper_ getInstance_(Context context) {
        return new MeasureHelper_(context);
    }

    private void init_() {
        preferenceManager = new PreferenceManager_(context_);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
