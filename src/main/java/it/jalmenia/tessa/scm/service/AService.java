/*
 * Base for REST-backed services. init builds the client's root URL from a host and a service path,
 * sets HTTP timeouts, and installs an error handler that records each response status in
 * responseStatus instead of raising an error. Subclasses call setBasicAuth before authenticated
 * calls, setRestUrl to switch to another service path, and start/end around an operation to log
 * its duration. The URL fields and responseStatus are per-instance state that later calls
 * overwrite; sessionCreationTime is static and shared by all subclasses.
 */
package it.jalmenia.tessa.scm.service;

import android.content.Context;
import android.util.Log;

import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.cache.CacheManager;
import it.jalmenia.tessa.scm.service.exception.AuthenticationRequiredException;
import it.jalmenia.tessa.scm.service.rest.ResponseErrorHandler;
import it.jalmenia.tessa.scm.service.rest.RestClient;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

@EBean 
public abstract class AService implements IService {

	@RootContext
	protected Context context;
	
	@RestService
	protected RestClient restClient;
	
	protected Locale locale;

	protected String restHostUrl;

	protected String restServiceUrl;

	public HttpStatus responseStatus;

	@Bean
	protected CacheManager cacheManager;

	protected abstract String getTag();
	
	protected static Calendar sessionCreationTime;
	
	private long startTime;
	private long endTime;

	@Override
	public void init() {
        locale = context.getResources().getConfiguration().locale;
		// A value already set before init takes priority, and the resource string is used only
		// when the field is null or empty.
		restHostUrl = (restHostUrl == null || restHostUrl.isEmpty()) ? context.getString(R.string.service_host) : restHostUrl;
		restServiceUrl = (restServiceUrl == null || restServiceUrl.isEmpty()) ? context.getString(R.string.service_rest_url) : restServiceUrl;
		// The root URL is plain string concatenation of host and path, so any separator between
		// them must come from the values themselves.
		restClient.setRootUrl(restHostUrl.concat(restServiceUrl));

		// Set timeout
		SimpleClientHttpRequestFactory factory = new SimpleClientHttpRequestFactory();
		// Timeouts come from string resources parsed with Integer.valueOf, so a non-numeric
		// resource makes init throw NumberFormatException; the factory reads the values as
		// milliseconds.
		factory.setConnectTimeout(Integer.valueOf(context.getString(R.string.service_http_connection_timeout)));
		factory.setReadTimeout(Integer.valueOf(context.getString(R.string.service_http_read_timeout)));
		restClient.getRestTemplate().setRequestFactory(factory);

		// Extract response status, never reporting an error
		restClient.getRestTemplate().setErrorHandler(new ResponseErrorHandler() {
			
			@Override
			public boolean hasError(ClientHttpResponse response) throws IOException
			{
				// Because hasError always returns false, RestTemplate never calls handleError or
				// throws on 4xx or 5xx responses, so callers must read responseStatus, which holds
				// the status of the most recent response on this instance.
				responseStatus = response.getStatusCode();
				Log.d(getTag(), "hasError - responseStatus " + responseStatus);
				return false;
			}
			
			@Override
			public void handleError(ClientHttpResponse response) throws IOException
			{
				responseStatus = response.getStatusCode();
				Log.d(getTag(), "handleError - responseStatus " + responseStatus);
				
			}
		});
	}

	/**
	 * Synchronized on the instance; returns true when any non-null value is stored under the key.
	 */
	public synchronized boolean isCached(String cacheKey)
	{
		return cacheManager.retrieve(cacheKey) != null;
	}
	
	/**
	 * Settare l'url da usare per tutte le chiamate rest ai service
	 * @param restUrl
	 */
	protected void setHostRestUrl(String restUrl)
	{
		// Stores only the service path; the client's root URL is rebuilt from it the next time
		// init runs.
		restServiceUrl = restUrl;
	}
	
	protected void setRestUrl(String restUrl)
	{
		restServiceUrl = restUrl;
		// Rebuilds the root URL right away, so restHostUrl must already be set by init.
		restClient.setRootUrl(restHostUrl.concat(restServiceUrl));
	}

	protected void start() {
		startTime = Calendar.getInstance().getTimeInMillis();
	}
	
	protected void end(String methodName) {
		endTime = Calendar.getInstance().getTimeInMillis();
		// Converts elapsed milliseconds to seconds; for example, 1500 ms is logged as 1.5s.
		double t = (endTime - startTime)/1000.0;
		Log.d("AbstracService", methodName + " end in " + t + "s");
		// Marks the timer as unused until the next start call.
		startTime = -1;
	}
	
	public String getTag(Class<? extends AService> clazz)
	{
		return clazz.getCanonicalName();
	}
	
	/**
	 * Impostare la security in basic con le credenziali dell'utente
	 * @param user
	 * @throws AuthenticationRequiredException 
	 */
	public void setBasicAuth(User user) throws AuthenticationRequiredException
	{
		if (user == null)
		{
			// A null user fails here, before any credentials are set on the client.
			throw new AuthenticationRequiredException();
		}
		// The credentials stay on the shared client for all later calls made through it.
		restClient.setHttpBasicAuth(user.getEmail(), user.getPassword());
	}
}
