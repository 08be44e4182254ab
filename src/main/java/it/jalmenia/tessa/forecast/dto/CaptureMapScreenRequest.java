/*
 * Mutable set of parameters for one map capture: region, zoom, production date, forecast time and
 * layer ids. The no-argument constructor plus setters lets callers build it field by field.
 */
package it.jalmenia.tessa.forecast.dto;

import it.jalmenia.tessa.metadata.dto.ModelRegion;

import java.util.Arrays;
import java.util.Date;

/**
 * Object containing parameters needed in order to capture a map screen or build a WMS URL of a map screen. 
 * 
 */
public class CaptureMapScreenRequest {

	private ModelRegion region;
	private int zoom;
	private Date dateTime;
	private Date productionDate;
	private Long[] layers;
	
	public CaptureMapScreenRequest() {
		
	}
	
	/**
	 * The argument order puts productionDate before dateTime, unlike the field order. The layer
	 * array is stored as given, not copied.
	 */
	public CaptureMapScreenRequest(ModelRegion region, int zoom, Date productionDate, Date dateTime, Long[] layers) {
		this.region = region;
		this.zoom = zoom;
		this.dateTime = dateTime;
		this.productionDate = productionDate;
		this.layers = layers;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public ModelRegion getRegion() {
		return region;
	}

	public void setRegion(ModelRegion region) {
		this.region = region;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public Long[] getLayers() {
		return layers;
	}

	public void setLayers(Long[] layers) {
		// Stores a copy, so later edits to the caller's array don't change this request. The
		// argument must be non-null because its length is read.
		this.layers = Arrays.copyOf(layers, layers.length);
	}
	

}
