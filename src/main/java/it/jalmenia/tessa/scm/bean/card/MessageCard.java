package it.jalmenia.tessa.scm.bean.card;

import org.androidannotations.annotations.EBean;

/**
 * Card generica che puo' essere utilizzate per mostrare messaggi vari e facoltativamente un immagine 
 * @see MessageRemovableCard per un messaggio generico con bottone di chiusura
 */
@EBean
public class MessageCard extends DashboardCard {
    private static final long serialVersionUID = -6856054489804069303L;

    /**
     * Both ids default to 0, which is not a valid Android resource id, until their setters are
     * called.
     */
    private int backgroundColorResourceId;
    private int textColorResourceId;
    
    /**
     * The image is centred unless setImageCentered(false) is called; allPaddingLarge starts false.
     */
    private boolean imageCentered = true;
    private boolean allPaddingLarge;

    /**
     * @return the backgroundColorResourceId
     */
    public int getBackgroundColorResourceId() {
        return backgroundColorResourceId;
    }

    /**
     * @param backgroundColorResourceId the backgroundColorResourceId to set
     */
    public void setBackgroundColorResourceId(int backgroundColorResourceId) {
        this.backgroundColorResourceId = backgroundColorResourceId;
    }
    
    /**
     * @return the imageCentered
     */
    public boolean isImageCentered() {
        return imageCentered;
    }

    /**
     * @param imageCentered the imageCentered to set
     */
    public void setImageCentered(boolean imageCentered) {
        this.imageCentered = imageCentered;
    }

    /**
     * @return the textColorResourceId
     */
    public int getTextColorResourceId() {
        return textColorResourceId;
    }

    /**
     * @param textColorResourceId the textColorResourceId to set
     */
    public void setTextColorResourceId(int textColorResourceId) {
        this.textColorResourceId = textColorResourceId;
    }

    /**
     * @return the allPaddingLarge
     */
    public boolean isAllPaddingLarge() {
        return allPaddingLarge;
    }

    /**
     * @param allPaddingLarge the allPaddingLarge to set
     */
    public void setAllPaddingLarge(boolean allPaddingLarge) {
        this.allPaddingLarge = allPaddingLarge;
    }

}
