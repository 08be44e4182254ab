/*
 * Serializable bean carrying the parameters of a bulletin detail request: dates, file name,
 * layers, measure unit, report language and name, geo point and zoom. Two Boolean options, detail
 * maps and mail sending, both default to true.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.GeoPoint;

import java.io.Serializable;
import java.util.Date;

public class BulletinDetailRequest implements Serializable {
	private static final long serialVersionUID = -7953522858843575814L;

	/**
	 * The Date fields are stored and returned as the same objects, so changing a returned Date
	 * also changes this request.
	 */
	private Date generationDate;
	private String fileName;
	private Date productionDate;
	private Date startDate;
	private Date endDate;
	private WeatherBulletinType scalarLayer;
	/**
	 * A Long rather than a long, so it can be left null.
	 */
	private Long directionLayer;
	private MeasureUnit measureUnit;
	private String reportLanguage;
	private String reportName;

	private GeoPoint geoPoint;

	/**
	 * A primitive that is 0 until set.
	 */
	private int zoom;

	/**
	 * Boolean wrappers default to TRUE, but a setter can still put null in them, so readers must
	 * handle null.
	 */
	private Boolean printForecastDetailMaps = true;

	private Boolean enableSendMail = true;

	public Boolean getPrintForecastDetailMaps() {
		return printForecastDetailMaps;
	}

	public void setPrintForecastDetailMaps(Boolean printForecastDetailMaps) {
		this.printForecastDetailMaps = printForecastDetailMaps;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Long getDirectionLayer() {
		return directionLayer;
	}

	public void setDirectionLayer(Long directionLayer) {
		this.directionLayer = directionLayer;
	}

	public Date getEndDate() {
		return endDate;
	}

	public int getZoom() {
		return zoom;
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void setGeoPoint(GeoPoint geoPoint) {
		this.geoPoint = geoPoint;
	}

	public Date getGenerationDate() {
		return generationDate;
	}

	public void setGenerationDate(Date generationDate) {
		this.generationDate = generationDate;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public MeasureUnit getMeasureUnit() {
		return measureUnit;
	}

	public void setMeasureUnit(MeasureUnit measureUnit) {
		this.measureUnit = measureUnit;
	}

	public Boolean getEnableSendMail() {
		return enableSendMail;
	}

	public void setEnableSendMail(Boolean enableSendMail) {
		this.enableSendMail = enableSendMail;
	}

	public String getReportLanguage() {
		return reportLanguage;
	}

	public void setReportLanguage(String reportLanguage) {
		this.reportLanguage = reportLanguage;
	}

	public WeatherBulletinType getScalarLayer() {
		return scalarLayer;
	}

	public void setScalarLayer(WeatherBulletinType scalarLayer) {
		this.scalarLayer = scalarLayer;
	}
}
