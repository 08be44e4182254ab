package it.jalmenia.tessa.scm.service.api;

import it.jalmenia.tessa.scm.connection.ConnectionStrategy;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.List;

/**
 * Connection strategies of the on-board box: reading and setting the two interfaces, the active
 * IP and the traffic counters.
 */
public interface IConnectionStrategyService {

	public List<ConnectionStrategy> getConnectionStrategies() throws ServiceException;

	public void setConnectionStrategies(String interfaceName1, String maxRexByte1, String maxRexMB1, String priority1, String on1,
			String interfaceName2, String maxRexByte2, String maxRexMB2, String priority2, String on2) throws ServiceException;

	public String getIPActive() throws ServiceException;

	public void resetTrafficCounter(String interfaceName) throws ServiceException;

}
