package it.jalmenia.tessa.scm.bean.card;

import android.content.Context;
import android.view.View;

import it.jalmenia.tessa.scm.adapters.grid.DashboardItem;
import it.jalmenia.tessa.scm.commons.ApplicationContext;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * Base of the dashboard cards: a DashboardItem with a subtitle, an optional image and a click
 * listener. application, context and mhelper are filled by the init_ of each card's generated
 * subclass.
 */
@EBean
public abstract class DashboardCard extends DashboardItem {

    private static final long serialVersionUID = -1618843215539561373L;

    @App
    ApplicationContext application;

    @RootContext
    Context context;

    @Bean
    MeasureHelper mhelper;

    private String subtitle;

    /**
     * 0 means no image.
     */
    private int imageResourceId;

    /**
     * May stay null: the card then does nothing on click.
     */
    private View.OnClickListener onClickListener;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
