/*
 * Holds one answer subscription as a plain serializable bean. It carries a required name, an id
 * and a place given by id, coordinates and name. It also carries a time-horizon type id, the
 * fields of one condition and a list of LayerCondition entries. Getters return the stored field
 * and setters overwrite it, so keeping the fields consistent is left to callers.
 */
package it.jalmenia.tessa.ssa.api.dto;

import it.jalmenia.tessa.answer.dto.LayerCondition;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public class AnswerSubscriptionDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These constraints apply only when a Bean Validation validator checks the object; setName
	 * itself accepts null, empty or over-long names.
	 */
	@Size(min = 1, max = 255)
	@NotEmpty
	private String name;

	private String id;
	
	private String subscriberPlaceId;
	
	/**
	 * Primitive ints default to 0 when never set, so a 0 here cannot be told apart from an unset
	 * value; the same holds for currentUnitOfMeasureId.
	 */
	private int answerTimeHorizonTypeId;
	
	private BigDecimal latitude;
	private BigDecimal longitude;	
	private String nameMyPlace;
	
	private Long currentConditionLayerId;
	private Long currentConditionOperator;
	
	/**
	 * Without an access modifier, these two values are also readable and writable directly by
	 * classes in the same package, bypassing the accessors.
	 */
	String currentConditionValue1;
	String currentConditionValue2;
	
	private int currentUnitOfMeasureId;
	
	/**
	 * Starts empty, so getConditions returns null only after setConditions(null); the getter hands
	 * out this list itself, so callers' additions change the DTO.
	 */
	private List<LayerCondition> conditions = new ArrayList<LayerCondition>();
	
	public AnswerSubscriptionDTO() {		
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}	

	/**
	 * Alias of getSubscriberPlaceId: both accessor pairs use the one subscriberPlaceId field, so a
	 * value set through either is seen through both.
	 */
	public String getPlaceId() {
		return subscriberPlaceId;
	}

	public void setPlaceId(String placeId) {
		this.subscriberPlaceId = placeId;
	}

	public String getSubscriberPlaceId() {
		return subscriberPlaceId;
	}

	public void setSubscriberPlaceId(String subscriberPlaceId) {
		this.subscriberPlaceId = subscriberPlaceId;
	}

	public int getAnswerTimeHorizonTypeId() {
		return answerTimeHorizonTypeId;
	}

	public void setAnswerTimeHorizonTypeId(int answerTimeHorizonTypeId) {
		this.answerTimeHorizonTypeId = answerTimeHorizonTypeId;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public String getNameMyPlace() {
		return nameMyPlace;
	}

	public void setNameMyPlace(String nameMyPlace) {
		this.nameMyPlace = nameMyPlace;
	}

	public Long getCurrentConditionLayerId() {
		return currentConditionLayerId;
	}

	public void setCurrentConditionLayerId(Long currentConditionLayerId) {
		this.currentConditionLayerId = currentConditionLayerId;
	}

	public Long getCurrentConditionOperator() {
		return currentConditionOperator;
	}

	public void setCurrentConditionOperator(Long currentConditionOperator) {
		this.currentConditionOperator = currentConditionOperator;
	}

	public List<LayerCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<LayerCondition> conditions) {
		this.conditions = conditions;
	}

	public int getCurrentUnitOfMeasureId() {
		return currentUnitOfMeasureId;
	}

	public void setCurrentUnitOfMeasureId(int currentUnitOfMeasureId) {
		this.currentUnitOfMeasureId = currentUnitOfMeasureId;
	}

	public String getCurrentConditionValue1() {
		return currentConditionValue1;
	}

	public void setCurrentConditionValue1(String currentConditionValue1) {
		this.currentConditionValue1 = currentConditionValue1;
	}

	public String getCurrentConditionValue2() {
		return currentConditionValue2;
	}

	public void setCurrentConditionValue2(String currentConditionValue2) {
		this.currentConditionValue2 = currentConditionValue2;
	}

}
