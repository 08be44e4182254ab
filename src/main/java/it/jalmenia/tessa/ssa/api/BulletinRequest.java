/*
 * Serializable parameter object describing one bulletin to produce: which layers to include, the
 * unit and report style, the period, the map zoom and point, and how the output is named. Callers
 * fill it in one setter at a time after the no-argument constructor, and fields without an
 * initializer start as null or zero. Reference fields are stored and returned as given, so a
 * caller holding the layer list, a Date or the GeoPoint sees and can change the same object the
 * request uses.
 */
package it.jalmenia.tessa.ssa.api;

import it.jalmenia.tessa.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BulletinRequest implements Serializable{
	private static final long serialVersionUID = -7953522858843575814L;
	
	/**
	 * Starts as an empty list rather than null, so adding to the list returned by
	 * getBulletinSimpleLayer works on a fresh request; setBulletinSimpleLayer replaces it with the
	 * caller's own list.
	 */
	private List<BulletinSimpleLayer> bulletinSimpleLayer = new ArrayList<BulletinSimpleLayer>(); 
	private Long scalarLayerId;
	private Long directionLayerId;	
	/**
	 * Defaults are unit NONE, report type DETAIL, and both the print and mail flags true. These
	 * are Boolean wrappers, so a setter can still make them null.
	 */
	private MeasureUnit measureUnit=MeasureUnit.NONE;
	private WeatherBulletinReportType weatherBulletinReportType=WeatherBulletinReportType.DETAIL;
	private Boolean printForecastDetailMaps=true;
	private Boolean enableSendMail=true;
	private String reportLanguage;
	
	private String reportName;
	private Date productionDate;
	private Date startDate;
	private Date endDate;
	/**
	 * This is a primitive, so an unset zoom reads as 0 rather than null.
	 */
	private int zoom;
	private GeoPoint geoPoint;
	
	/**
	 * This is kept apart from the production, start and end dates, and nothing in this class sets
	 * it.
	 */
	private Date generationDate;
	private String fileName;
	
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
	
	public BulletinRequest() {
		super();
	}
	public List<BulletinSimpleLayer> getBulletinSimpleLayer() {
		return bulletinSimpleLayer;
	}
	public void setBulletinSimpleLayer(List<BulletinSimpleLayer> bulletinSimpleLayer) {
		this.bulletinSimpleLayer = bulletinSimpleLayer;
	}
	public Long getScalarLayerId() {
		return scalarLayerId;
	}
	public void setScalarLayerId(Long scalarLayerId) {
		this.scalarLayerId = scalarLayerId;
	}
	public Long getDirectionLayerId() {
		return directionLayerId;
	}
	public void setDirectionLayerId(Long directionLayerId) {
		this.directionLayerId = directionLayerId;
	}
	public MeasureUnit getMeasureUnit() {
		return measureUnit;
	}
	public void setMeasureUnit(MeasureUnit measureUnit) {
		this.measureUnit = measureUnit;
	}
	public WeatherBulletinReportType getWeatherBulletinReportType() {
		return weatherBulletinReportType;
	}
	public void setWeatherBulletinReportType(WeatherBulletinReportType weatherBulletinReportType) {
		this.weatherBulletinReportType = weatherBulletinReportType;
	}
	

}
