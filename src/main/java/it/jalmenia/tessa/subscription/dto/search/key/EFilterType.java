package it.jalmenia.tessa.subscription.dto.search.key;

/**
 * Kind of comparison applied by a search filter item.
 */
public enum EFilterType {
	/**
	 * Add new constants at the end so existing names and ordinals stay stable.
	 */
	EXISTS,
	EQUALS,
	NOT_EQUALS,
	BETWEEN,
	CONTAINS,
	GREATER_THAN,
	LESS_THAN
}
