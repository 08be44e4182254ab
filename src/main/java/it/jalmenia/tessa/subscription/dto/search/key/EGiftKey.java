/*
 * Maps each gift search key to its column name. Callers need getColumnName because the constant
 * name differs from the column, e.g. WEBUSEREMAIL gives webUserEmail.
 */
package it.jalmenia.tessa.subscription.dto.search.key;

public enum EGiftKey {
	ID("id"),
	WEBUSEREMAIL("webUserEmail"),
	EXPIRED_AT("expiredAt"),
	STARTED_AT("startedAt"),
	CREATED_AT("createdAt"),
	UPDATED_AT("updatedAt"),
	IOSPLATFORM("iosPlatform"),
	ANDROIDPLATFORM("androidPlatform"),
	WEBPLATFORM("webPlatform");
	
	
	private String columnName;
	
	EGiftKey(String fieldName){
		this.columnName = fieldName;
	}

	public String getColumnName() {
		return columnName;
	}
	
	
}
