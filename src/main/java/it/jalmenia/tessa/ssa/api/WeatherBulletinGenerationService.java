/*
 * Declares bulletin generation for a single user's place at a production date, for a batch request
 * over users, and for a single web bulletin request.
 */
package it.jalmenia.tessa.ssa.api;

import java.util.Date;

public interface WeatherBulletinGenerationService {
    
	WeatherBulletinGenerationReply generateSingleBulletin(String userId, String myPlaceId, Date productionDate);
	
	WeatherBulletinGenerationReply generateReportsForUsers(WeatherBulletinGenerationRequest request) throws WeatherBulletinGenerationException;
	
	BulletinWebReply generateSingleWebBulletin(BulletinWebRequest request);
    
}
