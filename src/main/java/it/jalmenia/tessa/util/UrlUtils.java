package it.jalmenia.tessa.util;

/**
 * REST URL utilities
 *
 */
public final class UrlUtils {

    /**
     * Compute partial URL composed by parameters
     * @param parameters
     * @return  the composed partial URL
     */
    public static String urlParms( String ...parameters ) {
        // The result always starts with "?", so no parameters give "?". urlParms("a=1","b=2")
        // gives "?a=1&b=2". Nothing is URL-encoded.
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (int i = 0; i < parameters.length; i++) {
            sb.append( parameters[i] );
            if ( i < parameters.length - 1 )
                sb.append("&");
        }
        return sb.toString();
    }

    /**
     * Compute parameter string  in the form "key=value"
     * @param key the key
     * @param value  the value
     * @return  the parameter string
     */
    public static String parm( String key, Object value ) {
        // For example, parm("page", 2) gives "page=2". A null value becomes "null". Nothing is
        // URL-encoded.
        return String.format( "%s=%s", key, value );
    }


    /**
     * For example, urlPath("v1", 7) gives "/v1/7". No elements give "". A null element throws
     * NullPointerException.
     */
    public static String urlPath( Object... pathElements ) {
        StringBuffer sb = new StringBuffer();

        for ( Object s : pathElements ) {
            sb.append( "/" );
            sb.append( s.toString() );
        }
        return sb.toString();
    }


    /**
     * private ctor. Utility class.
     */
    private UrlUtils() {
    }


}
