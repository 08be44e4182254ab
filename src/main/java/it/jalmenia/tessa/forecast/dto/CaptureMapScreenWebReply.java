/*
 * Screen capture reply that carries a map URL instead of an image, plus an isLocal flag that
 * starts as false.
 */
package it.jalmenia.tessa.forecast.dto;

public class CaptureMapScreenWebReply implements CaptureMapScreenReply {

	private Boolean isLocal = false;
	private String mapScreenUrl;

	public CaptureMapScreenWebReply() {

	}

	/**
	 * This constructor is the only way to set the URL, since there is no setter; the no-argument
	 * constructor leaves it null.
	 */
	public CaptureMapScreenWebReply(String mapScreenUrl) {
		this.mapScreenUrl = mapScreenUrl;
	}

	public Boolean getIsLocal() {
		return isLocal;
	}

	public void setIsLocal(Boolean isLocal) {
		this.isLocal = isLocal;
	}

	public String getMapScreenUrl() {
		return mapScreenUrl;
	}

}
