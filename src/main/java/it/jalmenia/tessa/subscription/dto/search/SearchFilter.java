/*
 * Holds the parameters of a search: page size and number, an order column and direction, and a
 * list of filter entries. Fields that a constructor skips keep Java defaults, which are 0 for size
 * and page and null for the rest.
 */
package it.jalmenia.tessa.subscription.dto.search;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class SearchFilter {
	
	public SearchFilter() {
		super();
	}

	public SearchFilter(SearchFilterEntry... searchEntries) {
		super();
		// Arrays.asList gives a fixed-size view of the varargs array, so adding to or removing
		// from filters throws UnsupportedOperationException.
		this.filters = Arrays.asList(searchEntries);
	}

	public SearchFilter(String orderColumn, EOrderdBy orderBy) {
		super();
		this.orderColumn = orderColumn;
		this.orderBy = orderBy;
	}

	public SearchFilter(int size, int page, String orderColumn,
			EOrderdBy orderBy) {
		super();
		this.size = size;
		this.page = page;
		this.orderColumn = orderColumn;
		this.orderBy = orderBy;
	}

	public SearchFilter(int size, int page, String orderColumn,
			EOrderdBy orderBy, SearchFilterEntry... searchEntries) {
		super();
		this.size = size;
		this.page = page;
		this.orderColumn = orderColumn;
		this.orderBy = orderBy;
		this.filters = Arrays.asList(searchEntries);
	}

	@Getter
	@Setter
	private int size;
	@Getter
	@Setter
	private int page;
	@Getter
	@Setter
	private String orderColumn;
	@Getter
	@Setter
	private EOrderdBy orderBy;
	
	@Setter
	@Getter
	private List<SearchFilterEntry> filters;
	
	public enum EOrderdBy {ASC, DESC};

	
}
