package com.lorvetro.export;

import org.simpleframework.xml.Root;

/**
 * Simple XML writes this class under the element name Sensor.
 */
@Root(name = "Sensor")
public final class SensorXml {

	public SensorXml(long ObjId, int rec, String profile, String caption, int rssi, int repeated, String descr) {

		};

}
