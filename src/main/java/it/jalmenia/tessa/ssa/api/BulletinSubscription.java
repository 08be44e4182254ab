/*
 * Stored bulletin subscription, mapped as a Spring Data MongoDB document with id as its key. It
 * records what to send (bulletin type, layers, unit, report type and forecast horizon), how to
 * send it (detail maps, mail, language) and when (frequency and per-weekday flags). Identity rests
 * only on id: equals and hashCode ignore every other field, so two subscriptions with the same id
 * compare equal even when their settings differ.
 */
package it.jalmenia.tessa.ssa.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

@Document
public class BulletinSubscription implements Serializable {
	private static final long serialVersionUID = -4996707403467780996L;
	/**
	 * Spring Data maps this field to the document's key.
	 */
	@Id
	private String id;
	private String name;
	private WeatherBulletinType type;
	private List<BulletinSimpleLayer> bulletinSimpleLayer = new ArrayList<BulletinSimpleLayer>();
	/**
	 * Field defaults are unit NONE, frequency DAILY, report type DETAIL and horizon DAY_5; the two
	 * boolean must-flags start false.
	 */
	private MeasureUnit measureUnit = MeasureUnit.NONE;
	private boolean mustIncludeDetailMaps;	
	private WeatherBulletinFrequency frequency = WeatherBulletinFrequency.DAILY;
	private boolean mustSendMail;
	private String prefLanguageBulletinValue;
	
	private WeatherBulletinReportType weatherBulletinReportType=WeatherBulletinReportType.DETAIL;
	private WeatherBulletinReportTimeHorizonForecast weatherBulletinReportTimeHorizonForecast=WeatherBulletinReportTimeHorizonForecast.DAY_5;
	
	/**
	 * The weekday flags start false while sendableEveryday starts true, so a fresh subscription is
	 * marked for every day with no single day set. This class does not tie the everyday flag to
	 * the seven others.
	 */
	private boolean sendableSunday;
	private boolean sendableMonday;
	private boolean sendableTuesday;
	private boolean sendableWednesday;
	private boolean sendableThursday;
	private boolean sendableFriday;
	private boolean sendableSaturday;
	private boolean sendableEveryday=true;	
	
	
	public BulletinSubscription() {}
	
	/**
	 * Sets only the listed fields. The id stays null until assigned, and the report type, horizon
	 * and weekday flags keep their defaults. The layer list is stored as passed, not copied.
	 */
	public BulletinSubscription(String name, WeatherBulletinType type,
			MeasureUnit measureUnit,
			WeatherBulletinFrequency frequency, boolean mustIncludeDetailMaps, boolean mustSendMail,
			String prefLanguageBulletinValue,
			List<BulletinSimpleLayer> bulletinSimpleLayer) {
		super();
		this.name = name;
		this.type = type;
		this.measureUnit = measureUnit;
		this.mustIncludeDetailMaps = mustIncludeDetailMaps;
		this.frequency = frequency;
		this.mustSendMail = mustSendMail;
		this.prefLanguageBulletinValue = prefLanguageBulletinValue;
		this.bulletinSimpleLayer = bulletinSimpleLayer;
	}

	/**
	 * The hash is built from id alone to match equals. With a null id the result is 31 * 1 + 0 =
	 * 31, so every subscription without an id shares that value.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: a GeoLocalizedBulletinSubscription never equals a plain
		// BulletinSubscription, even with the same id.
		if (getClass() != obj.getClass())
			return false;
		BulletinSubscription other = (BulletinSubscription) obj;
		// Two null ids count as equal, so two subscriptions not yet given an id are equal to each
		// other.
		if (id == null ? other.id != null : !id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Prints only id and name, not the settings.
	 */
	@Override
	public String toString() {
		return "BulletinSubscription [id=" + id + ", name=" + name + "]";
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

	public WeatherBulletinType getType() {
		return type;
	}

	public void setType(WeatherBulletinType type) {
		this.type = type;
	}

	public MeasureUnit getMeasureUnit() {
		return measureUnit;
	}

	public void setMeasureUnit(MeasureUnit measureUnit) {
		this.measureUnit = measureUnit;
	}

	public boolean isMustIncludeDetailMaps() {
		return mustIncludeDetailMaps;
	}

	public void setMustIncludeDetailMaps(boolean mustIncludeDetailMaps) {
		this.mustIncludeDetailMaps = mustIncludeDetailMaps;
	}

	public WeatherBulletinFrequency getFrequency() {
		return frequency;
	}

	public void setFrequency(WeatherBulletinFrequency frequency) {
		this.frequency = frequency;
	}

	public boolean isMustSendMail() {
		return mustSendMail;
	}

	public void setMustSendMail(boolean mustSendMail) {
		this.mustSendMail = mustSendMail;
	}

	public String getPrefLanguageBulletinValue() {
		return prefLanguageBulletinValue;
	}

	public void setPrefLanguageBulletinValue(String prefLanguageBulletinValue) {
		this.prefLanguageBulletinValue = prefLanguageBulletinValue;
	}

	/**
	 * Returns the live list, so changes made through it change this subscription.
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

	public WeatherBulletinReportTimeHorizonForecast getWeatherBulletinReportTimeHorizonForecast() {
		return weatherBulletinReportTimeHorizonForecast;
	}

	public void setWeatherBulletinReportTimeHorizonForecast(
			WeatherBulletinReportTimeHorizonForecast weatherBulletinReportTimeHorizonForecast) {
		this.weatherBulletinReportTimeHorizonForecast = weatherBulletinReportTimeHorizonForecast;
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
	
}
