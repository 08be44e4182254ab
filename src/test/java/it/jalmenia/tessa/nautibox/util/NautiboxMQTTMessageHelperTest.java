/*
 * Checks parsing of MQTT messages whose fields are separated by the section sign, into sensor
 * readings and device descriptions. The tests cover field counts, numeric fields and the optional
 * second measure, and expect InvalidMQTTFormatException for each malformed input.
 */
package it.jalmenia.tessa.nautibox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import it.jalmenia.tessa.nautibox.api.DeviceInfo;
import it.jalmenia.tessa.nautibox.api.InvalidMQTTFormatException;
import it.jalmenia.tessa.nautibox.api.SensorDataReading;

import org.junit.Test;

public class NautiboxMQTTMessageHelperTest {

	@Test
	public void parsesSensorReading() {
		// A reading has four fields: address, packet group number and two float values.
		SensorDataReading r = NautiboxMQTTMessageHelper.parseSensorReading("35§130306§12.5§-0.25");
		assertEquals("35", r.getAddress());
		assertEquals("130306", r.getPacketGroupNumber());
		assertEquals(12.5f, r.getValue1(), 0f);
		assertEquals(-0.25f, r.getValue2(), 0f);
	}

	@Test
	public void parsesDeviceInfo() {
		// Twelve fields: address, model id, version and product group, two fields not read back
		// here, then resolution, name and description for each of two measures.
		DeviceInfo d = NautiboxMQTTMessageHelper.parseDeviceInfo("35§WS-200§1.2§130306§1§2§0.1§kts§wind speed§1§deg§wind angle");
		assertEquals("35", d.getAddress());
		assertEquals("WS-200", d.getModelId());
		assertEquals("1.2", d.getModelVersion());
		assertEquals("130306", d.getProductGroupNumber());
		assertEquals(0.1f, d.getMeasure1().getResolution(), 0f);
		assertEquals("kts", d.getMeasure1().getName());
		assertEquals("wind speed", d.getMeasure1().getDescription());
		assertEquals(1f, d.getMeasure2().getResolution(), 0f);
		assertEquals("wind angle", d.getMeasure2().getDescription());
		// Nine fields describe only one measure, and the second measure then comes back null.
		assertNull(NautiboxMQTTMessageHelper.parseDeviceInfo("35§T1§1§130312§1§1§0.01§C§water temp").getMeasure2());
	}

	@Test
	public void malformedMessagesRejected() {
		// Three fields, a non-numeric value and five fields each fail.
		String[] badReadings = { "35§130306§12.5", "35§130306§x§1", "35§130306§1§2§3" };
		for (String m : badReadings) {
			try {
				NautiboxMQTTMessageHelper.parseSensorReading(m);
				org.junit.Assert.fail(m);
			} catch (InvalidMQTTFormatException expected) {
				// The message quotes the raw input, so the expected text is rebuilt from the same
				// string.
				assertEquals("MQTT message format is not compliant to Nautibox specifications (\"" + m + "\")", expected.getMessage());
			}
		}
		// Nine and twelve fields are the accepted counts here; 8 and 13 fail, as do a non-numeric
		// address, an empty field and a resolution that is not a number.
		String[] badInfos = { "35§T1§1§130312§1§1§0.01§C", // 8 fields
				"3a§T1§1§130312§1§1§0.01§C§water temp", // address not numeric
				"35§T1§1§130312§1§§0.01§C§water temp", // empty field
				"35§T1§1§130312§1§1§1.2.3§C§water temp", // resolution not a number
				"35§T1§1§130312§1§1§0.01§C§t§1§deg§a§b" }; // 13 fields
		for (String m : badInfos) {
			try {
				NautiboxMQTTMessageHelper.parseDeviceInfo(m);
				// Passing the message to fail names the input that was wrongly accepted.
				org.junit.Assert.fail(m);
			} catch (InvalidMQTTFormatException expected) {
			}
		}
	}
}
