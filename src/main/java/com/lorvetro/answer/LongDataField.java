/*
 * Holds the scaling bounds of a long-valued EEP field. setStartValue and setEndValue fill the raw
 * bounds, and setMin and setMax fill the value bounds. All four are long and stay zero until their
 * setter runs.
 */
package com.lorvetro.answer;

/** A field whose raw values rawMin..rawMax scale linearly to the long values min..max. */
public final class LongDataField extends DataField {

	private long rawMin;
	private long rawMax;
	private long min;
	private long max;

	public LongDataField(int id, int bitOffset, int bitLength, int objectType, String description) {
		super(bitOffset, bitLength, description);
	}

	public void setStartValue(long value) {
		rawMin = value;
	}

	public void setEndValue(long value) {
		rawMax = value;
	}

	public void setMin(long value) {
		min = value;
	}

	public void setMax(long value) {
		max = value;
	}

	public long getRawMin() {
		return rawMin;
	}

	public long getRawMax() {
		return rawMax;
	}

	public long getMin() {
		return min;
	}

	public long getMax() {
		return max;
	}
}
