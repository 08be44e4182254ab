/*
 * Dashboard card holding a single alert count as a plain int, read and written through its getter
 * and setter; the count is zero until setAlertsCount is called.
 */
package it.jalmenia.tessa.scm.bean.card;

import org.androidannotations.annotations.EBean;

@EBean
public class AlertsCardCounter extends DashboardCard {
    private static final long serialVersionUID = -3550041455436641067L;
    
    private int alertsCount;
    
    /**
     * @return the alertsCount
     */
    public int getAlertsCount() {
        return alertsCount;
    }

    /**
     * @param alertsCount the alertsCount to set
     */
    public void setAlertsCount(int alertsCount) {
        this.alertsCount = alertsCount;
    }

}
