/*
 * Mutable view of one installation that nests the latest SubscriptionDTO, InstallationAuditDTO,
 * PrivacyDTO and GiftDTO alongside its own id, timestamps, comment and flags. No method does more
 * than get or set a field. Setters store the nested objects by reference, so a caller that mutates
 * one afterwards changes what this object holds.
 */
package it.jalmenia.tessa.subscription.dto;

public class InstallationDTO {

    private String id;
    private Long createdAt;
    private Long lastAccessUpdate;
    private SubscriptionDTO lastSubscription;
    private InstallationAuditDTO lastAuditRecord;
    private PrivacyDTO lastPrivacy;
    private GiftDTO lastGift;
    private String comment;
    /**
     * premium is a boxed Boolean and may be null, while active is a primitive that defaults to
     * false. The two flags therefore read differently when never set.
     */
    private Boolean premium;
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getLastAccessUpdate() {
        return lastAccessUpdate;
    }

    public void setLastAccessUpdate(Long lastAccessUpdate) {
        this.lastAccessUpdate = lastAccessUpdate;
    }

    public SubscriptionDTO getLastSubscription() {
        return lastSubscription;
    }

    public void setLastSubscription(SubscriptionDTO lastSubscription) {
        this.lastSubscription = lastSubscription;
    }

    public InstallationAuditDTO getLastAuditRecord() {
        return lastAuditRecord;
    }

    public void setLastAuditRecord(InstallationAuditDTO lastAuditRecord) {
        this.lastAuditRecord = lastAuditRecord;
    }

    public PrivacyDTO getLastPrivacy() {
        return lastPrivacy;
    }

    public void setLastPrivacy(PrivacyDTO lastPrivacy) {
        this.lastPrivacy = lastPrivacy;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public GiftDTO getLastGift() {
        return lastGift;
    }

    public void setLastGift(GiftDTO lastGift) {
        this.lastGift = lastGift;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Boolean getPremium() {
        return premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    @Override
    public String toString() {
        // Omits comment, premium and active, and prints each nested object through its own
        // toString. The lastSubscription part therefore includes that subscription's receipt data.
        return "Installation [id=" + id + ", createdAt=" + createdAt + ", lastAccessUpdate=" + lastAccessUpdate
            + ", lastSubscription=" + lastSubscription + ", lastAuditRecord=" + lastAuditRecord + ", lastPrivacy="
            + lastPrivacy + ",lastGift=" + lastGift + "]";
    }

}
