/*
 * Maps each installation audit search key to the column name returned by getColumnName, e.g.
 * WEB_USER_EMAIL to webUserEmail.
 */
package it.jalmenia.tessa.subscription.dto.search.key;

public enum EInstallationAuditKey {
	INTALLATION_ID("installationId"),
	SUBSCRIPTION_ID("subscriptionId"),
	WEB_USER_EMAIL("webUserEmail");
	
	private String columnName;
	
	EInstallationAuditKey(String fieldName){
		this.columnName = fieldName;
	}

	public String getColumnName() {
		return columnName;
	}
	
	
}
