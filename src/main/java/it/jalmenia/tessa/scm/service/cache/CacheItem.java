package it.jalmenia.tessa.scm.service.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * What CacheManager stores under a key: the cached objects (a single object is kept as a list of
 * one), when they were stored and when they expire. Written to and read from the preferences as
 * JSON, so it keeps a no-arg constructor and bean accessors.
 */
public class CacheItem<T> {

	private List<T> objects;
	private String key;
	/**
	 * Epoch milliseconds of the put.
	 */
	private long creationTime;
	/**
	 * Absolute epoch milliseconds; zero or below means the item never expires.
	 */
	private long expirationTime;

	public CacheItem() {
	}

	public CacheItem(List<T> objects, String key, long creationTime, long expirationTime) {
		this.objects = objects;
		this.key = key;
		this.creationTime = creationTime;
		this.expirationTime = expirationTime;
	}

	public CacheItem(T object, String key, long creationTime, long expirationTime) {
		this.objects = new ArrayList<T>();
		this.objects.add(object);
		this.key = key;
		this.creationTime = creationTime;
		this.expirationTime = expirationTime;
	}

	public List<T> getObjects() {
		return objects;
	}

	public void setObjects(List<T> objects) {
		this.objects = objects;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public long getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(long expirationTime) {
		this.expirationTime = expirationTime;
	}

}
