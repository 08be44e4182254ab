/*
 * Request body a mobile client sends to describe its device and app, the user and installation it
 * concerns, optional purchase details and a privacy choice. Jackson binds each field to the
 * snake_case key in its JsonProperty. Renaming a Java field therefore keeps the wire format, while
 * changing a key breaks existing clients. Unlike Installation it carries no ignoreUnknown
 * annotation, so how unknown keys are treated is left to the ObjectMapper's configuration.
 */
package it.jalmenia.tessa.subscription.dto.mobile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RequestInstallation {

    /**
     * The first eleven keys describe the device and app. All are plain strings with no format
     * checks, so versions, locale and timezone arrive exactly as the client wrote them.
     */
    @JsonProperty(value = "device_os")
    private String deviceOs;
    @JsonProperty(value = "device_os_version")
    private String deviceOsVersion;
    @JsonProperty(value = "device_type")
    private String deviceType;
    @JsonProperty(value = "device_model")
    private String deviceModel;
    @JsonProperty(value = "device_manufacturer")
    private String deviceManufacturer;
    @JsonProperty(value = "app_version")
    private String appVersion;
    @JsonProperty(value = "app_build")
    private String appBuild;
    @JsonProperty(value = "app_bundle_id")
    private String appBundleId;
    @JsonProperty(value = "app_locale")
    private String appLocale;
    @JsonProperty(value = "app_timezone")
    private String appTimezone;
    /**
     * The device token is kept as an opaque string, and toString prints it.
     */
    @JsonProperty(value = "device_token")
    private String deviceToken;
    
    /**
     * The next five keys identify the user and installation and carry purchase details:
     * subscription id, receipt data and product id. When the client omits a key, the field stays
     * null.
     */
    @JsonProperty(value = "user_email")
    private String userEmail;
    @JsonProperty(value = "installation_id")
    private String installationId;
    @JsonProperty(value = "subscription_id")
    private String subscriptionId;
    @JsonProperty(value = "receipt_data")
    private String receiptData;
    @JsonProperty(value = "product_id")
    private String productId;
    
    /**
     * Boxed Boolean, so an absent accept_privacy_transaction stays null and can be told apart from
     * an explicit false. Callers must check for null before unboxing.
     */
    @JsonProperty(value = "accept_privacy_transaction")
    private Boolean acceptPrivacyTransaction;

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public String getDeviceOsVersion() {
        return deviceOsVersion;
    }

    public void setDeviceOsVersion(String deviceOsVersion) {
        this.deviceOsVersion = deviceOsVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppBuild() {
        return appBuild;
    }

    public void setAppBuild(String appBuild) {
        this.appBuild = appBuild;
    }

    public String getAppBundleId() {
        return appBundleId;
    }

    public void setAppBundleId(String appBundleId) {
        this.appBundleId = appBundleId;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public String getAppTimezone() {
        return appTimezone;
    }

    public void setAppTimezone(String appTimezone) {
        this.appTimezone = appTimezone;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public void setReceiptData(String receiptData) {
        this.receiptData = receiptData;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Returns the boxed value as is, so null means no choice was sent.
     */
    public Boolean getAcceptPrivacyTransaction() {
        return acceptPrivacyTransaction;
    }

    public void setAcceptPrivacyTransaction(Boolean acceptPrivacyTransaction) {
        this.acceptPrivacyTransaction = acceptPrivacyTransaction;
    }

    @Override
    public String toString() {
        
        // Lists fields alphabetically, one per line after a tab, and leaves out installationId,
        // receiptData, productId and acceptPrivacyTransaction. userEmail and deviceToken are
        // included, so logging a request writes them out.
        return "RequestInstallation["
            + "	appBuild=" + appBuild + ";"
            + "\n	appBundleId=" + appBundleId + ";"
            + "\n	appLocale=" + appLocale + ";"
            + "\n	appTimezone=" + appTimezone + ";"
            + "\n	appVersion=" + appVersion + ";"
            + "\n	deviceManufacturer=" + deviceManufacturer + ";"
            + "\n	deviceModel=" + deviceModel + ";"
            + "\n	deviceOs=" + deviceOs + ";"
            + "\n	deviceOsVersion=" + deviceOsVersion + ";"
            + "\n	deviceToken=" + deviceToken + ";"
            + "\n	deviceType=" + deviceType + ";"
            + "\n	subscriptionId=" + subscriptionId + ";"
            + "\n	userEmail=" + userEmail + "\n]";
    }
    
}
