/*
 * Returns the Bulletin list for a user, declaring no checked exception.
 */
package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.scm.service.bean.Bulletin;
import it.jalmenia.tessa.scm.service.bean.User;

import java.util.List;

public interface IBullettinService {
	List<Bulletin> getBullettins(boolean onDemand, User user);
}
