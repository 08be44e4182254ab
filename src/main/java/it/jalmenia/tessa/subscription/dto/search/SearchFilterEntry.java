/*
 * Groups filter items under an AND or OR relation, which stays null under the constructors that
 * omit it.
 */
package it.jalmenia.tessa.subscription.dto.search;

import lombok.Getter;
import lombok.Setter;

public class SearchFilterEntry {
	
	public SearchFilterEntry() {
		super();
	}
	
	public SearchFilterEntry(SearchFilterEntryItem... items) {
		super();
		// The varargs array is stored as is, so a caller that passes an existing array shares it
		// with this entry.
		this.items = items;
	}

	public SearchFilterEntry(EBooleanRelation booleanRelation,
			SearchFilterEntryItem... items) {
		super();
		this.items = items;
		this.booleanRelation = booleanRelation;
	}

	@Setter
	@Getter
	private EBooleanRelation booleanRelation;
	
	@Getter
	@Setter
	private SearchFilterEntryItem[] items;
	
	public enum EBooleanRelation {AND,OR};
}
