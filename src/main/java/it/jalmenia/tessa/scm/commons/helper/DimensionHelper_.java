package it.jalmenia.tessa.scm.commons.helper;

import android.content.Context;

/**
 * Each getInstance_ call builds a new instance, with the root context set before it is returned.
 */
public final class DimensionHelper_
    extends DimensionHelper
{

    private Context context_;

    private DimensionHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static DimensionHelper_ getInstance_(Context context) {
        return new DimensionHelper_(context);
    }

    private void init_() {
        context = context_;
    }

    /**
     * The getters read resources through context, so they follow the new context from here on.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
