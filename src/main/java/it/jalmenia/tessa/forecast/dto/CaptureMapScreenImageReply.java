/*
 * Screen capture reply that carries the rendered map as an in-memory image, given through the
 * constructor or the setter.
 */
package it.jalmenia.tessa.forecast.dto;

import java.awt.image.BufferedImage;

public class CaptureMapScreenImageReply implements CaptureMapScreenReply {
	
	
	private BufferedImage map;
	
	public CaptureMapScreenImageReply() {
		
	}
	
	
	public CaptureMapScreenImageReply(BufferedImage map) {
		this.map = map;
	}


	public BufferedImage getMap() {
		return map;
	}


	public void setMap(BufferedImage map) {
		this.map = map;
	}

}
