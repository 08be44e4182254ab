/*
 * Generated subclass of ForecastGeoCard created by getInstance_; init_ fills the inherited
 * application, context and mhelper fields and also the card's own dhelper.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;

import it.jalmenia.tessa.scm.commons.ApplicationContext_;
import it.jalmenia.tessa.scm.commons.helper.DimensionHelper_;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper_;

public final class ForecastGeoCard_
    extends ForecastGeoCard
{

    private Context context_;

    private ForecastGeoCard_(Context context) {
        context_ = context;
        init_();
    }

    public static ForecastGeoCard_ getInstance_(Context context) {
        return new ForecastGeoCard_(context);
    }

    private void init_() {
        application = ApplicationContext_.getInstance();
        context = context_;
        mhelper = MeasureHelper_.getInstance_(context_);
        // dhelper is the @Bean DimensionHelper declared in ForecastGeoCard, so it is set here next
        // to the DashboardCard fields, and rebind refreshes it too.
        dhelper = DimensionHelper_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
