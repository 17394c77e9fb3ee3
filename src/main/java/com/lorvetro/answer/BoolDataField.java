/*
 * Holds a one-bit EEP field and the display text for each of its two states.
 */
package com.lorvetro.answer;

/** A one-bit field with a text for each state. */
public final class BoolDataField extends DataField {

	private String trueText;
	private String falseText;

	public BoolDataField(int id, int bitOffset, int bitLength, int objectType, String description) {
		super(bitOffset, bitLength, description);
	}

	/**
	 * The on text is what getTrueText returns, and the off text is what getFalseText returns.
	 */
	public void setTextOn(String text) {
		trueText = text;
	}

	public void setTextOff(String text) {
		falseText = text;
	}

	public String getTrueText() {
		return trueText;
	}

	public String getFalseText() {
		return falseText;
	}
}
