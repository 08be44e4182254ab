/*
 * Serializable record of a privacy choice: an id, whether the transaction was accepted, and
 * creation and last-update timestamps. Installation in the mobile package embeds it as
 * last_privacy, so it is also the shape Jackson reads there.
 */
package it.jalmenia.tessa.subscription.dto;

import java.io.Serializable;

public class PrivacyDTO implements Serializable {

    /**
     * The fixed serialVersionUID keeps Java serialization compatible across recompiles, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -6306705309007885687L;
    private String id;
    private Boolean acceptTransaction;
    private Long lastUpdate;
    private Long createdAt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getAcceptTransaction() {
        return acceptTransaction;
    }

    public void setAcceptTransaction(Boolean acceptTransaction) {
        this.acceptTransaction = acceptTransaction;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public String toString() {
        // Leaves out id.
        return "Privacy [acceptTransaction=" + acceptTransaction + ", createdAt=" + createdAt + ", lastUpdate="
            + lastUpdate + "]";
    }

}
