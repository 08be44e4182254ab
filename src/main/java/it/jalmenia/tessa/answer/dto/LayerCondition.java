/*
 * Describes one condition on a layer: a layer id plus a value range that evaluate tests a value
 * against. The nested Builder builds one fluently, starting from condition(layer), and any bound
 * left unset defaults to the widest float range. Operator type and unit of measure are carried as
 * plain data and evaluate does not read them.
 */
package it.jalmenia.tessa.answer.dto;

import java.io.Serializable;

/**
 * Rappresenta una condizione su un layer.
 * 
 */
public class LayerCondition implements Serializable {

	private static final long serialVersionUID = 495693534934501394L;

	private LayerConditionOperatorType operatorType;
	private int unitOfMeasureId;
	private Long layerId;
	private ValueRange range;

	public static Builder condition(Long layer) {
		Builder builder = new Builder();
		builder.withLayer(layer);
		return builder;
	}

	public static class Builder {

		private Long layerId;
		/**
		 * Unset bounds stay at minus and plus Float.MAX_VALUE, so condition(5L).from(10f).build()
		 * accepts any value of at least 10.
		 */
		private float lowerBound = ValueRange.BOTTOM_LIMIT;
		private float upperBound = ValueRange.UPPER_LIMIT;

		public Builder withLayer(Long layer) {
			this.layerId = layer;
			return this;
		}

		public Builder from(float from) {
			this.lowerBound = from;
			return this;
		}

		public Builder upTo(float to) {
			this.upperBound = to;
			return this;
		}

		/**
		 * The range comes from the constructor rather than withinRange, so a lower bound above the
		 * upper one is not rejected and then no value matches.
		 */
		public LayerCondition build() {
			ValueRange valueRange = new ValueRange(lowerBound, upperBound);
			return new LayerCondition(layerId, valueRange);
		}
	}

	/**
	 * Costruttore di default
	 */
	public LayerCondition() {
	}

	/**
	 * Costruttore
	 * 
	 * @param layerId
	 *            l'identificativo del livello
	 * @param range
	 *            il ranger di valori su cui fare il controllo di matching.
	 */
	public LayerCondition(Long layerId, ValueRange range) {
		this.layerId = layerId;
		this.range = range;
	}

	public Long getLayerId() {
		return layerId;
	}

	public void setLayerId(Long layerId) {
		this.layerId = layerId;
	}

	public ValueRange getRange() {
		return range;
	}

	public void setRange(ValueRange range) {
		this.range = range;
	}

	/**
	 * Verifica se il valore rientra nell'intervallo della condizione.
	 * 
	 * @param value
	 * @return
	 */
	public boolean evaluate(float value) {
		// Needs range to be set, because the default constructor leaves it null.
		return this.range.matches(value);
	}

	public LayerConditionOperatorType getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(LayerConditionOperatorType operatorType) {
		this.operatorType = operatorType;
	}

	public int getUnitOfMeasureId() {
		return unitOfMeasureId;
	}

	public void setUnitOfMeasureId(int unitOfMeasureId) {
		this.unitOfMeasureId = unitOfMeasureId;
	}

}
