/*
 * Fetches Alert lists for a user, either around a given position or for one saved place by id, and
 * notifies a single alert; failures surface as ServiceException.
 */
package it.jalmenia.tessa.scm.service.api;

import com.google.android.gms.maps.model.LatLng;

import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.List;

public interface IAlertsService {

	public List<Alert> getAlerts(boolean onDemand, User user, LatLng userLocation)  throws ServiceException;
	public void notifyAlert(User user, Alert alert) throws ServiceException;
	List<Alert> getAlertsByMyPlaceId(boolean onDemand, String myPlaceId, User user, LatLng userPosition) throws ServiceException;
}
