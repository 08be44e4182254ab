package it.jalmenia.tessa.scm.service.rest.java.util;

import it.jalmenia.tessa.scm.connection.ConnectionStrategy;

import java.util.ArrayList;

/**
 * Non-generic subclass whose superclass records ConnectionStrategy as the element type at runtime.
 */
public class List_ConnectionStrategy extends ArrayList<ConnectionStrategy> {
}
