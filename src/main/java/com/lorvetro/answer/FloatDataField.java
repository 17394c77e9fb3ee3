/*
 * Holds the scaling bounds of a float-valued EEP field. setStartValue and setEndValue fill the int
 * raw bounds, and setMin and setMax fill lowerLimit and upperLimit. Each bound stays zero until
 * its setter runs, so the getters return zero before then.
 */
package com.lorvetro.answer;

/** A field whose raw values rawMin..rawMax scale linearly to the float values lowerLimit..upperLimit. */
public final class FloatDataField extends DataField {

	private int rawMin;
	private int rawMax;
	private float lowerLimit;
	private float upperLimit;

	public FloatDataField(int id, int bitOffset, int bitLength, int objectType, String description) {
		super(bitOffset, bitLength, description);
	}

	public void setStartValue(int value) {
		rawMin = value;
	}

	public void setEndValue(int value) {
		rawMax = value;
	}

	public void setMin(float value) {
		lowerLimit = value;
	}

	public void setMax(float value) {
		upperLimit = value;
	}

	public int getRawMin() {
		return rawMin;
	}

	public int getRawMax() {
		return rawMax;
	}

	public float getLowerLimit() {
		return lowerLimit;
	}

	public float getUpperLimit() {
		return upperLimit;
	}
}
