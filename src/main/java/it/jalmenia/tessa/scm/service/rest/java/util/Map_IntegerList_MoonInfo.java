package it.jalmenia.tessa.scm.service.rest.java.util;

import it.jalmenia.tessa.api.portal.MoonInfo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Insertion-ordered map from Integer keys to MoonInfo lists, with both type arguments kept at
 * runtime.
 */
public class Map_IntegerList_MoonInfo extends LinkedHashMap<Integer, List<MoonInfo>> {
}
