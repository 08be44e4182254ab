/*
 * Describes one comparison: a filter type, a key string naming the target column, and one or two
 * values. The key enums supply such strings through getColumnName.
 */
package it.jalmenia.tessa.subscription.dto.search;

import it.jalmenia.tessa.subscription.dto.search.key.EFilterType;
import lombok.Getter;
import lombok.Setter;

public class SearchFilterEntryItem {

	public SearchFilterEntryItem() {
		super();
	}

	public SearchFilterEntryItem(EFilterType filterType, String key,
			Object startValue) {
		super();
		this.filterType = filterType;
		this.key = key;
		// endValue stays null here; only the four-argument constructor sets a second value.
		this.startValue = startValue;
	}

	public SearchFilterEntryItem(EFilterType filterType, String key,
			Object startValue, Object endValue) {
		super();
		this.filterType = filterType;
		this.key = key;
		this.startValue = startValue;
		this.endValue = endValue;
	}

	@Setter
	@Getter
	private Object startValue;
	
	@Setter
	@Getter
	private Object endValue;
	
	@Setter
	@Getter
	private String key;
	
	@Setter
	@Getter
	private EFilterType filterType;
	
}
