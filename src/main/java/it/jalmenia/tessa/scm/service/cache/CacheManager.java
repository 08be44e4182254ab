/*
 * Keeps keyed cache entries in memory and mirrors each one as JSON in the private "jsonCache"
 * shared preferences. A "cacheKeySet" string set lists the stored keys. The constructor reloads
 * that set at startup and picks the payload type from each key. put writes to memory and then to
 * preferences, remove clears both, and retrieve answers only from memory, applying the expiry.
 * Public methods are synchronized on the instance, so a put and a remove on the same key cannot
 * interleave. Preference writes use the context field, which must be set after construction and
 * before any put or remove.
 */
package it.jalmenia.tessa.scm.service.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import it.jalmenia.tessa.scm.service.bean.Alert;
import it.jalmenia.tessa.scm.service.bean.Feed;
import it.jalmenia.tessa.scm.service.bean.Forecast;
import it.jalmenia.tessa.scm.service.bean.ForecastGeo;
import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;
import it.jalmenia.tessa.scm.service.bean.User;
import it.jalmenia.tessa.subscription.dto.mobile.Installation;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class CacheManager {
	/**
	 * Filled in by the generated subclass after the constructor; the constructor itself uses its
	 * parameter instead.
	 */
	@RootContext
	Context context;
	
	/**
	 * Holds raw CacheItem values: whatever loaded at startup plus later puts, expired entries
	 * included.
	 */
	private Map<String, CacheItem> cache = new HashMap<String, CacheItem>();
	
	public CacheManager(Context context) {
		// ottieno le preferenze <key, cacheItem > dove value è un json mappato nell'oggetto CacheItem
		SharedPreferences jsonCachePreferences = context.getSharedPreferences("jsonCache", Context.MODE_PRIVATE);
		// With no stored set, the default empty set means nothing is loaded.
		Set<String> cachekeySet = jsonCachePreferences.getStringSet("cacheKeySet", new HashSet<String>());
		String jsonCacheObject;
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Only keys matching one of the known names or prefixes are loaded. Any other stored key
		// stays in preferences but is absent from memory, so retrieve reports it as missing.
		// "forecastgeo" and "alerts_" match by prefix, so a key like "alerts_42" is read as
		// alerts. The "myPlaces" entry is read with the ForecastGeo type.
		for( String key : cachekeySet ) {
			try {
				jsonCacheObject = jsonCachePreferences.getString(key, null);	
				if(key.equals("forecast")) {
					CacheItem<Forecast> forecast = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<Forecast>>() {});
					cache.put(key, forecast);
				} else if(key.startsWith("forecastgeo")) {
					CacheItem<ForecastGeo> forecastGeo = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<ForecastGeo>>() {});
					cache.put(key, forecastGeo);
				} else if(key.equals("uom")) {
					CacheItem<UnitOfMeasure> uoms = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<UnitOfMeasure>>() {});
					cache.put(key, uoms);
				} else if(key.equals("feed_advices")) {
					CacheItem<Feed> advices = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<Feed>>() {});
					cache.put(key, advices);
				} else if(key.equals("feed_news")) {
					CacheItem<Feed> news = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<Feed>>() {});
					cache.put(key, news);
				} else if(key.equals("user")) {
					CacheItem<User> user = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<User>>() {});
					cache.put(key, user);
				} else if(key.equals("myPlaces")) {
					CacheItem<ForecastGeo> myPlaces = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<ForecastGeo>>() {});
					cache.put(key, myPlaces);
				} else if(key.startsWith("alerts_")) {
					CacheItem<Alert> alerts = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<Alert>>() {});
					cache.put(key, alerts);
				} else if(key.equals("installation_info")) {
					CacheItem<Installation> installations = mapper.readValue(jsonCacheObject, new TypeReference<CacheItem<Installation>>() {});
					cache.put(key, installations);
				}
			} catch(Exception e) {
				Log.e("CacheManager", e.getMessage(), e);
			}
		}		
	}
	
	/**
	 * Called only from the synchronized put methods. Writes pretty-printed JSON under the key and
	 * adds the key to cacheKeySet the first time, so the constructor finds it on the next launch.
	 * commit writes synchronously. If serialization fails, the stack trace is printed and nothing
	 * is saved, while the in-memory entry set by put stays.
	 */
	private void updateCache(String key, CacheItem cacheItem) {
		SharedPreferences jsonCachePreferences = context.getSharedPreferences("jsonCache", Context.MODE_PRIVATE);
		SharedPreferences.Editor jsonCachePreferencesEditor = jsonCachePreferences.edit();
		try {
			ObjectMapper mapper = new ObjectMapper();
			String jsonObj = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(cacheItem);
			jsonCachePreferencesEditor.putString(key, jsonObj);
			
			// copia: il set restituito dalle preferenze non va modificato
			Set<String> cachekeySet = new HashSet<String>(jsonCachePreferences.getStringSet("cacheKeySet", new HashSet<String>()));
			if( !cachekeySet.contains(key) ) {
				cachekeySet.add(key);
				jsonCachePreferencesEditor.putStringSet("cacheKeySet", cachekeySet);
			}
			
			jsonCachePreferencesEditor.commit();
			
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}	
	}

	public synchronized void remove(String key) {
		SharedPreferences jsonCachePreferences = context.getSharedPreferences("jsonCache", Context.MODE_PRIVATE);
		SharedPreferences.Editor jsonCachePreferencesEditor = jsonCachePreferences.edit();
		
		// Clears the memory copy, the stored JSON and the key-set entry. Afterwards retrieve no
		// longer returns the key and it does not reload on the next start. Removing an absent key
		// only logs.
		cache.remove(key);
		jsonCachePreferencesEditor.remove(key);
		
		Set<String> cachekeySet = new HashSet<String>(jsonCachePreferences.getStringSet("cacheKeySet", new HashSet<String>()));
		if( cachekeySet.contains(key) ) {
			cachekeySet.remove(key);
			jsonCachePreferencesEditor.putStringSet("cacheKeySet", cachekeySet);
		}
		
		jsonCachePreferencesEditor.commit();
		
		Log.d("CacheManager", "oggetto \"" + key + "\" rimosso dalla cache");
		
	}
	
	/**
	 * Returns the raw stored expiry without checking it, or null for an unknown key.
	 */
	public synchronized Long getExpirationTime(String key) {
		CacheItem cacheItem = cache.get(key);
		return (cacheItem != null) ? cacheItem.getExpirationTime() : null;
	}
	
	public synchronized List<?> retrieve(String key) {
		CacheItem cacheItem = cache.get(key);
		if(cacheItem != null) { //la cache è presente
			long expirationTime = cacheItem.getExpirationTime();
			// An expiry of zero or less means the entry never expires; otherwise it is an absolute
			// epoch-millisecond time. For example, expiry 1000 checked at time 2000 is expired,
			// and null is returned. Expired entries are not evicted and stay in memory and
			// preferences.
			boolean isExpired = (cacheItem.getExpirationTime() > 0 )?(new Date().getTime() > expirationTime):false;
			Date expirationDate = new Date(expirationTime);
			if(!isExpired) { //(oggi > scadenza)?
				Log.d("CacheManager", "oggetto \"" + key + "\" presente in cache, expTime: " + expirationDate);
				return cacheItem.getObjects(); //la cache va bene
			} else { //la cache è scaduta 
				Log.d("CacheManager", "oggetto \"" + key + "\" scaduto, expTime: " + expirationDate);
			}
		} else {
			Log.d("CacheManager", "oggetto \"" + key + "\" non presente in cache");
		}
		return null;
	}
	
	/**
	 * Single-object overloads default the expiry to -1, which retrieve treats as never expiring.
	 */
	public synchronized <T> void put(String key, T obj) {
		put(key, obj, -1L);
	}
	
	/**
	 * A List argument selects this overload over the generic single-object one, because it is more
	 * specific.
	 */
	public synchronized <T> void put(String key, List<T> objs) {
		put(key, objs, -1L);
	}
	
	/**
	 * Records the creation time as now. expirationTime is an absolute timestamp rather than a
	 * duration, since retrieve compares it directly with the current time.
	 */
	public synchronized <T> void put(String key, List<T> objs, long expirationTime) {
		CacheItem<T> cacheItem = new CacheItem<T>(objs, key, new Date().getTime(), expirationTime);
		cache.put(key, cacheItem);
		updateCache(key, cacheItem);
		Log.d("CacheManager", "oggetto \"" + key + "\" salvato in cache");
	}
	
	public synchronized <T> void put(String key, T obj, long expirationTime) {
		CacheItem<T> cacheItem = new CacheItem<T>(obj, key, new Date().getTime(), expirationTime);
		cache.put(key, cacheItem);
		updateCache(key, cacheItem);
		if(expirationTime > 0) {
			Date expirationDate = new Date(expirationTime);
			Log.d("CacheManager", "oggetto \"" + key + "\" salvato in cache expTime: " + expirationDate);
		}
		else {
			Log.d("CacheManager", "oggetto \"" + key + "\" salvato in cache expTime: infinite");
		}
	}
}
