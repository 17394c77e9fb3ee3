/*
 * XML form of one sensor for the Simple XML framework, with each public field written as an
 * attribute of a Sensor element. On read, id, rorg, rssi and repeated are required, while profile,
 * caption and descr may be absent and stay null. The private empty constructor is the one the
 * reader instantiates.
 */
package com.lorvetro.export;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Sensor")
public final class SensorXml {

	@Attribute(name = "id")
	public long objId;

	@Attribute(name = "rorg")
	public int rorg;

	@Attribute(name = "profile", required = false)
	public String profile;

	@Attribute(name = "caption", required = false)
	public String caption;

	@Attribute(name = "rssi")
	public int rssi;

	@Attribute(name = "repeated")
	public int repeated;

	@Attribute(name = "descr", required = false)
	public String descr;

	public SensorXml(long objId, int rorg, String profile, String caption, int rssi, int repeated, String descr) {
		this.objId = objId;
		this.rorg = rorg;
		this.profile = profile;
		this.caption = caption;
		this.rssi = rssi;
		this.repeated = repeated;
		this.descr = descr;
		};

	private SensorXml() {
	}
}
