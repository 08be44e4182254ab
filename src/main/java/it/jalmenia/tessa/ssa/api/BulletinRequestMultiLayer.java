/*
 * Bulletin request that also carries a list of bulletin types. Its only constructor takes that
 * list, so unlike the parent it cannot be built without arguments, and the list is stored as
 * passed.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.List;

public class BulletinRequestMultiLayer extends BulletinRequest {
	private static final long serialVersionUID = -7953522858843575814L;
	
	private List<WeatherBulletinType> WeatherBulletinType; 
	
	public BulletinRequestMultiLayer(List<WeatherBulletinType> type) {
		super();
		this.WeatherBulletinType = type;
	}
	public List<WeatherBulletinType> getWeatherBulletinType() {
		return WeatherBulletinType;
	}
	public void setWeatherBulletinType(List<WeatherBulletinType> weatherBulletinType) {
		WeatherBulletinType = weatherBulletinType;
	}

}
