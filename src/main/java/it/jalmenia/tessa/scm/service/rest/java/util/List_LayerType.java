package it.jalmenia.tessa.scm.service.rest.java.util;

import it.jalmenia.tessa.metadata.dto.LayerType;

import java.util.ArrayList;

/**
 * Non-generic subclass whose superclass records LayerType as the element type at runtime.
 */
public class List_LayerType extends ArrayList<LayerType> {
}
