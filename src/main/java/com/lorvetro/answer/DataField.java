package com.lorvetro.answer;

/**
 * One data field of an EEP profile: its place in the payload (EEP bit offset, offset 0 being the
 * most significant bit of the first data byte, and bit length) and its description.
 */
public abstract class DataField {

	private final int bitOffset;
	private final int bitLength;
	private final String description;
	private int unit;

	protected DataField(int bitOffset, int bitLength, String description) {
		this.bitOffset = bitOffset;
		this.bitLength = bitLength;
		this.description = description;
	}

	public int getBitOffset() {
		return bitOffset;
	}

	public int getBitLength() {
		return bitLength;
	}

	public String getDescription() {
		return description;
	}

	/** The engineering unit code of a numeric field. */
	public int getUnit() {
		return unit;
	}

	public void setEngineeringUnits(int unit) {
		this.unit = unit;
	}
}
