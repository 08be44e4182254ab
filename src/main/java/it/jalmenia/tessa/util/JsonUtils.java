/*
 * Wraps one shared Jackson ObjectMapper, configured once in a static block to leave out null
 * properties. It converts objects to and from JSON strings, streams and key-value maps. Jackson's
 * checked failures are rethrown as the unchecked nested JsonMappingException, not Jackson's class
 * of the same name. It also computes an expiration date from a millisecond TTL.
 */
package it.jalmenia.tessa.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {

    /**
     * ObjectMapper can be shared across threads once configured. A caller that reconfigures it
     * through getObjectMapper changes behaviour for every method here.
     */
    private final static ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    
    static {
        OBJECT_MAPPER.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }
    
    public static ObjectMapper getObjectMapper(){
        return OBJECT_MAPPER;
    }

    public static String toJson(Object object) throws JsonMappingException {
        try {
            // A null object serializes to "{}" rather than "null".
            String json = "{}";
            if (object != null) {
                json = OBJECT_MAPPER.writeValueAsString(object);
            }
            return json;
        } catch (JsonProcessingException e) {
            throw new JsonMappingException("Error wher serializing object to JSON: " + e.getMessage(), e);
        }
    }


    public static <T> T toObject( String json, Class<T> clazz ) throws JsonMappingException {
        try {
            return OBJECT_MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            throw new JsonMappingException("Error wher costructing object from JSON: " + e.getMessage(), e);
        }
    }
    
    public static <T> T toObject( InputStream jsonStream, Class<T> clazz ) {
        try {
            return OBJECT_MAPPER.readValue(jsonStream, clazz);
        } catch (IOException e) {
            throw new JsonMappingException("Error wher costructing object from JSON: " + e.getMessage(), e);
        }
    }


    public static Map<String,Object> jsonStringToKeyValueMap( String json ) {
        try {
            Map<String,Object> map = new HashMap<>();

            // When MiscUtils.hasText rejects the text, the empty HashMap is returned instead of a
            // parse error.
            if ( MiscUtils.hasText( json )) {

                // The anonymous TypeReference subclass keeps the generic type at runtime, so
                // Jackson builds a HashMap. Nested JSON objects become maps and arrays become
                // lists.
                TypeReference<HashMap<String,Object>> typeRef
                        = new TypeReference<HashMap<String,Object>>() {};

                map = OBJECT_MAPPER.readValue(json, typeRef);
            }

            return map;
        } catch (IOException e) {
            throw new JsonMappingException( "Error wher costructing Key-value map from JSON: " + e.getMessage(), e );
        }
    }

    public static class JsonMappingException extends RuntimeException {

        public JsonMappingException(String message, Exception e) {
            super(message, e);
        }


        private static final long serialVersionUID = -7047437479242362348L;

    }

    /**
     * Compute the expiration date relative to a TTL (time to live) in msecs
     * @param mesecsTtl  TTL (in msec)
     * @return the expiration date
     */
    public static Date computeExpirationDate(Long mesecsTtl) {
        // compute expiration date
        Calendar now = Calendar.getInstance();
        // The full long TTL is added to the current time. A null TTL throws NullPointerException.
        now.setTimeInMillis(now.getTimeInMillis() + mesecsTtl);

        // A TTL of 60000 gives a time one minute after now.
        return now.getTime();
    }


}
