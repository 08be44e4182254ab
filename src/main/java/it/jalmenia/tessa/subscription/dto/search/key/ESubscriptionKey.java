package it.jalmenia.tessa.subscription.dto.search.key;

/**
 * Subscription columns that search filters can refer to.
 */
public enum ESubscriptionKey {

	STARTED_AT("startedAt"),
	EXPIRED_AT("expiredAt"),
	/**
	 * UPDATED_AT maps to "lastUpdate", not to "updatedAt" as in EGiftKey.
	 */
	UPDATED_AT("lastUpdate"),
	PRODUCT_ID("productId");
	
	private String columnName;

	ESubscriptionKey(String fieldName) {
		this.columnName = fieldName;
	}

	public String getColumnName() {
		return columnName;
	}

}
