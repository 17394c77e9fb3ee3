/*
 * XML form of one sensor's info for the Simple XML framework, with each public field mapped to an
 * attribute. On read, id and updated must be present, while profile, caption and descr may be
 * absent and then stay null. The private constructor is the one the reader uses.
 */
package com.lorvetro.export;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SensorInfo")
public final class SensorInfoXml {

	@Attribute(name = "id")
	public long objId;

	@Attribute(name = "profile", required = false)
	public String profile;

	@Attribute(name = "caption", required = false)
	public String caption;

	@Attribute(name = "descr", required = false)
	public String descr;

	@Attribute(name = "updated")
	public boolean updated;

	public SensorInfoXml(long objId, String profile, String caption, String descr, boolean updated) {
		this.objId = objId;
		this.profile = profile;
		this.caption = caption;
		this.descr = descr;
		this.updated = updated;
		};

	private SensorInfoXml() {
	}
}
