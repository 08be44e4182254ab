/*
 * Fetches and updates the connection strategy settings through the REST client, keeping the
 * fetched list in the shared cache manager. Each public method wraps its work in start() and
 * end(name) from the base service. getConnectionStrategies tries the cache first and calls the
 * client only on a miss; it turns a ResourceAccessException into CONNECTION_PROBLEM and any other
 * failure into GENERIC_ERROR. The other methods pass client exceptions through unwrapped.
 */
package it.jalmenia.tessa.scm.service.connection;

import android.util.Log;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.connection.ConnectionStrategy;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.api.IConnectionStrategyService;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.web.client.ResourceAccessException;

/**
 * Singleton bean. The strategy list is shared through the cache under CACHE_KEY_STRATEGY and has
 * no expiry passed, unlike the feed lists; a set drops it, so the next read comes from the box.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ConnectionStrategyService extends AService implements IService, IConnectionStrategyService {
	public final static String CACHE_KEY_STRATEGY = "ConnectionStrategy";
	public final static String CACHE_KEY_UOM = "cs-uom";
	
	@Pref
	PreferenceManager_ prefManager;
	
	@Override
	@AfterInject
	public void init() {
		super.init();
		// The root URL must be set here, before any request; otherwise the client has no host to
		// call.
		restClient.setRootUrl(context.getString(R.string.nautibox_url));
	}
	

	@Override
	public List<ConnectionStrategy> getConnectionStrategies() throws ServiceException{
		start();
		
		// The list stays null when no cache manager was injected or the key holds nothing, and
		// either case leads to the remote fetch below.
		List<ConnectionStrategy> connStrategies = null;
		if (cacheManager != null) {

			connStrategies = (List<ConnectionStrategy>) cacheManager
					.retrieve(CACHE_KEY_STRATEGY);

		}

		if (connStrategies == null) {
			try {
			    
				// The root URL is set again right before the fetch rather than relying only on the
				// value set in init.
				restClient.setRootUrl(context.getString(R.string.nautibox_url));
				connStrategies = restClient.getConnectionStrategies();
				cacheManager.put(CACHE_KEY_STRATEGY, connStrategies);
			}catch (ResourceAccessException e) {
				Log.e("getConnectionStrategies()", e.getMessage());
				throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, e);

			} catch (Exception e) {
				throw new ServiceException(EErrorCode.GENERIC_ERROR, e);
			}
		}

		end("getConnectionStrategies");

		return connStrategies;
	}



	@Override
	protected String getTag() {
		return "ConnectionStrategyService";
	}


	@Override
	public void setConnectionStrategies(String interfaceName1, String maxRexByte1, String maxRexMB1, String priority1, String on1,
			String interfaceName2, String maxRexByte2, String maxRexMB2, String priority2, String on2) throws ServiceException {
		// The REST call sends both interface blocks together, so each write covers the two
		// interfaces at once.
		start();
		restClient.setConnectionStrategies(interfaceName1, maxRexByte1, maxRexMB1, priority1, on1,
				interfaceName2, maxRexByte2, maxRexMB2, priority2, on2);
		// This runs only if the remote call returned normally; if that call throws, the old cached
		// list stays in place.
		cacheManager.remove(CACHE_KEY_STRATEGY);
		end("setConnectionStrategies");
	}

	@Override
	public String getIPActive () throws ServiceException{
		start();
		String activeIp = restClient.getIPActive();
		end("resetTrafficCounter");
		return activeIp;
	}

	@Override
	public void resetTrafficCounter(String interfaceName) throws ServiceException {
		start();
		restClient.resetTrafficCounter(interfaceName);
		end("resetTrafficCounter");
	}

}
