/*
 * Holds the parameters shared by point and area matching requests: a production date, a date range
 * and a list of per-layer value conditions. getLayerIds derives the distinct layer ids referenced
 * by those conditions, in ascending order, and is marked so that Jackson leaves it out of JSON.
 */
package it.jalmenia.tessa.answer.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;

import it.jalmenia.tessa.forecast.dto.DateRange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Il modello base di una richiesta per cui specificare i parametri per
 * calcolare l'answer di previsione.
 *
 *
 */
public abstract class AbstractAnswerMatchingRequest implements Serializable {

	private Date productionDate;
	private DateRange dateRange = new DateRange();
	private List<LayerCondition> conditions = new ArrayList<>();

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public DateRange getDateRange() {
		return dateRange;
	}

	public void setDateRange(DateRange dateRange) {
		this.dateRange = dateRange;
	}

	public List<LayerCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<LayerCondition> conditions) {
		this.conditions = conditions;
	}

	@JsonIgnore
	public Long[] getLayerIds() {
		// A HashSet drops repeated ids, so conditions on layers 7, 3 and 7 give the sorted array
		// [3, 7]; conditions must not be null here.
		final Set<Long> ids = new HashSet<>();
		for (LayerCondition lc : conditions) {
			ids.add(lc.getLayerId());
		}
		Long[] idList = new ArrayList<>(ids).toArray(new Long[0]);
		// Let's order it
		Arrays.sort(idList);
		return idList;
	}

}
