package it.jalmenia.tessa.scm.bean.card;

import it.jalmenia.tessa.api.portal.MoonInfo;

import org.androidannotations.annotations.EBean;

/**
 * Card for one MoonInfo. alreadyAnimated starts false, and this class never changes it except
 * through the setter.
 */
@EBean
public class MoonCard extends DashboardCard {
    private static final long serialVersionUID = -6856054489804069303L;

    private MoonInfo moonInfo;
    private boolean alreadyAnimated;

    /**
     * Restituisce le informazioni sulla luna della card
     * 
     * @return
     */
    public MoonInfo getMoonInfo() {
        return moonInfo;
    }

    /**
     * Imposta le informazioni sulla luna della card
     * 
     * @param moonInfo
     */
    public void setMoonInfo(MoonInfo moonInfo) {
        this.moonInfo = moonInfo;
    }

    /**
     * @return the alreadyAnimated
     */
    public boolean isAlreadyAnimated() {
        return alreadyAnimated;
    }

    /**
     * @param alreadyAnimated the alreadyAnimated to set
     */
    public void setAlreadyAnimated(boolean alreadyAnimated) {
        this.alreadyAnimated = alreadyAnimated;
    }

}
