/*
 * Shared empty-value and separator constants, kept in a holder that cannot be instantiated.
 */
package it.jalmenia.tessa;

public final class StringPool {

    public static final String EMPTY_STRING = "";

    public static final String URL_PATH_SEPARATOR = "/";

    public static final String[] EMPTY_STRING_ARRAY = {};

    private StringPool() {
    }

}
