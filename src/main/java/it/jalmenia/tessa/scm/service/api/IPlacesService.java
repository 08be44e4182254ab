/*
 * Text search for places, returning a RestPlaces result or throwing ServiceException.
 */
package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.rest.bean.RestPlaces;

public interface IPlacesService {
	RestPlaces search(String query) throws ServiceException;
}
