/*
 * Message converter that reads and writes JSON through a fresh ObjectMapper which ignores unknown
 * properties rather than failing.
 */
package it.jalmenia.tessa.scm.service.rest.converters;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

public class CustomMappingJackson2HttpMessageConverter extends MappingJackson2HttpMessageConverter {


    public CustomMappingJackson2HttpMessageConverter() {
        super();
        // The mapper built by super() is replaced here, so only the settings of this new mapper
        // apply.
        ObjectMapper objectMapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        setObjectMapper(objectMapper);
    }
}
