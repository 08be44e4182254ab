/*
 * JSON-bound, serializable snapshot of an installation as exchanged with mobile clients. It maps
 * snake_case keys such as installation_id and last_subscription onto camelCase fields. It nests
 * Subscription and Gift from this package and reuses PrivacyDTO, and ignoreUnknown makes Jackson
 * drop keys it has no field for.
 */
package it.jalmenia.tessa.subscription.dto.mobile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import it.jalmenia.tessa.subscription.dto.PrivacyDTO;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Installation implements Serializable {

    private static final long serialVersionUID = 437076590898314246L;
    @JsonProperty("installation_id")
    private String installationId;
    @JsonProperty("last_user_email")
    private String lastUserEmail;
    @JsonProperty("last_subscription")
    private Subscription lastSubscription;
    /**
     * active and premium have no JsonProperty, so Jackson binds them under their bean names active
     * and premium. Being primitives, a missing key leaves them false.
     */
    private boolean active;
    @JsonProperty("last_gift")
    private Gift lastGift;
    /**
     * Reuses the shared PrivacyDTO rather than a mobile-specific type, so renaming its fields
     * changes this JSON too.
     */
    @JsonProperty("last_privacy")
    private PrivacyDTO lastPrivacy;
    private boolean premium;

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public String getLastUserEmail() {
        return lastUserEmail;
    }

    public void setLastUserEmail(String lastUserEmail) {
        this.lastUserEmail = lastUserEmail;
    }

    public Subscription getLastSubscription() {
        return lastSubscription;
    }

    public void setLastSubscription(Subscription lastSubscription) {
        this.lastSubscription = lastSubscription;
    }

    public Gift getLastGift() {
        return lastGift;
    }

    public void setLastGift(Gift lastGift) {
        this.lastGift = lastGift;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public PrivacyDTO getLastPrivacy() {
        return lastPrivacy;
    }

    public void setLastPrivacy(PrivacyDTO lastPrivacy) {
        this.lastPrivacy = lastPrivacy;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
