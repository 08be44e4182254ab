package it.jalmenia.tessa.scm.service.rest.java.util;

import it.jalmenia.tessa.scm.service.bean.UnitOfMeasure;

import java.util.ArrayList;

/**
 * Non-generic subclass whose superclass records UnitOfMeasure as the element type at runtime.
 */
public class List_UnitOfMeasure extends ArrayList<UnitOfMeasure> {
}
