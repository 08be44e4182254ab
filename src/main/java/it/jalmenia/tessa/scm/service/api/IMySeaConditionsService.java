/*
 * Account and saved-place operations for a user. getUser and logout take no arguments, while most
 * other calls are given the User explicitly. Login returns a User, whereas register and
 * forgotPassword return portal response objects, and forgotPassword declares no checked exception.
 * Saved places are read as ForecastGeo but edited through RestMyPlace and removed by id string.
 * Preferences travel as RestUserPreferences, and getDetailBullettinUrl needs both a subscription
 * id and a production date string.
 */
package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.api.portal.RegistrationFormResponse;
import it.jalmenia.tessa.api.portal.SendPasswordResponse;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.service.rest.bean.RestUserPreferences;

import java.util.List;

public interface IMySeaConditionsService {

	User getUser();

	void logout();

	User login(String email, String password) throws ServiceException;

	List<ForecastGeo> getMyPlaces(boolean onDemand, User user)
			throws ServiceException;

	SendPasswordResponse forgotPassword(String email);

	RegistrationFormResponse register(String firstname, String lastname,
			String email, String password, String repeatPassword,
			boolean confirmTermsOfService, boolean confirmPrivacy,
			boolean confirmSpam1, boolean confirmSpam2) throws ServiceException;

	RestMyPlace editMyPlace(RestMyPlace place, User user)
			throws ServiceException;

	void removeMyPlace(String id, User user) throws ServiceException;

	void saveUserPreferences(User user, RestUserPreferences restUserPreferences)
			throws ServiceException;

	RestUserPreferences getUserPreferences(User user) throws ServiceException;


	/**
	 * Needs both the subscription id and the production date.
	 */
	public String getDetailBullettinUrl(User user, String subscriptionId,
			String productionDate) throws ServiceException;

}
