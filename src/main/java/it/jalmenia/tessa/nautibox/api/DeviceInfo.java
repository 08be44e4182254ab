/*
 * Immutable description of a device as parsed from an MQTT message by the helper: address, product
 * group number, model id and version, plus up to two MeasureDescriptor entries, each pairing a
 * float resolution with a name and description. The second descriptor is null when the message
 * carried only nine fields. The no-argument constructors leave every field null or zero.
 */
package it.jalmenia.tessa.nautibox.api;

public class DeviceInfo {

	private final String address;
	private final String productGroupNumber;
	private final String modelId;
	private final String modelVersion;
	private final MeasureDescriptor measure1;
	private final MeasureDescriptor measure2;

	/**
	 * Resolution, unit name and description of one measured quantity; the helper stores the
	 * unit-of-measure field as the name.
	 */
	public static class MeasureDescriptor {
		private final float resolution;
		private final String name;
		private final String description;

		public MeasureDescriptor() {
			this.resolution = 0;
			this.name = null;
			this.description = null;
		}

		public MeasureDescriptor(float resolution, String name, String description) {
			this.resolution = resolution;
			this.name = name;
			this.description = description;
		}

		public String getName() {
			return name;
		}
		public float getResolution() {
			return resolution;
		}
		public String getDescription() {
			return description;
		}

	}

	public DeviceInfo(String address, String productGroupNumber, String modelId,
			String modelVersion, MeasureDescriptor measure1,
			MeasureDescriptor measure2) {
		this.address = address;
		this.productGroupNumber = productGroupNumber;
		this.modelId = modelId;
		this.modelVersion = modelVersion;
		this.measure1 = measure1;
		this.measure2 = measure2;
	}

	public DeviceInfo() {
		this.address = null;
		this.productGroupNumber = null;
		this.modelId = null;
		this.modelVersion = null;
		this.measure1 = null;
		this.measure2 = null;
	}

	public String getAddress() {
		return address;
	}

	public String getProductGroupNumber() {
		return productGroupNumber;
	}

	public String getModelId() {
		return modelId;
	}

	public String getModelVersion() {
		return modelVersion;
	}

	public MeasureDescriptor getMeasure1() {
		return measure1;
	}

	public MeasureDescriptor getMeasure2() {
		return measure2;
	}

}
