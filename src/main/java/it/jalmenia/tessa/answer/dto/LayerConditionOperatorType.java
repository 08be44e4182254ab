/*
 * Lists the comparison kinds a condition may use, each with a numeric code and a message key for
 * its label. getElement maps a code back to its constant through a map that is built lazily on
 * first use.
 */
package it.jalmenia.tessa.answer.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Tipi di operazione per confronitare un valore rispetto ad un certo intervallo.
 * 
 */
public enum LayerConditionOperatorType {

	GREATER(0, "label.answerconditionoperator.GREATER"), LESS(1,
			"label.answerconditionoperator.LESS"), EQUAL(2,
			"label.answertimehorizon.EQUAL"), INTERVAL(3,
			"label.answertimehorizon.INTERVAL");

	static private volatile Map<Integer, LayerConditionOperatorType> nameMap = null;

	private final int number;
	private final String i18nProperty;

	LayerConditionOperatorType(int number, String i18nProperty) {
		this.number = number;
		this.i18nProperty = i18nProperty;
	}

	public int getValue() {
		return this.number;
	}

	public String getI18nProperty() {
		return i18nProperty;
	}

	public static LayerConditionOperatorType getElement(int value) {
		// Two threads that both see null each build an identical map; the volatile field is
		// assigned only after filling.
		if (nameMap == null) {
			initMapping();
		}
		// An unknown code, such as 9, gives null.
		return nameMap.get(value);
	}

	private static void initMapping() {
		Map<Integer, LayerConditionOperatorType> map = new HashMap<Integer, LayerConditionOperatorType>();
		for (LayerConditionOperatorType en : LayerConditionOperatorType
				.values()) {
			map.put(en.getValue(), en);
		}
		nameMap = map;
	}
}
