/*
 * Holds the scaling bounds of an int-valued EEP field. setStartValue and setEndValue fill the raw
 * bounds, and setMin and setMax fill the value bounds. All four are int and stay zero until their
 * setter runs.
 */
package com.lorvetro.answer;

/** A field whose raw values rawMin..rawMax scale linearly to the int values min..max. */
public final class IntDataField extends DataField {

	private int rawMin;
	private int rawMax;
	private int min;
	private int max;

	public IntDataField(int id, int bitOffset, int bitLength, int objectType, String description) {
		super(bitOffset, bitLength, description);
	}

	public void setStartValue(int value) {
		rawMin = value;
	}

	public void setEndValue(int value) {
		rawMax = value;
	}

	public void setMin(int value) {
		min = value;
	}

	public void setMax(int value) {
		max = value;
	}

	public int getRawMin() {
		return rawMin;
	}

	public int getRawMax() {
		return rawMax;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
