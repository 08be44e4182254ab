package it.jalmenia.tessa.scm.bean.card;

import it.jalmenia.tessa.scm.service.bean.Alert;

import org.androidannotations.annotations.EBean;

/**
 * Dashboard card wrapping a single Alert, plus whether its view is expanded.
 */
@EBean
public class AlertCard extends DashboardCard {
    private static final long serialVersionUID = -3550041455436641067L;
    
    private Alert alert;
    /**
     * Package-private and false by default, so each new card starts collapsed.
     */
    boolean expanded;
    
    
    /**
     * @return the alert
     */
    public Alert getAlert() {
        return alert;
    }

    /**
     * @param alert the alert to set
     */
    public void setAlert(Alert alert) {
        this.alert = alert;
    }

    /**
     * @return the expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @param expanded the expanded to set
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
