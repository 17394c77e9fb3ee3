/*
 * Holds the scaling bounds of a double-valued EEP field. setStartValue and setEndValue fill the
 * long raw bounds, and setMin and setMax fill the value bounds. All four stay zero until their
 * setter runs.
 */
package com.lorvetro.answer;

/** A field whose raw values rawMin..rawMax scale linearly to the double values min..max. */
public final class DoubleDataField extends DataField {

	private long rawMin;
	private long rawMax;
	private double min;
	private double max;

	public DoubleDataField(int id, int bitOffset, int bitLength, int objectType, String description) {
		super(bitOffset, bitLength, description);
	}

	public void setStartValue(long value) {
		rawMin = value;
	}

	public void setEndValue(long value) {
		rawMax = value;
	}

	public void setMin(double value) {
		min = value;
	}

	public void setMax(double value) {
		max = value;
	}

	public long getRawMin() {
		return rawMin;
	}

	public long getRawMax() {
		return rawMax;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}
}
