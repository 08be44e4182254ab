/*
 * Builds a MoonListAdapter with its MeasureHelper resolved from a context. getInstance_ is the
 * only way to create one, and rebind swaps the context and resolves the helper again.
 */
package it.jalmenia.tessa.scm.adapters;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

public final class MoonListAdapter_ extends MoonListAdapter {
    private Context context_;

    private MoonListAdapter_(Context context) {
	    super(context);
	    context_ = context;
	    init_();
	}

	public static MoonListAdapter_ getInstance_(Context context) {
	    return new MoonListAdapter_(context);
	}

    private void init_() {
        mhelper = MeasureHelper_.getInstance_(context_);
    }

	public void rebind(Context context_) {
		this.context_ = context_;
	    init_();
	}

}
