/*
 * Serializable description of one bulletin layer: its bulletin type, the unit its values are shown
 * in, and an optional direction layer id. The unit defaults to NONE, and the one-argument
 * constructor keeps that default.
 */
package it.jalmenia.tessa.ssa.api;

import java.io.Serializable;

public class BulletinSimpleLayer implements Serializable {
	private static final long serialVersionUID = 495693534934501394L;
	private MeasureUnit measureUnit=MeasureUnit.NONE;
	private WeatherBulletinType type;
	/**
	 * This is a wrapper type, so null means no direction layer has been set.
	 */
	private Long directionLayerId;

	public BulletinSimpleLayer() {
		super();
	}

	public BulletinSimpleLayer(WeatherBulletinType type) {
		super();
		this.type = type;
	}	

	public BulletinSimpleLayer(WeatherBulletinType type, MeasureUnit measureUnit) {
		super();
		this.type = type;
		this.measureUnit = measureUnit;
	}	
	
	public MeasureUnit getMeasureUnit() {
		return measureUnit;
	}
	public void setMeasureUnit(MeasureUnit measureUnit) {
		this.measureUnit = measureUnit;
	}

	public WeatherBulletinType getType() {
		return type;
	}

	public void setType(WeatherBulletinType type) {
		this.type = type;
	}

	public Long getDirectionLayerId() {
		return directionLayerId;
	}

	public void setDirectionLayerId(Long directionLayerId) {
		this.directionLayerId = directionLayerId;
	}
	
	
}
