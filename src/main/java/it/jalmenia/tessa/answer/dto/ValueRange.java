package it.jalmenia.tessa.answer.dto;

import it.jalmenia.tessa.util.Assert;

import java.io.Serializable;

/**
 * Rappresenta un intervallo di valori su un range numerico
 * per specificare an esempio delle condizioni numeriche
 * su livelli.
 * 
 */
public class ValueRange implements Serializable {

	private static final long serialVersionUID = 2827205664005048369L;
	
	/**
	 * Finite extremes, not infinities, so infinite values fall outside even the default range.
	 */
	public static final Float UPPER_LIMIT = Float.MAX_VALUE;
	public static final Float BOTTOM_LIMIT = -Float.MAX_VALUE;
	
	/**
	 * Limite inferiore dell'intervallo
	 */
	private final Float lowerBound;
	
	/**
	 * Limite superiore dell'intervallo
	 */
	private final Float upperBound;

	/**
	 * Costruisce una condizione entro un intervallo.
	 * 
	 * @param lowerBound
	 * @param upperBound
	 * @return
	 */
	public static ValueRange withinRange(Float lowerBound, Float upperBound) {
		// Equal bounds are allowed and match exactly one value; a null bound throws on unboxing.
		Assert.isTrue(lowerBound <= upperBound,
				"Upper value must be lesser or equal that bottom value!");
		return new ValueRange(lowerBound, upperBound);
	}
	
	/**
	 * Costruisce una condizione di valore minore
	 * o uguale a quella specificata.
	 * 
	 * @param upperBound
	 * @return
	 */
	public static ValueRange lessOrEqualThan(Float upperBound) {
		// lessOrEqualThan(5f) matches -1000 and 5, but not negative infinity.
		return withinRange(BOTTOM_LIMIT, upperBound);
	}
	
	/**
	 * Costruisce una condizione di valore maggiore
	 * o uguale a quella specificata.
	 * 
	 * @param lowerBound
	 * @return
	 */
	public static ValueRange greaterOrEqualThan(Float lowerBound) {
		return withinRange(lowerBound, UPPER_LIMIT);
	}

	/**
	 * Costruttore di default
	 */
	public ValueRange() {
		this.lowerBound = BOTTOM_LIMIT;
		this.upperBound = UPPER_LIMIT;
	}

	/**
	 * Costruttore richiesto
	 * 
	 * @param lowerBound
	 *            limite inferiore
	 * @param upperBound
	 *            limite superiore
	 */
	public ValueRange(Float lowerBound, Float upperBound) {
		// Unlike withinRange, this does not check that lowerBound is at most upperBound.
		super();
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	/**
	 * Verifica che il valore specificato rientri nel range
	 * 
	 * @param someValue
	 * @return
	 */
	public boolean matches(Float someValue) {
		// Both ends are inclusive: [10, 20] matches 10 and 20 but not 20.5; NaN never matches.
		return someValue >= lowerBound
				&& someValue <= upperBound;
	}
	
	public Float getLowerBound() {
		return lowerBound;
	}
	
	public Float getUpperBound() {
		return upperBound;
	}
	
	@Override
	public String toString() {
		return "ValueRange [a=" + lowerBound + ", b=" + upperBound + "]";
	}
	
}
