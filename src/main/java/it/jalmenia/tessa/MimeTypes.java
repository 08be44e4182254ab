/*
 * Media-type strings for JSON and XML, kept in a holder that cannot be instantiated.
 */
package it.jalmenia.tessa;

public final class MimeTypes {
    public static final String JSON = "application/json";
    public static final String XML = "application/xml";

    private MimeTypes() {
    }
}
