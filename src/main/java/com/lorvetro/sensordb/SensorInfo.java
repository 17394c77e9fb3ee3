/*
 * Serializable holder for one sensor's ID, profile, short and long descriptions, and an updated
 * flag. SensorInfoDao sets the flag after loading a record, SensorInfoUploader sets it after a
 * successful upload, and only clearUpdated resets it. The description getters never return null,
 * whichever constructor or rename call filled the fields.
 */
package com.lorvetro.sensordb;

import java.io.Serializable;

/**
 * 
 * Bean for user-defined label and descriptions of sensors
 * 
 */
public final class SensorInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These defaults stay wherever a constructor leaves a field unset. The two-argument
	 * constructor keeps both descriptions empty, and the three-argument constructor keeps profile
	 * empty.
	 */
	private long enoceanId = 0;
	private String profile = "";
	private String shortDescription = "";
	private String longDescription = "";
	private boolean updated = false;

	/**
	 * 
	 * Constructor without descriptions
	 * 
	 * @param enoceanId
	 * @param profile
	 */

	public SensorInfo(final long enoceanId, final String profile) {
		super();
		this.enoceanId = enoceanId;
		this.profile = profile;
	}

	/**
	 * 
	 * Constructor without profile
	 * 
	 * @param enoceanId
	 * @param shortDescription
	 * @param longDescription
	 */
	public SensorInfo(final long enoceanId, final String shortDescription, final String longDescription) {
		super();
		this.enoceanId = enoceanId;
		this.shortDescription = shortDescription;
		this.longDescription = longDescription;

	}

	public SensorInfo(final long enoceanId, final String profile, final String shortDescription,
			final String longDescription) {
		super();
		this.enoceanId = enoceanId;
		this.shortDescription = shortDescription;
		this.longDescription = longDescription;
		this.profile = profile;

	}
	

	/**
	 * Only this constructor maps null descriptions to empty strings and takes the flag from an
	 * argument. Every other constructor leaves updated false.
	 */
	public SensorInfo(final long enoceanId, final String profile, final String shortDescription,
			final String longDescription, final boolean updateInCloud) {
		super();
		this.enoceanId = enoceanId;
		if (shortDescription == null) {
			this.shortDescription = "";
		}
		else {
			this.shortDescription = shortDescription;
		}
		if (longDescription == null) {
			this.longDescription = "";
		}
		else {
			this.longDescription = longDescription;
		}
		this.profile = profile;
		this.updated = updateInCloud;

	}

	public final long getEnoceanId() {
		return enoceanId;
	}

	public final String getShortDescription() {
		// rename and the three- and four-argument constructors can store null, so the getter
		// substitutes an empty string. getLongDesc does the same.
		if (this.shortDescription == null) {
			return "";
		}
		return shortDescription;
	}

	public final String getLongDesc() {
		if (this.longDescription == null) {
			return "";
		}
		return longDescription;
	}

	/**
	 * The updated flag is left alone here. The uploader skips entries whose flag is set, so
	 * renaming alone does not trigger a re-upload.
	 */
	public final void rename(final String argShort, final String argLong) {
		shortDescription = argShort;
		longDescription = argLong;
	}

	public final boolean isUpdated() {
		return updated;
	}

	public final void setUpdated() {
		this.updated = true;
	}
	
	public final void clearUpdated() {
		this.updated = false;
	}

	public final String getProfile() {
		return profile;
	}

	public final void setProfile(final String profile) {
		this.profile = profile;
	}


}
