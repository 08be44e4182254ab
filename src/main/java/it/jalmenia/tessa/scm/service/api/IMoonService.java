package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.api.portal.MoonInfo;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.List;
import java.util.Map;

/**
 * Moon data for one date, or grouped into a map for a year.
 */
public interface IMoonService {

	MoonInfo getMoonInfo(long date) throws ServiceException;
	public Map<Integer, List<MoonInfo>> getMoonInfoCalendar(int year) throws ServiceException;
}
