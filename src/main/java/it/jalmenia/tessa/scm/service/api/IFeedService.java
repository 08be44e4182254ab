/*
 * Supplies two Feed lists, advices and news, each taking an onDemand flag and possibly throwing
 * ServiceException.
 */
package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.scm.service.bean.Feed;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.List;

public interface IFeedService {

	public List<Feed> getFeedAdvices(boolean onDemand) throws ServiceException;
	public List<Feed> getFeedNews(boolean onDemand) throws ServiceException;

}
