/*
 * A list of ConnectionStrategy objects, with all behaviour inherited from ArrayList.
 */
package it.jalmenia.tessa.scm.connection.java.util;

import it.jalmenia.tessa.scm.connection.ConnectionStrategy;

import java.util.ArrayList;

public class List_ConnectionStrategy extends ArrayList<ConnectionStrategy> {

}
