package it.jalmenia.tessa.metadata.dto;

/**
 * Kind of values a map layer holds; layers are SCALAR unless set otherwise.
 */
public enum MapLayerType {
	SCALAR
}
