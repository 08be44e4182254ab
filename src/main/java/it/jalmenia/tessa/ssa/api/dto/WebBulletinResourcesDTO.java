/*
 * Gathers the texts, labels, scales and grid rows needed to render one web bulletin, as a
 * serializable bean filled through setters and read through getters. Ready-made strings such as
 * title, location, forecast interval and generation date sit beside raw data. That raw data is a
 * list of Date time slices, rows of GridRowWebReportDTO, a layer count, and two numeric scales
 * with description arrays. No method computes or checks anything, so how these values relate is
 * fixed by whoever fills the object.
 */
package it.jalmenia.tessa.ssa.api.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WebBulletinResourcesDTO implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String titleReport;
	
	private String disclaimer;
	
	private String disclaimerTessa;
	
	/**
	 * Without an access modifier, same-package classes can read and replace this locale directly
	 * as well as through its accessors.
	 */
	Locale localeLangBulletin;
	
	private String locationTitle;
	/**
	 * forecastInterval and generationDate are plain strings, not dates, so any formatting for the
	 * bulletin language must be done before they are set.
	 */
	private String forecastInterval;
	private String generationDate;
	/**
	 * Set independently of listGridRowWebReportDTO; nothing here ties it to that list's size, so a
	 * value of 3 with five rows is kept as given.
	 */
	private int numberLayer;
	
	private String labelTitle;
	private String labelLocation;
	private String labelForecastingInterval;
	private String labelBulletinGeneration;
	
	/**
	 * Both arrays start null and are stored and returned by reference. The class does not relate
	 * them to the description arrays below, so pairing a value with a description by index is up
	 * to producer and reader.
	 */
	private double[] douglasScale;
	private double[] beaufortScale;
	
	private String[] beaufortScaleDescription;
	private String[] douglasScaleDescription;
	
	/**
	 * Both lists start empty rather than null and their getters return the lists themselves, so
	 * callers may append rows or time slices directly.
	 */
	private List<GridRowWebReportDTO> listGridRowWebReportDTO = new ArrayList<GridRowWebReportDTO>();

	private List<Date> timeSlices = new ArrayList<Date>();
	
	public WebBulletinResourcesDTO() {

	}

	public String getTitleReport() {
		return titleReport;
	}

	public void setTitleReport(String titleReport) {
		this.titleReport = titleReport;
	}

	public String getLocationTitle() {
		return locationTitle;
	}

	public void setLocationTitle(String locationTitle) {
		this.locationTitle = locationTitle;
	}

	public String getForecastInterval() {
		return forecastInterval;
	}

	public void setForecastInterval(String forecastInterval) {
		this.forecastInterval = forecastInterval;
	}

	public String getGenerationDate() {
		return generationDate;
	}

	public void setGenerationDate(String generationDate) {
		this.generationDate = generationDate;
	}

	public List<Date> getTimeSlices() {
		return timeSlices;
	}

	public void setTimeSlices(List<Date> timeSlices) {
		this.timeSlices = timeSlices;
	}

	public List<GridRowWebReportDTO> getListGridRowWebReportDTO() {
		return listGridRowWebReportDTO;
	}

	public void setListGridRowWebReportDTO(List<GridRowWebReportDTO> listGridRowWebReportDTO) {
		this.listGridRowWebReportDTO = listGridRowWebReportDTO;
	}

	public String getDisclaimer() {
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer) {
		this.disclaimer = disclaimer;
	}

	public String getLabelTitle() {
		return labelTitle;
	}

	public void setLabelTitle(String labelTitle) {
		this.labelTitle = labelTitle;
	}

	public String getLabelLocation() {
		return labelLocation;
	}

	public void setLabelLocation(String labelLocation) {
		this.labelLocation = labelLocation;
	}

	public String getLabelForecastingInterval() {
		return labelForecastingInterval;
	}

	public void setLabelForecastingInterval(String labelForecastingInterval) {
		this.labelForecastingInterval = labelForecastingInterval;
	}

	public String getLabelBulletinGeneration() {
		return labelBulletinGeneration;
	}

	public void setLabelBulletinGeneration(String labelBulletinGeneration) {
		this.labelBulletinGeneration = labelBulletinGeneration;
	}

	public int getNumberLayer() {
		return numberLayer;
	}

	public void setNumberLayer(int numberLayer) {
		this.numberLayer = numberLayer;
	}

	public double[] getDouglasScale() {
		return douglasScale;
	}

	public void setDouglasScale(double[] douglasScale) {
		this.douglasScale = douglasScale;
	}

	public double[] getBeaufortScale() {
		return beaufortScale;
	}

	public void setBeaufortScale(double[] beaufortScale) {
		this.beaufortScale = beaufortScale;
	}

	public String[] getBeaufortScaleDescription() {
		return beaufortScaleDescription;
	}

	public void setBeaufortScaleDescription(String[] beaufortScaleDescription) {
		this.beaufortScaleDescription = beaufortScaleDescription;
	}

	public String[] getDouglasScaleDescription() {
		return douglasScaleDescription;
	}

	public void setDouglasScaleDescription(String[] douglasScaleDescription) {
		this.douglasScaleDescription = douglasScaleDescription;
	}

	public Locale getLocaleLangBulletin() {
		return localeLangBulletin;
	}

	public void setLocaleLangBulletin(Locale localeLangBulletin) {
		this.localeLangBulletin = localeLangBulletin;
	}

	public String getDisclaimerTessa() {
		return disclaimerTessa;
	}

	public void setDisclaimerTessa(String disclaimerTessa) {
		this.disclaimerTessa = disclaimerTessa;
	}

}
