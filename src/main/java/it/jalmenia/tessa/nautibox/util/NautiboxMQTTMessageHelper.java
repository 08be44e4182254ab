/*
 * Parses §-separated MQTT payloads into SensorDataReading and DeviceInfo objects. Both parsers
 * first split the payload with tokenizeMqttMessage, which rejects only payloads with too many
 * fields. Each parser then catches failures from missing fields or bad numbers and rethrows them
 * as InvalidMQTTFormatException carrying the raw payload. Device payloads are also checked by
 * isWellFormed before any field is read.
 */
package it.jalmenia.tessa.nautibox.util;

import it.jalmenia.tessa.nautibox.api.DeviceInfo;
import it.jalmenia.tessa.nautibox.api.InvalidMQTTFormatException;
import it.jalmenia.tessa.nautibox.api.NautiboxConstants;
import it.jalmenia.tessa.nautibox.api.SensorDataReading;
import it.jalmenia.tessa.util.Assert;

public class NautiboxMQTTMessageHelper {

	/**
	 * Expects an address, a group number and two floats. For example, "12§60§1.5§2" gives 12, 60,
	 * 1.5 and 2.0. A payload with fewer than four fields fails on the array index and is wrapped
	 * the same way as a number error.
	 */
	public static final SensorDataReading parseSensorReading(String mqttMessage) {
		String[] strings = tokenizeMqttMessage(mqttMessage, 4);
		try {
			String address = strings[0];
			String pgn = strings[1];
			float value1 = Float.parseFloat(strings[2]);
			float value2 = Float.parseFloat(strings[3]);
			return new SensorDataReading(address, pgn, value1, value2);
		} catch (Exception e) {
			throw new InvalidMQTTFormatException(mqttMessage, e);
		}
	}
	
	public static DeviceInfo parseDeviceInfo(String mqttMessage) {
		String[] strings = tokenizeMqttMessage(mqttMessage, 12);
		try {
			// The tokenizer only caps the field count, so this is where anything other than
			// exactly 9 or 12 fields is rejected.
			if(!isWellFormed(strings)) {
				throw new InvalidMQTTFormatException(mqttMessage);
			}
			String address = strings[0];
			String modelId = strings[1];
			String modelVersion = strings[2];
			String pgn = strings[3];
			// Frequency and package count are validated and logged but not stored in the result.
			String hz = strings[4];
			String pkg = strings[5];
			String res1 = strings[6];
			String uom1 = strings[7];
			String des1 = strings[8];
			String res2 = null;
			String uom2 = null;
			String des2 = null;
			// After isWellFormed, more than 9 tokens means exactly 12, so indices 10 and 11 exist.
			if(strings.length > 9) {
				res2 = strings[9];
				uom2 = strings[10];
				des2 = strings[11];
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("Parsing MQTT message:\n");
			sb.append(mqttMessage);
			sb.append("\n");
			sb.append("Parsed: \n");
			sb.append("Address : ");
			sb.append(address);
			sb.append("\n");
			sb.append("PGN     : ");
			sb.append(pgn);
			sb.append("\n");
			sb.append("Model ID: ");
			sb.append(modelId);
			sb.append("\n");
			sb.append("Model Ve: ");
			sb.append(modelVersion);
			sb.append("\n");
			sb.append("Freq.   : ");
			sb.append(hz);
			sb.append("\n");
			sb.append("N. PKG  : ");
			sb.append(pkg);
			sb.append("\n");
			sb.append("Res. 1  : ");
			sb.append(res1);
			sb.append("\n");
			sb.append("UoM 1   : ");
			sb.append(uom1);
			sb.append("\n");
			sb.append("Descr. 1: ");
			sb.append(des1);
			sb.append("\n");
			if(res2 != null) {
				sb.append("Res. 2  : ");
				sb.append(res2);
				sb.append("\n");
				sb.append("UoM 2   : ");
				sb.append(uom2);
				sb.append("\n");
				sb.append("Descr. 2: ");
				sb.append(des2);
				sb.append("\n");
			}
			System.out.println(sb);
			
			float resolution1 = Float.parseFloat(res1);
			DeviceInfo.MeasureDescriptor md1 = new DeviceInfo.MeasureDescriptor(resolution1, uom1, des1);
			DeviceInfo.MeasureDescriptor md2 = null;
			if(res2 != null) {
				float resolution2 = Float.parseFloat(res2);
				md2 = new DeviceInfo.MeasureDescriptor(resolution2, uom2, des2);
			}
			return new DeviceInfo(address, pgn, modelId, modelVersion, md1, md2);
		} catch (InvalidMQTTFormatException mqttex) {
			throw mqttex;
		} catch (Exception e) {
			throw new InvalidMQTTFormatException(mqttMessage, e);
		}
	}

	private static String[] tokenizeMqttMessage(String mqttMessage, int expectedNumTokens) {
		Assert.notNull(mqttMessage, "MQTT message must not be null");
		// String.split drops trailing empty fields, so "1§2§" yields two tokens; only the count
		// check, not the empty-field check, sees such a payload.
		String[] strings = mqttMessage.split(NautiboxConstants.MQTT_FIELD_SEPARATOR);
		if(strings == null || strings.length > expectedNumTokens)
			throw new InvalidMQTTFormatException(mqttMessage);
		return strings;
	}
	
	private static boolean isWellFormed(String[] tokens) {
		boolean isWellFormed = false; 
		// must be NOT NULL
		if(tokens != null) {
			// must have 9 or 12 tokens
			int numTokens = tokens.length;
			if(numTokens == 9 || numTokens == 12) {
				// NOT EMPTY, NOT NULL
				for(int i = 0; i < tokens.length; i++) {
					String currentString = tokens[i];
					if(currentString == null || currentString.equals(""))
						return isWellFormed; // FALSE
					// must be numeric (address, pgn, hz, pkg, res1, res2)
					switch(i) {
					case 0:
					case 3:
					case 4:
					case 5:
					case 6:
					case 9:
						// Indices 0, 3, 4, 5, 6 and 9 hold address, group number, frequency,
						// package count and the two resolutions; index 9 is reached only with 12
						// tokens.
						if(!isNumeric(currentString))
							return isWellFormed; // FALSE
					}
				}
				isWellFormed = true;
			}
		}
		return isWellFormed;
	}
	
	/**
	 * Accepts only digits and dots. A minus sign fails here, while "1.2.3" passes and is rejected
	 * later only if that field is parsed as a float.
	 */
	private static boolean isNumeric(String str) {
	    for (int i = 0; i < str.length(); i++) {
	        Character c = str.charAt(i);
	        if(!Character.isDigit(c) && !c.equals('.'))
	        	return false;
	    }
	    return true;
	}
	
}
