/*
 * Unchecked error for a raw MQTT payload that does not fit the expected field layout; it keeps the
 * payload and quotes it in its message.
 */
package it.jalmenia.tessa.nautibox.api;

public class InvalidMQTTFormatException extends NautiboxException {

	private static final long serialVersionUID = 7438066406839262966L;
	private final String mqttMessage;

	public InvalidMQTTFormatException(String mqttMessage) {
		super();
		this.mqttMessage = mqttMessage;
	}

	public InvalidMQTTFormatException(String mqttMessage, Exception e) {
		super(e);
		this.mqttMessage = mqttMessage;
	}

	/**
	 * Ignores any cause text, so the underlying parse error is reachable only through getCause.
	 */
	@Override
	public String getMessage() {
		return String.format("MQTT message format is not compliant to Nautibox specifications (\"%s\")", this.mqttMessage);
	}

}
