package com.lorvetro.answer;

import java.util.Vector;

/**
 * One EEP profile entry. A function profile (one with a multi_message) is one of several entries
 * under the same profile name: the key bits at keyOffset/keyLength of the payload hold its
 * position.
 */
public final class EepProfile {

	private final String profile;
	private final String title;
	private final String description;
	private int direction = 0;
	private boolean functionProfile = false;
	private int position = 0;
	private int keyOffset = 0;
	private int keyLength = 0;
	private final Vector<DataField> dataFields = new Vector<DataField>();

	public EepProfile(String profile, String title, String description) {
		this.profile = profile;
		this.title = title;
		this.description = description;
	}

	public String getProfile() {
		return profile;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void resetMultiMessages() {
		functionProfile = false;
		position = 0;
		keyOffset = 0;
		keyLength = 0;
	}

	/** Makes this a function profile entry whose key at offset/size in the payload is id. */
	public void addMultiMessage(int id, int offset, int size) {
		functionProfile = true;
		position = id;
		keyOffset = offset;
		keyLength = size;
	}

	public boolean isFunctionProfile() {
		return functionProfile;
	}

	public int getPosition() {
		return position;
	}

	public int getKeyOffset() {
		return keyOffset;
	}

	public int getKeyLength() {
		return keyLength;
	}

	public void addField(DataField field) {
		dataFields.add(field);
	}

	public Vector<DataField> getDataFields() {
		return dataFields;
	}

	/** The payload size in bits: 32 for A5, 8 for F6 and D5, else the end of the last field rounded up to whole bytes. */
	public int getBitCount() {
		if (profile.startsWith("A5"))
			return 32;
		if (profile.startsWith("F6") || profile.startsWith("D5"))
			return 8;
		int end = 0;
		for (DataField field : dataFields)
			end = Math.max(end, field.getBitOffset() + field.getBitLength());
		return (end + 7) / 8 * 8;
	}
}
