/*
 * Holds the separator placed between fields of Nautibox MQTT payloads.
 */
package it.jalmenia.tessa.nautibox.api;

public class NautiboxConstants {

    public static final String MQTT_FIELD_SEPARATOR = "§";
    
}
