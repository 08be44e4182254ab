/*
 * Mutable holder for one subscription: its id, product id, start, expiry and last-update
 * timestamps, raw receipt data and JSON kept as strings, and a platform label. It performs no
 * parsing or validation, so whatever values are set are returned unchanged.
 */
package it.jalmenia.tessa.subscription.dto;

public class SubscriptionDTO {

    private String id;
    private String productId;
    private Long startedAt;
    private Long expiredAt;
    private Long lastUpdate;
    /**
     * receiptData and originalJson are opaque strings held exactly as set. Nothing here decodes or
     * checks them.
     */
    private String receiptData;
    private String originalJson;
    /**
     * platform is free text rather than an enum, so any string, including null, is accepted.
     */
    private String platform;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Long startedAt) {
        this.startedAt = startedAt;
    }

    public Long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(Long expiredAt) {
        this.expiredAt = expiredAt;
    }

    public Long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        // Includes receiptData but leaves out originalJson and platform. The line can grow long
        // when a receipt is set.
        return "Subscription [id=" + id + ", productId=" + productId + ", startedAt=" + startedAt + ", expiredAt="
            + expiredAt + ", lastUpdate=" + lastUpdate + ", receiptData=" + receiptData + "]";
    }
}
