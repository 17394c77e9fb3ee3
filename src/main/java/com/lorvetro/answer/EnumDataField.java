package com.lorvetro.answer;

import java.util.Vector;

/** A field whose raw value picks one of its choices. */
public final class EnumDataField extends DataField {

	private final Vector<ChoiceItem> choices = new Vector<ChoiceItem>();

	public EnumDataField(int id, int bitOffset, int bitLength, int objectType, String description) {
		super(bitOffset, bitLength, description);
	}

	public void addChoice(ChoiceItem choice) {
		choices.add(choice);
	}

	public Vector<ChoiceItem> getChoices() {
		return choices;
	}
}
