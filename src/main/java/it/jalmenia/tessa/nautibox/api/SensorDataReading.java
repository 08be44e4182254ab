/*
 * Immutable reading built from a four-field MQTT payload: device address, packet group number and
 * two float values, kept in the order they appear in the payload.
 */
package it.jalmenia.tessa.nautibox.api;

public class SensorDataReading {

	private final String address;
	private final String packetGroupNumber;
	private final float value1;
	private final float value2;

	public SensorDataReading(String address, String packetGroupNumber,
			float value1, float value2) {
		this.address = address;
		this.packetGroupNumber = packetGroupNumber;
		this.value1 = value1;
		this.value2 = value2;
	}

	public String getAddress() {
		return address;
	}

	public String getPacketGroupNumber() {
		return packetGroupNumber;
	}

	public float getValue1() {
		return value1;
	}

	public float getValue2() {
		return value2;
	}

}
