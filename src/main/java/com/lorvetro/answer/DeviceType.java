package com.lorvetro.answer;

/** A manufacturer code and name from includes/ManufacturerIDs.txt. */
public final class DeviceType {

	private final int id;
	private final String name;

	public DeviceType(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
