package com.lorvetro.answer;

import com.lorvetro.export.Config;

import java.io.Serializable;

/**
 * One telegram filter. Category (the RORG), type and sender ID 0 match everything; comparison 0
 * ignores the RSSI, 1 is "=", 2 is ">" and 3 is "<" against value.
 */
public final class Filter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int category;
	private final int type;
	private final long senderId;
	private final String idText;
	private final int comparison;
	private final int value;
	private int index;

	public Filter(int category, int type, long senderId, String idText, int comparison, int value) {
		this.category = category;
		this.type = type;
		this.senderId = senderId;
		this.idText = idText;
		this.comparison = comparison;
		this.value = value;
	}

	public int getCategory() {
		return category;
	}

	public int getType() {
		return type;
	}

	public long getSenderId() {
		return senderId;
	}

	/** The sender ID as hex text, empty for all IDs. */
	public String getIdText() {
		return idText;
	}

	public int getComparison() {
		return comparison;
	}

	public int getValue() {
		return value;
	}

	/** The position in RecordingScheduler's filter list. */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** The profile name as FilterDialog offers it. */
	public String getProfileText() {
		switch (category) {
		case 0xF6: return Config.getLanguageProperties().getProperty("Profile.RPS");
		case 0xD5: return Config.getLanguageProperties().getProperty("Profile.1BS");
		case 0xA5: return Config.getLanguageProperties().getProperty("Profile.4BS");
		case 0xD1: return Config.getLanguageProperties().getProperty("Profile.MSC");
		case 0xD2: return Config.getLanguageProperties().getProperty("Profile.VLD");
		case 0xD4: return Config.getLanguageProperties().getProperty("Profile.UTE");
		default: return Config.getLanguageProperties().getProperty("Profile.ALL");
		}
	}

	/** The comparison and value, empty when the RSSI is ignored. */
	public String getRssiText() {
		switch (comparison) {
		case 1: return "= " + value;
		case 2: return "> " + value;
		case 3: return "< " + value;
		default: return "";
		}
	}
}
