/*
 * Carries the settings of one bulletin subscription as a serializable bean. It holds a validated
 * name, bulletin type and measure-unit codes, place id, name and coordinates, a PDF URL, frequency
 * and language. It also holds the report type, time horizon, chosen layers and delivery flags for
 * each weekday. Accessors only store and return fields and no method derives one field from
 * another. Keeping the day flags, the layer list and the layer strings in agreement is left to the
 * code that fills the object.
 */
package it.jalmenia.tessa.ssa.api.dto;

import it.jalmenia.tessa.ssa.api.BulletinSimpleLayer;
import it.jalmenia.tessa.ssa.api.WeatherBulletinReportType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

public class BulletinSubscriptionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Enforced only when a Bean Validation validator runs; setName stores any value, including
	 * null or an empty string.
	 */
	@Size(min = 1, max = 255)
	@NotEmpty
	private String name;

	private int bulletinTypeId;

	private int measureUnitValue;

	private String id;

	private BigDecimal latitude;
	private BigDecimal longitude;

	private String urlPdf;

	private int frequencyCode;

	/**
	 * These two fields are reached only through getPlaceId/setPlaceId and
	 * getPlaceName/setPlaceName. Bean-property tools therefore see them as placeId and placeName,
	 * not subscriberPlaceId and nameMyPlace.
	 */
	private String subscriberPlaceId;
	private String nameMyPlace;
	
	/**
	 * Starts true, so a DTO built with the no-argument constructor includes detail maps unless the
	 * setter turns this off; mustSendMail below starts true the same way.
	 */
	private boolean mustIncludeDetailMaps = true;
	
	private boolean mustSendMail = true;
	
	/**
	 * Null until set; this class picks no fallback locale.
	 */
	private Locale prefLanguageBulletinValue;
	
	private  int weatherBulletinReportTimeHorizonForecastId;
	
	/**
	 * Stored apart from bulletinSimpleLayer, and setting one never updates the other; this array
	 * starts null while the list starts empty.
	 */
	private String[] arrayBulletinSimpleLayerAsString;

	private List<BulletinSimpleLayer> bulletinSimpleLayer = new ArrayList<BulletinSimpleLayer>();

	/**
	 * A fresh DTO reports DETAIL; weatherBulletinReportTypeLocalized is a separate string and is
	 * not computed from this value.
	 */
	private WeatherBulletinReportType weatherBulletinReportType = WeatherBulletinReportType.DETAIL;

	/**
	 * Each weekday flag starts false while sendableEveryday starts true, so an untouched DTO has
	 * only the everyday flag on. The class never reconciles them: setting sendableMonday to true
	 * leaves sendableEveryday true as well.
	 */
	private boolean sendableSunday = false;
	private boolean sendableMonday = false;
	private boolean sendableTuesday = false;
	private boolean sendableWednesday = false;
	private boolean sendableThursday = false;
	private boolean sendableFriday = false;
	private boolean sendableSaturday = false;

	private boolean sendableEveryday = true;
	
	private String weatherBulletinReportTypeLocalized;

	public BulletinSubscriptionDTO() {

	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getPlaceName() {
		return nameMyPlace;
	}

	public void setPlaceName(String nameMyPlace) {
		this.nameMyPlace = nameMyPlace;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getBulletinTypeId() {
		return bulletinTypeId;
	}

	public void setBulletinTypeId(int bulletinTypeId) {
		this.bulletinTypeId = bulletinTypeId;
	}

	public int getMeasureUnitValue() {
		return measureUnitValue;
	}

	public void setMeasureUnitValue(int measureUnitValue) {
		this.measureUnitValue = measureUnitValue;
	}

	public boolean isMustIncludeDetailMaps() {
		return mustIncludeDetailMaps;
	}

	public void setMustIncludeDetailMaps(boolean mustIncludeDetailMaps) {
		this.mustIncludeDetailMaps = mustIncludeDetailMaps;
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

	public String getUrlPdf() {
		return urlPdf;
	}

	public void setUrlPdf(String urlPdf) {
		this.urlPdf = urlPdf;
	}

	public int getFrequencyCode() {
		return frequencyCode;
	}

	public void setFrequencyCode(int frequencyCode) {
		this.frequencyCode = frequencyCode;
	}

	public String getPlaceId() {
		return subscriberPlaceId;
	}

	public void setPlaceId(String placeId) {
		this.subscriberPlaceId = placeId;
	}

	public boolean isMustSendMail() {
		return mustSendMail;
	}

	public void setMustSendMail(boolean mustSendMail) {
		this.mustSendMail = mustSendMail;
	}

	public Locale getPrefLanguageBulletinValue() {
		return prefLanguageBulletinValue;
	}

	public void setPrefLanguageBulletinValue(Locale prefLanguageBulletinValue) {
		this.prefLanguageBulletinValue = prefLanguageBulletinValue;
	}

	/**
	 * Returns the live list, so callers that add layers change this DTO; after
	 * setBulletinSimpleLayer(null) it returns null.
	 */
	public List<BulletinSimpleLayer> getBulletinSimpleLayer() {
		return bulletinSimpleLayer;
	}

	public void setBulletinSimpleLayer(List<BulletinSimpleLayer> bulletinSimpleLayer) {
		this.bulletinSimpleLayer = bulletinSimpleLayer;
	}

	public WeatherBulletinReportType getWeatherBulletinReportType() {
		return weatherBulletinReportType;
	}

	public void setWeatherBulletinReportType(WeatherBulletinReportType weatherBulletinReportType) {
		this.weatherBulletinReportType = weatherBulletinReportType;
	}

	public int getWeatherBulletinReportTimeHorizonForecastId() {
		return weatherBulletinReportTimeHorizonForecastId;
	}

	public void setWeatherBulletinReportTimeHorizonForecastId(int weatherBulletinReportTimeHorizonForecastId) {
		this.weatherBulletinReportTimeHorizonForecastId = weatherBulletinReportTimeHorizonForecastId;
	}
	
	public boolean isSendableSunday() {
		return sendableSunday;
	}

	public void setSendableSunday(boolean sendableSunday) {
		this.sendableSunday = sendableSunday;
	}

	public boolean isSendableMonday() {
		return sendableMonday;
	}

	public void setSendableMonday(boolean sendableMonday) {
		this.sendableMonday = sendableMonday;
	}

	public boolean isSendableTuesday() {
		return sendableTuesday;
	}

	public void setSendableTuesday(boolean sendableTuesday) {
		this.sendableTuesday = sendableTuesday;
	}

	public boolean isSendableWednesday() {
		return sendableWednesday;
	}

	public void setSendableWednesday(boolean sendableWednesday) {
		this.sendableWednesday = sendableWednesday;
	}

	public boolean isSendableThursday() {
		return sendableThursday;
	}

	public void setSendableThursday(boolean sendableThursday) {
		this.sendableThursday = sendableThursday;
	}

	public boolean isSendableFriday() {
		return sendableFriday;
	}

	public void setSendableFriday(boolean sendableFriday) {
		this.sendableFriday = sendableFriday;
	}

	public boolean isSendableSaturday() {
		return sendableSaturday;
	}

	public void setSendableSaturday(boolean sendableSaturday) {
		this.sendableSaturday = sendableSaturday;
	}
	
	public boolean isSendableEveryday() {
		return sendableEveryday;
	}

	public void setSendableEveryday(boolean sendableEveryday) {
		this.sendableEveryday = sendableEveryday;
	}

	/**
	 * Returns the stored array itself, so writes to its elements are seen by this DTO, and it is
	 * null until the setter runs.
	 */
	public String[] getArrayBulletinSimpleLayerAsString() {
		return arrayBulletinSimpleLayerAsString;
	}

	public void setArrayBulletinSimpleLayerAsString(String[] arrayBulletinSimpleLayerAsString) {
		this.arrayBulletinSimpleLayerAsString = arrayBulletinSimpleLayerAsString;
	}

	public String getWeatherBulletinReportTypeLocalized() {
		return weatherBulletinReportTypeLocalized;
	}

	public void setWeatherBulletinReportTypeLocalized(String weatherBulletinReportTypeLocalized) {
		this.weatherBulletinReportTypeLocalized = weatherBulletinReportTypeLocalized;
	}

}
