/*
 * Handles account and saved-place operations for a user against two REST endpoints, the portal URL
 * and the conditions-service URL. Before each request it sets basic-auth credentials and the
 * endpoint. User, places and preferences are cached under three keys with a -1L lifetime, and
 * logout clears all three. Login chains the other calls: it authenticates, builds the User,
 * reloads its places with alerts through getMyPlaces, copies server preferences into local
 * preferences, then caches the user. Adding, updating or removing a place checks the HTTP status
 * and reloads the place list. The nested helpers handle JSON conversion, stream reading and
 * building a basic-auth header.
 */
package it.jalmenia.tessa.scm.service.myseaconditions;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.jalmenia.tessa.GeoPoint;
import it.jalmenia.tessa.api.portal.RegistrationForm;
import it.jalmenia.tessa.api.portal.RegistrationFormResponse;
import it.jalmenia.tessa.api.portal.SendPasswordForm;
import it.jalmenia.tessa.api.portal.SendPasswordResponse;
import it.jalmenia.tessa.scm.R;
import it.jalmenia.tessa.scm.commons.helper.MeasureHelper;
import it.jalmenia.tessa.scm.preferences.PreferenceManager_;
import it.jalmenia.tessa.scm.service.AService;
import it.jalmenia.tessa.scm.service.IService;
import it.jalmenia.tessa.scm.service.alerts.AlertsService;
import it.jalmenia.tessa.scm.service.api.IAlertsService;
import it.jalmenia.tessa.scm.service.api.IForecastService;
import it.jalmenia.tessa.scm.service.api.IMySeaConditionsService;
import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.scm.service.exception.EErrorCode;
import it.jalmenia.tessa.scm.service.exception.ServiceException;
import it.jalmenia.tessa.scm.service.forecasts.ForecastService;
import it.jalmenia.tessa.scm.service.rest.bean.RestDetailBullettin;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlace;
import it.jalmenia.tessa.scm.service.rest.bean.RestMyPlaces;
import it.jalmenia.tessa.scm.service.rest.bean.RestUser;
import it.jalmenia.tessa.scm.service.rest.bean.RestUserPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.support.Base64;
import org.springframework.web.client.ResourceAccessException;

/**
 * Implementa il servizio che si occupa del download dei dati dell'utente dal server MySeaConditions
 */
@EBean(scope = EBean.Scope.Singleton)
public class MySeaConditionsService extends AService implements IService, IMySeaConditionsService {
    
    /**
     * Cache keys used by getUserPreferences, login/getMyPlaces and getMyPlaces; logout removes all
     * three.
     */
    public static final String CACHE_KEY_USER_PREFERENCES = "userPreferences";
    public static final String CACHE_KEY_USER = "user";
    public static final String CACHE_KEY_MY_PLACES = "myPlaces";
    
    /**
     * Used by getMyPlaces to attach alerts to each saved place.
     */
    @Bean (AlertsService.class)
    IAlertsService alertsService;
    
    @Bean(ForecastService.class)
    IForecastService forecastService;
    
    /**
     * Local preference store; login overwrites seven of its values with the user's server-side
     * preferences.
     */
    @Pref
    PreferenceManager_ preferenceManager;
    
    @Bean
    MeasureHelper mhelper;
    
    @Override
    @AfterInject
    public void init() {
        super.init();
    }
        
    /**
     * Wrapper del metodo forgotPassword: gestisce eccezioni e risposta
     */
    @Override
    public SendPasswordResponse forgotPassword(String username) {
		// Never throws: a connection error, a REST error or a non-numeric tenant id all end as a
		// response with ERROR_CODE_GENERIC and success false.
		SendPasswordResponse sendPasswordResponse;
		try {
			// Long.valueOf throws NumberFormatException if the resource is not a number; the catch
			// below handles it.
			Long companyId = Long.valueOf(context.getResources().getString(R.string.service_tenant_id_value));
            SendPasswordForm sendPasswordForm = new SendPasswordForm();
            sendPasswordForm.setUsername(username);
            sendPasswordForm.setBaseUrl(context.getResources().getString(R.string.service_host));
            sendPasswordForm.setCompanyId(companyId);
            setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
            sendPasswordResponse = restClient.forgotPassword(sendPasswordForm);
		} catch (Exception e) {
			sendPasswordResponse = new SendPasswordResponse();
			sendPasswordResponse.setMessageCode(SendPasswordResponse.ERROR_CODE_GENERIC);
			sendPasswordResponse.setSuccess(false);
		}
		return sendPasswordResponse;
	}
	/**
     * Wrapper del metodo register: gestisce eccezioni e risposta
     */
	@Override
	public RegistrationFormResponse register(String name, String lastname,
			String username, String password, String repeatPassword,
			boolean tutelaDatiA, boolean tutelaDatiB, boolean tutelaDatiC,
			boolean tutelaDatiD) throws ServiceException {
		// Unlike most methods here, no start()/end() pair wraps this call.
		try {
            setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
            RegistrationForm registrationForm = new RegistrationForm();
            registrationForm.setName(name);
            registrationForm.setLastName(lastname);
            registrationForm.setUsername(username);
            registrationForm.setPassword(password);
            registrationForm.setRepeatPassword(repeatPassword);
            registrationForm.setTutelaDatiA(tutelaDatiA);
            registrationForm.setTutelaDatiB(tutelaDatiB);
            registrationForm.setTutelaDatiC(tutelaDatiC);
            registrationForm.setTutelaDatiD(tutelaDatiD);
            // Token and company id both come from string resources, so a non-numeric tenant id
            // ends as GENERIC_ERROR.
            registrationForm.setRegistrationToken(context.getString(R.string.registration_token));
            registrationForm.setCompanyId(Long.valueOf(context.getString(R.string.service_tenant_id_value)));
            return restClient.register(registrationForm);
        }catch (ResourceAccessException exc) {
            throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
		} catch (Exception exc) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
		}
	}
	
	/**
     * Loggo l'utente 
     * @param email
     * @param password
     * @return User
     * @throws ServiceException
     */
    @Override
    public User login(String email, String password) throws ServiceException {
        start();
        User user;
        try {
            // This throwaway user carries only the typed credentials for the first, portal-side
            // request.
            User tempUser = new User();
            tempUser.setEmail(email);
            tempUser.setPassword(password);
            
            setBasicAuth(tempUser);
            setRestUrl(context.getString(R.string.service_portal_rest_url));
            
            /**
             * Ottengo i dati dell'utente
             */
            RestUser rUser = restClient.login();
            //creo user da rUser
            user = new User();
            // The password is not in the server response, so the typed one is kept for later
            // basic-auth calls.
            user.setUserId(rUser.getUserId());
            user.setEmail(rUser.getEmailAddress());
            user.setPassword(password);
            // A single-word full name gives an empty surname. The first word becomes the
            // name, the second the surname, and anything after is dropped.
            String[] fullNameParts = rUser.getFullName().split(" ");
            // Splitting on a single space means a double space such as "A  B" yields ["A", "",
            // "B"], so the surname becomes empty; a null full name throws and is reported as
            // GENERIC_ERROR.
            user.setName(fullNameParts[0]);
            user.setSurname(fullNameParts.length > 1 ? fullNameParts[1] : "");
            // For portrait id 15 this appends "/image/user_portrait?img_id=15" to restHostUrl.
            user.setPhoto(restHostUrl.concat("/image/user_portrait?img_id=").concat(String.valueOf(rUser.getPortraitId())));
            // From here on, requests authenticate as the built user, whose email is the address
            // the server returned.
            setBasicAuth(user);
            
            setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
            //Ottengo i luoghi salvati dall'utente
            RestMyPlaces restMyPlaces = restClient.getMyPlaces();
            // A null places response throws here and ends as GENERIC_ERROR.
            List<RestMyPlace> restMyPlaceLists = restMyPlaces.getPlaces();
            //imposto i luoghi all'interno dell'utente
            user.setMyPlaces(restMyPlaceLists);
            //mi scarico le aree salvate dall'utente
            getMyPlaces(false, user);
            
            /**
             * Recupero dalle preferenze utente e impostare quest'ultime nelle preferenze di sistema
             */
            RestUserPreferences restUserPreferences = getUserPreferences(user);
            // getUserPreferences returns a cached copy if one exists, so these values come from
            // the server only when the preferences key is empty.
            preferenceManager.startMapLayer().put(restUserPreferences.getPref().getStart_layer().longValue());
            preferenceManager.hourFormat().put(restUserPreferences.getPref().getTimezone());
            preferenceManager.mapType().put(restUserPreferences.getPref().getSat_tipo_mappa());
            preferenceManager.showLegend().put(restUserPreferences.getPref().isShow_legend());
            preferenceManager.currentsMeasure().put(Integer.valueOf(restUserPreferences.getPref().getSea_current_uom()));
            preferenceManager.windsMeasure().put(Integer.valueOf(restUserPreferences.getPref().getWind_uom()));
            preferenceManager.startView().put(restUserPreferences.getPref().getStart_view());
            
            // getUser reads this entry back.
            cacheManager.put(CACHE_KEY_USER, user, -1L);
        } catch (ResourceAccessException exc) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
		} catch (Exception exc) {
            throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
        }
        end("login");
        return user;
    }

    /**
     * Esegue il logout dell'utente: cancella la cache dei contenuti legati a MyPlaces e User  
     */
    @Override
    public void logout() {
    	// Only cache entries are cleared; values login wrote into the preference store stay.
    	cacheManager.remove(CACHE_KEY_USER);
    	cacheManager.remove(CACHE_KEY_MY_PLACES);
    	cacheManager.remove(CACHE_KEY_USER_PREFERENCES);
    }

    @Override
    protected String getTag() {
        return "MySeaCondionsService";
    }
        
    /**
     * Recupera l'elenco dei MyPlaces dell'utente dal server.
     * Una volta creata la lista la salvo in cache
     * @param cache
     * @param user User
     * @return List<ForecastGeo>
     * @throws ServiceException
     */
    @Override
    @SuppressWarnings("unchecked")
	public List<ForecastGeo> getMyPlaces(boolean cache, User user) throws ServiceException {
        start();
        
        List<ForecastGeo> places;
        
        // With cache false the list starts empty, which forces the server fetch below.
        if (cache){
        	places = (List<ForecastGeo>) cacheManager.retrieve(CACHE_KEY_MY_PLACES);            
        }else{//edit places
        	places = new ArrayList<ForecastGeo>();
        }
        
        // An empty cached list also triggers a fetch, so with cache true a user who has no places
        // reaches the server on every call.
        if (places == null || places.isEmpty()) {
            try {
            	setBasicAuth(user);
                setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
            	RestMyPlaces restMyPlaces = restClient.getMyPlaces();
            	List<RestMyPlace> restMyPlaceLists = restMyPlaces.getPlaces();
                //controllo se ci sono myPlaces
                if (restMyPlaceLists != null && !restMyPlaceLists.isEmpty()){
                	//ho myplaces
                	places = new ArrayList<ForecastGeo>();
                	for (RestMyPlace restMyPlace : restMyPlaceLists) {
	                	List<Alert> alertsByMyPlace = null;
	                	try {
							// Only a ServiceException is caught here: that place keeps null alerts
							// and the loop goes on; any other exception aborts the whole fetch.
							alertsByMyPlace = alertsService.getAlertsByMyPlaceId(true, restMyPlace.getId(), user, null);
						} catch (ServiceException e) {
							Log.e(getTag(), "Errore durante il recupero delle allerte per il myplace " + restMyPlace.getId());
						}
                        // A place without a location throws and is reported as GENERIC_ERROR.
                        GeoPoint geo = restMyPlace.getLocation();
                        ForecastGeo item = new ForecastGeo();
                        // A null or empty name becomes an empty title.
                        item.setTitle((restMyPlace.getName()==null||restMyPlace.getName().isEmpty()) ? "" : restMyPlace.getName());
                        item.setMyPlaceId(restMyPlace.getId());
                        item.setLat(geo.getLatitude());
                        item.setLng(geo.getLongitude());
                        item.setBullettinSubscriptions(restMyPlace.getSubscriptions());
                        item.setAlerts(alertsByMyPlace);
                        places.add(item);
                    }
                }
                // Salvo myPlaces all'interno dell'utente
                user.setMyPlaces(restMyPlaceLists);
                // The user is cached again even when the server list is null or empty, and that
                // null or empty list is stored on the user.
                cacheManager.put(CACHE_KEY_USER, user, -1L);
                
                // places is null only when cache is true, the cache held nothing and the server
                // returned no places; then nothing is cached under the places key and null is
                // returned.
                if (places != null){
                	cacheManager.put(CACHE_KEY_MY_PLACES, places, -1L);
                }
            } catch (ResourceAccessException exc) {
                throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
            } catch (Exception exc) {
                throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
            }
        }
        // Skipped on failure, like the other end() calls in this class.
        end("getMyPlaces");
        return places;
    }

    /**
     * Aggiunge o aggiorna un MyPlace e ricarica la lista dei luoghi
     */
	@Override
	public RestMyPlace editMyPlace(RestMyPlace restMyPlace, User user)
			throws ServiceException {
		// Stays null on the update path; only an addition returns the server's place.
		RestMyPlace response = null;
		try {
			start();
			setBasicAuth(user);
			setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
			//se modifico devo aggiornare
			if (restMyPlace.getId() != null && !restMyPlace.getId().isEmpty()){
				restClient.updateMyPlace(restMyPlace, restMyPlace.getId());
				// responseStatus holds the status of the last request; an update must answer 204
				// and an addition 201. The ServiceException thrown here is caught below and
				// wrapped again as GENERIC_ERROR.
				if (responseStatus.value() != 204){
					throw new ServiceException(EErrorCode.GENERIC_ERROR);
				}
			//se non e' un'aggiornamento aggiungo	
			}else{
				response = restClient.addMyPlace(restMyPlace);
				if (responseStatus.value() != 201){
					throw new ServiceException(EErrorCode.GENERIC_ERROR);
				}
			}
			// modifico correttamente aggiorno lista luoghi
            getMyPlaces(false, user);
			end("editMyPlace");
		} catch (ResourceAccessException exc) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
		} catch (Exception exc) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
		}
		return response;
		
	}

	@Override
	public void removeMyPlace(String myPlaceId, User user)
			throws ServiceException {
		
		try{
			start();
			//imposto l'autenticazione e l'url del servizio
			setBasicAuth(user);
			setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
			//richiamo il servizio
			restClient.removeMyPlace(myPlaceId);
			
			// Removal counts as successful only on 204.
			if (responseStatus.value() != 204){
				throw new ServiceException(EErrorCode.GENERIC_ERROR);
			}
			// cancello coretttamente aggiorno lista luoghi
            getMyPlaces(false, user);
			end("removeMyPlace");
		} catch (ResourceAccessException exc) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
		} catch (Exception exc) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
		}
		
	}

	@Override
	public String getDetailBullettinUrl(User user, String subscriptionId, String productionDate)
			throws ServiceException {
		String response = null;
		try {
			start();
			//non posso eseguire la funzione senza l'id utente 
			if (user.getUserId() == 0){
				User updatedUser = login(user.getEmail(), user.getPassword());
				user.setUserId(updatedUser.getUserId());
			}
			//imposto l'autenticazione e l'url del servizio
			setBasicAuth(user);
			setRestUrl(context.getString(R.string.service_myseaconditions_rest_url));
			//richiamo il servizio
			RestDetailBullettin detailBullettin = restClient.detailBullettin(user.getUserId(), subscriptionId, productionDate);
			// Only the file name from the bulletin response is returned.
			response = detailBullettin.getFileName();
			//termino correttamente 
			end("getDetailBullettinUrl");
		} catch (ResourceAccessException exc) {
			throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
		} catch (Exception exc) {
			throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
		}
		return response;
	}

    /**
     * Ritorna l'utente dalla cache
     * @return User
     */
    @Override
    public User getUser() {
        // Ottengo Utente dalla cache
        @SuppressWarnings("unchecked")
        List<User> cacheEntry = (List<User>) cacheManager.retrieve(CACHE_KEY_USER);
        // Reads the cache only and returns null when nothing is cached; it never calls the server.
        if (cacheEntry != null && !cacheEntry.isEmpty()) {
            return cacheEntry.get(0);
        }
        return null;
    }
    
    /**
     * Esegui il download dei dati di configurazione dell'utente.
     * 
     * @return {@link RestUserPreferences}
     * @throws ServiceException
     */
    @Override
    public RestUserPreferences getUserPreferences(User user) throws ServiceException {
        start();
        
        RestUserPreferences userPreferences = null;
        
        @SuppressWarnings("unchecked")
        List<RestUserPreferences> cacheEntry = (List<RestUserPreferences>) cacheManager.retrieve(CACHE_KEY_USER_PREFERENCES);
        
        // A cached copy is returned as is without contacting the portal, even if the server copy
        // has changed since.
        if (cacheEntry != null && !cacheEntry.isEmpty()) {
            userPreferences = cacheEntry.get(0);
        }
        
        if (userPreferences == null) {
            try {
                // alla chiamata al portale devo autenticare
                setBasicAuth(user);
                // Preferences live on the portal endpoint, not on the conditions service.
                setRestUrl(context.getString(R.string.service_portal_rest_url));
                userPreferences = restClient.getUserPreferences();
                
                // Salvo le preferenze a prescindere dalla cache
                cacheManager.put(CACHE_KEY_USER_PREFERENCES, userPreferences, -1L);
                
            } catch (ResourceAccessException exc) {
                throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
            } catch (Exception exc) {
                throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
            }
        }
        
        end("getUserPreferences");
        
        return userPreferences;
    }
    
    /**
     * Esegue il salvataggio delle preferenze utente sul server.
     * 
     * @param user
     * @param userPreferences
     * @throws ServiceException
     */
    @Override
    public void saveUserPreferences(User user, RestUserPreferences userPreferences) throws ServiceException {
        try {
            start();
            
            setBasicAuth(user);
            setRestUrl(context.getString(R.string.service_portal_rest_url));
            
            Log.d(getTag(), "userPreferences.getPref().getTimezone(): " + userPreferences.getPref().getTimezone());
            // Any failure here, including a null getPref() in the log line above, happens before
            // the cache is updated, so the cached copy stays as it was.
            restClient.saveUserPreferences(userPreferences);
            // The cached copy follows, so the next login writes these preferences locally.
            cacheManager.put(CACHE_KEY_USER_PREFERENCES, userPreferences, -1L);
            
            end("saveUserPreferences");
        } catch (ResourceAccessException exc) {
            throw new ServiceException(EErrorCode.CONNECTION_PROBLEM, exc);
        } catch (Exception exc) {
            throw new ServiceException(EErrorCode.GENERIC_ERROR, exc);
        }
    }

    
    /**
     * Static JSON helpers around one shared mapper; every read or write failure is wrapped in the
     * unchecked JsonMappingException.
     */
    public static class JsonUtils {
        
        public static final String EMPTY_JSON = "{}";

        private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

        public static String toJson(Object object) throws JsonMappingException {
            try {
                // A null object gives "{}" rather than the JSON literal null.
                String json = EMPTY_JSON;
                if (object != null) {
                    return OBJECT_MAPPER.writeValueAsString(object);
                }
                return json;
            } catch (JsonProcessingException e) {
                throw new JsonMappingException("Error wher serializing object to JSON: " + e.getMessage(), e);
            }
        }

        public static <T> T toObject(String json, Class<T> clazz) throws JsonMappingException {
            try {
                return OBJECT_MAPPER.readValue(json, clazz);
            } catch (IOException e) {
                throw new JsonMappingException("Error wher costructing object from JSON: " + e.getMessage(), e);
            }
        }
        
        
        public static <T> T toObject(String json, TypeReference<T> typeRef) throws JsonMappingException {
            try {
                return OBJECT_MAPPER.readValue(json, typeRef);
            } catch (IOException e) {
                throw new JsonMappingException("Error wher costructing object from JSON: " + e.getMessage(), e);
            }
        }
        
        public static <T> T toObject(InputStream jsonStream, TypeReference<T> typeRef) throws JsonMappingException {
            try {
                return OBJECT_MAPPER.readValue(jsonStream, typeRef);
            } catch (IOException e) {
                throw new JsonMappingException("Error wher costructing object from JSON: " + e.getMessage(), e);
            }
        }
        
        
        /**
         * Declares no exception, yet it still throws JsonMappingException because that type is
         * unchecked.
         */
        public static <T> T toObject(InputStream jsonStream, Class<T> clazz) {
            try {
                return OBJECT_MAPPER.readValue(jsonStream, clazz);
            } catch (IOException e) {
                throw new JsonMappingException("Error wher costructing object from JSON: " + e.getMessage(), e);
            }
        }
        
        @SuppressWarnings("unchecked")
        public static Map<String, Object> jsonStringToKeyValueMap(String json) {
            try {
                Map<String, Object> keyValueMap = new HashMap<String, Object>();
                // Null, empty or whitespace-only input, such as "   ", gives an empty map instead
                // of a parse error.
                if (hasText(json)) {
                    // The anonymous subclass keeps the generic HashMap type available to Jackson
                    // at run time.
                    TypeReference<HashMap<String, Object>> typeRef = new TypeReference<HashMap<String, Object>>() {};
                    keyValueMap = OBJECT_MAPPER.readValue(json, typeRef);
                }
                return keyValueMap;
            } catch (IOException e) {
                throw new JsonMappingException("Error wher costructing Key-value map from JSON: " + e.getMessage(), e);
            }
        }

        /**
         * ttl is in milliseconds. For example, 60000 gives a date one minute from now.
         */
        public static Date computeExpirationDate(Long ttl) {
            Calendar now = Calendar.getInstance();
            // A null ttl throws NullPointerException on unboxing, and a negative ttl gives a date
            // in the past.
            now.setTimeInMillis(now.getTimeInMillis() + ttl);
            return now.getTime();
        }
        
        public static boolean hasText(String s) {
            // Whitespace-only strings count as having no text.
            return s != null && !s.trim().isEmpty();
        }
        
        public static class JsonMappingException
            extends RuntimeException
        {
            private static final long serialVersionUID = -7047437479242362348L;
            
            public JsonMappingException(String message, Exception exc) {
                super(message, exc);
            }
        }
    }
    
    /**
     * Lines are joined without separators, so "a\nb" becomes "ab"; the reader uses the platform
     * default charset.
     */
    public static final String getStreamContent(InputStream is) {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            StringBuilder sb  = new StringBuilder();
            BufferedReader br = new BufferedReader(isr);
            String read = br.readLine();
            
            while(read != null) {
                sb.append(read);
                read = br.readLine();
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException("Error while reading input stream content!", e);
        } finally {
            // The stream is closed whether reading succeeds or fails, so the caller must not reuse
            // it.
            closeStream(is);
        }
    }
    
    /**
     * Null is ignored and close errors are swallowed.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException _e) {
            }
        }
    }
    
    public String toBasicAuthenticationToken(User user) {
        
        // Builds "email:password"; for "user:pass" the header below becomes "Basic dXNlcjpwYXNz".
        String token = user.getEmail() + ":" + user.getPassword();
        
        String encoded = null;
        
        try {
            // getBytes uses the platform default charset.
            byte[]  authBytes    = token.getBytes();
            byte[]  encodedBytes = Base64.encodeBytesToBytes(authBytes);
            encoded = new String(encodedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // If encoding fails, encoded is still null and the result is the string "Basic null".
        return "Basic " + encoded;
    }
    
}
