/*
 * Serializable, Jackson-mapped list of places with lookup, removal and update by place id. Places
 * added through addPlace have no id yet, so findById, removeById and updateMyPlace cannot reach
 * them until an id is set.
 */
package it.jalmenia.tessa.ssa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import it.jalmenia.tessa.GeoPoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyPlaceList implements Serializable {
	private static final long serialVersionUID = -8440108072710632611L;

	@JsonProperty
	private List<MyPlace> places = new ArrayList<MyPlace>();
	
	public MyPlaceList () {
		super();
	}
	
	public MyPlaceList (List<MyPlace> places) {
		super();
		this.places = places;
	}

	public void removeById(String placeId) {
		for (int i=0; i < places.size(); i++) {
			MyPlace p = places.get(i);
			
			if (placeId.equals(p.getId())) {
				places.remove(i);
				break;
			}	
		}
	}
	
	public MyPlace addPlace (String name, GeoPoint location) {
		MyPlace place = new MyPlace(name, location);
		
		places.add(place);
		
		return place;
	}
	
	public MyPlace findById(String placeId) {
		
		for (MyPlace place : places) {
			if (placeId.equals(place.getId())) {
				return place;
			}
		}
		
		return null;
	}
	
	/**
	 * Looks up the stored place by the given value's id and copies only the name and location onto
	 * it, leaving its subscriptions untouched. Returns the updated place, or null when no place
	 * has that id. A null id in newValues throws NullPointerException, because findById calls
	 * equals on it.
	 */
	public MyPlace updateMyPlace(MyPlace newValues) {
		
		MyPlace place = findById(newValues.getId());
		
		if (place != null) {
			place.setName(newValues.getName());
			place.setLocation(newValues.getLocation());
		}
		
		return place;
	}

	public int size() {
		return places.size();
	}

	public void clear() {
		places.clear();
	}

	public List<MyPlace> getPlaces() {
		return places;
	}

	public void setPlaces(List<MyPlace> places) {
		this.places = places;
	}

	@Override
	public String toString() {
		return "MyPlaceList [places=" + places + "]";
	}

	public boolean isEmpty() {
		return places.isEmpty();
	}
}
