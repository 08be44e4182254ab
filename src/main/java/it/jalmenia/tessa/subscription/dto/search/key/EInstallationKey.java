/*
 * Maps installation search keys to the column names returned by getColumnName, several of which
 * are dotted paths into related records.
 */
package it.jalmenia.tessa.subscription.dto.search.key;

public enum EInstallationKey {
	CREATED_AT("createdAt"),
	LAST_ACCESSUPDATE("lastAccessUpdate"),
	INSTALLATION_ID("id"),
	/**
	 * A dotted name reaches into a related record, so PLATFORM reads deviceOs of lastAuditRecord,
	 * while INSTALLATION_STATUS maps to the field active.
	 */
	PLATFORM("lastAuditRecord.deviceOs"),
	LAST_SUBSCRIPTION_ID("lastSubscription.id"),
	LAST_SUBSCRIPTION_PRODUCTID("lastSubscription.productId"),
	LAST_SUBSCRIPTION_STARTEDAT("lastSubscription.startedAt"),
	LAST_SUBSCRIPTION_EXPIREDAT("lastSubscription.expiredAt"),
	LAST_SUBSCRIPTION_LASTUPDATE("lastSubscription.lastUpdate"),
	LAST_AUDITRECORD_WEBUSEREMAIL("lastAuditRecord.webUserEmail"),
	INSTALLATION_STATUS("active"),
	PRIVACY_STATUS("lastPrivacy.acceptTransaction"),
	LAST_GIFT_ID("lastGift.id");
		
	
	private String columnName;
	
	EInstallationKey(String fieldName){
		this.columnName = fieldName;
	}

	public String getColumnName() {
		return columnName;
	}
	
	
}
