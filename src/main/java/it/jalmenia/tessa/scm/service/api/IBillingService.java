/*
 * Registers an app installation for a user with a package id and token, returns installation info,
 * and checks the current date; registration and the date check may throw ServiceException.
 */
package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

public interface IBillingService {

	Installation registerInstallation(User user, String packageId, String token, Boolean notificationSetup) throws ServiceException;

	Installation getInstallationInfo();

	boolean checkCurrentDate() throws ServiceException;

}
