/*
 * Dashboard card for a message that can be closed, holding the click listener for its close action
 * and a background colour; both are stored and returned as given.
 */
package it.jalmenia.tessa.scm.bean.card;

import android.view.View;

import org.androidannotations.annotations.EBean;

@EBean
public class MessageRemovableCard extends DashboardCard {
    private static final long serialVersionUID = 4149270205213233415L;

    /**
     * Null until set; the card stores the listener but never calls it itself.
     */
    private View.OnClickListener onCloseClickListener;
    
    /**
     * Zero until setBackgroundColor is called.
     */
    private int backgroundColor;

    
    
    /**
     * @return the onCloseClickListener
     */
    public View.OnClickListener getOnCloseClickListener() {
        return onCloseClickListener;
    }

    /**
     * @param onCloseClickListener the onCloseClickListener to set
     */
    public void setOnCloseClickListener(View.OnClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    /**
     * @return the backgroundColor
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @param backgroundColor the backgroundColor to set
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

}
